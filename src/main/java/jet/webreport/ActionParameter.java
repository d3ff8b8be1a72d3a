package jet.webreport;

import java.util.Properties;

/**
 * An action a portal asks of a report channel: its name, which chooses the action, and its
 * parameters. The portal hands it in.
 */
public interface ActionParameter {
	String getActionName();

	Properties getAllParameters();
}
