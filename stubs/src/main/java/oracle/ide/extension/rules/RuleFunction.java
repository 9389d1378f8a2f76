// Stand-in for the host IDE's manifest rule that decides whether an action shows (oracle.ide.extension.rules.RuleFunction).
package oracle.ide.extension.rules;

import java.util.Map;

public abstract class RuleFunction {
    public abstract boolean evaluate(RuleEvaluationContext context, Map<String, RuleFunctionParameter> parameters)
            throws RuleEvaluationException;
}
