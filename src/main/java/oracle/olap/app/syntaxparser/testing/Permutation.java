/*
 * Groups one persisted expression with its current values and parameter patterns. Each getter
 * unwraps its holder, so the matching add method must have been called first or a
 * NullPointerException follows. getCurrentValues and getParamPatterns delegate to getValues on the
 * holders, which fold their entries into maps on the first call.
 */
package oracle.olap.app.syntaxparser.testing;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Permutation
{

    private CurrentValues currentValues;

    private ParamPatterns paramPatterns;

    private Expression exp;

    public void addExpression(Expression exp)
    {
        this.exp = exp;
    }

    public String getExpression()
    {
        return exp.getText();
    }

    public HashMap<String, List<String>> getCurrentValues()
    {
        return currentValues.getValues();
    }

    public LinkedHashMap<String, oracle.olap.app.syntaxparser.ParseNode> getParamPatterns()
    {
        return paramPatterns.getValues();
    }

    public void addCurrentValues(CurrentValues currentValues)
    {
        this.currentValues = currentValues;
    }

    public void addParamPatterns(ParamPatterns paramPatterns)
    {
        this.paramPatterns = paramPatterns;
    }

}
