// Stand-in for the host's generated DDL statements (oracle.javatools.db.ddl.DDL).
package oracle.javatools.db.ddl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DDL {
    private final List<String> statements = new ArrayList<>();

    public void addStatement(String statement) {
        statements.add(statement);
    }

    public void addAll(DDL ddl) {
        statements.addAll(ddl.statements);
    }

    public Collection<String> getStatements() {
        return statements;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String s : statements)
            sb.append(s).append(s.endsWith(";") ? "\n" : ";\n");
        return sb.toString();
    }
}
