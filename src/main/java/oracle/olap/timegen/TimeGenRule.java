/*
 * Rule function that is true only when the provider for the selected IDE element is an Oracle12c
 * instance; a missing provider fails instanceof and gives false.
 */
package oracle.olap.timegen;

import java.util.Map;

import oracle.ide.db.model.DBObjectNodeUtil;
import oracle.ide.extension.rules.RuleEvaluationContext;
import oracle.ide.extension.rules.RuleEvaluationException;
import oracle.ide.extension.rules.RuleFunction;
import oracle.ide.extension.rules.RuleFunctionParameter;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.Oracle12c;

public class TimeGenRule extends RuleFunction {
    public TimeGenRule() {
        super();
    }

    @Override
    public boolean evaluate(RuleEvaluationContext context, Map<String, RuleFunctionParameter> map) throws RuleEvaluationException {
        DBObjectProvider dbObjProvider = DBObjectNodeUtil.findProvider(context.getIdeContext().getElement());
        return dbObjProvider instanceof Oracle12c;
    }
}
