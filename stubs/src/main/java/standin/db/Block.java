// Stand-in for the database's PL/SQL engine: runs the anonymous blocks the code sends, with package calls in Java.
package standin.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.*;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import oracle.sql.CLOB;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.TIMESTAMP;

/**
 * Runs an anonymous block: DECLARE/BEGIN/END, assignments, IF, NULL, COMMIT/ROLLBACK,
 * plain SQL (SELECT INTO included) through H2, and package calls through the
 * handlers registered here. Anything else fails with an error that says the stand-in does not run it.
 */
public final class Block {
    /** Runs one procedure or function of a package; a call without parentheses (a constant) has no arguments. */
    public interface Handler {
        Object call(Call c) throws SQLException;
    }

    private static final Map<String, Handler> PACKAGES = new ConcurrentHashMap<>();

    /** Registers the handler of a package (e.g. DBMS_CUBE); a later registration replaces an earlier one. */
    public static void register(String pkg, Handler h) {
        PACKAGES.put(pkg.toUpperCase(Locale.ROOT), h);
    }

    static {
        Packages.registerAll();
    }

    public static SQLException unsupported(String what) {
        return new SQLException("The database stand-in does not run " + what, "0A000");
    }

    /** Runs a block with the given binds (by upper-case name; ?n for the n-th question mark); OUT values land in binds. */
    public static void run(Db.Session session, String text, Map<String, Object> binds) throws SQLException {
        Block b = new Block(session, normalize(text), binds);
        try {
            b.block(true);
        } catch (SQLException e) {
            // an ORA- error leaving an anonymous block gets the line of the failing statement, as a database adds it
            String m = e.getMessage();
            if (m == null || !m.startsWith("ORA-") || !b.src.equals(text.strip())) throw e;
            int line = text.substring(0, text.indexOf(b.src) + b.at).split("\n", -1).length;
            SQLException x = new SQLException((m.endsWith("\n") ? m : m + "\n") + "ORA-06512: at line " + line + "\n", e.getSQLState(), e.getErrorCode(), e.getCause());
            x.setStackTrace(e.getStackTrace());
            throw x;
        }
    }

    static String normalize(String text) {
        String t = text.strip();
        if (t.toUpperCase(Locale.ROOT).startsWith("CALL ")) return "BEGIN " + t.substring(5) + "; END;";
        if (OlapXml.isDdl(t)) return "BEGIN " + t + (t.endsWith(";") ? "" : ";") + " END;";
        return t;
    }

    // ---- lexer

    static final int ID = 0, QID = 1, NUM = 2, STR = 3, BIND = 4, OP = 5, EOF = 6;

    static final class Tok {
        final int type, start, end;
        final String text;

        Tok(int type, String text, int start, int end) {
            this.type = type;
            this.text = text;
            this.start = start;
            this.end = end;
        }
    }

    static List<Tok> lex(String s) throws SQLException {
        List<Tok> out = new ArrayList<>();
        int n = s.length(), q = 0;
        for (int i = 0; i < n;) {
            char c = s.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            } else if (c == '-' && j < n && s.charAt(j) == '-') {
                while (j < n && s.charAt(j) != '\n') j++;
                i = j;
                continue;
            } else if (c == '/' && j < n && s.charAt(j) == '*') {
                int e = s.indexOf("*/", j + 1);
                i = e < 0 ? n : e + 2;
                continue;
            } else if (c == '\'') {
                StringBuilder b = new StringBuilder();
                while (true) {
                    if (j >= n) throw new SQLException("Unterminated string in block");
                    char d = s.charAt(j++);
                    if (d == '\'') {
                        if (j < n && s.charAt(j) == '\'') {
                            b.append('\'');
                            j++;
                        } else break;
                    } else b.append(d);
                }
                out.add(new Tok(STR, b.toString(), i, j));
            } else if (c == '"') {
                int e = s.indexOf('"', j);
                if (e < 0) throw new SQLException("Unterminated quoted name in block");
                out.add(new Tok(QID, s.substring(j, e), i, e + 1));
                j = e + 1;
            } else if (Character.isLetter(c) || c == '_') {
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_$#".indexOf(s.charAt(j)) >= 0)) j++;
                out.add(new Tok(ID, s.substring(i, j).toUpperCase(Locale.ROOT), i, j));
            } else if (Character.isDigit(c) || c == '.' && j < n && Character.isDigit(s.charAt(j))) {
                while (j < n && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.' && (j + 1 >= n || s.charAt(j + 1) != '.'))) j++;
                if (j < n && (s.charAt(j) == 'e' || s.charAt(j) == 'E')) {
                    j++;
                    if (j < n && (s.charAt(j) == '+' || s.charAt(j) == '-')) j++;
                    while (j < n && Character.isDigit(s.charAt(j))) j++;
                }
                out.add(new Tok(NUM, s.substring(i, j), i, j));
            } else if (c == '?') {
                out.add(new Tok(BIND, "?" + ++q, i, j));
            } else if (c == ':' && j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_')) {
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_$#".indexOf(s.charAt(j)) >= 0)) j++;
                out.add(new Tok(BIND, s.substring(i + 1, j).toUpperCase(Locale.ROOT), i, j));
            } else {
                String two = j < n ? s.substring(i, j + 1) : "";
                if (Arrays.asList(":=", "=>", "||", "<>", "!=", "<=", ">=", "..", "<<", ">>", "**").contains(two)) j++;
                out.add(new Tok(OP, s.substring(i, j), i, j));
            }
            i = j;
        }
        out.add(new Tok(EOF, "", n, n));
        return out;
    }

    /** Bind names of a block in the order they first appear: the JDBC index of each. */
    static List<String> bindNames(String text) throws SQLException {
        List<String> names = new ArrayList<>();
        for (Tok t : lex(normalize(text))) {
            if (t.type == BIND && !names.contains(t.text)) names.add(t.text);
        }
        return names;
    }

    // ---- interpreter

    private static final Set<String> SQL_START = new HashSet<>(Arrays.asList("SELECT", "INSERT", "UPDATE", "DELETE", "MERGE",
            "CREATE", "ALTER", "DROP", "TRUNCATE", "GRANT", "REVOKE", "LOCK", "SAVEPOINT", "WITH", "COMMENT"));

    final Db.Session session;
    private final String src;
    private final List<Tok> toks;
    private final Map<String, Object> binds;
    private final Map<String, Object> vars = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    private int pos, at;

    private Block(Db.Session session, String src, Map<String, Object> binds) throws SQLException {
        this.session = session;
        this.src = src;
        this.toks = lex(src);
        this.binds = binds;
    }

    private Tok peek() {
        return toks.get(pos);
    }

    private Tok peek(int k) {
        return toks.get(Math.min(pos + k, toks.size() - 1));
    }

    private boolean is(String word) {
        Tok t = peek();
        return (t.type == ID || t.type == OP) && t.text.equals(word);
    }

    private boolean accept(String word) {
        if (!is(word)) return false;
        pos++;
        return true;
    }

    private Tok expect(String word) throws SQLException {
        if (!is(word)) throw syntax("expected " + word);
        return toks.get(pos++);
    }

    private SQLException syntax(String what) {
        Tok t = peek();
        return new SQLException("PL/SQL block, " + what + " at \"" + src.substring(t.start, Math.min(src.length(), t.start + 40)) + "\"",
                "42000");
    }

    private String name(Tok t) throws SQLException {
        if (t.type != ID && t.type != QID) throw syntax("expected a name");
        return t.text;
    }

    private void block(boolean run) throws SQLException {
        if (accept("DECLARE")) {
            while (!is("BEGIN")) {
                if (peek().type == EOF) throw syntax("expected BEGIN");
                declaration(run);
            }
        }
        expect("BEGIN");
        statements(run);
        if (is("EXCEPTION")) throw unsupported("exception handlers");
        expect("END");
        if (peek().type == ID && !is("IF") && !is("LOOP")) pos++;
        accept(";");
    }

    private void declaration(boolean run) throws SQLException {
        if (run) at = peek().start;
        String var = name(toks.get(pos++));
        if (Arrays.asList("PROCEDURE", "FUNCTION", "CURSOR", "TYPE", "PRAGMA").contains(var)) {
            throw unsupported("local " + var.toLowerCase(Locale.ROOT) + " declarations");
        }
        // CONSTANT is skipped, so the variable can still be assigned later, whereas PL/SQL refuses
        // any assignment to a constant.
        accept("CONSTANT");
        int from = pos, depth = 0;
        while (depth > 0 || !(is(":=") || is("DEFAULT") || is(";") || is("NOT"))) {
            if (peek().type == EOF) throw syntax("unterminated declaration");
            if (is("(")) depth++;
            if (is(")")) depth--;
            pos++;
        }
        // The type is kept only as text for convert, so a length or precision such as VARCHAR2(10)
        // is never checked, while PL/SQL raises ORA-06502 when a value does not fit.
        String type = src.substring(toks.get(from).start, toks.get(pos - 1).end).toUpperCase(Locale.ROOT);
        // NOT NULL is parsed but not enforced, so such a variable may hold NULL here, which PL/SQL
        // refuses.
        if (accept("NOT")) expect("NULL");
        Object init = null;
        if (accept(":=") || accept("DEFAULT")) init = expr(run);
        expect(";");
        if (run) {
            vars.put(var, init);
            types.put(var, type);
        }
    }

    private boolean atEnd() {
        return is("END") || is("EXCEPTION") || is("ELSE") || is("ELSIF") || is("WHEN") || peek().type == EOF;
    }

    private void statements(boolean run) throws SQLException {
        while (!atEnd()) statement(run);
    }

    private void statement(boolean run) throws SQLException {
        Tok t = peek();
        if (run) at = t.start;
        if (t.type == OP && t.text.equals(";")) {
            pos++;
            return;
        }
        if (t.type == ID) {
            switch (t.text) {
            case "NULL":
                pos++;
                expect(";");
                return;
            case "BEGIN":
            case "DECLARE":
                block(run);
                return;
            case "IF":
                ifStatement(run);
                return;
            case "COMMIT":
            case "ROLLBACK":
                pos++;
                accept("WORK");
                expect(";");
                if (run && !session.h2.getAutoCommit()) {
                    if (t.text.equals("COMMIT")) session.h2.commit();
                    else session.h2.rollback();
                }
                return;
            case "RETURN":
            case "EXECUTE":
            case "LOOP":
            case "FOR":
            case "WHILE":
            case "CASE":
            case "GOTO":
            case "OPEN":
            case "FETCH":
            case "CLOSE":
            case "EXIT":
                throw unsupported("PL/SQL " + t.text + " statements");
            default:
                if (SQL_START.contains(t.text)) {
                    sql(run);
                    return;
                }
            }
        }
        if (t.type == BIND && peek(1).text.equals(":=")) {
            pos += 2;
            Object v = expr(run);
            expect(";");
            if (run) binds.put(t.text, v);
            return;
        }
        List<String> path = path();
        if (accept(":=")) {
            if (path.size() != 1 || !vars.containsKey(path.get(0)) && run) throw syntax("cannot assign to " + String.join(".", path));
            Object v = expr(run);
            expect(";");
            if (run) vars.put(path.get(0), convert(v, types.get(path.get(0))));
            return;
        }
        List<Arg> args = is("(") ? args(run) : null;
        expect(";");
        if (run) invoke(path, args, false);
    }

    private List<String> path() throws SQLException {
        List<String> p = new ArrayList<>();
        p.add(name(toks.get(pos++)));
        while (is(".")) {
            pos++;
            p.add(name(toks.get(pos++)));
        }
        return p;
    }

    private void ifStatement(boolean run) throws SQLException {
        expect("IF");
        boolean done = false;
        while (true) {
            // After a branch has been taken, each later ELSIF condition is still evaluated here,
            // function calls included, while PL/SQL stops at the first condition that is true.
            Object c = expr(run);
            expect("THEN");
            boolean take = run && !done && Boolean.TRUE.equals(c);
            statements(take);
            done |= take;
            if (accept("ELSIF")) continue;
            if (accept("ELSE")) statements(run && !done);
            break;
        }
        expect("END");
        expect("IF");
        expect(";");
    }

    /** A plain SQL statement: variables and binds become parameters; SELECT ... INTO assigns the one row. */
    private void sql(boolean run) throws SQLException {
        StringBuilder b = new StringBuilder();
        List<Object> params = new ArrayList<>();
        List<Ref> into = new ArrayList<>();
        boolean select = is("SELECT") || is("WITH");
        int depth = 0, last = peek().start;
        while (depth > 0 || !is(";")) {
            Tok t = peek();
            if (t.type == EOF) throw syntax("expected ;");
            if (is("(")) depth++;
            if (is(")")) depth--;
            if (select && depth == 0 && is("INTO") && into.isEmpty()) {
                b.append(src, last, t.start);
                pos++;
                do into.add(ref());
                while (accept(","));
                last = peek().start;
                b.append(' ');
                continue;
            }
            boolean dotted = pos > 0 && toks.get(pos - 1).text.equals(".") || peek(1).text.equals(".");
            // A name that is a variable becomes a parameter even when a column has the same name,
            // whereas in PL/SQL the column takes precedence inside SQL.
            if (t.type == BIND || t.type == ID && !dotted && vars.containsKey(t.text)) {
                b.append(src, last, t.start).append('?');
                params.add(t.type == BIND ? binds.get(t.text) : vars.get(t.text));
                last = t.end;
            }
            pos++;
        }
        b.append(src, last, peek().start);
        pos++;
        if (run) runSql(Db.rewrite(b.toString()), params, into);
    }

    private void runSql(String sql, List<Object> params, List<Ref> into) throws SQLException {
        if (into.isEmpty() && OlapXml.ddl(session, sql)) return;
        if (into.isEmpty()) {
            session.update(sql, params.toArray());
            return;
        }
        List<Object[]> rows = session.query(sql, params.toArray());
        if (rows.isEmpty()) throw new SQLException("ORA-01403: no data found", "02000", 1403);
        if (rows.size() > 1) throw new SQLException("ORA-01422: exact fetch returns more than requested number of rows", "21000", 1422);
        for (int i = 0; i < into.size(); i++) assign(into.get(i), rows.get(0)[i]);
    }

    // ---- references and values

    /** Where an OUT value goes: a variable or a bind. */
    static final class Ref {
        final boolean bind;
        final String name;

        Ref(boolean bind, String name) {
            this.bind = bind;
            this.name = name;
        }
    }

    private Ref ref() throws SQLException {
        Tok t = toks.get(pos++);
        return t.type == BIND ? new Ref(true, t.text) : new Ref(false, name(t));
    }

    void assign(Ref r, Object v) throws SQLException {
        if (r == null) throw new SQLException("An OUT argument must be a variable or a bind");
        if (r.bind) binds.put(r.name, v);
        else vars.put(r.name, convert(v, types.get(r.name)));
    }

    private Object convert(Object v, String type) {
        if (type == null || v == null) return v;
        if (type.equals("CLOB") && !(v instanceof CLOB)) return new CLOB(session.connection, str(v));
        if ((type.startsWith("VARCHAR") || type.startsWith("CHAR")) && !(v instanceof String)) return str(v);
        if ((type.startsWith("NUMBER") || type.startsWith("INTEGER") || type.startsWith("PLS_INTEGER")) && v instanceof String) {
            return new BigDecimal(((String) v).trim());
        }
        return v;
    }

    /** One argument of a call: its name (for name => value), value, and where an OUT value goes. */
    static final class Arg {
        final String name;
        final Object value;
        final Ref ref;

        Arg(String name, Object value, Ref ref) {
            this.name = name;
            this.value = value;
            this.ref = ref;
        }
    }

    private List<Arg> args(boolean run) throws SQLException {
        expect("(");
        List<Arg> args = new ArrayList<>();
        if (accept(")")) return args;
        do {
            String n = null;
            if ((peek().type == ID || peek().type == QID) && peek(1).text.equals("=>")) {
                n = peek().text;
                pos += 2;
            }
            Ref r = null;
            Tok t = peek();
            String after = peek(1).text;
            if ((after.equals(",") || after.equals(")")) && (t.type == BIND || t.type == ID && vars.containsKey(t.text))) {
                r = new Ref(t.type == BIND, t.text);
            }
            args.add(new Arg(n, expr(run), r));
        } while (accept(","));
        expect(")");
        return args;
    }

    Object invoke(List<String> path, List<Arg> args, boolean function) throws SQLException {
        List<String> p = new ArrayList<>(path);
        if (p.size() > 1 && (p.get(0).equals("SYS") || p.get(0).equals("PUBLIC"))) p.remove(0);
        String full = String.join(".", p);
        if (p.size() == 2) {
            Handler h = PACKAGES.get(p.get(0));
            if (h != null) return h.call(new Call(this, p.get(0), p.get(1), args));
            if (vars.containsKey(p.get(0))) throw unsupported("member calls on objects (" + full + ")");
        }
        if (p.size() == 1) {
            Object v = Packages.construct(this, p.get(0), args);
            if (v != Packages.NONE) return v;
            if (function) return builtin(p.get(0), args);
        }
        throw unsupported(full);
    }

    private Object builtin(String fn, List<Arg> args) throws SQLException {
        Object a = args != null && !args.isEmpty() ? args.get(0).value : null;
        switch (fn) {
        case "TO_CLOB":
            return a == null ? null : new CLOB(session.connection, str(a));
        case "LENGTH":
            return a == null ? null : BigDecimal.valueOf(str(a).length());
        case "NVL":
            return a != null ? a : args.get(1).value;
        case "UPPER":
            return a == null ? null : str(a).toUpperCase(Locale.ROOT);
        case "LOWER":
            return a == null ? null : str(a).toLowerCase(Locale.ROOT);
        // Other functions run as SELECT fn(...) FROM DUAL on H2, so their results follow H2's
        // function of that name.
        default:
            StringBuilder sql = new StringBuilder("SELECT ").append(fn);
            List<Object> params = new ArrayList<>();
            if (args != null) {
                sql.append('(');
                for (Arg x : args) {
                    if (x.name != null) throw unsupported("named arguments to " + fn);
                    sql.append(params.isEmpty() ? "?" : ", ?");
                    params.add(x.value);
                }
                sql.append(')');
            }
            try {
                return session.query(sql.append(" FROM DUAL").toString(), params.toArray()).get(0)[0];
            } catch (SQLException e) {
                throw new SQLException("The database stand-in does not run " + fn + ": " + e.getMessage(), "0A000", e);
            }
        }
    }

    // ---- expressions

    private Object expr(boolean run) throws SQLException {
        Object l = and(run);
        // OR here, and AND below, always evaluate both operands, calls included, while PL/SQL
        // short-circuits once the result is known.
        while (accept("OR")) {
            Object r = and(run);
            l = !run ? null : Boolean.TRUE.equals(l) || Boolean.TRUE.equals(r) ? Boolean.TRUE : l == null || r == null ? null : Boolean.FALSE;
        }
        return l;
    }

    private Object and(boolean run) throws SQLException {
        Object l = not(run);
        while (accept("AND")) {
            Object r = not(run);
            l = !run ? null : Boolean.FALSE.equals(l) || Boolean.FALSE.equals(r) ? Boolean.FALSE : l == null || r == null ? null : Boolean.TRUE;
        }
        return l;
    }

    private Object not(boolean run) throws SQLException {
        if (accept("NOT")) {
            Object v = not(run);
            return v == null ? null : !(Boolean) v;
        }
        return compare(run);
    }

    private Object compare(boolean run) throws SQLException {
        Object l = concat(run);
        if (accept("IS")) {
            boolean neg = accept("NOT");
            expect("NULL");
            return run ? (l == null) != neg : null;
        }
        Tok t = peek();
        if (t.type == OP && Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=").contains(t.text)) {
            pos++;
            Object r = concat(run);
            if (!run) return null;
            Integer c = cmp(l, r);
            if (c == null) return null;
            return holds(t.text, c);
        }
        return l;
    }

    private Object concat(boolean run) throws SQLException {
        Object l = add(run);
        while (accept("||")) {
            Object r = add(run);
            // Two NULLs concatenate to an empty String here, while the database gives NULL, so IS
            // NULL on the result is false.
            if (run) l = (l == null ? "" : str(l)) + (r == null ? "" : str(r));
        }
        return l;
    }

    private Object add(boolean run) throws SQLException {
        Object l = mul(run);
        while (is("+") || is("-")) {
            boolean plus = toks.get(pos++).text.equals("+");
            Object r = mul(run);
            if (run) l = l == null || r == null ? null : plus ? num(l).add(num(r)) : num(l).subtract(num(r));
        }
        return l;
    }

    private Object mul(boolean run) throws SQLException {
        Object l = unary(run);
        while (is("*") || is("/")) {
            boolean times = toks.get(pos++).text.equals("*");
            Object r = unary(run);
            // Division by zero throws Java's unchecked ArithmeticException here rather than the
            // database's ORA-01476 error.
            if (run) l = l == null || r == null ? null : times ? num(l).multiply(num(r)) : num(l).divide(num(r), MathContext.DECIMAL128);
        }
        return l;
    }

    private Object unary(boolean run) throws SQLException {
        if (accept("-")) {
            Object v = unary(run);
            return v == null ? null : num(v).negate();
        }
        accept("+");
        return primary(run);
    }

    private Object primary(boolean run) throws SQLException {
        Tok t = toks.get(pos++);
        switch (t.type) {
        case NUM:
            return new BigDecimal(t.text);
        case STR:
            // A literal '' stays an empty String here, whereas the database treats a zero-length
            // string as NULL, so IS NULL, NVL and LENGTH see it as a value.
            return t.text;
        case BIND:
            return binds.get(t.text);
        case OP:
            if (t.text.equals("(")) {
                Object v = expr(run);
                expect(")");
                return v;
            }
            throw syntax("unexpected " + t.text);
        case EOF:
            throw syntax("unexpected end");
        default:
        }
        if (t.type == ID) {
            switch (t.text) {
            case "NULL":
                return null;
            case "TRUE":
                return Boolean.TRUE;
            case "FALSE":
                return Boolean.FALSE;
            default:
            }
        }
        pos--;
        List<String> path = path();
        List<Arg> args = is("(") ? args(run) : null;
        if (!run) return null;
        if (args == null && path.size() == 1 && vars.containsKey(path.get(0))) return vars.get(path.get(0));
        return invoke(path, args, true);
    }

    // ---- conversions shared with the handlers

    static String str(Object v) {
        if (v == null) return null;
        if (v instanceof CLOB) return ((CLOB) v).stringValue();
        // Here 0.5 becomes "0.5", while the database's implicit number-to-text conversion gives
        // ".5".
        if (v instanceof BigDecimal) return ((BigDecimal) v).stripTrailingZeros().toPlainString();
        if (v instanceof Boolean) throw new IllegalArgumentException("A BOOLEAN is not text");
        return v.toString();
    }

    static BigDecimal num(Object v) throws SQLException {
        if (v == null) return null;
        if (v instanceof BigDecimal) return (BigDecimal) v;
        if (v instanceof Number) return new BigDecimal(v.toString());
        if (v instanceof Boolean) return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        try {
            return new BigDecimal(str(v).trim());
        } catch (NumberFormatException e) {
            throw new SQLException("ORA-06502: character to number conversion error: " + v, "22018", 6502);
        }
    }

    static Timestamp time(Object v) {
        if (v == null || v instanceof Timestamp) return (Timestamp) v;
        if (v instanceof TIMESTAMP) return ((TIMESTAMP) v).timestampValue();
        if (v instanceof OffsetDateTime) return Timestamp.from(((OffsetDateTime) v).toInstant());
        if (v instanceof LocalDateTime) return Timestamp.valueOf((LocalDateTime) v);
        if (v instanceof java.util.Date) return new Timestamp(((java.util.Date) v).getTime());
        return Timestamp.valueOf(v.toString());
    }

    /** Whether the comparison operator holds for the sign of a comparison. */
    static boolean holds(String op, int c) {
        switch (op) {
        case "=":
            return c == 0;
        case "<":
            return c < 0;
        case ">":
            return c > 0;
        case "<=":
            return c <= 0;
        case ">=":
            return c >= 0;
        default:
            return c != 0;
        }
    }

    private static Integer cmp(Object l, Object r) throws SQLException {
        if (l == null || r == null) return null;
        if (l instanceof Boolean || r instanceof Boolean) return l.equals(r) ? 0 : 1;
        if (l instanceof Number || r instanceof Number) return num(l).compareTo(num(r));
        if (l instanceof java.util.Date || r instanceof java.util.Date) return time(l).compareTo(time(r));
        return str(l).compareTo(str(r));
    }

    // ---- one call of a package procedure or function

    /** A call as a handler sees it: arguments by position or name, and OUT arguments to set. */
    public static final class Call {
        private final Block block;
        public final Db.Session session;
        public final String pkg;
        public final String proc;
        private final List<Arg> args;

        Call(Block block, String pkg, String proc, List<Arg> args) {
            this.block = block;
            this.session = block.session;
            this.pkg = pkg;
            this.proc = proc;
            this.args = args;
        }

        private Arg find(int position, String name) {
            if (args == null) return null;
            for (Arg a : args) {
                if (name.equals(a.name)) return a;
            }
            return position < args.size() && args.get(position).name == null ? args.get(position) : null;
        }

        public boolean has(int position, String name) {
            return find(position, name) != null;
        }

        public Object arg(int position, String name) {
            Arg a = find(position, name);
            return a == null ? null : a.value;
        }

        public String str(int position, String name) {
            return Block.str(arg(position, name));
        }

        public BigDecimal num(int position, String name) throws SQLException {
            return Block.num(arg(position, name));
        }

        public boolean bool(int position, String name, boolean dflt) throws SQLException {
            Object v = arg(position, name);
            return v == null ? dflt : v instanceof Boolean ? (Boolean) v : Block.num(v).signum() != 0;
        }

        public Timestamp time(int position, String name) {
            return Block.time(arg(position, name));
        }

        /** Sets an OUT or IN OUT argument. */
        public void set(int position, String name, Object value) throws SQLException {
            Arg a = find(position, name);
            if (a == null) throw new SQLException(pkg + "." + proc + ": argument " + name + " is missing");
            block.assign(a.ref, value);
        }

        public SQLException unsupported() {
            return Block.unsupported(pkg + "." + proc);
        }
    }

    // ---- the JDBC statement of a block

    /** The callable statement handed out for a block: keeps its binds and OUT values. */
    static final class Statement implements InvocationHandler {
        private final Db.Session session;
        private final String text;
        private final List<String> names;
        private final Map<String, Object> binds = new HashMap<>();
        private boolean wasNull;
        private boolean closed;

        Statement(Db.Session session, String text) throws SQLException {
            this.session = session;
            this.text = text;
            this.names = bindNames(text);
        }

        private String key(Object id) throws SQLException {
            if (id instanceof Integer) {
                int i = (Integer) id;
                if (i < 1 || i > names.size()) throw new SQLException("Bind index " + i + " is out of range", "07009");
                return names.get(i - 1);
            }
            String n = ((String) id).toUpperCase(Locale.ROOT);
            if (n.startsWith(":")) n = n.substring(1);
            if (!names.contains(n)) throw new SQLException("No bind named " + n, "07009");
            return n;
        }

        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            if (n.endsWith("AtName")) n = n.substring(0, n.length() - 6);
            if (n.startsWith("set") && a != null && a.length >= 2 && (a[0] instanceof Integer || a[0] instanceof String)) {
                binds.put(key(a[0]), in(n, a));
                return null;
            }
            if (n.startsWith("get") && a != null && a.length >= 1 && (a[0] instanceof Integer || a[0] instanceof String)) {
                Object v = binds.get(key(a[0]));
                wasNull = v == null;
                return out(n, v, m.getReturnType(), a);
            }
            switch (n) {
            case "registerOutParameter":
                // Only checks that the bind exists: nothing is recorded, so the SQL type has no
                // effect and an unregistered bind can still be read, whereas JDBC requires each
                // OUT parameter to be registered before execute.
                key(a[0]);
                return null;
            case "execute":
            case "executeUpdate":
                if (a != null && a.length > 0 && !text.equals(a[0])) throw new SQLException("Use the block given to prepareCall");
                // A bind never set reads as NULL here, while the driver refuses to execute with a
                // missing IN or OUT parameter.
                Block.run(session, text, binds);
                return n.equals("execute") ? Boolean.FALSE : (Object) 0;
            case "executeQuery":
                throw new SQLException("A PL/SQL block gives no result set");
            case "wasNull":
                return wasNull;
            case "close":
                // Only the flag changes: every other method keeps working afterwards, whereas JDBC
                // methods called on a closed statement throw SQLException.
                closed = true;
                return null;
            case "isClosed":
                return closed;
            case "getConnection":
                return session.connection;
            case "getUpdateCount":
                return -1;
            case "getResultSet":
                return null;
            case "setFetchSize":
            // cancel does nothing here, since run is synchronous, whereas JDBC lets another thread
            // abort a running statement with cancel.
            case "cancel":
                return null;
            case "unwrap":
                if (((Class<?>) a[0]).isInstance(proxy)) return proxy;
                throw new SQLException("Not a wrapper for " + a[0]);
            case "isWrapperFor":
                return ((Class<?>) a[0]).isInstance(proxy);
            case "equals":
                return proxy == a[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return text;
            default:
                throw new SQLFeatureNotSupportedException("The database stand-in does not support " + n + " on PL/SQL blocks");
            }
        }

        private Object in(String n, Object[] a) throws SQLException {
            Object v = a[1];
            if (n.equals("setNull") || v == null) return null;
            if (v instanceof ORAData) return ((ORAData) v).toDatum(session.connection);
            if (v instanceof Boolean || v instanceof BigDecimal || v instanceof String || v instanceof Datum) return v;
            if (v instanceof Number) return v instanceof Double || v instanceof Float ? BigDecimal.valueOf(((Number) v).doubleValue()) : new BigDecimal(v.toString());
            if (v instanceof Clob) return new CLOB(session.connection, ((Clob) v).getSubString(1, (int) ((Clob) v).length()));
            if (v instanceof java.io.Reader) {
                StringBuilder b = new StringBuilder();
                char[] buf = new char[4096];
                try {
                    for (int k; (k = ((java.io.Reader) v).read(buf)) > 0;) b.append(buf, 0, k);
                } catch (java.io.IOException e) {
                    throw new SQLException(e);
                }
                return n.equals("setClob") ? new CLOB(session.connection, b.toString()) : b.toString();
            }
            if (v instanceof java.util.Date) return time(v);
            return v;
        }

        private Object out(String n, Object v, Class<?> type, Object[] a) throws SQLException {
            if (n.equals("getORAData")) return v == null ? null : ((ORADataFactory) a[1]).create((Datum) v, 0);
            if (type.isPrimitive()) {
                if (type == boolean.class) return v != null && (v instanceof Boolean ? (Boolean) v : num(v).signum() != 0);
                BigDecimal d = v == null ? BigDecimal.ZERO : num(v);
                if (type == int.class) return d.intValue();
                if (type == long.class) return d.longValue();
                if (type == double.class) return d.doubleValue();
                if (type == float.class) return d.floatValue();
                if (type == short.class) return d.shortValue();
                if (type == byte.class) return d.byteValue();
            }
            if (v == null) return null;
            if (type == String.class) return v instanceof Boolean ? ((Boolean) v ? "1" : "0") : str(v);
            if (type == BigDecimal.class) return num(v);
            if (type == Timestamp.class) return time(v);
            if (type == java.sql.Date.class) return new java.sql.Date(time(v).getTime());
            if (type == CLOB.class || type == Clob.class) return v instanceof CLOB ? v : new CLOB(session.connection, str(v));
            if (type.isInstance(v)) return v;
            throw new SQLException("The stand-in cannot read " + v.getClass().getSimpleName() + " through " + n);
        }
    }
}
