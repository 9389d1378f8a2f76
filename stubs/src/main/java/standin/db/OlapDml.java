// Stand-in for the database package DBMS_AW (EXECUTE and AW_RENAME) and the OLAP DML commands the project sends.
package standin.db;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs these OLAP DML commands, separated by semicolons or new lines ("-comments dropped): AW CREATE/
 * ATTACH/DETACH/DELETE/LIST, DEFINE and CONSIDER (CNS) with PROGRAM ... END bodies, EQ and LD, COMPILE, DELETE,
 * RENAME, DESCRIBE/DSC/FULLDSC, LISTNAMES, SHOW (of text and numbers, AW(ATTACHED|RW|RO|MULTI 'aw'),
 * OBJ(TYPE|LD|DATA|ISCOMPILED 'name') and EXISTS('name')), CDA, UPDATE, COMMIT, LIMIT and ALLSTAT (no
 * effect), EXPORT ... TO EIF FILE and IMPORT ... FROM EIF FILE, and the run of a program, whose lines
 * go through the same commands. Workspaces are rows of ALL_AWS, their objects rows of
 * SYS.OLAP_DML_OBJECTS (programs also of ALL_AW_OBJ). COMPILE checks quotes, parentheses, DO/DOEND
 * and GOTO labels. EVAL_TEXT (also a SQL function) gives the value of a SHOW
 * expression; INTERP (a SQL function) returns the output of commands. Output goes to DBMS_OUTPUT; a missing object raises error 34492.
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
        Object v = new Run(s).expr(new Scan(Objects.toString(expr, "")));
        return v instanceof Boolean ? ((Boolean) v ? "YES" : "NO") : Block.str(v);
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

    // ---- session state

    private static final class State {
        /** Attached workspaces (OWNER.AW) in search order, with their mode. */
        final LinkedHashMap<String, String> attached = new LinkedHashMap<>();
        /** The object that PROGRAM and LD apply to: {owner, aw, name}. */
        String[] current;
        String directory;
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

    /** OWNER.AW of a workspace name. */
    private static String awKey(Db.Session s, String name) {
        String n = name.strip();
        String[] p = n.split("\\.");
        return (p.length > 1 ? OlapXml.unquote(p[0]) : s.user) + "." + OlapXml.unquote(p[p.length - 1]);
    }

    private static boolean awExists(Db.Session s, String key) throws SQLException {
        String[] k = key.split("\\.", 2);
        return !s.query("SELECT 1 FROM SYS.ALL_AWS WHERE OWNER = ? AND AW_NAME = ?", k[0], k[1]).isEmpty();
    }

    private static void rename(Db.Session s, String from, String to) throws SQLException {
        String[] o = awKey(s, from).split("\\.", 2), n = awKey(s, to).split("\\.", 2);
        if (!awExists(s, o[0] + "." + o[1])) throw error(33262, "Analytic workspace " + from + " does not exist.");
        if (awExists(s, o[0] + "." + n[1])) throw error(955, "name is already used by an existing object");
        for (String t : new String[] { "ALL_AWS", "ALL_AW_OBJ", "OLAP_DML_OBJECTS", "OLAP_STORE", "ALL_CUBES", "ALL_CUBE_DIMENSIONS" }) {
            s.update("UPDATE SYS." + t + " SET AW_NAME = ? WHERE OWNER = ? AND AW_NAME = ?", n[1], o[0], o[1]);
        }
        s.update("UPDATE SYS.OLAP_STORE SET OBJECT_NAME = ? WHERE OWNER = ? AND OBJECT_TYPE = 'AW' AND OBJECT_NAME = ?", n[1], o[0], o[1]);
        for (Object[] r : s.query("SELECT OBJECT_TYPE, OBJECT_NAME, XML FROM SYS.OLAP_STORE WHERE OWNER = ? AND AW_NAME = ?", o[0], n[1])) {
            String xml = Block.str(r[2]).replace("AW=\"" + o[1] + "\"", "AW=\"" + n[1] + "\"").replace("<AW Name=\"" + o[1] + "\"", "<AW Name=\"" + n[1] + "\"");
            s.update("UPDATE SYS.OLAP_STORE SET XML = ? WHERE OWNER = ? AND OBJECT_TYPE = ? AND OBJECT_NAME = ?", xml, o[0], r[0], r[1]);
        }
        State st = state(s);
        String mode = st.attached.remove(o[0] + "." + o[1]);
        if (mode != null) st.attached.put(o[0] + "." + n[1], mode);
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

        /** Splits the text into commands; a PROGRAM command takes the lines up to END as the current object's body. */
        void run(String text, int depth) throws SQLException {
            if (depth > 20) throw error(37162, "Programs call each other too deeply.");
            List<String> lines = lines(text);
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).strip();
                if (line.isEmpty()) continue;
                if (line.equalsIgnoreCase("program")) {
                    StringBuilder body = new StringBuilder();
                    int j = i + 1;
                    for (; j < lines.size() && !lines.get(j).strip().equalsIgnoreCase("end"); j++) body.append(lines.get(j)).append('\n');
                    if (j >= lines.size()) throw error(37162, "PROGRAM without END.");
                    setSource(body.toString());
                    i = j;
                    continue;
                }
                String code = line.replaceAll("^((?:[^'\"]|'[^']*')*)\".*$", "$1").strip();
                if (!code.isEmpty()) command(code, depth);
            }
        }

        /** The lines of a text: split at new lines and at semicolons outside quotes and comments. */
        List<String> lines(String text) {
            List<String> l = new ArrayList<>();
            StringBuilder b = new StringBuilder();
            boolean quote = false, comment = false;
            for (char ch : text.toCharArray()) {
                if (ch == '\n' || ch == '\r' || ch == ';' && !quote && !comment) {
                    l.add(b.toString());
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

        void command(String line, int depth) throws SQLException {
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
                s.update("UPDATE SYS.OLAP_DML_OBJECTS SET LD = ? WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", rest, st.current[0], st.current[1], st.current[2]);
                return;
            case "EQ":
                setSource(rest);
                return;
            case "COMPILE":
                compile(find(rest.replaceAll("(?i)\\s+(program|model|aggmap|formula)$", "")));
                return;
            case "DELETE":
                for (String n : rest.split("[\\s,]+")) {
                    String[] o = find(n);
                    s.update("DELETE FROM SYS.OLAP_DML_OBJECTS WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", o[0], o[1], o[2]);
                    s.update("DELETE FROM SYS.ALL_AW_OBJ WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", o[0], o[1], o[2]);
                }
                return;
            case "RENAME":
                String[] r = rest.trim().split("\\s+"), o = find(r[0]);
                String to = OlapXml.unquote(r[r.length - 1]);
                for (String t : new String[] { "SYS.OLAP_DML_OBJECTS", "SYS.ALL_AW_OBJ" }) {
                    s.update("UPDATE " + t + " SET OBJ_NAME = ? WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", to, o[0], o[1], o[2]);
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
                Object v = expr(new Scan(rest));
                out(v instanceof Boolean ? ((Boolean) v ? "YES" : "NO") : Objects.toString(Block.str(v), "NA"));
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
            case "LIMIT":
            case "ALLSTAT":
                return;
            case "EXPORT":
            case "IMPORT":
                eif(verb, rest);
                return;
            case "CALL":
                runProgram(rest.replaceAll("\\(.*\\)$", ""), depth);
                return;
            case "RETURN":
                throw new Stop();
            default:
                if (w.length == 1 && line.matches("[\\w$#.!\"]+") && !KEYWORDS.contains(verb)) {
                    runProgram(line, depth);
                    return;
                }
                throw Block.unsupported("the OLAP DML command " + w[0]);
            }
        }

        void runProgram(String name, int depth) throws SQLException {
            String[] o = find(name);
            if (!"PROGRAM".equals(o[3])) throw error(37162, name + " is not a program.");
            try {
                run(Objects.toString(o[4], ""), depth + 1);
            } catch (Stop e) {
                // RETURN ends the program
            }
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

        /** {owner, aw, name} of a name, qualified (OWNER.AW!NAME, AW!NAME) or looked up in the attached workspaces. */
        String[] resolve(String name) throws SQLException {
            String n = name.strip();
            int bang = n.indexOf('!');
            if (bang >= 0) {
                String[] k = awKey(s, n.substring(0, bang)).split("\\.", 2);
                return new String[] { k[0], k[1], OlapXml.unquote(n.substring(bang + 1)) };
            }
            String obj = OlapXml.unquote(n);
            for (String key : st.attached.keySet()) {
                String[] k = key.split("\\.", 2);
                if (!s.query("SELECT 1 FROM SYS.OLAP_DML_OBJECTS WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", k[0], k[1], obj).isEmpty()) {
                    return new String[] { k[0], k[1], obj };
                }
            }
            return new String[] { null, null, obj };
        }

        /** {owner, aw, name, type, source, ld, data type} of an existing object. */
        String[] find(String name) throws SQLException {
            if (name.isBlank()) throw error(37162, "An object name is needed.");
            String[] o = resolve(name);
            List<Object[]> r = o[0] == null ? List.of()
                    : s.query("SELECT OBJ_TYPE, SOURCE, LD, DATA_TYPE FROM SYS.OLAP_DML_OBJECTS WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", o[0], o[1], o[2]);
            if (r.isEmpty()) throw missing(name.strip());
            return new String[] { o[0], o[1], o[2], (String) r.get(0)[0], Block.str(r.get(0)[1]), (String) r.get(0)[2], (String) r.get(0)[3] };
        }

        void define(String[] w, String rest) throws SQLException {
            if (w.length < 3) throw Block.unsupported("DEFINE without an object type");
            String[] o = resolve(w[1]);
            String type = w[2].toUpperCase(Locale.ROOT);
            if (w[1].indexOf('!') < 0) {
                o = null;
                for (Map.Entry<String, String> e : st.attached.entrySet()) {
                    if (o == null && !e.getValue().equals("RO")) {
                        String[] k = e.getKey().split("\\.", 2);
                        o = new String[] { k[0], k[1], OlapXml.unquote(w[1]) };
                    }
                }
                if (o == null) throw error(33290, "No analytic workspace is attached read/write.");
            }
            if (!s.query("SELECT 1 FROM SYS.OLAP_DML_OBJECTS WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", o[0], o[1], o[2]).isEmpty()) {
                throw error(34340, o[2] + " already exists in " + o[1] + ".");
            }
            String dataType = rest.replaceFirst("^\\S+\\s+\\S+\\s*", "").strip();
            s.update("INSERT INTO SYS.OLAP_DML_OBJECTS VALUES (?, ?, ?, ?, ?, NULL, NULL)", o[0], o[1], o[2], type, dataType.isEmpty() ? null : dataType);
            s.update("INSERT INTO SYS.ALL_AW_OBJ SELECT ?, A.AW_NUMBER, ?, (SELECT COALESCE(MAX(OBJ_ID), 0) + 1 FROM SYS.ALL_AW_OBJ), ?, ?, NULL "
                    + "FROM SYS.ALL_AWS A WHERE A.OWNER = ? AND A.AW_NAME = ?", o[0], o[1], o[2], type.equals("PROGRAM") ? 35 : null, o[0], o[1]);
            st.current = o;
        }

        void setSource(String body) throws SQLException {
            if (st.current == null) throw error(37162, "No object is defined or considered for PROGRAM.");
            s.update("UPDATE SYS.OLAP_DML_OBJECTS SET SOURCE = ? WHERE OWNER = ? AND AW_NAME = ? AND OBJ_NAME = ?", body, st.current[0], st.current[1], st.current[2]);
        }

        String definition(String[] o) {
            StringBuilder b = new StringBuilder("DEFINE ").append(o[2]).append(' ').append(o[3]);
            if (o[6] != null) b.append(' ').append(o[6]);
            b.append('\n');
            if (o[5] != null) b.append("LD ").append(o[5]).append('\n');
            if (o[4] != null && o[3].equals("PROGRAM")) b.append("PROGRAM\n").append(o[4]).append("END\n");
            else if (o[4] != null) b.append("EQ ").append(o[4]).append('\n');
            return b.toString();
        }

        void describe(String[] o) {
            for (String l : definition(o).split("\n")) out(l);
        }

        void listnames(String rest) throws SQLException {
            String type = rest.isBlank() ? null : rest.strip().split("\\s+")[0].toUpperCase(Locale.ROOT);
            for (String key : st.attached.keySet()) {
                String[] k = key.split("\\.", 2);
                for (Object[] r : s.query("SELECT OBJ_NAME FROM SYS.OLAP_DML_OBJECTS WHERE OWNER = ? AND AW_NAME = ? AND (? IS NULL OR OBJ_TYPE = ?) "
                        + "ORDER BY OBJ_NAME", k[0], k[1], type, type)) {
                    out((String) r[0]);
                }
            }
        }

        // ---- compile: quotes, parentheses, DO/DOEND and GOTO labels

        void compile(String[] o) {
            String[] lines = Objects.toString(o[4], "").split("\n");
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
            if ("PROGRAM".equals(o[3])) {
                for (int i : dos) err(o, lines[i], lines[i].toUpperCase(Locale.ROOT).lastIndexOf("DO"), "DO has no matching DOEND.");
            }
        }

        void err(String[] o, String line, int col, String msg) {
            out("ERROR: " + msg);
            out("In " + o[0] + "." + o[1] + "!" + o[2] + " " + o[3] + ":");
            out(line);
            out(" ".repeat(Math.max(col, 0)) + "^");
        }

        // ---- EIF files: the definitions of the workspace's objects, read back by IMPORT

        void eif(String verb, String rest) throws SQLException {
            Matcher m = Pattern.compile("(?is).*(?:TO|FROM)\\s+EIF\\s+FILE\\s+'([^']+)'.*").matcher(rest);
            if (!m.matches()) throw Block.unsupported("the OLAP DML command " + verb + " " + rest);
            Path file = Path.of(Objects.toString(directory(), "."), m.group(1));
            try {
                if (verb.equals("EXPORT")) {
                    String key = st.attached.keySet().stream().findFirst().orElseThrow(() -> error(33290, "No analytic workspace is attached."));
                    String[] k = key.split("\\.", 2);
                    StringBuilder b = new StringBuilder();
                    for (Object[] r : s.query("SELECT OBJ_NAME FROM SYS.OLAP_DML_OBJECTS WHERE OWNER = ? AND AW_NAME = ? ORDER BY OBJ_NAME", k[0], k[1])) {
                        String[] o = find(k[0] + "." + k[1] + "!" + r[0]);
                        b.append(definition(o));
                    }
                    Files.createDirectories(file.toAbsolutePath().getParent());
                    Files.writeString(file, b.toString(), StandardCharsets.UTF_8);
                } else {
                    run(Files.readString(file, StandardCharsets.UTF_8), 0);
                }
            } catch (IOException e) {
                throw error(29283, "invalid file operation: " + e.getMessage());
            }
        }

        String directory() throws SQLException {
            if (st.directory == null) return null;
            List<Object[]> r = s.query("SELECT DIRECTORY_PATH FROM SYS.ALL_DIRECTORIES WHERE DIRECTORY_NAME = ?", st.directory);
            return r.isEmpty() ? null : (String) r.get(0)[0];
        }

        // ---- SHOW expressions

        Object expr(Scan sc) throws SQLException {
            Object v = term(sc);
            while (sc.accept("+") || sc.peek().equals("-") && sc.accept("-")) {
                boolean plus = sc.last.equals("+");
                Object r = term(sc);
                v = plus ? Block.num(v).add(Block.num(r)) : Block.num(v).subtract(Block.num(r));
            }
            if (!sc.peek().isEmpty()) throw Block.unsupported("the OLAP DML expression " + sc.text);
            return v;
        }

        Object term(Scan sc) throws SQLException {
            String t = sc.next();
            if (t.startsWith("'")) return t.substring(1, t.length() - 1).replace("''", "'");
            if (t.matches("\\d+(\\.\\d*)?")) return new BigDecimal(t);
            String u = t.toUpperCase(Locale.ROOT);
            if (u.equals("YES") || u.equals("TRUE")) return Boolean.TRUE;
            if (u.equals("NO") || u.equals("FALSE")) return Boolean.FALSE;
            if (!sc.accept("(")) throw Block.unsupported("the OLAP DML expression " + sc.text);
            String key = sc.peek().startsWith("'") ? null : sc.next().toUpperCase(Locale.ROOT);
            String arg = Objects.toString(Block.str(term(sc)), "");
            sc.accept(",");
            String aw = sc.peek().startsWith("'") ? Block.str(term(sc)) : null;
            if (!sc.accept(")")) throw Block.unsupported("the OLAP DML expression " + sc.text);
            switch (u) {
            case "AW":
                String mode = st.attached.get(awKey(s, arg));
                if ("ATTACHED".equals(key)) return mode != null;
                if ("RW".equals(key) || "RO".equals(key) || "MULTI".equals(key)) return key.equals(mode);
                if ("EXISTS".equals(key)) return awExists(s, awKey(s, arg));
                break;
            case "EXISTS":
                try {
                    find(arg);
                    return Boolean.TRUE;
                } catch (SQLException e) {
                    if (e.getErrorCode() != 34492) throw e;
                    return Boolean.FALSE;
                }
            case "OBJ":
                String[] o = find(aw == null ? arg : aw + "!" + arg);
                if ("TYPE".equals(key)) return o[3];
                if ("LD".equals(key)) return o[5];
                if ("DATA".equals(key)) return o[6];
                if ("ISCOMPILED".equals(key)) return Boolean.TRUE;
                break;
            default:
            }
            throw Block.unsupported("the OLAP DML function " + u + "(" + key + ")");
        }
    }

    private static final Set<String> KEYWORDS = Set.of("DO", "DOEND", "ELSE", "THEN", "END", "BREAK", "CONTINUE", "SWITCH", "TRAP", "SIGNAL");

    private static final class Stop extends RuntimeException {
        Stop() {
            super(null, null, false, false);
        }
    }

    /** Tokens of a SHOW expression: quoted text, names, numbers and single characters. */
    private static final class Scan {
        final String text;
        final List<String> toks = new ArrayList<>();
        int pos;
        String last;

        Scan(String text) {
            this.text = text;
            Matcher m = Pattern.compile("'(?:[^']|'')*'|[\\w$#.!]+|\\S").matcher(text);
            while (m.find()) toks.add(m.group());
        }

        String peek() {
            return pos < toks.size() ? toks.get(pos) : "";
        }

        String next() {
            last = peek();
            pos++;
            return last;
        }

        boolean accept(String t) {
            if (!peek().equalsIgnoreCase(t)) return false;
            next();
            return true;
        }
    }
}
