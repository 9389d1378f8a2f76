// Stand-in for the OLAP database: opens H2 in Oracle mode, seeds it, and wraps its JDBC objects in the driver's types.
package standin.db;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.internal.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.CLOB;
import oracle.sql.ORAData;
import oracle.sql.TIMESTAMP;

public final class Db {
    /** The release that the stand-in database reports, as its dictionary's compatible level says. */
    static final String VERSION = "Release 12.2.0.1.0";

    private Db() {
    }

    /** Opens the H2 database of the URL as the given user; seeds it when its dictionary is missing. */
    public static OracleConnection connect(String url, Properties info) throws SQLException {
        String user = info.getProperty("user", "OLAPUSER").toUpperCase(Locale.ROOT);
        String h2url = url.toUpperCase(Locale.ROOT).contains(";MODE=") ? url : url + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE,KEY";
        Properties p = new Properties();
        p.setProperty("user", user);
        p.setProperty("password", info.getProperty("password", ""));
        Connection h2 = new org.h2.Driver().connect(h2url, p);
        if (h2 == null) throw new SQLException("Not an H2 URL: " + url);
        try (Statement s = h2.createStatement()) {
            s.execute("CREATE SCHEMA IF NOT EXISTS \"" + user + "\"");
            s.execute("SET SCHEMA \"" + user + "\"");
            synchronized (Db.class) {
                boolean seeded;
                try (ResultSet rs = s.executeQuery(
                        "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'SYS' AND TABLE_NAME = 'ALL_CUBES'")) {
                    rs.next();
                    seeded = rs.getInt(1) > 0;
                }
                if (!seeded) seed(h2);
            }
            s.execute("SET SCHEMA_SEARCH_PATH \"" + user + "\", SYS");
        } catch (SQLException e) {
            h2.close();
            throw e;
        }
        return new Session(url, info, user, h2).connection;
    }

    /** The session behind a connection handed out here. */
    public static Session session(Connection conn) throws SQLException {
        if (conn != null && Proxy.isProxyClass(conn.getClass()) && Proxy.getInvocationHandler(conn) instanceof ConnectionHandler) {
            return ((ConnectionHandler) Proxy.getInvocationHandler(conn)).session;
        }
        throw new SQLException("Not a connection of the database stand-in");
    }

    private static void seed(Connection h2) throws SQLException {
        try (Reader r = new InputStreamReader(Db.class.getResourceAsStream("seed.sql"), StandardCharsets.UTF_8);
             Statement s = h2.createStatement()) {
            StringBuilder b = new StringBuilder();
            char[] buf = new char[8192];
            for (int n; (n = r.read(buf)) > 0;) b.append(buf, 0, n);
            for (String stmt : b.toString().replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
                if (!stmt.isBlank()) s.execute(stmt);
            }
        } catch (java.io.IOException e) {
            throw new SQLException("The seed script cannot be read", e);
        }
    }

    /** The state of one connection: the H2 connection, the user and the session's packages' state. */
    public static final class Session {
        public final String url;
        public final Properties info;
        public final String user;
        public final Connection h2;
        public final OracleConnection connection;
        /** DBMS_OUTPUT: null while disabled. */
        public List<String> output;
        /** State a package keeps per session, by package name. */
        public final Map<String, Object> packageState = new HashMap<>();

        Session(String url, Properties info, String user, Connection h2) {
            this.url = url;
            this.info = info;
            this.user = user;
            this.h2 = h2;
            this.connection = proxy(OracleConnection.class, new ConnectionHandler(this));
        }

        /** Runs plain SQL with positional parameters through H2. */
        public int update(String sql, Object... params) throws SQLException {
            try (PreparedStatement ps = h2.prepareStatement(rewrite(sql))) {
                bind(ps, params);
                return ps.executeUpdate();
            }
        }

        /** Runs a query with positional parameters and returns its rows. */
        public List<Object[]> query(String sql, Object... params) throws SQLException {
            try (PreparedStatement ps = h2.prepareStatement(rewrite(sql))) {
                bind(ps, params);
                List<Object[]> rows = new ArrayList<>();
                try (ResultSet rs = ps.executeQuery()) {
                    int n = rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        Object[] row = new Object[n];
                        for (int i = 0; i < n; i++) row[i] = value(rs, i + 1, connection);
                        rows.add(row);
                    }
                }
                return rows;
            }
        }

        void bind(PreparedStatement ps, Object[] params) throws SQLException {
            for (int i = 0; i < params.length; i++) {
                Object v = params[i];
                if (v instanceof CLOB) ps.setString(i + 1, ((CLOB) v).stringValue());
                else if (v instanceof TIMESTAMP) ps.setTimestamp(i + 1, ((TIMESTAMP) v).timestampValue());
                else if (v instanceof oracle.sql.Datum) throw new SQLException("The stand-in does not pass object values to SQL");
                else ps.setObject(i + 1, v);
            }
        }
    }

    /** True for text that the block runner takes: an anonymous block or a CALL. */
    public static boolean isBlock(String sql) {
        String s = sql.replaceFirst("^(\\s*--[^\\n]*(\\n|$))+", "").stripLeading().toUpperCase(Locale.ROOT);
        return s.startsWith("BEGIN") || s.startsWith("DECLARE") || s.startsWith("CALL ") || OlapXml.isDdl(sql);
    }

    private static final Pattern ALTER_SESSION = Pattern.compile("(?is)\\s*alter\\s+session\\s+set\\s+(\\w+)\\s*=\\s*'?([^']*)'?\\s*;?\\s*");

    private static final Pattern TABLE_FUNCTION = Pattern.compile("(?i)\\bTABLE\\s*\\((?=\\s*OLAP_TABLE\\s*\\()");

    private static final Pattern UNPIVOT = Pattern.compile("(?is)select\\s+\\*\\s+from\\s+(\\S+)\\s+unpivot\\s*\\(\\s*(\\w+)\\s+for\\s+(\\w+)\\s+in\\s*\\(([^)]*)\\)\\s*\\)");

    /** The small rewrites H2 needs for the Oracle forms the code sends. */
    public static String rewrite(String sql) {
        Matcher m = ALTER_SESSION.matcher(sql);
        if (m.matches()) {
            return "UPDATE SYS.NLS_SESSION_PARAMETERS SET VALUE = '" + m.group(2).replace("'", "''") + "' WHERE PARAMETER = '"
                    + m.group(1).toUpperCase(Locale.ROOT) + "'";
        }
        String s = sql.strip();
        if (s.endsWith(";")) s = s.substring(0, s.length() - 1);
        Matcher u = UNPIVOT.matcher(s);
        if (u.find()) {
            // UNPIVOT: one branch per column, its name in the FOR column and its non-null value in the value column.
            String cols = u.group(4).strip();
            StringBuilder b = new StringBuilder();
            for (String c : cols.split("\\s*,\\s*")) {
                b.append(b.length() > 0 ? " UNION ALL " : "").append("SELECT * EXCEPT (").append(cols).append("), '").append(c.replace("\"", ""))
                        .append("' ").append(u.group(3)).append(", ").append(c).append(' ').append(u.group(2)).append(" FROM ").append(u.group(1))
                        .append(" WHERE ").append(c).append(" IS NOT NULL");
            }
            s = s.substring(0, u.start()) + b + s.substring(u.end());
        }
        Matcher t = TABLE_FUNCTION.matcher(s);
        if (t.find()) {
            // TABLE(OLAP_TABLE(...)): the function alone, its result is the table
            int depth = 1, i = t.end();
            for (boolean quote = false; i < s.length() && depth > 0; i++) {
                char c = s.charAt(i);
                if (c == '\'') quote = !quote;
                else if (!quote) depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            }
            s = s.substring(0, t.start()) + s.substring(t.end(), i - 1) + s.substring(i);
        }
        return s.replaceAll("/\\*\\+[^*]*\\*/", " ").replaceAll("(?i)\\bSYS\\.DBMS_CUBE_ADVISE_SEC\\.", "DBMS_CUBE_ADVISE_SEC.").replaceAll("(?i)\\blengthb\\s*\\(", "OCTET_LENGTH(");
    }

    /** SQL with its :name and ? binds turned into ?, and the name of each in order. */
    public static final class Binds {
        public final String sql;
        public final List<String> names = new ArrayList<>();

        public Binds(String text) {
            StringBuilder b = new StringBuilder();
            int n = text.length();
            for (int i = 0; i < n; i++) {
                char c = text.charAt(i);
                if (c == '\'' || c == '"') {
                    int j = text.indexOf(c, i + 1);
                    while (j > 0 && j + 1 < n && text.charAt(j + 1) == c) j = text.indexOf(c, j + 2);
                    j = j < 0 ? n - 1 : j;
                    b.append(text, i, j + 1);
                    i = j;
                } else if (c == '-' && i + 1 < n && text.charAt(i + 1) == '-') {
                    int j = text.indexOf('\n', i);
                    j = j < 0 ? n - 1 : j;
                    b.append(text, i, j + 1);
                    i = j;
                } else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*') {
                    int j = text.indexOf("*/", i + 2);
                    j = j < 0 ? n - 1 : j + 1;
                    b.append(text, i, j + 1);
                    i = j;
                } else if (c == '?') {
                    names.add("?" + (names.size() + 1));
                    b.append('?');
                } else if (c == ':' && i + 1 < n && (Character.isLetterOrDigit(text.charAt(i + 1)) || text.charAt(i + 1) == '_')
                        && (i == 0 || text.charAt(i - 1) != ':')) {
                    int j = i + 1;
                    while (j < n && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_' || text.charAt(j) == '$')) j++;
                    names.add(text.substring(i + 1, j).toUpperCase(Locale.ROOT));
                    b.append('?');
                    i = j - 1;
                } else {
                    b.append(c);
                }
            }
            sql = b.toString();
        }
    }

    /** A column value as the driver gives it: CLOBs and fractional timestamps as the driver's types, numbers with no exponent. */
    static Object value(ResultSet rs, int i, Connection conn) throws SQLException {
        Object v = rs.getObject(i);
        if (v instanceof BigDecimal && ((BigDecimal) v).scale() < 0) return ((BigDecimal) v).setScale(0);
        if (v instanceof Clob) return new CLOB(conn, ((Clob) v).getSubString(1, (int) ((Clob) v).length()));
        if (v instanceof Timestamp && rs.getMetaData().getScale(i) > 0) return new TIMESTAMP((Timestamp) v);
        if (v instanceof Number && !(v instanceof BigDecimal) && !(v instanceof Double) && !(v instanceof Float)) {
            return new BigDecimal(v.toString());
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, InvocationHandler h) {
        return (T) Proxy.newProxyInstance(Db.class.getClassLoader(), new Class<?>[] { type }, h);
    }

    static Object call(Object target, Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static final class ConnectionHandler implements InvocationHandler {
        private final Session session;

        ConnectionHandler(Session session) {
            this.session = session;
        }

        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            switch (m.getName()) {
            case "getUserName":
                return session.user;
            case "prepareCall":
            case "prepareStatement":
                String sql = (String) a[0];
                if (sql == null || sql.isBlank()) throw new SQLException("ORA-17104: SQL statement to execute cannot be empty or null", "99999", 17104);
                if (isBlock(sql)) return proxy(OracleCallableStatement.class, new Block.Statement(session, sql));
                Binds b = new Binds(rewrite(sql));
                Statement st = m.getName().equals("prepareCall") ? session.h2.prepareCall(b.sql) : session.h2.prepareStatement(b.sql);
                return proxy(OracleCallableStatement.class, new StatementHandler(session, st, b.names));
            case "createStatement":
                return proxy(OracleCallableStatement.class, new StatementHandler(session, (Statement) call(session.h2, m, a), null));
            case "unwrap":
                return ((Class<?>) a[0]).isInstance(proxy) ? proxy : session.h2.unwrap((Class<?>) a[0]);
            case "isWrapperFor":
                return ((Class<?>) a[0]).isInstance(proxy) || session.h2.isWrapperFor((Class<?>) a[0]);
            case "equals":
                return proxy == a[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "Connection " + session.user + "@" + session.url;
            case "getMetaData":
                // getDatabaseProductVersion always answers the fixed VERSION string here, whereas
                // the Oracle driver reports the banner of the server it is connected to. Every
                // other metadata call goes to H2's own metadata object.
                return proxy(DatabaseMetaData.class, (p, mm, aa) -> mm.getName().equals("getDatabaseProductVersion")
                    ? VERSION : call(session.h2.getMetaData(), mm, aa));
            default:
                return call(session.h2, m, a);
            }
        }
    }

    /** Wraps an H2 statement: named binds, the driver's LOB and object setters, and result sets. */
    private static final class StatementHandler implements InvocationHandler {
        private final Session session;
        private final Statement st;
        private final List<String> names;

        StatementHandler(Session session, Statement st, List<String> names) {
            this.session = session;
            this.st = st;
            this.names = names;
        }

        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            if (names == null && a != null && a.length > 0 && a[0] instanceof String
                    && (n.startsWith("execute") || n.equals("addBatch"))) {
                String sql = (String) a[0];
                if (isBlock(sql)) {
                    // A block given to addBatch on a plain statement runs at once in this stub,
                    // unlike JDBC, where addBatch only queues the text until executeBatch.
                    Block.run(session, sql, new HashMap<>());
                    // executeQuery on a block gives null here, although JDBC's executeQuery never
                    // returns null. execute gives false, and the update forms give 0.
                    return n.equals("executeQuery") ? null : n.equals("execute") ? Boolean.FALSE : 0;
                }
                a = a.clone();
                a[0] = rewrite(sql);
            }
            if (n.startsWith("set") && a != null && a.length >= 2 && (a[0] instanceof Integer || a[0] instanceof String)) {
                Object v = a.length > 1 ? a[1] : null;
                // setORAData fails here on every statement that is not a block, whereas the Oracle
                // driver converts the ORAData object to its datum and binds it.
                if (n.equals("setORAData")) {
                    throw new SQLException("The database stand-in does not pass object values to plain SQL");
                }
                if (n.equals("setCLOB")) {
                    m = PreparedStatement.class.getMethod("setString", int.class, String.class);
                    a = new Object[] { a[0], v == null ? null : ((CLOB) v).stringValue() };
                }
                if (a[0] instanceof String && names != null && !n.startsWith("setFetch") && !n.startsWith("setMax")) {
                    String name = ((String) a[0]).toUpperCase(Locale.ROOT);
                    Class<?>[] types = m.getParameterTypes().clone();
                    types[0] = int.class;
                    Method byIndex = PreparedStatement.class.getMethod(n, types);
                    boolean found = false;
                    for (int i = 0; i < names.size(); i++) {
                        if (names.get(i).equals(name)) {
                            Object[] b = a.clone();
                            b[0] = i + 1;
                            call(st, byIndex, b);
                            found = true;
                        }
                    }
                    if (!found) throw new SQLException("No bind named " + name);
                    return null;
                }
                return call(st, m, a);
            }
            switch (n) {
            case "getCLOB":
                Clob c = ((CallableStatement) st).getClob((Integer) a[0]);
                return c == null ? null : new CLOB(session.connection, c.getSubString(1, (int) c.length()));
            case "getConnection":
                return session.connection;
            case "unwrap":
                return ((Class<?>) a[0]).isInstance(proxy) ? proxy : st.unwrap((Class<?>) a[0]);
            case "isWrapperFor":
                return ((Class<?>) a[0]).isInstance(proxy) || st.isWrapperFor((Class<?>) a[0]);
            case "equals":
                return proxy == a[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return st.toString();
            default:
                Object r = call(st, m, a);
                return r instanceof ResultSet ? proxy(ResultSet.class, new ResultSetHandler(session, (ResultSet) r, proxy)) : r;
            }
        }
    }

    /** Wraps an H2 result set so that getObject gives the driver's value types and getString a number's plain digits. */
    private static final class ResultSetHandler implements InvocationHandler {
        private final Session session;
        private final ResultSet rs;
        private final Object statement;

        ResultSetHandler(Session session, ResultSet rs, Object statement) {
            this.session = session;
            this.rs = rs;
            this.statement = statement;
        }

        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            switch (m.getName()) {
            case "getObject":
                if (a.length == 1) return value(rs, a[0] instanceof String ? rs.findColumn((String) a[0]) : (Integer) a[0], session.connection);
                return call(rs, m, a);
            case "getString":
                Object v = rs.getObject(a[0] instanceof String ? rs.findColumn((String) a[0]) : (Integer) a[0]);
                return v instanceof BigDecimal ? Block.str(v) : call(rs, m, a);
            case "getStatement":
                return statement;
            case "unwrap":
                return ((Class<?>) a[0]).isInstance(proxy) ? proxy : rs.unwrap((Class<?>) a[0]);
            case "equals":
                return proxy == a[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return call(rs, m, a);
            }
        }
    }
}
