// Stand-in for the host IDE's SQL file node (oracle.ide.db.model.SqlNode).
package oracle.ide.db.model;

import java.net.URL;
import oracle.ide.model.TextNode;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFilter;

public class SqlNode extends TextNode {
    public static final URLFilter SQL_FILTER = new DefaultURLFilter("SQL Files (*.sql)", ".sql");

    public SqlNode(URL url) {
        super(url);
    }
}
