// Stand-in for the host IDE's context of a rule evaluation (oracle.ide.extension.rules.RuleEvaluationContext).
package oracle.ide.extension.rules;

import oracle.ide.Context;

public class RuleEvaluationContext {
    private final Context context;

    public RuleEvaluationContext(Context context) {
        this.context = context;
    }

    public Context getIdeContext() {
        return context;
    }
}
