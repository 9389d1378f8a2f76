/*
 * Maps the second child's expression over each item of the first child and returns a List of the
 * non-null results. For each item it installs a temporary ParamValue on StringExprParser, so
 * identifiers in the second child resolve against that item, and then evaluates the second child.
 * The binding found on entry is put back in the finally block. A nested loop therefore takes the
 * outer item's binding as its entry binding and restores it when it finishes.
 */
package oracle.olap.stringexpr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ASTLoop node
 */
public class ASTLoop extends ExprNode {
    public ASTLoop(int i) {
        super(i);
    }

    public ASTLoop(StringExprParser parser, int i) {
        super(parser, i);
    }

    @Override
    public Object getValue() {
        List parts = new ArrayList();
        // Captured before any item replaces the static binding, since that binding is what finally
        // puts back.
        final ParamValue pv = StringExprParser.getParamValue();

        Object obj0 = getValue(0);
        if (obj0 == null) {
            return null;
        }
        Iterator i = iterator(obj0);
        // Null on the first iteration, so prev$ resolves to null for the first item.
        Object lastItem = null;  // for "prev$" value
        try {
        while (i.hasNext()) {
              final Object nextItem = i.next();
              final Object prevValue = lastItem;
              final Object currentItem = nextItem;
              Object result;

              // For ParamEval items, "prev$" returns the previous item itself, a "prev$_" name is
              // looked up on the previous item, and every other name is looked up on the current
              // item; all three use the current item's ParamEval.
              if (nextItem instanceof ParamEval) {
                  final ParamEval pe = (ParamEval)nextItem;
                  StringExprParser.setParamValue(new ParamValue() {
                       @Override
                       public Object getValue(String identifier) {
                           if (identifier.equalsIgnoreCase("prev$"))
                               return prevValue;
                           else if (identifier.toLowerCase().startsWith("prev$_")) {
                               // Drops the six-character "prev$_" prefix, so "prev$_name" becomes
                               // the lookup pe.getValue("name", prevValue).
                               String newIdentifier = identifier.substring(6, identifier.length());
                               return pe.getValue(newIdentifier, prevValue);
                           }
                           else {
                               return pe.getValue(identifier, currentItem);
                           }
                       } });
                  result = getValue(1);
              }
              else if (nextItem instanceof ParamValue) {
                  // The item itself becomes the binding, so prev$ gets no special handling for
                  // these items.
                  StringExprParser.setParamValue((ParamValue) nextItem);
                  result = getValue(1);
              }
              else {
                  // For plain items such as Strings, every identifier resolves to the item itself:
                  // with "state", both {name} and {this$} give "state".
                  StringExprParser.setParamValue(new ParamValue() {
                       @Override
                       public Object getValue(String identifier) {
                           return nextItem;
                       } });
                  result = getValue(1);
              }

              // Dropping nulls lets a decode with no default act as a filter, e.g. keeping only
              // the selected measures.
              if (result != null)
                  parts.add(result);
            // Updated even when the result was dropped, so prev$ is the previous input item, not
            // the previous kept result.
            lastItem = nextItem;
        }
        } finally {
        // Restores the outer bindings whether or not every iteration completes.
        StringExprParser.setParamValue(pv);
        }
        return parts;
     }
}
