/*
 * Joins the items of the first child with the text of the second child, after its quotes are
 * stripped.
 */
package oracle.olap.stringexpr;

import java.util.Iterator;

/**
 * ASTConcat node
 */
public class ASTConcat extends ExprNode {

    public ASTConcat(int i) {
        super(i);
    }

    public ASTConcat(StringExprParser parser, int i) {
        super(parser, i);
    }

    @Override
    public String getValue() {
        String content = "";
        // The separator is evaluated first, and a null separator or a null list gives a null
        // result rather than an empty string.
        Object obj = getValue(1);
        if (obj == null)
            return null;
        String separator = stripQuotes(obj.toString());

        Object obj0 = getValue(0);
        if (obj0 == null) {
            return null;
        }
        if (obj0 != null) {
            Iterator i = iterator(obj0);
            while (i.hasNext()) {
                Object item = i.next();
                // Null items are written as the literal "(null)" instead of being skipped, so the
                // item count is kept.
                String itemStr = "(null)";
                if (item != null)
                    itemStr = item.toString();
                content += itemStr + separator;
            }
            // Removes the separator appended after the last item: "state" and "city" with ","
            // build "state,city," and end as "state,city". An empty list stays "".
            if (content.length() > 0)
                content = content.substring(0, content.length() - separator.length());
        }
        return content;
    }
}
