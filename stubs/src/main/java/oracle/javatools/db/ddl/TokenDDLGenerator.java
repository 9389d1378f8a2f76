// Stand-in for the host's DDL generator that fills registered templates (oracle.javatools.db.ddl.TokenDDLGenerator).
package oracle.javatools.db.ddl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.ResultSet;

/**
 * Template forms: {$p} or {p} a property (a path such as parent/name), {"$p"} the same in double
 * quotes, {schema.name} the schema-qualified name, {each} the loop object and {each.$p} its property;
 * {@p} and {each.@p} read p from the original version of a changed object; a property written between
 * single quotes ('{p}') has its single quotes doubled.
 * [ ... ] is written when its first token holds: {$p} a non-empty value, {+p}/{-p} children added to
 * or removed from p, {^p} p changed; a block ending in ... is written once per value or child (the
 * changed children for {^p}): one statement each when the block is the whole template, else joined
 * by ", ". A token named after a registered TokenGenerator, or an object whose type names one, is
 * written by that generator.
 */
public class TokenDDLGenerator<T> extends DDLGenerator {
    private final Map<String, List<String>> create = new HashMap<>();
    private final Map<String, List<String>> alter = new HashMap<>();
    private final Map<String, List<String>> drop = new HashMap<>();
    private final Map<String, TokenGenerator> tokens = new HashMap<>();

    public TokenDDLGenerator(Class<?> providerClass, DBObjectProvider provider) {
        super(providerClass, provider);
    }

    public void registerCreateDDL(String type, String template, T ddlType) {
        create.computeIfAbsent(type, k -> new ArrayList<>()).add(template);
    }

    public void registerAlterDDL(String type, String template, T ddlType) {
        alter.computeIfAbsent(type, k -> new ArrayList<>()).add(template);
    }

    public void registerDropDDL(String type, String template, T ddlType) {
        drop.computeIfAbsent(type, k -> new ArrayList<>()).add(template);
    }

    public void registerTokenGenerator(String token, TokenGenerator generator) {
        tokens.put(token, generator);
    }

    TokenGenerator getTokenGenerator(String token) {
        return token == null ? null : tokens.get(token);
    }

    @Override
    public DDL getCreateDDL(DDLOptions options, DBObject[] objects) {
        DDL ddl = new DDL();
        for (DBObject o : objects)
            generate(ddl, templates(create, o), o, null);
        return ddl;
    }

    public DDL getDropDDL(DDLOptions options, DBObject[] objects) {
        DDL ddl = new DDL();
        for (DBObject o : objects)
            generate(ddl, templates(drop, o), o, null);
        return ddl;
    }

    @Override
    public DDL getUpdateDDL(DDLOptions options, Difference difference) {
        DDL ddl = new DDL();
        if (difference == null)
            return ddl;
        ResultSet rs = difference.getResult();
        Object a = rs.a(), b = rs.b();
        if (!(a instanceof DBObject) && !(b instanceof DBObject)) {
            for (ResultSet child : rs.getChildren())
                ddl.addAll(getUpdateDDL(options, child));
        } else if (a == null) {
            ddl.addAll(getCreateDDL(options, new DBObject[] { (DBObject) b }));
        } else if (b == null) {
            ddl.addAll(getDropDDL(options, new DBObject[] { (DBObject) a }));
        } else if (!rs.isSame()) {
            generate(ddl, templates(alter, (DBObject) b), (DBObject) b, rs);
        }
        return ddl;
    }

    private List<String> templates(Map<String, List<String>> map, DBObject o) {
        List<String> l = map.get(o.getType());
        if (l == null) {
            if (create.containsKey(o.getType()) || alter.containsKey(o.getType()) || drop.containsKey(o.getType()))
                return Collections.emptyList();
            throw new UnsupportedDDLException("No DDL templates for " + o.getType());
        }
        return l;
    }

    private void generate(DDL ddl, List<String> templates, DBObject object, ResultSet difference) {
        for (String t : templates) {
            List<String> statements = new ArrayList<>();
            TokenContext ctx = new TokenContext(this, object, difference, statements);
            ctx.renderTemplate(t);
            ctx.endCurrentStatement();
            for (String s : statements)
                ddl.addStatement(s);
        }
    }
}
