// Stand-in for the host IDE's parameter of a rule function (oracle.ide.extension.rules.RuleFunctionParameter).
package oracle.ide.extension.rules;

public class RuleFunctionParameter {
    private final String value;

    public RuleFunctionParameter(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
