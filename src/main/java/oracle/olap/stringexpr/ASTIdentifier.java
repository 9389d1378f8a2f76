/*
 * Resolves a named parameter at evaluation time through whatever ParamValue StringExprParser holds
 * at that moment. The same node therefore yields a different value for each item when a loop swaps
 * that binding.
 */
package oracle.olap.stringexpr;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ASTIdentifier node
 */
public class ASTIdentifier extends ExprNode {
    private static final Logger LOG = Logger.getLogger(ASTIdentifier.class.getName());
    /**
     * Kept with its braces, as in "{measure}"; ASTIsSelected compares against this raw form.
     */
    private String name;

    public ASTIdentifier(int i) {
        super(i);
    }

    public ASTIdentifier(StringExprParser parser, int i) {
        super(parser, i);
    }
    
    public String getName(){
      return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Object getValue() {
        // Read on every evaluation, not cached, so a binding installed by ASTLoop takes effect.
        ParamValue pv = StringExprParser.getParamValue();
        String name = this.name;
        // Each brace is stripped on its own side, so "{measure}" becomes "measure", and a name
        // with only one brace loses just that one.
        if (name.startsWith("{"))
            name = name.substring(1, name.length());
         if (name.endsWith("}"))
            name = name.substring(0, name.length() - 1);
        if (name != null)
             try {
                return pv.getValue(name);
            } catch (Throwable e) {
                // Any Throwable from the lookup is logged, and the bare name is returned as the
                // value, e.g. "measure".
                LOG.log(Level.SEVERE, e.getMessage(), e);
                return name;
            }
        else
            return name;
        }

    @Override
    public String toString() {
        return "identifier: " + name;
    }
}
