// Stand-in for the host's state of one template fill: object, loop object, difference, output (oracle.javatools.db.ddl.TokenContext).
package oracle.javatools.db.ddl;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.ResultSet;

public class TokenContext {
    private final TokenDDLGenerator<?> generator;
    private final Object object;
    private final ResultSet difference;
    private final List<String> statements;
    private final StringBuilder[] out;
    private Object loopObject;

    TokenContext(TokenDDLGenerator<?> generator, Object object, ResultSet difference, List<String> statements) {
        this(generator, object, difference, statements, new StringBuilder[] { new StringBuilder() });
    }

    private TokenContext(TokenDDLGenerator<?> generator, Object object, ResultSet difference, List<String> statements,
                         StringBuilder[] out) {
        this.generator = generator;
        this.object = object;
        this.difference = difference;
        this.statements = statements;
        this.out = out;
    }

    public Object getObject() {
        return object;
    }

    public Object getLoopObject() {
        return loopObject;
    }

    public Difference getDifference() {
        return difference;
    }

    /** A context for another object that writes to the same output. */
    public TokenContext newChildContext(Object child) {
        ResultSet d = null;
        if (difference != null)
            for (ResultSet p : difference.getChildren())
                for (ResultSet c : p.getChildren())
                    if (c.b() == child)
                        d = c;
        TokenContext ctx = new TokenContext(generator, child, d, statements, out);
        ctx.loopObject = loopObject;
        return ctx;
    }

    public Object getPropertyValue(String path) {
        return resolve(object, path);
    }

    public void append(Object value) {
        if (value instanceof DBObject && generator.getTokenGenerator(((DBObject) value).getType()) != null)
            generator.getTokenGenerator(((DBObject) value).getType()).generateToken(newChildContext(value));
        else
            out[0].append(text(value));
    }

    public void endCurrentStatement() {
        String s = out[0].toString().trim();
        if (!s.isEmpty())
            statements.add(s);
        out[0].setLength(0);
    }

    /** Writes a template for this context's object. */
    void render(String template) {
        write(parse(template, new int[] { 0 }, false), false);
    }

    void renderTemplate(String template) {
        write(parse(template, new int[] { 0 }, false), true);
    }

    // ---- template parsing: a list of String (text), Token and Block nodes

    private static final class Token {
        final String expr;
        /** Whether the template puts the token between single quotes, as '{description}'. */
        final boolean literal;

        Token(String expr, boolean literal) {
            this.expr = expr;
            this.literal = literal;
        }
    }

    private static final class Block {
        final List<Object> body;
        final boolean repeat;

        Block(List<Object> body, boolean repeat) {
            this.body = body;
            this.repeat = repeat;
        }
    }

    private static List<Object> parse(String t, int[] pos, boolean inBlock) {
        List<Object> nodes = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        while (pos[0] < t.length()) {
            char c = t.charAt(pos[0]);
            if (c == '{') {
                int end = t.indexOf('}', pos[0]);
                if (end < 0)
                    end = t.length();
                flush(text, nodes);
                nodes.add(new Token(t.substring(pos[0] + 1, end).trim(),
                        pos[0] > 0 && t.charAt(pos[0] - 1) == '\'' && end + 1 < t.length() && t.charAt(end + 1) == '\''));
                pos[0] = end + 1;
            } else if (c == '[') {
                pos[0]++;
                flush(text, nodes);
                List<Object> body = parse(t, pos, true);
                boolean repeat = false;
                if (!body.isEmpty() && body.get(body.size() - 1) instanceof String) {
                    String last = (String) body.get(body.size() - 1);
                    String trimmed = last.replaceAll("\\s+$", "");
                    if (trimmed.endsWith("...")) {
                        repeat = true;
                        body.set(body.size() - 1, trimmed.substring(0, trimmed.length() - 3));
                    }
                }
                nodes.add(new Block(body, repeat));
            } else if (c == ']' && inBlock) {
                pos[0]++;
                break;
            } else {
                text.append(c);
                pos[0]++;
            }
        }
        flush(text, nodes);
        return nodes;
    }

    private static void flush(StringBuilder text, List<Object> nodes) {
        if (text.length() > 0)
            nodes.add(text.toString());
        text.setLength(0);
    }

    // ---- writing

    private void write(List<Object> nodes, boolean topLevel) {
        boolean statementPerItem = topLevel && nodes.stream().filter(n -> !(n instanceof String && ((String) n).trim().isEmpty())).count() == 1;
        for (Object n : nodes) {
            if (n instanceof String)
                out[0].append((String) n);
            else if (n instanceof Token)
                writeToken((Token) n);
            else
                writeBlock((Block) n, statementPerItem);
        }
    }

    private void writeBlock(Block block, boolean statementPerItem) {
        List<Object> body = new ArrayList<>(block.body);
        int head = 0;
        while (head < body.size() && body.get(head) instanceof String && ((String) body.get(head)).trim().isEmpty())
            head++;
        if (head >= body.size() || !(body.get(head) instanceof Token)) {
            write(body, false);
            return;
        }
        String expr = ((Token) body.remove(head)).expr;
        List<Object> items = headItems(expr, block.repeat);
        if (items.isEmpty())
            return;
        Object saved = loopObject;
        if (block.repeat) {
            boolean first = true;
            for (Object item : items) {
                loopObject = item;
                if (!first && !statementPerItem)
                    out[0].append(", ");
                first = false;
                write(body, false);
                if (statementPerItem)
                    endCurrentStatement();
            }
        } else {
            if (expr.matches("[-+^].*"))
                loopObject = items.size() == 1 ? items.get(0) : items;
            write(body, false);
        }
        loopObject = saved;
    }

    /** The values a block head stands for; empty when the block is not written. */
    private List<Object> headItems(String expr, boolean repeat) {
        char op = expr.charAt(0);
        if (op == '+' || op == '-' || op == '^') {
            String p = expr.substring(1).replace("$", "");
            if (difference == null) {
                Object v = resolve(object, p);
                return op == '-' || !truthy(v) ? Collections.emptyList() : asItems(v);
            }
            ResultSet rs = difference.getAllObjectsMap().get(p);
            if (rs == null || rs.isSame())
                return Collections.emptyList();
            List<Object> items = new ArrayList<>();
            boolean list = !rs.isLeaf() && (rs.a() instanceof List || rs.b() instanceof List);
            if (op == '^' && (!list || !repeat)) {
                items.add(list ? rs : object);
                return items;
            }
            if (!list)
                return items;
            for (ResultSet c : rs.getChildren()) {
                if (op == '+' && c.inBbutNotA())
                    items.add(c.b());
                else if (op == '-' && c.inAbutNotB())
                    items.add(c.a());
                else if (op == '^' && c.isModified())
                    items.add(c);
            }
            return items;
        }
        Target t = target(expr);
        Object v = resolve(t.object, t.path);
        TokenGenerator g = generator.getTokenGenerator(t.path);
        if (!truthy(v) || g != null && !truthy(g.evaluateToken(context(t.object))))
            return Collections.emptyList();
        return asItems(v);
    }

    private void writeToken(Token token) {
        String expr = token.expr;
        if (expr.isEmpty() || "+-^".indexOf(expr.charAt(0)) >= 0)
            return;
        if (expr.equals("each")) {
            Object o = loopObject instanceof ResultSet ? ((ResultSet) loopObject).b() : loopObject;
            if (o instanceof Collection) {
                boolean first = true;
                for (Object x : (Collection<?>) o) {
                    if (!first)
                        out[0].append(", ");
                    first = false;
                    append(x);
                }
            } else if (loopObject instanceof ResultSet && generator.getTokenGenerator(typeOf(o)) != null)
                writeGenerated(generator.getTokenGenerator(typeOf(o)), loopObject, false);
            else
                append(o);
            return;
        }
        Target t = target(expr);
        if (t.path.equals("schema.name")) {
            out[0].append(quoted(qualifiedName(t.object), t.quote));
            return;
        }
        TokenGenerator g = generator.getTokenGenerator(t.path);
        if (g != null)
            writeGenerated(g, t.object, t.quote);
        else if (token.literal)
            out[0].append(quoted(text(resolve(t.object, t.path)).replace("'", "''"), t.quote));
        else
            out[0].append(quoted(text(resolve(t.object, t.path)), t.quote));
    }

    private void writeGenerated(TokenGenerator g, Object target, boolean quote) {
        StringBuilder saved = out[0];
        out[0] = new StringBuilder();
        g.generateToken(context(target));
        String s = out[0].toString();
        out[0] = saved;
        out[0].append(quote && !s.startsWith("\"") ? "\"" + s + "\"" : s);
    }

    private TokenContext context(Object target) {
        if (target == object)
            return this;
        if (target instanceof ResultSet) {
            ResultSet rs = (ResultSet) target;
            TokenContext ctx = new TokenContext(generator, rs.b() != null ? rs.b() : rs.a(), rs, statements, out);
            ctx.loopObject = target;
            return ctx;
        }
        return newChildContext(target);
    }

    private static final class Target {
        Object object;
        String path;
        boolean quote;
    }

    private Target target(String expr) {
        Target t = new Target();
        t.object = object;
        if (expr.startsWith("each.")) {
            t.object = loopObject;
            expr = expr.substring(5);
        }
        if (expr.startsWith("@")) {
            t.object = t.object instanceof ResultSet ? ((ResultSet) t.object).a()
                    : t.object == object && difference != null ? difference.a() : t.object;
            expr = expr.substring(1);
        }
        if (expr.length() > 1 && expr.startsWith("\"") && expr.endsWith("\"")) {
            t.quote = true;
            expr = expr.substring(1, expr.length() - 1);
        }
        t.path = expr.startsWith("$") ? expr.substring(1) : expr;
        return t;
    }

    private static String quoted(String s, boolean quote) {
        return quote ? "\"" + s + "\"" : s;
    }

    private static String typeOf(Object o) {
        return o instanceof DBObject ? ((DBObject) o).getType() : null;
    }

    private static String qualifiedName(Object o) {
        if (o instanceof ResultSet)
            o = ((ResultSet) o).b() != null ? ((ResultSet) o).b() : ((ResultSet) o).a();
        if (!(o instanceof DBObject))
            return text(o);
        DBObject d = (DBObject) o;
        DBObject s = d;
        while (s != null && !(s instanceof SchemaObject))
            s = s.getParent();
        String name = identifier(d.getName());
        if (s == null || ((SchemaObject) s).getSchema() == null)
            return name;
        return identifier(((SchemaObject) s).getSchema().getName()) + "." + name;
    }

    private static String identifier(String name) {
        if (name == null || name.matches("[A-Z][A-Z0-9_$#]*") || name.startsWith("\""))
            return name;
        return "\"" + name + "\"";
    }

    static Object resolve(Object o, String path) {
        for (String seg : path.split("/")) {
            if (o instanceof ResultSet)
                o = ((ResultSet) o).b() != null ? ((ResultSet) o).b() : ((ResultSet) o).a();
            if (o == null)
                return null;
            o = property(o, seg);
        }
        return o;
    }

    private static Object property(Object o, String name) {
        if (name.equals("parent") && o instanceof DBObject)
            return ((DBObject) o).getParent();
        if (o instanceof AbstractDBObject && ((AbstractDBObject) o).getPropertyNames().contains(name))
            return ((AbstractDBObject) o).getPropertyOrChildren(name);
        String cap = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[] { "get", "is" }) {
            try {
                Method m = o.getClass().getMethod(prefix + cap);
                return m.invoke(o);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // no such getter, or it failed: try the next form
            }
        }
        return o instanceof DBObject ? ((DBObject) o).getProperty(name) : null;
    }

    private static boolean truthy(Object v) {
        if (v == null || Boolean.FALSE.equals(v))
            return false;
        if (v instanceof String)
            return !((String) v).trim().isEmpty();
        if (v instanceof Collection)
            return !((Collection<?>) v).isEmpty();
        if (v.getClass().isArray())
            return Array.getLength(v) > 0;
        return true;
    }

    private static List<Object> asItems(Object v) {
        List<Object> l = new ArrayList<>();
        if (v instanceof Collection)
            l.addAll((Collection<?>) v);
        else if (v != null && v.getClass().isArray())
            for (int i = 0; i < Array.getLength(v); i++)
                l.add(Array.get(v, i));
        else
            l.add(v);
        return l;
    }

    private static String text(Object v) {
        if (v == null)
            return "";
        if (v instanceof DBObject)
            return String.valueOf(((DBObject) v).getName());
        if (v instanceof Collection || v.getClass().isArray()) {
            StringBuilder sb = new StringBuilder();
            for (Object x : asItems(v))
                sb.append(sb.length() > 0 ? ", " : "").append(text(x));
            return sb.toString();
        }
        return String.valueOf(v);
    }
}
