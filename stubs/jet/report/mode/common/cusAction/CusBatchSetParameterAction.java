// Stand-in for the report's batch set-parameter link action: where its parameters apply.
package jet.report.mode.common.cusAction;

public class CusBatchSetParameterAction {
    private final boolean applyToSelf;
    private final String applyToTarget;
    private final String actionHandler;

    public CusBatchSetParameterAction(boolean applyToSelf, String applyToTarget, String actionHandler) {
        this.applyToSelf = applyToSelf;
        this.applyToTarget = applyToTarget;
        this.actionHandler = actionHandler;
    }

    public boolean isApplyToSelf() {
        return applyToSelf;
    }

    public String getApplyToTarget() {
        return applyToTarget;
    }

    public String getActionHandler() {
        return actionHandler;
    }
}
