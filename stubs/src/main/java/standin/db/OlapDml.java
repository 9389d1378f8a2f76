// Stand-in for the database package DBMS_AW (EXECUTE, EVAL_TEXT, INTERP and AW_RENAME), the SQL function OLAP_TABLE and the OLAP DML commands the project sends.
package standin.db;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;
import org.w3c.dom.Element;

/**
 * Runs these OLAP DML commands, separated by semicolons or new lines ("-comments dropped): AW CREATE/
 * ATTACH/DETACH/DELETE/LIST, DEFINE and CONSIDER (CNS) with PROGRAM ... END bodies, EQ and LD, COMPILE, DELETE,
 * RENAME, DESCRIBE/DSC/FULLDSC, LISTNAMES, SHOW, REPORT, MAINTAIN (ADD, DELETE, RENAME, MOVE), assignments to
 * variables (whole or qualified by dimension values) and to a program's locals, LIMIT (TO/ADD/KEEP/REMOVE values,
 * conditions, relations, valuesets, ALL, DESCENDANTS/CHILDREN USING a parent relation), PUSH/POP, ALLSTAT, CDA,
 * UPDATE, COMMIT, EXPORT ... TO EIF FILE and IMPORT ... FROM EIF FILE, and programs: ARGUMENT/ARG, VARIABLE/VRB,
 * IF ... THEN ... ELSE, WHILE, FOR, DO ... DOEND, RETURN, BREAK, CONTINUE and &amp;name substitution; a program
 * runs as a command (with arguments after its name), through CALL or as a function. Expressions: text, numbers,
 * YES/NO, NA, + - * /, comparisons (EQ NE GT GE LT LE and symbols), AND, OR, NOT, AW(...), OBJ(...),
 * OBJORG(...), EXISTS(...), JOINCHARS, STATLEN, UPCASE, LOWCASE, ABS. Workspaces are rows of ALL_AWS, their
 * objects rows of SYS.OLAP_DML_OBJECTS (programs also of ALL_AW_OBJ), dimension values and cells rows of
 * SYS.OLAP_DML_DATA; SESSION objects live with the session. Each cube dimension and cube of a workspace stands
 * there as the objects read from its dictionary rows and view tables: the dimension, its _LEVELREL, _PARENTREL,
 * _INHIER, _HIERLIST and _LEVELLIST, and a cube's _&lt;measure&gt;_STORED variables. COMPILE checks quotes,
 * parentheses, DO/DOEND and GOTO labels. EVAL_TEXT (also a SQL function) gives the value of a SHOW expression;
 * INTERP (a SQL function) returns the output of commands; OLAP_TABLE (a SQL function) gives the rows of a
 * limit map's dimension and measures. Output goes to DBMS_OUTPUT; a missing object raises error 34492.
 */
public final class OlapDml {
    private OlapDml() {
    }

    static void register() {
        Block.register("DBMS_AW", OlapDml::aw);
    }

    private static Object aw(Block.Call c) throws SQLException {
        switch (c.proc) {
        case "EXECUTE":
            SESSIONS.put(sessionId(c.session.h2), new WeakReference<>(c.session));
            try {
                new Run(c.session).run(Objects.toString(c.str(0, "COMMAND"), ""), 0);
            } catch (Stop e) {
                // RETURN outside a program ends the commands
            }
            return null;
        case "EVAL_TEXT":
            return eval(c.session, c.str(0, "EXPR"));
        case "AW_RENAME":
            rename(c.session, c.str(0, "NAME"), c.str(1, "NEWNAME"));
            return null;
        default:
            throw c.unsupported();
        }
    }

    // ---- EVAL_TEXT, also from SQL (DBMS_AW.EVAL_TEXT(expr) FROM DUAL): the value of a SHOW expression

    private static final Map<Object, WeakReference<Db.Session>> SESSIONS = new ConcurrentHashMap<>();

    private static Object sessionId(Connection conn) throws SQLException {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT SESSION_ID()")) {
            rs.next();
            return rs.getObject(1);
        }
    }

    private static String eval(Db.Session s, String expr) throws SQLException {
        return text(new Run(s).eval(Objects.toString(expr, ""), new Frame()));
    }

    private static Db.Session sqlSession(Connection conn) throws SQLException {
        WeakReference<Db.Session> r = SESSIONS.get(sessionId(conn));
        if (r != null && r.get() != null) return r.get();
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT CURRENT_USER")) {
            rs.next();
            return new Db.Session(null, new Properties(), rs.getString(1), conn);
        }
    }

    public static String evalText(Connection conn, String expr) throws SQLException {
        return eval(sqlSession(conn), expr);
    }

    /** DBMS_AW.INTERP from SQL: runs the commands and returns their output. */
    public static String interp(Connection conn, String command) throws SQLException {
        Db.Session s = sqlSession(conn);
        List<String> saved = s.output, out = new ArrayList<>();
        s.output = out;
        try {
            new Run(s).run(Objects.toString(command, ""), 0);
        } catch (Stop e) {
            // RETURN ends the commands
        } finally {
            s.output = saved;
        }
        return String.join("\n", out);
    }

    /**
     * OLAP_TABLE from SQL: one row per value of the limit map's dimension (DIMENSION column FROM dimension), with
     * each MEASURE column FROM a variable over it; names are looked up in the workspace named first.
     */
    public static ResultSet olapTable(Connection conn, String aw, String options, String table, String map) throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        Matcher m = Pattern.compile("(?i)\\b(DIMENSION|MEASURE)\\s+(\\S+)\\s+(?:AS\\s+(\\w+)\\s+)?FROM\\s+(\\S+)").matcher(Objects.toString(map, ""));
        List<String[]> cols = new ArrayList<>();
        while (m.find()) {
            cols.add(new String[] { m.group(1).toUpperCase(Locale.ROOT), m.group(4), numeric(m.group(3)) ? "NUMBER" : null });
            rs.addColumn(m.group(2).toUpperCase(Locale.ROOT), numeric(m.group(3)) ? Types.DECIMAL : Types.VARCHAR, numeric(m.group(3)) ? 38 : 4000, 0);
        }
        if (conn.getMetaData().getURL().startsWith("jdbc:columnlist:")) return rs;
        Run r = new Run(sqlSession(conn));
        String prefix = Objects.toString(aw, "").strip().split("\\s+")[0] + "!";
        Obj dim = null;
        for (String[] c : cols) {
            if (c[0].equals("DIMENSION")) dim = r.find(prefix + c[1]);
        }
        if (dim == null) throw error(36804, "The limit map of OLAP_TABLE names no dimension.");
        for (String v : r.values(dim)) {
            Object[] row = new Object[cols.size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cols.get(i)[0].equals("DIMENSION") ? v : convert(r.cell(r.find(prefix + cols.get(i)[1]), Map.of(dim.key(), v)), cols.get(i)[2]);
                if (row[i] instanceof Boolean) row[i] = text(row[i]);
            }
            rs.addRow(row);
        }
        return rs;
    }

    // ---- session state

    private static final class State {
        /** Attached workspaces (OWNER.AW) in search order, with their mode. */
        final LinkedHashMap<String, String> attached = new LinkedHashMap<>();
        /** The object that PROGRAM and LD apply to. */
        Obj current;
        String directory;
        /** SESSION objects by key, and their rows. */
        final Map<String, Obj> sessionObjects = new LinkedHashMap<>();
        final Map<String, List<String[]>> sessionData = new HashMap<>();
        /** The status of each limited dimension by key (absent: all its values), and what PUSH saved. */
        final Map<String, List<String>> status = new HashMap<>();
        final Map<String, Deque<List<String>>> pushed = new HashMap<>();
    }

    private static State state(Db.Session s) {
        return (State) s.packageState.computeIfAbsent("DBMS_AW", k -> new State());
    }

    static SQLException error(int code, String msg) {
        return new SQLException("ORA-" + String.format("%05d", code) + ": " + msg, "72000", code);
    }

    private static SQLException missing(String name) {
        return error(34492, "Analytic workspace object " + name.toUpperCase(Locale.ROOT) + " does not exist.");
    }

    /** OWNER.AW of a workspace name; EXPRESS is the system's workspace. */
    private static String awKey(Db.Session s, String name) {
        String n = name.strip();
        String[] p = n.split("\\.");
        String aw = OlapXml.unquote(p[p.length - 1]);
        return (p.length > 1 ? OlapXml.unquote(p[0]) : aw.equalsIgnoreCase("EXPRESS") ? "SYS" : s.user) + "." + aw;
    }

    private static boolean awExists(Db.Session s, String key) throws SQLException {
        String[] k = key.split("\\.", 2);
        return !s.query("SELECT 1 FROM SYS.ALL_AWS WHERE OWNER = ? AND AW_NAME = ?", k[0], k[1]).isEmpty();
    }

    private static void rename(Db.Session s, String from, String to) throws SQLException {
        String[] o = awKey(s, from).split("\\.", 2), n = awKey(s, to).split("\\.", 2);
        if (!awExists(s, o[0] + "." + o[1])) throw error(33262, "Analytic workspace " + from + " does not exist.");
        if (awExists(s, o[0] + "." + n[1])) throw error(955, "name is already used by an existing object");
        for (String t : new String[] { "ALL_AWS", "ALL_AW_OBJ", "OLAP_DML_OBJECTS", "OLAP_DML_DATA", "OLAP_STORE", "ALL_CUBES", "ALL_CUBE_DIMENSIONS" }) {
            s.update("UPDATE SYS." + t + " SET AW_NAME = ? WHERE OWNER = ? AND AW_NAME = ?", n[1], o[0], o[1]);
        }
        s.update("UPDATE SYS.OLAP_STORE SET OBJECT_NAME = ? WHERE OWNER = ? AND OBJECT_TYPE = 'AW' AND OBJECT_NAME = ?", n[1], o[0], o[1]);
        for (Object[] r : s.query("SELECT OBJECT_TYPE, OBJECT_NAME, XML FROM SYS.OLAP_STORE WHERE OWNER = ? AND AW_NAME = ?", o[0], n[1])) {
            String xml = renameAw(Block.str(r[2]), o[1], n[1]);
            s.update("UPDATE SYS.OLAP_STORE SET XML = ? WHERE OWNER = ? AND OBJECT_TYPE = ? AND OBJECT_NAME = ?", xml, o[0], r[0], r[1]);
        }
        State st = state(s);
        String mode = st.attached.remove(o[0] + "." + o[1]);
        if (mode != null) st.attached.put(o[0] + "." + n[1], mode);
    }

    private static String renameAw(String xml, String from, String to) {
        return xml.replace("AW=\"" + from + "\"", "AW=\"" + to + "\"").replace("<AW Name=\"" + from + "\"", "<AW Name=\"" + to + "\"");
    }

    // ---- values

    /** A value as SHOW prints it. */
    static String text(Object v) {
        return v == null ? "NA" : v instanceof Boolean ? ((Boolean) v ? "YES" : "NO") : Block.str(v);
    }

    private static boolean numeric(String type) {
        return type != null && type.matches("(?i)(DECIMAL|SHORTDECIMAL|NUMBER|INTEGER|SHORTINTEGER|LONGINTEGER|SHORT|LONG|INT)(\\b.*)?");
    }

    /** A value converted to the data type of an object or local ("TEXT", "INTEGER", "DECIMAL", "BOOLEAN" ...). */
    static Object convert(Object v, String type) throws SQLException {
        if (v == null || type == null) return v;
        String t = type.toUpperCase(Locale.ROOT);
        if (t.startsWith("BOOLEAN")) return v instanceof Boolean ? v : Block.str(v).equalsIgnoreCase("YES") || Block.str(v).equalsIgnoreCase("TRUE");
        if (t.matches("(INTEGER|SHORTINTEGER|LONGINTEGER|SHORT|LONG|INT)\\b.*")) return Block.num(v).setScale(0, RoundingMode.HALF_UP);
        if (numeric(t)) return Block.num(v);
        return v instanceof Boolean ? text(v) : Block.str(v);
    }

    // ---- workspace objects

    /** One object of a workspace: stored, of the session, or standing for a cube dimension or cube. */
    static final class Obj {
        final String owner, aw, name, type;
        String dataType, ld, source;
        boolean session;
        /** For the objects of cube dimensions and cubes: what they are read from. */
        String cube, measure, dimension, role;

        Obj(String owner, String aw, String name, String type, String dataType) {
            this.owner = owner;
            this.aw = aw;
            this.name = name;
            this.type = type;
            this.dataType = dataType;
        }

        String key() {
            return owner + "." + aw + "!" + name;
        }

        boolean derived() {
            return role != null;
        }

        /** The dimension names between &lt; and &gt; in the data type. */
        List<String> dims() {
            Matcher m = Pattern.compile("<([^>]*)>").matcher(Objects.toString(dataType, ""));
            return m.find() ? Arrays.asList(m.group(1).strip().split("[\\s,]+")) : List.of();
        }

        /** The type of its values: the first word of the data type (for a relation or valueset, the related dimension). */
        String valueType() {
            String t = Objects.toString(dataType, "").replaceAll("<[^>]*>", "").strip();
            return t.isEmpty() ? null : t.split("\\s+")[0].toUpperCase(Locale.ROOT);
        }
    }

    /** A program's arguments and locals. */
    static final class Frame {
        final Map<String, Object> vars = new HashMap<>();
        final Map<String, String> types = new HashMap<>();
        final List<Object> args;
        int nextArg;

        Frame() {
            this(List.of());
        }

        Frame(List<Object> args) {
            this.args = args;
        }
    }

    private static final class Stop extends RuntimeException {
        final Object value;

        Stop(Object value) {
            super(null, null, false, false);
            this.value = value;
        }
    }

    private static final class Jump extends RuntimeException {
        final boolean brk;

        Jump(boolean brk) {
            super(null, null, false, false);
            this.brk = brk;
        }
    }

    // ---- statements of a program or of the commands sent

    private abstract static class Stmt {
    }

    private static final class Simple extends Stmt {
        final String text;

        Simple(String text) {
            this.text = text;
        }
    }

    private static final class Cond extends Stmt {
        final String kind, expr;
        final Stmt body, orElse;

        Cond(String kind, String expr, Stmt body, Stmt orElse) {
            this.kind = kind;
            this.expr = expr;
            this.body = body;
            this.orElse = orElse;
        }
    }

    private static final class Seq extends Stmt {
        final List<Stmt> list = new ArrayList<>();
    }

    /** Tokens of DML text: quoted text, numbers, names (with . ! and &amp;), two-character operators and single characters. */
    private static final Pattern TOKEN = Pattern.compile("'(?:[^']|'')*'|\\d+(?:\\.\\d+)?|[A-Za-z_$#&][\\w$#.!&]*|<=|>=|<>|\\S");

    private static final class Tok {
        final String text, upper;
        final int start, end;

        Tok(String text, int start, int end) {
            this.text = text;
            this.upper = text.toUpperCase(Locale.ROOT);
            this.start = start;
            this.end = end;
        }
    }

    private static List<Tok> tokens(String text) {
        List<Tok> l = new ArrayList<>();
        Matcher m = TOKEN.matcher(text);
        while (m.find()) l.add(new Tok(m.group(), m.start(), m.end()));
        return l;
    }

    /** Builds the statements of lines: IF/THEN/ELSE, WHILE, FOR, DO ... DOEND around single commands. */
    private static final class Parser {
        final List<String> lines = new ArrayList<>();
        final List<List<Tok>> toks = new ArrayList<>();
        int line, tok;

        Parser(List<String> text) {
            for (String l : text) {
                String code = l.replaceAll("^((?:[^'\"]|'(?:[^']|'')*')*)\".*$", "$1");
                lines.add(code);
                toks.add(tokens(code));
            }
        }

        Seq all() throws SQLException {
            Seq s = new Seq();
            while (skip()) s.list.add(stmt(false));
            return s;
        }

        /** Moves past empty ends of lines; false at the end of the text. */
        boolean skip() {
            while (line < lines.size() && tok >= toks.get(line).size()) {
                line++;
                tok = 0;
            }
            return line < lines.size();
        }

        Tok peek() {
            return skip() ? toks.get(line).get(tok) : null;
        }

        /** The text of the current line from the current token up to a stop word (outside parentheses) or the end. */
        String rest(String... stops) {
            List<Tok> l = toks.get(line);
            int from = tok, depth = 0;
            while (tok < l.size()) {
                String u = l.get(tok).upper;
                if (u.equals("(")) depth++;
                if (u.equals(")")) depth--;
                if (depth == 0 && tok > from && Arrays.asList(stops).contains(u)) break;
                tok++;
            }
            return from >= tok ? "" : lines.get(line).substring(l.get(from).start, l.get(tok - 1).end);
        }

        Stmt stmt(boolean inIf) throws SQLException {
            Tok t = peek();
            if (t == null) throw error(37162, "A statement is missing at the end of the program.");
            int at = line;
            switch (t.upper) {
            case "IF":
                tok++;
                String cond = rest("THEN");
                if (!skip() || !peek().upper.equals("THEN")) throw error(37162, "IF without THEN: " + lines.get(at).strip());
                tok++;
                Stmt then = stmt(true), orElse = null;
                if (skip() && peek().upper.equals("ELSE")) {
                    tok++;
                    orElse = stmt(true);
                }
                return new Cond("IF", cond, then, orElse);
            case "WHILE":
            case "FOR":
                tok++;
                String head = rest();
                return new Cond(t.upper, head, stmt(false), null);
            case "DO":
                tok++;
                rest();
                Seq block = new Seq();
                while (true) {
                    Tok n = peek();
                    if (n == null) throw error(37162, "DO has no matching DOEND: " + lines.get(at).strip());
                    if (n.upper.equals("DOEND")) {
                        tok++;
                        rest();
                        return block;
                    }
                    block.list.add(stmt(false));
                }
            default:
                if (toks.get(line).size() == 2 && toks.get(line).get(1).text.equals(":") && tok == 0) {
                    tok = 2;
                    return new Seq();
                }
                return new Simple(inIf ? rest("ELSE") : rest());
            }
        }
    }

    // ---- the interpreter

    private static final class Run {
        final Db.Session s;
        final State st;

        Run(Db.Session s) {
            this.s = s;
            this.st = state(s);
        }

        void out(String line) {
            if (s.output != null) s.output.add(line);
        }

        /** Runs the commands of a text; a PROGRAM command takes the lines up to END as the current object's body. */
        void run(String text, int depth) throws SQLException {
            if (depth > 20) throw error(37162, "Programs call each other too deeply.");
            List<String> lines = lines(text, false), pending = new ArrayList<>();
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).strip();
                if (line.equalsIgnoreCase("program")) {
                    exec(new Parser(pending).all(), new Frame(), depth);
                    pending.clear();
                    StringBuilder body = new StringBuilder();
                    int j = i + 1;
                    for (; j < lines.size() && !lines.get(j).strip().equalsIgnoreCase("end"); j++) body.append(lines.get(j)).append('\n');
                    if (j >= lines.size()) throw error(37162, "PROGRAM without END.");
                    setSource(body.toString());
                    i = j;
                    continue;
                }
                pending.add(line);
            }
            exec(new Parser(pending).all(), new Frame(), depth);
        }

        /**
         * The lines of a text: split at new lines and at semicolons outside quotes and comments. A comment or an
         * unclosed text in a program's source (after a PROGRAM line) runs to the end of its line or to the ";end;"
         * that ends the program; elsewhere a semicolon, which the worksheet puts for a new line, ends a comment too.
         */
        List<String> lines(String text, boolean program) {
            List<String> l = new ArrayList<>();
            StringBuilder b = new StringBuilder();
            boolean quote = false, comment = false;
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch == '\n' || ch == '\r' || ch == ';' && (!quote && (!comment || !program) || program && text.regionMatches(true, i, ";end;", 0, 5))) {
                    String done = b.toString().strip();
                    l.add(b.toString());
                    program = done.equalsIgnoreCase("program") || program && !done.equalsIgnoreCase("end");
                    b.setLength(0);
                    quote = comment = false;
                    continue;
                }
                if (ch == '\'' && !comment) quote = !quote;
                if (ch == '"' && !quote) comment = true;
                b.append(ch);
            }
            l.add(b.toString());
            return l;
        }

        void exec(Stmt stmt, Frame f, int depth) throws SQLException {
            if (stmt instanceof Seq) {
                for (Stmt x : ((Seq) stmt).list) exec(x, f, depth);
            } else if (stmt instanceof Simple) {
                String code = substitute(((Simple) stmt).text, f).strip();
                if (!code.isEmpty()) command(code, f, depth);
            } else {
                Cond c = (Cond) stmt;
                switch (c.kind) {
                case "IF":
                    if (Boolean.TRUE.equals(cond(c.expr, f))) exec(c.body, f, depth);
                    else if (c.orElse != null) exec(c.orElse, f, depth);
                    return;
                case "WHILE":
                    for (int n = 0; Boolean.TRUE.equals(cond(c.expr, f)); n++) {
                        if (n > 100000) throw error(37162, "WHILE does not end: " + c.expr);
                        try {
                            exec(c.body, f, depth);
                        } catch (Jump j) {
                            if (j.brk) break;
                        }
                    }
                    return;
                default:
                    loop(names(substitute(c.expr, f)), 0, c.body, f, depth);
                }
            }
        }

        /** FOR: the body once per value in status of each dimension, the dimension limited to that value meanwhile. */
        void loop(List<String> dims, int i, Stmt body, Frame f, int depth) throws SQLException {
            if (i == dims.size()) {
                exec(body, f, depth);
                return;
            }
            Obj d = dimension(dims.get(i));
            List<String> saved = st.status.get(d.key());
            try {
                for (String v : status(d)) {
                    st.status.put(d.key(), List.of(v));
                    try {
                        loop(dims, i + 1, body, f, depth);
                    } catch (Jump j) {
                        if (j.brk) break;
                    }
                }
            } finally {
                if (saved == null) st.status.remove(d.key());
                else st.status.put(d.key(), saved);
            }
        }

        Object cond(String expr, Frame f) throws SQLException {
            Object v = eval(substitute(expr, f), f);
            if (v != null && !(v instanceof Boolean)) throw error(37162, "Not a condition: " + expr);
            return v;
        }

        /** &amp;name: the text of a local, argument or expression's value in its place. */
        String substitute(String text, Frame f) throws SQLException {
            if (text.indexOf('&') < 0) return text;
            StringBuilder b = new StringBuilder();
            Matcher m = Pattern.compile("'(?:[^']|'')*'|&([A-Za-z_$#][\\w$#]*)").matcher(text);
            int last = 0;
            while (m.find()) {
                if (m.group(1) == null) continue;
                b.append(text, last, m.start()).append(text(eval(m.group(1), f)));
                last = m.end();
            }
            return b.append(text.substring(last)).toString();
        }

        Object eval(String text, Frame f) throws SQLException {
            Expr e = new Expr(text, f);
            Object v = e.expr();
            if (e.more()) throw Block.unsupported("the OLAP DML expression " + text);
            return v;
        }

        List<String> names(String text) {
            List<String> l = new ArrayList<>();
            for (Tok t : tokens(text)) if (!t.text.equals(",")) l.add(t.text);
            return l;
        }

        void command(String line, Frame f, int depth) throws SQLException {
            String[] w = line.split("\\s+");
            String verb = w[0].toUpperCase(Locale.ROOT), rest = line.substring(w[0].length()).strip();
            switch (verb) {
            case "AW":
                aw(w, rest);
                return;
            case "DEFINE":
            case "DFN":
                define(w, rest);
                return;
            case "CONSIDER":
            case "CNS":
                st.current = find(rest);
                return;
            case "LD":
                if (st.current == null) throw error(37162, "No object is considered for LD.");
                s.update("UPDATE SYS.OLAP_DML_OBJECTS SET LD = ? WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", rest, st.current.owner, st.current.aw,
                        st.current.name);
                return;
            case "EQ":
                setSource(rest);
                return;
            case "COMPILE":
                compile(find(rest.replaceAll("(?i)\\s+(program|model|aggmap|formula)$", "")));
                return;
            case "DELETE":
                for (String n : rest.split("[\\s,]+")) delete(stored(find(n)));
                return;
            case "RENAME":
                String[] r = rest.trim().split("\\s+");
                Obj o = stored(find(r[0]));
                String to = OlapXml.unquote(r[r.length - 1]);
                if (lookup(o.owner, o.aw, to) != null) throw error(34340, to + " already exists in " + o.aw + ".");
                for (String t : new String[] { "SYS.OLAP_DML_OBJECTS", "SYS.ALL_AW_OBJ", "SYS.OLAP_DML_DATA" }) {
                    s.update("UPDATE " + t + " SET OBJ_NAME = ? WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", to, o.owner, o.aw, o.name);
                }
                return;
            case "DESCRIBE":
            case "DSC":
            case "FULLDSC":
                for (String n : rest.split("[\\s,]+")) describe(find(n));
                return;
            case "LISTNAMES":
                listnames(rest);
                return;
            case "SHOW":
                out(text(eval(rest, f)));
                return;
            case "REPORT":
            case "RPR":
                report(names(rest));
                return;
            case "MAINTAIN":
            case "MNT":
                maintain(rest, f);
                return;
            case "LIMIT":
                limit(rest, f);
                return;
            case "PUSH":
            case "POP":
                for (String n : names(rest)) {
                    Obj d = dimension(n);
                    Deque<List<String>> q = st.pushed.computeIfAbsent(d.key(), k -> new ArrayDeque<>());
                    if (verb.equals("PUSH")) {
                        q.push(new ArrayList<>(status(d)));
                    } else {
                        if (q.isEmpty()) throw error(34061, "POP of " + n + " has no matching PUSH.");
                        st.status.put(d.key(), q.pop());
                    }
                }
                return;
            case "ALLSTAT":
                st.status.clear();
                return;
            case "ARGUMENT":
            case "ARG":
            case "VARIABLE":
            case "VRB":
                if (w.length < 3) throw error(37162, verb + " needs a name and a data type.");
                String name = w[1].toUpperCase(Locale.ROOT), type = w[2].toUpperCase(Locale.ROOT);
                f.types.put(name, type);
                f.vars.put(name, verb.startsWith("ARG") && f.nextArg < f.args.size() ? convert(f.args.get(f.nextArg++), type) : null);
                return;
            case "CDA":
                String dir = rest.replaceAll("^'|'$", "");
                if (s.query("SELECT 1 FROM SYS.ALL_DIRECTORIES WHERE DIRECTORY_NAME = ?", dir.toUpperCase(Locale.ROOT)).isEmpty()) {
                    throw error(29280, "invalid directory path " + dir);
                }
                st.directory = dir.toUpperCase(Locale.ROOT);
                return;
            case "UPDATE":
                return;
            case "COMMIT":
                if (!s.h2.getAutoCommit()) s.h2.commit();
                return;
            case "EXPORT":
            case "IMPORT":
                eif(verb, rest);
                return;
            case "CALL":
                Matcher c = Pattern.compile("(?s)([^(\\s]+)\\s*(?:\\((.*)\\))?\\s*").matcher(rest);
                if (!c.matches()) throw Block.unsupported("the OLAP DML command CALL " + rest);
                runProgram(find(c.group(1)), c.group(2) == null ? List.of() : arguments(c.group(2), f), depth);
                return;
            case "RETURN":
                throw new Stop(rest.isEmpty() ? null : eval(rest, f));
            case "BREAK":
            case "CONTINUE":
                throw new Jump(verb.equals("BREAK"));
            default:
                if (assignment(line, f)) return;
                Obj p = w[0].matches("[\\w$#.!\"]+") && !KEYWORDS.contains(verb) ? resolve(w[0]) : null;
                if (p != null && "PROGRAM".equals(p.type)) {
                    runProgram(p, arguments(rest, f), depth);
                    return;
                }
                if (p == null && w.length == 1 && w[0].matches("[\\w$#.!\"]+") && !KEYWORDS.contains(verb)) throw missing(w[0]);
                throw Block.unsupported("the OLAP DML command " + w[0]);
            }
        }

        /** Arguments separated by spaces or commas, each an expression. */
        List<Object> arguments(String text, Frame f) throws SQLException {
            Expr e = new Expr(text, f);
            List<Object> l = new ArrayList<>();
            while (e.more()) {
                l.add(e.expr());
                e.accept(",");
            }
            return l;
        }

        Object runProgram(Obj p, List<Object> args, int depth) throws SQLException {
            if (!"PROGRAM".equals(p.type)) throw error(37162, p.name + " is not a program.");
            if (depth > 20) throw error(37162, "Programs call each other too deeply.");
            Frame f = new Frame(args);
            try {
                exec(new Parser(lines(Objects.toString(p.source, ""), true)).all(), f, depth + 1);
            } catch (Stop e) {
                return p.dataType == null ? null : convert(e.value, p.valueType());
            } catch (Jump e) {
                // BREAK or CONTINUE outside a loop ends the program
            }
            return null;
        }

        /** target = expression: a program's local, or a variable (whole, or qualified by dimension values). */
        boolean assignment(String line, Frame f) throws SQLException {
            List<Tok> t = tokens(line);
            if (t.size() < 3 || !Character.isLetter(t.get(0).text.charAt(0)) && t.get(0).text.charAt(0) != '_') return false;
            int i = 1;
            if (t.get(1).text.equals("(")) {
                for (int depth = 0; i < t.size(); i++) {
                    if (t.get(i).text.equals("(")) depth++;
                    if (t.get(i).text.equals(")") && --depth == 0) break;
                }
                i++;
            }
            if (i >= t.size() || !t.get(i).text.equals("=")) return false;
            String expr = line.substring(t.get(i).end), target = t.get(0).upper;
            if (i == 1 && f.types.containsKey(target)) {
                f.vars.put(target, convert(eval(expr, f), f.types.get(target)));
                return true;
            }
            Obj o = find(t.get(0).text);
            if (o.derived()) throw error(36656, o.name + " is read from its cube or cube dimension and cannot be changed.");
            if (!o.type.equals("VARIABLE") && !o.type.equals("RELATION")) throw error(37162, o.name + " is a " + o.type + " and cannot be assigned.");
            Map<String, String> fixed = i == 1 ? Map.of() : qualifiers(o, line.substring(t.get(1).end, t.get(i - 1).start), f);
            List<String[]> rows = new ArrayList<>(cells(o));
            List<Obj> dims = new ArrayList<>();
            for (String n : o.dims()) dims.add(dimensionOf(o, n));
            Map<String, List<String>> saved = new HashMap<>(st.status);
            try {
                // each cell's value is computed with the dimensions limited to that cell
                for (String key : keys(o, fixed)) {
                    String[] at = key.split(SEP, -1);
                    for (int k = 0; k < dims.size(); k++) st.status.put(dims.get(k).key(), List.of(at[k]));
                    Object v = eval(expr, f);
                    Object value = o.type.equals("RELATION") ? v : convert(v, o.valueType());
                    if (o.type.equals("RELATION") && v != null && !values(dimensionOf(o, o.valueType())).contains(Block.str(v))) {
                        throw error(34034, Block.str(v) + " is not a value of " + o.valueType() + ".");
                    }
                    rows.removeIf(r -> r[0].equals(key));
                    if (value != null) rows.add(new String[] { key, value instanceof Boolean ? text(value) : Block.str(value) });
                }
            } finally {
                st.status.clear();
                st.status.putAll(saved);
            }
            store(o, rows);
            return true;
        }

        /** DIM value pairs of a qualified data reference, by dimension key. */
        Map<String, String> qualifiers(Obj o, String text, Frame f) throws SQLException {
            Map<String, String> m = new HashMap<>();
            Expr e = new Expr(text, f);
            while (e.more()) {
                Obj d = dimensionOf(o, e.next());
                if (!o.dims().stream().anyMatch(n -> n.equalsIgnoreCase(d.name))) throw error(37162, d.name + " is not a dimension of " + o.name + ".");
                m.put(d.key(), Block.str(e.expr()));
                e.accept(",");
            }
            return m;
        }

        /** The keys of the cells in status (dimension values joined), with fixed values where given. */
        List<String> keys(Obj o, Map<String, String> fixed) throws SQLException {
            List<String> keys = new ArrayList<>(List.of(""));
            boolean first = true;
            for (String n : o.dims()) {
                Obj d = dimensionOf(o, n);
                List<String> vals = fixed.containsKey(d.key()) ? List.of(fixed.get(d.key())) : status(d);
                if (fixed.containsKey(d.key()) && !values(d).contains(fixed.get(d.key()))) {
                    throw error(34034, fixed.get(d.key()) + " is not a value of " + d.name + ".");
                }
                List<String> next = new ArrayList<>();
                for (String k : keys) for (String v : vals) next.add(first ? v : k + SEP + v);
                keys = next;
                first = false;
            }
            return keys;
        }

        /** The value of a variable or relation at the first value in status of each dimension (or the one given). */
        Object cell(Obj o, Map<String, String> fixed) throws SQLException {
            List<String> keys = keys(o, fixed);
            if (keys.isEmpty()) return null;
            for (String[] r : cells(o)) {
                if (r[0].equals(keys.get(0))) return o.type.equals("RELATION") ? r[1] : convert(r[1], o.valueType());
            }
            return null;
        }

        // ---- data of objects: dimension values {value, null} in order, cells {key, value}

        List<String[]> cells(Obj o) throws SQLException {
            if (o.derived()) return derivedCells(o);
            if (o.session) return st.sessionData.getOrDefault(o.key(), List.of());
            List<String[]> l = new ArrayList<>();
            for (Object[] r : s.query("SELECT DIM_KEY, CELL_VALUE FROM SYS.OLAP_DML_DATA WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ? ORDER BY POS",
                    o.owner, o.aw, o.name)) {
                l.add(new String[] { Objects.toString(r[0], ""), (String) r[1] });
            }
            return l;
        }

        void store(Obj o, List<String[]> rows) throws SQLException {
            if (o.derived()) throw error(36656, o.name + " is read from its cube or cube dimension and cannot be changed.");
            if (o.session) {
                st.sessionData.put(o.key(), new ArrayList<>(rows));
                return;
            }
            s.update("DELETE FROM SYS.OLAP_DML_DATA WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", o.owner, o.aw, o.name);
            int pos = 0;
            for (String[] r : rows) s.update("INSERT INTO SYS.OLAP_DML_DATA VALUES (?, ?, ?, ?, ?, ?)", o.owner, o.aw, o.name, ++pos, r[0], r[1]);
        }

        List<String> values(Obj d) throws SQLException {
            if (!d.type.equals("DIMENSION")) throw error(37162, d.name + " is not a dimension.");
            List<String> l = new ArrayList<>();
            for (String[] r : cells(d)) l.add(r[0]);
            return l;
        }

        List<String> status(Obj d) throws SQLException {
            List<String> all = values(d), s = st.status.get(d.key());
            if (s == null) return all;
            List<String> l = new ArrayList<>(s);
            l.retainAll(all);
            return l;
        }

        Obj dimension(String name) throws SQLException {
            Obj d = find(name);
            if (!d.type.equals("DIMENSION")) throw error(37162, d.name + " is not a dimension.");
            return d;
        }

        /** A dimension that an object names: looked up in the object's own workspace first. */
        Obj dimensionOf(Obj o, String name) throws SQLException {
            Obj d = name.indexOf('!') < 0 ? lookup(o.owner, o.aw, OlapXml.unquote(name).toUpperCase(Locale.ROOT)) : null;
            return d != null && d.type.equals("DIMENSION") ? d : dimension(name);
        }

        // ---- the objects of cube dimensions and cubes

        /** The objects that stand for the cube dimensions and cubes of a workspace. */
        List<Obj> derivedObjects(String owner, String aw) throws SQLException {
            List<Obj> l = new ArrayList<>();
            for (Object[] r : s.query("SELECT DIMENSION_NAME FROM SYS.ALL_CUBE_DIMENSIONS WHERE OWNER = ? AND AW_NAME = ? ORDER BY DIMENSION_NAME", owner, aw)) {
                String d = (String) r[0];
                l.add(derived(owner, aw, d, "DIMENSION", "TEXT", d, "DIM"));
                l.add(derived(owner, aw, d + "_LEVELREL", "RELATION", d + "_LEVELLIST <" + d + ">", d, "LEVELREL"));
                l.add(derived(owner, aw, d + "_PARENTREL", "RELATION", d + " <" + d + " " + d + "_HIERLIST>", d, "PARENTREL"));
                l.add(derived(owner, aw, d + "_INHIER", "VALUESET", d + " <" + d + "_HIERLIST>", d, "INHIERVALUESET"));
                l.add(derived(owner, aw, d + "_HIERLIST", "DIMENSION", "TEXT", d, "HIERDIM"));
                l.add(derived(owner, aw, d + "_LEVELLIST", "DIMENSION", "TEXT", d, "LEVELDIM"));
            }
            for (Object[] r : s.query("SELECT C.CUBE_NAME, M.MEASURE_NAME, M.DATA_TYPE FROM SYS.ALL_CUBES C JOIN SYS.ALL_CUBE_MEASURES M ON M.OWNER = C.OWNER "
                    + "AND M.CUBE_NAME = C.CUBE_NAME WHERE C.OWNER = ? AND C.AW_NAME = ? AND M.MEASURE_TYPE = 'BASE' ORDER BY C.CUBE_NAME, M.MEASURE_NAME", owner, aw)) {
                StringBuilder dims = new StringBuilder();
                for (Object[] d : s.query("SELECT DIMENSION_NAME FROM SYS.ALL_CUBE_DIMENSIONALITY WHERE OWNER = ? AND CUBE_NAME = ? ORDER BY ORDER_NUM", owner, r[0])) {
                    dims.append(dims.length() > 0 ? " " : "").append(d[0]);
                }
                Obj o = derived(owner, aw, r[0] + "_" + r[1] + "_STORED", "VARIABLE", (r[2] == null || numeric((String) r[2]) ? "NUMBER" : "TEXT") + " <" + dims + ">",
                        null, "STORED");
                o.cube = (String) r[0];
                o.measure = (String) r[1];
                l.add(o);
            }
            return l;
        }

        Obj derived(String owner, String aw, String name, String type, String dataType, String dimension, String role) {
            Obj o = new Obj(owner, aw, name, type, dataType);
            o.dimension = dimension;
            o.role = role;
            return o;
        }

        /** The column of a view table that holds the given part (KEY, LEVEL_NAME, PARENT, MEASURE ...). */
        String column(String table, String where, Object... p) throws SQLException {
            List<Object[]> r = s.query("SELECT COLUMN_NAME FROM SYS." + table + " WHERE " + where, p);
            return r.isEmpty() ? null : OlapXml.q((String) r.get(0)[0]);
        }

        List<String[]> derivedCells(Obj o) throws SQLException {
            List<String[]> l = new ArrayList<>();
            String d = o.dimension, dimView = null;
            if (d != null) {
                List<Object[]> v = s.query("SELECT VIEW_NAME FROM SYS.ALL_CUBE_DIM_VIEWS WHERE OWNER = ? AND DIMENSION_NAME = ?", o.owner, d);
                dimView = v.isEmpty() ? null : OlapXml.q(o.owner) + "." + OlapXml.q((String) v.get(0)[0]);
            }
            switch (o.role) {
            case "DIM":
            case "LEVELREL":
                if (dimView == null) return l;
                String w = "OWNER = ? AND DIMENSION_NAME = ? AND COLUMN_TYPE = ?";
                String key = column("ALL_CUBE_DIM_VIEW_COLUMNS", w, o.owner, d, "KEY"), lvl = column("ALL_CUBE_DIM_VIEW_COLUMNS", w, o.owner, d, "LEVEL_NAME");
                String order = column("ALL_CUBE_DIM_VIEW_COLUMNS", w, o.owner, d, "DIM_ORDER");
                for (Object[] r : s.query("SELECT " + key + ", " + lvl + " FROM " + dimView + (order == null ? "" : " ORDER BY " + order))) {
                    if (r[0] == null) continue;
                    if (o.role.equals("DIM")) l.add(new String[] { Block.str(r[0]), null });
                    else if (r[1] != null) l.add(new String[] { Block.str(r[0]), Block.str(r[1]) });
                }
                return l;
            case "HIERDIM":
                for (Object[] r : s.query("SELECT HIERARCHY_NAME FROM SYS.ALL_CUBE_HIERARCHIES WHERE OWNER = ? AND DIMENSION_NAME = ? ORDER BY HIERARCHY_NAME", o.owner, d)) {
                    l.add(new String[] { (String) r[0], null });
                }
                return l;
            case "LEVELDIM":
                for (Object[] r : s.query("SELECT L.LEVEL_NAME FROM SYS.ALL_CUBE_DIM_LEVELS L WHERE L.OWNER = ? AND L.DIMENSION_NAME = ? ORDER BY (SELECT MIN(H.ORDER_NUM) "
                        + "FROM SYS.ALL_CUBE_HIER_LEVELS H WHERE H.OWNER = L.OWNER AND H.DIMENSION_NAME = L.DIMENSION_NAME AND H.LEVEL_NAME = L.LEVEL_NAME), L.LEVEL_NAME",
                        o.owner, d)) {
                    l.add(new String[] { (String) r[0], null });
                }
                return l;
            case "PARENTREL":
            case "INHIERVALUESET":
                for (Object[] h : s.query("SELECT HIERARCHY_NAME, VIEW_NAME FROM SYS.ALL_CUBE_HIER_VIEWS WHERE OWNER = ? AND DIMENSION_NAME = ? ORDER BY HIERARCHY_NAME",
                        o.owner, d)) {
                    String hw = "OWNER = ? AND DIMENSION_NAME = ? AND HIERARCHY_NAME = ? AND COLUMN_TYPE = ?";
                    String k = column("ALL_CUBE_HIER_VIEW_COLUMNS", hw, o.owner, d, h[0], "KEY"), p = column("ALL_CUBE_HIER_VIEW_COLUMNS", hw, o.owner, d, h[0], "PARENT");
                    if (k == null) continue;
                    for (Object[] r : s.query("SELECT " + k + ", " + Objects.toString(p, "NULL") + " FROM " + OlapXml.q(o.owner) + "." + OlapXml.q((String) h[1]))) {
                        if (r[0] == null) continue;
                        if (o.role.equals("INHIERVALUESET")) l.add(new String[] { (String) h[0], Block.str(r[0]) });
                        else if (r[1] != null) l.add(new String[] { r[0] + SEP + h[0], Block.str(r[1]) });
                    }
                }
                return l;
            default:
                List<Object[]> v = s.query("SELECT VIEW_NAME FROM SYS.ALL_CUBE_VIEWS WHERE OWNER = ? AND CUBE_NAME = ?", o.owner, o.cube);
                if (v.isEmpty()) return l;
                StringBuilder cols = new StringBuilder();
                for (String dim : o.dims()) {
                    cols.append(column("ALL_CUBE_VIEW_COLUMNS", "OWNER = ? AND CUBE_NAME = ? AND COLUMN_TYPE = 'KEY' AND OBJECT_NAME = ?", o.owner, o.cube, dim)).append(", ");
                }
                cols.append(column("ALL_CUBE_VIEW_COLUMNS", "OWNER = ? AND CUBE_NAME = ? AND COLUMN_TYPE = 'MEASURE' AND OBJECT_NAME = ?", o.owner, o.cube, o.measure));
                for (Object[] r : s.query("SELECT " + cols + " FROM " + OlapXml.q(o.owner) + "." + OlapXml.q((String) v.get(0)[0]))) {
                    if (r[r.length - 1] == null) continue;
                    StringBuilder k = new StringBuilder();
                    for (int i = 0; i < r.length - 1; i++) k.append(i > 0 ? SEP : "").append(Block.str(r[i]));
                    l.add(new String[] { k.toString(), Block.str(r[r.length - 1]) });
                }
                return l;
            }
        }

        /** OBJORG(type OWNER 'owner' 'dimension'): the name of a cube dimension's object of that kind. */
        String objorg(String kind, String owner, String dim) throws SQLException {
            List<Object[]> r = s.query("SELECT AW_NAME FROM SYS.ALL_CUBE_DIMENSIONS WHERE OWNER = ? AND DIMENSION_NAME = ?", owner, dim);
            if (r.isEmpty() || r.get(0)[0] == null) throw error(36804, "The cube dimension " + owner + "." + dim + " is not in an analytic workspace.");
            for (Obj o : derivedObjects(owner, (String) r.get(0)[0])) {
                if (dim.equals(o.dimension) && o.role.equalsIgnoreCase(kind)) return o.name;
            }
            throw Block.unsupported("the OLAP DML function OBJORG(" + kind + ")");
        }

        // ---- workspaces

        void aw(String[] w, String rest) throws SQLException {
            if (w.length < 2) throw Block.unsupported("AW without a subcommand");
            String sub = w[1].toUpperCase(Locale.ROOT);
            if (sub.equals("LIST")) {
                for (Map.Entry<String, String> e : st.attached.entrySet()) out(e.getKey() + " " + e.getValue());
                return;
            }
            if (w.length < 3) throw Block.unsupported("AW " + sub + " without a workspace");
            String key = awKey(s, w[2]);
            Set<String> opts = new HashSet<>();
            for (int i = 3; i < w.length; i++) opts.add(w[i].toUpperCase(Locale.ROOT));
            String[] k = key.split("\\.", 2);
            switch (sub) {
            case "CREATE":
                if (awExists(s, key)) throw error(33270, "Analytic workspace " + k[1] + " already exists.");
                OlapXml.createAw(s, k[0], k[1]);
                s.update("INSERT INTO SYS.OLAP_STORE VALUES (?, ?, 'AW', ?, ?)", k[0], k[1], k[1], "<AW Name=\"" + k[1] + "\"/>");
                attach(key, "RW", opts.contains("LAST"));
                return;
            case "ATTACH":
                if (key.equals("SYS.EXPRESS")) OlapXml.createAw(s, k[0], k[1]);
                if (!awExists(s, key)) throw error(33262, "Analytic workspace " + k[1] + " does not exist.");
                String mode = opts.contains("RW") || opts.contains("EXCLUSIVE") ? "RW" : opts.contains("MULTI") ? "MULTI" : "RO";
                attach(key, mode, opts.contains("LAST"));
                return;
            case "DETACH":
                if (st.attached.remove(key) == null) throw error(34344, "Analytic workspace " + k[1] + " is not attached.");
                return;
            case "DELETE":
                if (!awExists(s, key)) throw error(33262, "Analytic workspace " + k[1] + " does not exist.");
                st.attached.remove(key);
                OlapXml.ddl(s, "DROP ANALYTIC WORKSPACE " + OlapXml.q(k[0]) + "." + OlapXml.q(k[1]));
                s.update("DELETE FROM SYS.OLAP_DML_DATA WHERE OWNER = ? AND AW_NAME = ?", k[0], k[1]);
                return;
            default:
                throw Block.unsupported("AW " + sub);
            }
        }

        void attach(String key, String mode, boolean last) {
            st.attached.remove(key);
            if (last) {
                st.attached.put(key, mode);
            } else {
                LinkedHashMap<String, String> m = new LinkedHashMap<>();
                m.put(key, mode);
                m.putAll(st.attached);
                st.attached.clear();
                st.attached.putAll(m);
            }
        }

        // ---- objects

        /** The object of that name in a workspace, or null. */
        Obj lookup(String owner, String aw, String name) throws SQLException {
            Obj o = st.sessionObjects.get(owner + "." + aw + "!" + name);
            if (o != null) return o;
            List<Object[]> r = s.query("SELECT OBJ_TYPE, SOURCE, LD, DATA_TYPE FROM SYS.OLAP_DML_OBJECTS WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", owner, aw, name);
            if (!r.isEmpty()) {
                o = new Obj(owner, aw, name, (String) r.get(0)[0], (String) r.get(0)[3]);
                o.source = Block.str(r.get(0)[1]);
                o.ld = (String) r.get(0)[2];
                return o;
            }
            for (Obj d : derivedObjects(owner, aw)) {
                if (d.name.equals(name)) return d;
            }
            return null;
        }

        /** An object named qualified (OWNER.AW!NAME, AW!NAME) or looked up in the attached workspaces, then in EXPRESS; or null. */
        Obj resolve(String name) throws SQLException {
            String n = name.strip();
            int bang = n.indexOf('!');
            if (bang >= 0) {
                String[] k = awKey(s, n.substring(0, bang)).split("\\.", 2);
                return lookup(k[0], k[1], OlapXml.unquote(n.substring(bang + 1)).toUpperCase(Locale.ROOT));
            }
            String obj = OlapXml.unquote(n).toUpperCase(Locale.ROOT);
            List<String> keys = new ArrayList<>(st.attached.keySet());
            keys.add("SYS.EXPRESS");
            for (String key : keys) {
                String[] k = key.split("\\.", 2);
                Obj o = lookup(k[0], k[1], obj);
                if (o != null) return o;
            }
            return null;
        }

        Obj find(String name) throws SQLException {
            if (name.isBlank()) throw error(37162, "An object name is needed.");
            Obj o = resolve(name);
            if (o == null) throw missing(name.strip());
            return o;
        }

        Obj stored(Obj o) throws SQLException {
            if (o.derived()) throw error(36656, o.name + " belongs to a cube or cube dimension and is changed through it.");
            return o;
        }

        void delete(Obj o) throws SQLException {
            if (o.session) {
                st.sessionObjects.remove(o.key());
                st.sessionData.remove(o.key());
                return;
            }
            for (String t : new String[] { "OLAP_DML_OBJECTS", "ALL_AW_OBJ", "OLAP_DML_DATA" }) {
                s.update("DELETE FROM SYS." + t + " WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", o.owner, o.aw, o.name);
            }
        }

        void define(String[] w, String rest) throws SQLException {
            if (w.length < 3) throw Block.unsupported("DEFINE without an object type");
            String type = w[2].toUpperCase(Locale.ROOT);
            String[] o = null;
            if (w[1].indexOf('!') >= 0) {
                String[] k = awKey(s, w[1].substring(0, w[1].indexOf('!'))).split("\\.", 2);
                o = new String[] { k[0], k[1], OlapXml.unquote(w[1].substring(w[1].indexOf('!') + 1)).toUpperCase(Locale.ROOT) };
            } else {
                for (Map.Entry<String, String> e : st.attached.entrySet()) {
                    if (o == null && !e.getValue().equals("RO")) {
                        String[] k = e.getKey().split("\\.", 2);
                        o = new String[] { k[0], k[1], OlapXml.unquote(w[1]).toUpperCase(Locale.ROOT) };
                    }
                }
                if (o == null) throw error(33290, "No analytic workspace is attached read/write.");
            }
            if (lookup(o[0], o[1], o[2]) != null) throw error(34340, o[2] + " already exists in " + o[1] + ".");
            String dataType = rest.replaceFirst("^\\S+\\s+\\S+\\s*", "").strip();
            boolean session = dataType.matches("(?is)(.*\\s)?session");
            if (session) dataType = dataType.replaceFirst("(?i)\\s*session$", "");
            Obj def = new Obj(o[0], o[1], o[2], type, dataType.isEmpty() ? null : dataType);
            for (String d : def.dims()) dimensionOf(def, d);
            if (session) {
                def.session = true;
                st.sessionObjects.put(def.key(), def);
            } else {
                s.update("INSERT INTO SYS.OLAP_DML_OBJECTS VALUES (?, ?, ?, ?, ?, NULL, NULL)", o[0], o[1], o[2], type, def.dataType);
                s.update("INSERT INTO SYS.ALL_AW_OBJ SELECT ?, A.AW_NUMBER, ?, (SELECT COALESCE(MAX(OBJ_ID), 0) + 1 FROM SYS.ALL_AW_OBJ), ?, ?, NULL "
                        + "FROM SYS.ALL_AWS A WHERE A.OWNER = ? AND A.AW_NAME = ?", o[0], o[1], o[2], type.equals("PROGRAM") ? 35 : null, o[0], o[1]);
            }
            st.current = def;
        }

        void setSource(String body) throws SQLException {
            if (st.current == null) throw error(37162, "No object is defined or considered for PROGRAM.");
            st.current.source = body;
            if (st.current.session) return;
            s.update("UPDATE SYS.OLAP_DML_OBJECTS SET SOURCE = ? WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", body, st.current.owner, st.current.aw, st.current.name);
        }

        String definition(Obj o) {
            StringBuilder b = new StringBuilder("DEFINE ").append(o.name).append(' ').append(o.type);
            if (o.dataType != null) b.append(' ').append(o.dataType);
            b.append('\n');
            if (o.ld != null) b.append("LD ").append(o.ld).append('\n');
            if (o.source != null && o.type.equals("PROGRAM")) b.append("PROGRAM\n").append(o.source).append("END\n");
            else if (o.source != null) b.append("EQ ").append(o.source).append('\n');
            return b.toString();
        }

        void describe(Obj o) {
            for (String l : definition(o).split("\n")) out(l);
        }

        /** The objects of the first attached workspace (or of the workspace named after AW), of a type if one is given; NA when there are none. */
        void listnames(String rest) throws SQLException {
            Matcher m = Pattern.compile("(?i)(?:AW\\s+(\\S+))?\\s*(\\w+)?\\s*").matcher(rest.strip());
            m.matches();
            String type = m.group(2) == null ? null : m.group(2).toUpperCase(Locale.ROOT);
            String key = m.group(1) != null ? awKey(s, m.group(1)) : st.attached.keySet().stream().findFirst().orElse(null);
            if (key == null) return;
            List<String> names = new ArrayList<>();
            for (Obj o : objects(key)) {
                if (type == null || type.equals(o.type)) names.add(o.name);
            }
            for (String n : names.isEmpty() ? List.of("NA") : names) out(n);
        }

        /** The stored and derived objects of a workspace, by name. */
        List<Obj> objects(String key) throws SQLException {
            String[] k = key.split("\\.", 2);
            TreeMap<String, Obj> all = new TreeMap<>();
            for (Object[] r : s.query("SELECT OBJ_NAME FROM SYS.OLAP_DML_OBJECTS WHERE OWNER = ? AND AW_NAME = ?", k[0], k[1])) {
                all.put((String) r[0], lookup(k[0], k[1], (String) r[0]));
            }
            for (Obj d : derivedObjects(k[0], k[1])) all.putIfAbsent(d.name, d);
            return new ArrayList<>(all.values());
        }

        // ---- MAINTAIN, LIMIT, REPORT

        void maintain(String rest, Frame f) throws SQLException {
            Expr e = new Expr(rest, f);
            Obj d = stored(dimension(e.next()));
            String op = e.next().toUpperCase(Locale.ROOT);
            List<String> vals = new ArrayList<>(values(d));
            switch (op) {
            case "ADD":
            case "MERGE":
                while (e.more()) {
                    String v = Block.str(convert(e.expr(), d.valueType()));
                    e.accept(",");
                    if (v == null) continue;
                    if (vals.contains(v)) {
                        if (op.equals("ADD")) throw error(34034, v + " is already a value of " + d.name + ".");
                        continue;
                    }
                    vals.add(v);
                }
                storeValues(d, vals, Map.of());
                return;
            case "DELETE":
                Map<String, String> gone = new HashMap<>();
                if (e.accept("ALL")) {
                    for (String v : vals) gone.put(v, null);
                } else {
                    while (e.more()) {
                        String v = Block.str(e.expr());
                        e.accept(",");
                        if (!vals.contains(v)) throw error(34034, v + " is not a value of " + d.name + ".");
                        gone.put(v, null);
                    }
                }
                vals.removeAll(gone.keySet());
                storeValues(d, vals, gone);
                return;
            case "RENAME":
                String from = Block.str(e.expr()), to = Block.str(e.expr());
                if (!vals.contains(from)) throw error(34034, from + " is not a value of " + d.name + ".");
                if (vals.contains(to)) throw error(34034, to + " is already a value of " + d.name + ".");
                vals.set(vals.indexOf(from), to);
                storeValues(d, vals, Map.of(from, to));
                return;
            case "MOVE":
                String v = Block.str(e.expr());
                if (!vals.contains(v)) throw error(34034, v + " is not a value of " + d.name + ".");
                vals.remove(v);
                String where = e.next().toUpperCase(Locale.ROOT);
                if (where.equals("FIRST")) vals.add(0, v);
                else if (where.equals("LAST")) vals.add(v);
                else {
                    String other = Block.str(e.expr());
                    if (!vals.contains(other)) throw error(34034, other + " is not a value of " + d.name + ".");
                    vals.add(vals.indexOf(other) + (where.equals("AFTER") ? 1 : 0), v);
                }
                storeValues(d, vals, Map.of());
                return;
            default:
                throw Block.unsupported("MAINTAIN " + op);
            }
        }

        /** Stores a dimension's values; the cells of the objects dimensioned by it follow renamed values and drop deleted ones. */
        void storeValues(Obj d, List<String> vals, Map<String, String> changed) throws SQLException {
            List<String[]> rows = new ArrayList<>();
            for (String v : vals) rows.add(new String[] { v, null });
            store(d, rows);
            st.status.remove(d.key());
            if (changed.isEmpty()) return;
            List<Obj> all = new ArrayList<>(st.sessionObjects.values());
            for (Object[] r : s.query("SELECT OWNER, AW_NAME, OBJ_NAME FROM SYS.OLAP_DML_OBJECTS WHERE DATA_TYPE LIKE '%<%'")) {
                all.add(lookup((String) r[0], (String) r[1], (String) r[2]));
            }
            for (Obj o : all) {
                List<String> dims = o.dims();
                for (int i = 0; i < dims.size(); i++) {
                    if (!dimensionOf(o, dims.get(i)).key().equals(d.key())) continue;
                    List<String[]> cells = new ArrayList<>();
                    for (String[] c : cells(o)) {
                        String[] parts = c[0].split(SEP, -1);
                        if (changed.containsKey(parts[i])) {
                            if (changed.get(parts[i]) == null) continue;
                            parts[i] = changed.get(parts[i]);
                        }
                        cells.add(new String[] { String.join(SEP, parts), c[1] });
                    }
                    store(o, cells);
                }
            }
        }

        void limit(String rest, Frame f) throws SQLException {
            Expr e = new Expr(rest, f);
            String first = e.next();
            if (first.equalsIgnoreCase("NAME") && resolve("NAME") == null) return;
            Obj d = dimension(first);
            String op = e.next().toUpperCase(Locale.ROOT);
            if (!Set.of("TO", "ADD", "KEEP", "REMOVE", "COMPLEMENT").contains(op)) throw Block.unsupported("LIMIT " + op);
            List<String> now = status(d), all = values(d), chosen;
            if (op.equals("COMPLEMENT")) {
                chosen = new ArrayList<>(all);
                chosen.removeAll(now);
                st.status.put(d.key(), chosen);
                return;
            }
            if (e.peek().equalsIgnoreCase("ALL") && !e.more(2)) {
                chosen = all;
            } else if (Set.of("DESCENDANTS", "CHILDREN", "ANCESTORS", "PARENTS").contains(e.peek().toUpperCase(Locale.ROOT))) {
                String how = e.next().toUpperCase(Locale.ROOT);
                if (!e.next().equalsIgnoreCase("USING")) throw Block.unsupported("LIMIT " + op + " " + how + " without USING");
                Obj rel = find(e.next());
                List<String> from = new ArrayList<>();
                if (!e.more()) from.addAll(now);
                while (e.more()) {
                    from.add(Block.str(e.expr()));
                    e.accept(",");
                }
                chosen = family(d, rel, from, how);
            } else {
                chosen = members(d, op.equals("KEEP") ? now : all, rest.substring(e.offset()), f);
            }
            List<String> result = new ArrayList<>();
            for (String v : all) {
                boolean in = now.contains(v), pick = chosen.contains(v);
                if (op.equals("TO") ? pick : op.equals("ADD") ? in || pick : op.equals("KEEP") ? in && pick : in && !pick) result.add(v);
            }
            if (result.equals(all)) st.status.remove(d.key());
            else st.status.put(d.key(), result);
        }

        /** The values that a LIMIT list or condition gives: a condition is true for them, or they are listed (values, dimensions, valuesets, relations). */
        List<String> members(Obj d, List<String> candidates, String text, Frame f) throws SQLException {
            List<String> saved = st.status.get(d.key()), picked = new ArrayList<>();
            boolean condition = false;
            try {
                for (String v : candidates) {
                    st.status.put(d.key(), List.of(v));
                    Expr e = new Expr(text, f);
                    Object r;
                    try {
                        r = e.expr();
                    } catch (SQLException x) {
                        // not a condition: a valueset or a list
                        break;
                    }
                    if (!(r instanceof Boolean) || e.more()) break;
                    condition = true;
                    if ((Boolean) r) picked.add(v);
                }
            } finally {
                if (saved == null) st.status.remove(d.key());
                else st.status.put(d.key(), saved);
            }
            if (condition) return picked;
            Expr e = new Expr(text, f);
            while (e.more()) {
                Obj o = Pattern.matches("[A-Za-z_$#][\\w$#.!]*", e.peek()) && !f.types.containsKey(e.peek().toUpperCase(Locale.ROOT)) ? resolve(e.peek()) : null;
                if (o != null && !e.peek(1).equals("(") && (o.type.equals("DIMENSION") || o.type.equals("VALUESET") || o.type.equals("RELATION"))) {
                    e.next();
                    if (o.type.equals("DIMENSION")) picked.addAll(status(o));
                    else for (String k : keys(o, Map.of())) for (String[] c : cells(o)) if (c[0].equals(k)) picked.add(c[1]);
                } else {
                    picked.add(Block.str(e.expr()));
                }
                e.accept(",");
            }
            return picked;
        }

        /** Descendants, children, ancestors or parents of values through a parent relation (over all hierarchies in status). */
        List<String> family(Obj d, Obj rel, List<String> from, String how) throws SQLException {
            Map<String, Set<String>> parents = new HashMap<>();
            List<List<String>> other = new ArrayList<>();
            for (String n : rel.dims().subList(Math.min(1, rel.dims().size()), rel.dims().size())) other.add(status(dimensionOf(rel, n)));
            for (String[] c : cells(rel)) {
                String[] p = c[0].split(SEP, -1);
                boolean in = true;
                for (int i = 1; i < p.length && i <= other.size(); i++) in &= other.get(i - 1).contains(p[i]);
                if (in) parents.computeIfAbsent(p[0], k -> new LinkedHashSet<>()).add(c[1]);
            }
            boolean down = how.equals("DESCENDANTS") || how.equals("CHILDREN"), all = how.equals("DESCENDANTS") || how.equals("ANCESTORS");
            Set<String> found = new LinkedHashSet<>(), level = new LinkedHashSet<>(from);
            while (!level.isEmpty()) {
                Set<String> next = new LinkedHashSet<>();
                for (Map.Entry<String, Set<String>> p : parents.entrySet()) {
                    if (down) {
                        for (String par : p.getValue()) if (level.contains(par)) next.add(p.getKey());
                    } else if (level.contains(p.getKey())) {
                        next.addAll(p.getValue());
                    }
                }
                next.removeAll(found);
                found.addAll(next);
                level = all ? next : Set.of();
            }
            return new ArrayList<>(found);
        }

        void report(List<String> names) throws SQLException {
            for (String n : names) {
                Obj o = find(n);
                if (o.type.equals("DIMENSION")) {
                    out(o.name);
                    out("-".repeat(Math.max(14, o.name.length())));
                    for (String v : status(o)) out(v);
                    continue;
                }
                if (!o.type.equals("VARIABLE") && !o.type.equals("RELATION") && !o.type.equals("VALUESET")) throw error(37162, "REPORT cannot show the " + o.type + " " + o.name + ".");
                List<String> dims = o.dims();
                StringBuilder head = new StringBuilder(), line = new StringBuilder();
                for (String d : dims) {
                    head.append(String.format("%-14s ", d.toUpperCase(Locale.ROOT)));
                    line.append("-".repeat(14)).append(' ');
                }
                out(head.append(String.format("%14s", o.name)).toString().stripTrailing());
                out(line.append("-".repeat(14)).toString());
                Map<String, String> cells = new HashMap<>();
                for (String[] c : cells(o)) cells.merge(c[0], Objects.toString(c[1], ""), (a, b) -> a + " " + b);
                boolean decimal = o.type.equals("VARIABLE") && numeric(o.valueType()) && !o.valueType().matches(".*INT.*|SHORT|LONG");
                for (String k : keys(o, Map.of())) {
                    StringBuilder row = new StringBuilder();
                    if (!dims.isEmpty()) for (String part : k.split(SEP, -1)) row.append(String.format("%-14s ", part));
                    String v = cells.get(k);
                    if (v != null && decimal) v = new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
                    out(row.append(String.format("%14s", v == null ? "NA" : v)).toString());
                }
            }
        }

        // ---- compile: quotes, parentheses, DO/DOEND and GOTO labels

        void compile(Obj o) {
            String[] lines = Objects.toString(o.source, "").split("\n");
            Deque<Integer> dos = new ArrayDeque<>();
            Set<String> labels = new HashSet<>();
            for (String l : lines) {
                Matcher m = Pattern.compile("^\\s*([A-Za-z_][\\w$#]*):\\s*$").matcher(l);
                if (m.matches()) labels.add(m.group(1).toUpperCase(Locale.ROOT));
            }
            for (int i = 0; i < lines.length; i++) {
                String l = lines[i];
                int depth = 0, open = -1;
                boolean quote = false;
                int quoteAt = -1;
                for (int k = 0; k < l.length(); k++) {
                    char ch = l.charAt(k);
                    if (ch == '"' && !quote) break;
                    if (ch == '\'') {
                        quote = !quote;
                        quoteAt = k;
                    } else if (!quote && ch == '(') {
                        if (depth++ == 0) open = k;
                    } else if (!quote && ch == ')' && --depth < 0) {
                        err(o, l, k, "A right parenthesis has no left parenthesis.");
                        depth = 0;
                    }
                }
                if (quote) err(o, l, quoteAt, "A text literal is not closed.");
                else if (depth > 0) err(o, l, open, "A left parenthesis is not closed.");
                String code = l.replaceAll("'[^']*'", "''").replaceAll("\".*$", "").strip().toUpperCase(Locale.ROOT);
                if (code.matches("(.*\\s)?DO")) dos.push(i);
                if (code.equals("DOEND")) {
                    if (dos.isEmpty()) err(o, l, l.toUpperCase(Locale.ROOT).indexOf("DOEND"), "DOEND has no matching DO.");
                    else dos.pop();
                }
                Matcher g = Pattern.compile("(?:^|\\s)GOTO\\s+([\\w$#]+)").matcher(code);
                if (g.find() && !labels.contains(g.group(1))) err(o, l, l.toUpperCase(Locale.ROOT).indexOf(g.group(1)), "The label " + g.group(1) + " does not exist.");
            }
            if ("PROGRAM".equals(o.type)) {
                for (int i : dos) err(o, lines[i], lines[i].toUpperCase(Locale.ROOT).lastIndexOf("DO"), "DO has no matching DOEND.");
            }
        }

        void err(Obj o, String line, int col, String msg) {
            out("ERROR: " + msg);
            out("In " + o.owner + "." + o.aw + "!" + o.name + " " + o.type + ":");
            out(line);
            out(" ".repeat(Math.max(col, 0)) + "^");
        }

        // ---- EIF files: the workspace's cube dimensions and cubes (XML and view rows), and its DML objects with their data

        void eif(String verb, String rest) throws SQLException {
            Matcher m = Pattern.compile("(?is).*(?:TO|FROM)\\s+EIF\\s+FILE\\s+'([^']+)'.*").matcher(rest);
            if (!m.matches()) throw Block.unsupported("the OLAP DML command " + verb + " " + rest);
            Path file = directory().resolve(m.group(1));
            String key = st.attached.keySet().stream().findFirst().orElseThrow(() -> error(33290, "No analytic workspace is attached."));
            String[] k = key.split("\\.", 2);
            try {
                if (verb.equals("EXPORT")) {
                    Files.createDirectories(file.toAbsolutePath().getParent());
                    Files.writeString(file, export(k[0], k[1]), StandardCharsets.UTF_8);
                } else {
                    importEif(k[0], k[1], Files.readString(file, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw error(29283, "invalid file operation: " + e.getMessage());
            }
        }

        /** The path of the current directory object; a relative path lies beside the database's file. */
        Path directory() throws SQLException {
            if (st.directory == null) throw error(29280, "No directory object is current (CDA).");
            List<Object[]> r = s.query("SELECT DIRECTORY_PATH FROM SYS.ALL_DIRECTORIES WHERE DIRECTORY_NAME = ?", st.directory);
            Path p = Path.of(r.isEmpty() ? "." : (String) r.get(0)[0]);
            if (p.isAbsolute()) return p;
            String url = Objects.toString(s.url, "").replaceFirst("^jdbc:h2:", "").replaceFirst("^file:", "").split(";")[0];
            Path base = url.isEmpty() || url.startsWith("mem:") || url.contains(":") && !url.matches("[A-Za-z]:.*") ? Path.of(System.getProperty("java.io.tmpdir"))
                    : Path.of(url).toAbsolutePath().getParent();
            return base.resolve(p);
        }

        String export(String owner, String aw) throws SQLException {
            StringBuilder b = new StringBuilder();
            List<String> xml = new ArrayList<>();
            for (Object[] r : s.query("SELECT XML FROM SYS.OLAP_STORE WHERE OWNER = ? AND AW_NAME = ? AND OBJECT_TYPE IN ('DIMENSION', 'CUBE') "
                    + "ORDER BY CASE OBJECT_TYPE WHEN 'DIMENSION' THEN 0 ELSE 1 END, OBJECT_NAME", owner, aw)) {
                xml.add(Block.str(r[0]));
            }
            if (!xml.isEmpty()) b.append("%XML\n").append(OlapXml.export(xml).strip()).append('\n');
            for (Object[] v : s.query("SELECT V.VIEW_NAME FROM SYS.ALL_CUBE_DIM_VIEWS V JOIN SYS.ALL_CUBE_DIMENSIONS D ON D.OWNER = V.OWNER AND D.DIMENSION_NAME = V.DIMENSION_NAME "
                    + "WHERE D.OWNER = ? AND D.AW_NAME = ? UNION ALL SELECT V.VIEW_NAME FROM SYS.ALL_CUBE_HIER_VIEWS V JOIN SYS.ALL_CUBE_DIMENSIONS D ON D.OWNER = V.OWNER "
                    + "AND D.DIMENSION_NAME = V.DIMENSION_NAME WHERE D.OWNER = ? AND D.AW_NAME = ? UNION ALL SELECT V.VIEW_NAME FROM SYS.ALL_CUBE_VIEWS V JOIN SYS.ALL_CUBES C "
                    + "ON C.OWNER = V.OWNER AND C.CUBE_NAME = V.CUBE_NAME WHERE C.OWNER = ? AND C.AW_NAME = ?", owner, aw, owner, aw, owner, aw)) {
                b.append("%ROWS ").append(v[0]).append('\n');
                for (Object[] r : s.query("SELECT * FROM " + OlapXml.q(owner) + "." + OlapXml.q((String) v[0]))) {
                    StringJoiner j = new StringJoiner("\t");
                    for (Object c : r) j.add(c == null ? "\\N" : Block.str(c instanceof java.sql.Timestamp ? c.toString() : c).replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n"));
                    b.append(j).append('\n');
                }
            }
            b.append("%DML\n");
            StringBuilder data = new StringBuilder();
            List<Obj> objs = new ArrayList<>();
            for (Obj o : objects(owner + "." + aw)) {
                if (!o.derived()) objs.add(o);
            }
            // each dimension is defined before the objects dimensioned by it, a dimension of dimensions after those
            objs.sort(Comparator.comparing(o -> o.type.equals("DIMENSION") ? o.dims().size() > 0 ? 1 : 0 : 2));
            for (Obj o : objs) b.append(definition(o));
            for (Obj o : objs) {
                if (o.type.equals("DIMENSION")) {
                    List<String> vals = values(o);
                    if (!vals.isEmpty()) data.append("MAINTAIN ").append(o.name).append(" ADD ").append(String.join(" ", quote(vals))).append('\n');
                }
            }
            for (Obj o : objs) {
                if (!o.type.equals("VARIABLE") && !o.type.equals("RELATION")) continue;
                List<String> dims = o.dims();
                for (String[] c : cells(o)) {
                    StringBuilder q = new StringBuilder();
                    String[] parts = c[0].split(SEP, -1);
                    for (int i = 0; i < dims.size(); i++) q.append(i > 0 ? " " : "").append(dims.get(i)).append(' ').append(quote(List.of(parts[i])).get(0));
                    data.append(o.name).append(dims.isEmpty() ? "" : "(" + q + ")").append(" = ")
                            .append(numeric(o.valueType()) || "BOOLEAN".equals(o.valueType()) ? c[1] : quote(List.of(c[1])).get(0)).append('\n');
                }
            }
            return b.append(data).toString();
        }

        List<String> quote(List<String> vals) {
            List<String> l = new ArrayList<>();
            for (String v : vals) l.add("'" + v.replace("'", "''") + "'");
            return l;
        }

        /**
         * IMPORT: the cube dimensions and cubes into the workspace (refused where the schema has them elsewhere), their rows, then the DML;
         * a failed import removes the objects it made.
         */
        void importEif(String owner, String aw, String text) throws SQLException {
            String made = "SELECT OBJECT_TYPE, OBJECT_NAME FROM SYS.OLAP_STORE WHERE OWNER = ? AND AW_NAME = ? AND OBJECT_TYPE <> 'AW' "
                    + "UNION ALL SELECT 'DML', OBJ_NAME FROM SYS.OLAP_DML_OBJECTS WHERE OWNER = ? AND AW_NAME = ?";
            Set<List<Object>> had = new HashSet<>();
            for (Object[] r : s.query(made, owner, aw, owner, aw)) had.add(Arrays.asList(r));
            try {
                importEifParts(owner, aw, text);
            } catch (SQLException | RuntimeException e) {
                for (Object[] r : s.query(made, owner, aw, owner, aw)) {
                    if (had.contains(Arrays.asList(r))) continue;
                    if (r[0].equals("DML")) delete(new Obj(owner, aw, (String) r[1], null, null));
                    else OlapXml.drop(s, owner, (String) r[0], (String) r[1]);
                }
                throw e;
            }
        }

        void importEifParts(String owner, String aw, String text) throws SQLException {
            String[] parts = ("\n" + text).split("\n%");
            for (String part : parts) {
                if (part.isBlank()) continue;
                String head = part.substring(0, part.indexOf('\n') < 0 ? part.length() : part.indexOf('\n')), body = part.substring(head.length()).strip();
                if (head.equals("XML")) {
                    for (Element e : OlapXml.kids(OlapXml.parse(body).getDocumentElement(), null)) {
                        String name = OlapXml.at(e, "Name"), type = OlapXml.TYPES.get(e.getNodeName());
                        if (!s.query("SELECT 1 FROM SYS.OLAP_STORE WHERE OWNER = ? AND OBJECT_TYPE = ? AND OBJECT_NAME = ?", owner, type, name).isEmpty()) {
                            throw error(955, "name " + name + " is already used by an existing object");
                        }
                    }
                    String from = OlapXml.at(OlapXml.parse(body).getDocumentElement(), "AW");
                    Matcher a = Pattern.compile(" AW=\"([^\"]*)\"").matcher(body);
                    OlapXml.importXml(s, a.find() ? renameAw(body, a.group(1), aw) : body, false);
                } else if (head.startsWith("ROWS ")) {
                    String table = OlapXml.q(owner) + "." + OlapXml.q(head.substring(5).strip());
                    for (String row : body.isEmpty() ? new String[0] : body.split("\n")) {
                        String[] vals = row.split("\t", -1);
                        Object[] p = new Object[vals.length];
                        for (int i = 0; i < vals.length; i++) {
                            p[i] = vals[i].equals("\\N") ? null : vals[i].replace("\\n", "\n").replace("\\t", "\t").replace("\\\\", "\\");
                        }
                        s.update("INSERT INTO " + table + " VALUES (" + "?, ".repeat(vals.length - 1) + "?)", p);
                    }
                } else if (head.equals("DML")) {
                    run(body, 0);
                } else {
                    throw error(37162, "The EIF file cannot be read.");
                }
            }
        }
        // ---- expressions

        /** An expression over the tokens of a text, with a program's frame for its locals and arguments. */
        final class Expr {
            final String text;
            final List<Tok> toks;
            final Frame f;
            int pos;

            Expr(String text, Frame f) {
                this.text = text;
                this.toks = tokens(text);
                this.f = f;
            }

            boolean more() {
                return pos < toks.size();
            }

            boolean more(int n) {
                return pos + n <= toks.size();
            }

            String peek() {
                return peek(0);
            }

            String peek(int k) {
                return pos + k < toks.size() ? toks.get(pos + k).text : "";
            }

            int offset() {
                return pos < toks.size() ? toks.get(pos).start : text.length();
            }

            String next() throws SQLException {
                if (!more()) throw error(37162, "The OLAP DML text ends too soon: " + text);
                return toks.get(pos++).text;
            }

            boolean accept(String t) {
                if (!peek().equalsIgnoreCase(t)) return false;
                pos++;
                return true;
            }

            void expect(String t) throws SQLException {
                if (!accept(t)) throw error(37162, "Expected " + t + " in: " + text);
            }

            Object expr() throws SQLException {
                Object l = and();
                while (accept("OR")) {
                    Object r = and();
                    l = Boolean.TRUE.equals(l) || Boolean.TRUE.equals(r) ? Boolean.TRUE : l == null || r == null ? null : Boolean.FALSE;
                }
                return l;
            }

            Object and() throws SQLException {
                Object l = not();
                while (accept("AND")) {
                    Object r = not();
                    l = Boolean.FALSE.equals(l) || Boolean.FALSE.equals(r) ? Boolean.FALSE : l == null || r == null ? null : Boolean.TRUE;
                }
                return l;
            }

            Object not() throws SQLException {
                if (accept("NOT")) {
                    Object v = not();
                    return v == null ? null : !(Boolean) v;
                }
                return compare();
            }

            Object compare() throws SQLException {
                Object l = add();
                String op = peek().toUpperCase(Locale.ROOT);
                List<String> ops = Arrays.asList("EQ", "NE", "GT", "GE", "LT", "LE", "=", "<>", ">", ">=", "<", "<=");
                int k = ops.indexOf(op);
                if (k < 0) return l;
                pos++;
                Object r = add();
                if (l == null || r == null) return null;
                int c = l instanceof Boolean || r instanceof Boolean ? (l.equals(r) ? 0 : 1)
                        : l instanceof BigDecimal && r instanceof BigDecimal ? ((BigDecimal) l).compareTo((BigDecimal) r) : Block.str(l).compareTo(Block.str(r));
                return Block.holds(ops.get(k % 6 + 6), c);
            }

            Object add() throws SQLException {
                Object l = mul();
                while (peek().equals("+") || peek().equals("-")) {
                    boolean plus = next().equals("+");
                    Object r = mul();
                    l = l == null || r == null ? null : plus ? Block.num(l).add(Block.num(r)) : Block.num(l).subtract(Block.num(r));
                }
                return l;
            }

            Object mul() throws SQLException {
                Object l = unary();
                while (peek().equals("*") || peek().equals("/")) {
                    boolean times = next().equals("*");
                    Object r = unary();
                    if (!times && r != null && Block.num(r).signum() == 0) return null;
                    l = l == null || r == null ? null : times ? Block.num(l).multiply(Block.num(r)) : Block.num(l).divide(Block.num(r), java.math.MathContext.DECIMAL64);
                }
                return l;
            }

            Object unary() throws SQLException {
                if (accept("-")) {
                    Object v = unary();
                    return v == null ? null : Block.num(v).negate();
                }
                accept("+");
                return primary();
            }

            Object primary() throws SQLException {
                String t = next(), u = t.toUpperCase(Locale.ROOT);
                if (t.equals("'")) throw error(37162, "A text literal is not closed: " + text);
                if (t.startsWith("'")) return t.substring(1, t.length() - 1).replace("''", "'");
                if (Character.isDigit(t.charAt(0))) return new BigDecimal(t);
                if (t.equals("(")) {
                    Object v = expr();
                    expect(")");
                    return v;
                }
                if (!Character.isLetter(t.charAt(0)) && t.charAt(0) != '_' && t.charAt(0) != '$' && t.charAt(0) != '#') {
                    throw Block.unsupported("the OLAP DML expression " + text);
                }
                if (u.equals("YES") || u.equals("TRUE")) return Boolean.TRUE;
                if (u.equals("NO") || u.equals("FALSE")) return Boolean.FALSE;
                if (u.equals("NA")) return null;
                if (f.types.containsKey(u)) return f.vars.get(u);
                boolean call = peek().equals("(");
                if (call && FUNCTIONS.contains(u)) return function(u);
                Obj o = resolve(t);
                if (o == null) throw missing(t);
                switch (o.type) {
                case "DIMENSION":
                    List<String> st = status(o);
                    return st.isEmpty() ? null : convert(st.get(0), o.valueType());
                case "VARIABLE":
                case "RELATION":
                    Map<String, String> fixed = Map.of();
                    if (call) {
                        int from = ++pos, depth = 1;
                        while (more() && (depth += peek().equals("(") ? 1 : peek().equals(")") ? -1 : 0) > 0) pos++;
                        fixed = qualifiers(o, text.substring(toks.get(from - 1).end, offset()), f);
                        expect(")");
                    }
                    return cell(o, fixed);
                case "PROGRAM":
                    List<Object> args = new ArrayList<>();
                    if (call) {
                        pos++;
                        while (!accept(")")) {
                            args.add(expr());
                            accept(",");
                            if (!more()) throw error(37162, "A right parenthesis is missing in: " + text);
                        }
                    }
                    return runProgram(o, args, 0);
                default:
                    throw error(37162, "The " + o.type + " " + o.name + " has no value.");
                }
            }

            /** The functions: their keywords first (AW, OBJ, OBJORG), then their arguments. */
            Object function(String name) throws SQLException {
                expect("(");
                List<String> keys = new ArrayList<>();
                int n = name.equals("OBJORG") ? 2 : name.equals("AW") || name.equals("OBJ") ? 1 : 0;
                while (keys.size() < n && peek().matches("[A-Za-z_]\\w*") && !peek(1).equals("(") && !f.types.containsKey(peek().toUpperCase(Locale.ROOT))) {
                    keys.add(next().toUpperCase(Locale.ROOT));
                }
                if (name.equals("STATLEN")) {
                    Obj d = dimension(next());
                    expect(")");
                    return new BigDecimal(status(d).size());
                }
                List<Object> args = new ArrayList<>();
                while (!accept(")")) {
                    if (!more()) throw error(37162, "A right parenthesis is missing in: " + text);
                    args.add(expr());
                    accept(",");
                }
                String key = keys.isEmpty() ? null : keys.get(0), arg = args.isEmpty() ? "" : Objects.toString(Block.str(args.get(0)), "");
                String aw = args.size() > 1 ? Block.str(args.get(1)) : null;
                switch (name) {
                case "JOINCHARS":
                    StringBuilder b = new StringBuilder();
                    for (Object a : args) if (a != null) b.append(a instanceof Boolean ? text(a) : Block.str(a));
                    return b.toString();
                case "UPCASE":
                    return args.get(0) == null ? null : arg.toUpperCase(Locale.ROOT);
                case "LOWCASE":
                    return args.get(0) == null ? null : arg.toLowerCase(Locale.ROOT);
                case "ABS":
                    return args.get(0) == null ? null : Block.num(args.get(0)).abs();
                case "AW":
                    String mode = st.attached.get(awKey(s, arg));
                    if ("ATTACHED".equals(key)) return mode != null;
                    if ("RW".equals(key) || "RO".equals(key) || "MULTI".equals(key)) return key.equals(mode);
                    if ("EXISTS".equals(key)) return awExists(s, awKey(s, arg));
                    break;
                case "EXISTS":
                    return resolve(arg) != null;
                case "OBJ":
                    Obj o = find(aw == null ? arg : aw + "!" + arg);
                    if ("TYPE".equals(key)) return o.type;
                    if ("LD".equals(key)) return o.ld;
                    if ("DATA".equals(key)) return o.dataType;
                    if ("ISCOMPILED".equals(key)) return Boolean.TRUE;
                    break;
                case "OBJORG":
                    if (keys.size() == 2 && keys.get(1).equals("OWNER") && args.size() == 2) return objorg(key, arg, Block.str(args.get(1)));
                    break;
                default:
                }
                throw Block.unsupported("the OLAP DML function " + name + "(" + key + ")");
            }
        }
    }


    /** Separates the dimension values of a cell's key. */
    private static final String SEP = "\u0001";

    private static final Set<String> FUNCTIONS = Set.of("AW", "EXISTS", "OBJ", "OBJORG", "JOINCHARS", "STATLEN", "UPCASE", "LOWCASE", "ABS");

    private static final Set<String> KEYWORDS = Set.of("DO", "DOEND", "ELSE", "THEN", "END", "BREAK", "CONTINUE", "SWITCH", "TRAP", "SIGNAL");
}
