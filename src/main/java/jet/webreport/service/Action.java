package jet.webreport.service;

import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;

/**
 * An action a channel runs; ActionFactory chooses it by name and initialises it with the channel.
 */
public interface Action {
	void init(ActionEnv env);

	ActionResult doAction(ActionParameter param);
}
