/*
 * Rule function that returns true for any context and parameter map, so any rule built on it is
 * always satisfied.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.util.Map;

import oracle.ide.extension.rules.RuleEvaluationContext;
import oracle.ide.extension.rules.RuleEvaluationException;
import oracle.ide.extension.rules.RuleFunction;
import oracle.ide.extension.rules.RuleFunctionParameter;

public class ViewSpecTreeRule extends RuleFunction
{
  public ViewSpecTreeRule()
  {
    super();
  }

  @Override
  public boolean evaluate(RuleEvaluationContext re, Map<String,RuleFunctionParameter> map) throws RuleEvaluationException
  {
    return true;
  }
}
