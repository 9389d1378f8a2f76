// Stand-in for the host IDE's failure of a rule function (oracle.ide.extension.rules.RuleEvaluationException).
package oracle.ide.extension.rules;

public class RuleEvaluationException extends Exception {
    public RuleEvaluationException(String message) {
        super(message);
    }
}
