/*
 * Decides whether the pivot tool applies to the element currently selected in the IDE.
 */
package oracle.olap.tools.pivot;

import java.util.Map;

import oracle.ide.db.model.DBObjectNodeUtil;
import oracle.ide.extension.rules.RuleEvaluationContext;
import oracle.ide.extension.rules.RuleEvaluationException;
import oracle.ide.extension.rules.RuleFunction;
import oracle.ide.extension.rules.RuleFunctionParameter;
import oracle.javatools.db.ora.Oracle12c;

public class PivotToolRule extends RuleFunction
{
  /**
   * Finds the database provider behind the selected element and returns true only when it is an
   * Oracle12c instance; any other provider, or none, gives false.
   */
  public boolean evaluate(RuleEvaluationContext context, Map<String, RuleFunctionParameter> map)
    throws RuleEvaluationException
  {
    Object element = context.getIdeContext().getElement();
    Object dbp = DBObjectNodeUtil.findProvider(element);
    return dbp instanceof Oracle12c;
  }
  
}
