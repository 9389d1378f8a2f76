// Stand-in for the host IDE's parameter of a rule function (oracle.ide.extension.rules.RuleFunctionParameter).
package oracle.ide.extension.rules;

public class RuleFunctionParameter {
}
