package jet.webreport.service.action;

import jet.webreport.ActionParameter;
import jet.webreport.service.Action;
import jet.webreport.service.ActionEnv;

/**
 * Makes the action named by the parameter: "Filter" is FilterAction in this package, and so on.
 */
public class ActionFactory {
	/**
	 * An unknown name throws ClassNotFoundException.
	 */
	public static Action createAction(ActionParameter parameter, ActionEnv env) throws Exception {
		Class cls = Class.forName(ActionFactory.class.getPackage().getName() + "." + parameter.getActionName() + "Action");
		Action action = (Action) cls.getDeclaredConstructor().newInstance();
		action.init(env);
		return action;
	}
}
