// Stand-in for the database packages DBMS_LOB, DBMS_OUTPUT, DBMS_SCHEDULER, DBMS_XDS, XS_ACL, XS_DATA_SECURITY and SQLJUTL.
package standin.db;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.*;
import java.util.concurrent.*;

import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.CLOB;
import oracle.sql.STRUCT;

final class Packages {
    /** Returned by {@link #construct} when the name is no object type. */
    static final Object NONE = new Object();

    private Packages() {
    }

    static void registerAll() {
        Block.register("DBMS_LOB", Packages::lob);
        Block.register("DBMS_OUTPUT", Packages::output);
        Block.register("DBMS_SCHEDULER", Packages::scheduler);
        Block.register("DBMS_XDS", Packages::xds);
        Block.register("XS_ACL", Packages::acl);
        Block.register("XS_DATA_SECURITY", Packages::dataSecurity);
        Block.register("SQLJUTL", Packages::sqljutl);
        OlapCube.register();
        OlapDml.register();
    }

    // ---- object types: attributes in declared order; # marks NUMBER, % INTEGER attributes

    private static final Map<String, String[]> TYPES = Map.of(
            "XS$ACE_TYPE", new String[] { "PRIVILEGE_LIST", "GRANTED#", "INVERTED#", "PRINCIPAL_NAME", "PRINCIPAL_TYPE#",
                "START_DATE", "END_DATE" },
            "XS$REALM_CONSTRAINT_TYPE", new String[] { "REALM_TYPE#", "REALM", "ACL_LIST", "IS_STATIC%", "PARAMETERIZED%",
                "PARENT_SCHEMA", "PARENT_OBJECT", "KEY_LIST", "WHEN_CONDITION" });

    private static final Map<String, Object> DEFAULTS = Map.of("GRANTED", BigDecimal.ONE, "INVERTED", BigDecimal.ZERO,
            "PRINCIPAL_TYPE", BigDecimal.ONE, "REALM_TYPE", BigDecimal.ZERO, "IS_STATIC", 0, "PARAMETERIZED", 0);

    /** Builds an XS$ object or collection value from its constructor call. */
    static Object construct(Block b, String type, List<Block.Arg> args) throws SQLException {
        if (!type.startsWith("XS$") || args == null) return NONE;
        String sqlName = "SYS." + type;
        if (type.endsWith("_LIST")) {
            Object[] elements = new Object[args.size()];
            for (int i = 0; i < elements.length; i++) elements[i] = args.get(i).value;
            return new ARRAY(new ArrayDescriptor(sqlName), b.session.connection, elements);
        }
        String[] attrs = TYPES.get(type);
        if (attrs == null) throw Block.unsupported("the object type " + type);
        Object[] values = new Object[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            String a = attrs[i].replaceAll("[#%]$", "");
            Object v = DEFAULTS.get(a);
            for (int k = 0; k < args.size(); k++) {
                Block.Arg x = args.get(k);
                if (a.equals(x.name) || x.name == null && k == i) v = x.value;
            }
            if (v != null && attrs[i].endsWith("#")) v = Block.num(v);
            if (v != null && attrs[i].endsWith("%")) v = Block.num(v).intValue();
            values[i] = v;
        }
        return new STRUCT(sqlName, values, b.session.connection);
    }

    // ---- DBMS_LOB

    private static Object lob(Block.Call c) throws SQLException {
        switch (c.proc) {
        case "LOB_READWRITE":
            return BigDecimal.ONE;
        case "CREATETEMPORARY":
            // The CACHE and DUR arguments are ignored here, and the locator is always a CLOB.
            // DBMS_LOB.CREATETEMPORARY takes both arguments and can also create a BLOB.
            c.set(0, "LOB_LOC", new CLOB(c.session.connection, null));
            return null;
        case "OPEN":
        case "CLOSE":
            // OPEN and CLOSE only check that the locator is a CLOB. The OPEN_MODE argument is
            // ignored, and no open state is kept. DBMS_LOB tracks whether a LOB is open and
            // honours its open mode.
            lobArg(c);
            return null;
        case "WRITEAPPEND":
            String buf = c.str(2, "BUFFER");
            int amount = c.num(1, "AMOUNT").intValue();
            lobArg(c).append(buf.substring(0, Math.min(amount, buf.length())));
            return null;
        default:
            throw c.unsupported();
        }
    }

    private static CLOB lobArg(Block.Call c) throws SQLException {
        Object v = c.arg(0, "LOB_LOC");
        if (!(v instanceof CLOB)) throw new SQLException("ORA-22275: invalid LOB locator specified", "22000", 22275);
        return (CLOB) v;
    }

    // ---- DBMS_OUTPUT

    private static Object output(Block.Call c) throws SQLException {
        Db.Session s = c.session;
        switch (c.proc) {
        case "ENABLE":
            // Any BUFFER_SIZE argument is ignored, so the buffer has no size limit.
            // DBMS_OUTPUT.ENABLE takes a buffer size.
            if (s.output == null) s.output = new ArrayList<>();
            return null;
        case "DISABLE":
            s.output = null;
            return null;
        case "GET_LINE":
            boolean none = s.output == null || s.output.isEmpty();
            c.set(0, "LINE", none ? null : s.output.remove(0));
            c.set(1, "STATUS", none ? BigDecimal.ONE : BigDecimal.ZERO);
            return null;
        default:
            throw c.unsupported();
        }
    }

    // ---- DBMS_SCHEDULER: jobs are rows of ALL_SCHEDULER_JOBS, run on a worker thread over a new connection

    private static final ScheduledExecutorService JOBS = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "scheduler job");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, Future<?>> RUNNING = new ConcurrentHashMap<>();

    private static Object scheduler(Block.Call c) throws SQLException {
        Db.Session s = c.session;
        String job = jobName(c.str(0, "JOB_NAME"), s.user);
        String owner = job.substring(0, job.indexOf('.')), name = job.substring(job.indexOf('.') + 1);
        switch (c.proc) {
        case "CREATE_JOB":
            if (!s.query("SELECT 1 FROM SYS.ALL_SCHEDULER_JOBS WHERE OWNER = ? AND JOB_NAME = ?", owner, name).isEmpty()) {
                throw new SQLException("ORA-27477: \"" + owner + "\".\"" + name + "\" already exists", "72000", 27477);
            }
            String type = Objects.toString(c.str(1, "JOB_TYPE"), "PLSQL_BLOCK").toUpperCase(Locale.ROOT);
            String action = c.str(2, "JOB_ACTION");
            Timestamp start = c.time(4, "START_DATE");
            boolean enabled = c.bool(8, "ENABLED", false), autoDrop = c.bool(9, "AUTO_DROP", true);
            s.update("INSERT INTO SYS.ALL_SCHEDULER_JOBS (OWNER, JOB_NAME, JOB_TYPE, JOB_ACTION, START_DATE, REPEAT_INTERVAL, END_DATE, "
                    + "JOB_CLASS, ENABLED, AUTO_DROP, STATE, RUN_COUNT, FAILURE_COUNT, COMMENTS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, ?)",
                    owner, name, type, action, start, c.str(5, "REPEAT_INTERVAL"), c.time(6, "END_DATE"),
                    Objects.toString(c.str(7, "JOB_CLASS"), "DEFAULT_JOB_CLASS"), enabled ? "TRUE" : "FALSE",
                    autoDrop ? "TRUE" : "FALSE", enabled ? "SCHEDULED" : "DISABLED", c.str(10, "COMMENTS"));
            if (enabled) {
                if (!type.equals("PLSQL_BLOCK")) throw Block.unsupported("scheduler jobs of type " + type);
                long delay = start == null ? 0 : Math.max(0, start.getTime() - System.currentTimeMillis());
                // Each enabled job runs only once, after its START_DATE. REPEAT_INTERVAL and
                // END_DATE are stored but never used for scheduling, unlike DBMS_SCHEDULER, which
                // repeats a job by its interval. Only PLSQL_BLOCK jobs can be enabled here.
                RUNNING.put(job, JOBS.schedule(() -> runJob(s, owner, name, action, autoDrop), delay, TimeUnit.MILLISECONDS));
            }
            return null;
        case "STOP_JOB":
        case "DROP_JOB":
            if (s.query("SELECT 1 FROM SYS.ALL_SCHEDULER_JOBS WHERE OWNER = ? AND JOB_NAME = ?", owner, name).isEmpty()) {
                throw new SQLException("ORA-27475: unknown job \"" + owner + "\".\"" + name + "\"", "72000", 27475);
            }
            // A job that is running or waiting is cancelled whatever the FORCE argument says.
            // JOB_NAME is treated as a single name, though DBMS_SCHEDULER accepts a
            // comma-separated list for STOP_JOB and DROP_JOB.
            Future<?> f = RUNNING.remove(job);
            if (f != null) f.cancel(true);
            if (c.proc.equals("DROP_JOB")) s.update("DELETE FROM SYS.ALL_SCHEDULER_JOBS WHERE OWNER = ? AND JOB_NAME = ?", owner, name);
            else s.update("UPDATE SYS.ALL_SCHEDULER_JOBS SET STATE = 'STOPPED' WHERE OWNER = ? AND JOB_NAME = ?", owner, name);
            if (f != null) log(s, owner, name, "STOPPED", null);
            return null;
        default:
            throw c.unsupported();
        }
    }

    private static String jobName(String given, String user) throws SQLException {
        if (given == null) throw new SQLException("ORA-27452: a job name is needed", "72000", 27452);
        String n = given.replace("\"", "");
        return n.contains(".") ? n.toUpperCase(Locale.ROOT) : (user + "." + n).toUpperCase(Locale.ROOT);
    }

    private static void runJob(Db.Session s, String owner, String name, String action, boolean autoDrop) {
        String status = "SUCCEEDED", info = null;
        try (OracleConnection conn = Db.connect(s.url, s.info)) {
            Db.Session js = Db.session(conn);
            js.update("UPDATE SYS.ALL_SCHEDULER_JOBS SET STATE = 'RUNNING', LAST_START_DATE = CURRENT_TIMESTAMP, "
                    + "RUN_COUNT = RUN_COUNT + 1 WHERE OWNER = ? AND JOB_NAME = ?", owner, name);
            try {
                String block = action.strip();
                Block.run(js, Db.isBlock(block) ? block : "BEGIN " + block + " END;", new HashMap<>());
            } catch (SQLException e) {
                status = "FAILED";
                info = e.getMessage();
            }
            if (Thread.currentThread().isInterrupted()) return;
            log(js, owner, name, status, info);
            if (autoDrop && status.equals("SUCCEEDED")) {
                js.update("DELETE FROM SYS.ALL_SCHEDULER_JOBS WHERE OWNER = ? AND JOB_NAME = ?", owner, name);
            } else {
                js.update("UPDATE SYS.ALL_SCHEDULER_JOBS SET STATE = ?, FAILURE_COUNT = FAILURE_COUNT + ? WHERE OWNER = ? AND JOB_NAME = ?",
                        status, status.equals("FAILED") ? 1 : 0, owner, name);
            }
        } catch (SQLException e) {
            // the job's own connection failed; nothing is left to record it in
        } finally {
            RUNNING.remove(owner + "." + name);
        }
    }

    private static void log(Db.Session s, String owner, String name, String status, String info) throws SQLException {
        s.update("INSERT INTO SYS.ALL_SCHEDULER_JOB_RUN_DETAILS (OWNER, JOB_NAME, STATUS, ACTUAL_START_DATE, LOG_DATE, ADDITIONAL_INFO) "
                + "SELECT OWNER, JOB_NAME, ?, LAST_START_DATE, CURRENT_TIMESTAMP, ? FROM SYS.ALL_SCHEDULER_JOBS WHERE OWNER = ? AND JOB_NAME = ?",
                status, info, owner, name);
    }

    // ---- DBMS_XDS: OLAP policies in SYS.XS$OLAP_POLICY

    private static Object xds(Block.Call c) throws SQLException {
        Db.Session s = c.session;
        String schema = c.str(0, "SCHEMA_NAME"), object = c.str(1, "LOGICAL_NAME");
        switch (c.proc) {
        case "ENABLE_OLAP_POLICY":
            String policy = c.str(2, "POLICY");
            if (s.query("SELECT 1 FROM SYS.USER_XS_POLICIES WHERE NAME = ?", policy).isEmpty()) throw noPolicy(policy);
            List<Object[]> old = s.query("SELECT POLICY_NAME FROM SYS.XS$OLAP_POLICY WHERE SCHEMA_NAME = ? AND LOGICAL_NAME = ?", schema, object);
            if (!old.isEmpty() && !policy.equals(old.get(0)[0]) && !c.bool(3, "OVERWRITE", false)) {
                throw new SQLException("ORA-46105: " + schema + "." + object + " already has the policy " + old.get(0)[0], "72000", 46105);
            }
            s.update("DELETE FROM SYS.XS$OLAP_POLICY WHERE SCHEMA_NAME = ? AND LOGICAL_NAME = ?", schema, object);
            s.update("INSERT INTO SYS.XS$OLAP_POLICY VALUES (?, ?, ?, 1)", schema, object, policy);
            return null;
        case "DISABLE_OLAP_POLICY":
            s.update("UPDATE SYS.XS$OLAP_POLICY SET ENABLE = 0 WHERE SCHEMA_NAME = ? AND LOGICAL_NAME = ?", schema, object);
            return null;
        case "DROP_OLAP_POLICY":
            s.update("DELETE FROM SYS.XS$OLAP_POLICY WHERE SCHEMA_NAME = ? AND LOGICAL_NAME = ?", schema, object);
            return null;
        default:
            throw c.unsupported();
        }
    }

    // ---- XS_ACL: ACLs in USER_XS_ACLS, one USER_XS_ACES row for each privilege of an ACE

    private static Object acl(Block.Call c) throws SQLException {
        Db.Session s = c.session;
        if (c.proc.equals("PTYPE_DB")) return BigDecimal.valueOf(2);
        String acl = c.str(0, "ACL");
        if (c.proc.equals("CREATE_ACL")) acl = c.str(0, "NAME");
        if (acl == null) throw new SQLException(c.proc + ": the ACL name is missing");
        boolean exists = !s.query("SELECT 1 FROM SYS.USER_XS_ACLS WHERE NAME = ?", acl).isEmpty();
        if (c.proc.equals("CREATE_ACL")) {
            if (exists) throw new SQLException("ORA-46212: ACL " + acl + " already exists", "72000", 46212);
            String[] sec = qualified(Objects.toString(c.str(2, "SEC_CLASS"), "SYS.DML"));
            s.update("INSERT INTO SYS.USER_XS_ACLS VALUES (?, ?, ?, NULL, NULL, NULL, ?)", acl, sec[1], sec[0], c.str(5, "DESCRIPTION"));
            s.update("INSERT INTO SYS.XS$OBJ VALUES (?, ?, 3)", s.user, acl);
            if (c.has(3, "PARENT")) setParent(s, acl, c.str(3, "PARENT"), c.arg(4, "INHERIT_MODE"));
            appendAces(s, acl, c.arg(1, "ACE_LIST"));
            return null;
        }
        if (!exists) throw new SQLException("ORA-46215: ACL " + acl + " does not exist", "72000", 46215);
        switch (c.proc) {
        case "APPEND_ACES":
            appendAces(s, acl, c.arg(1, "ACE"));
            return null;
        case "REMOVE_ACES":
            s.update("DELETE FROM SYS.USER_XS_ACES WHERE ACL = ?", acl);
            return null;
        case "SET_DESCRIPTION":
            s.update("UPDATE SYS.USER_XS_ACLS SET DESCRIPTION = ? WHERE NAME = ?", c.str(1, "DESCRIPTION"), acl);
            return null;
        case "SET_PARENT_ACL":
            setParent(s, acl, c.str(1, "PARENT"), c.arg(2, "INHERIT_MODE"));
            return null;
        case "DELETE_ACL":
            s.update("DELETE FROM SYS.USER_XS_ACES WHERE ACL = ?", acl);
            s.update("DELETE FROM SYS.USER_XS_ACLS WHERE NAME = ?", acl);
            s.update("DELETE FROM SYS.XS$OBJ WHERE NAME = ? AND TYPE = 3", acl);
            return null;
        default:
            throw c.unsupported();
        }
    }

    /** Splits OWNER.NAME (quotes dropped, unquoted parts upper-cased); a bare name is owned by SYS. */
    private static String[] qualified(String name) {
        List<String> parts = new ArrayList<>();
        for (String p : name.split("\\.(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            parts.add(p.startsWith("\"") ? p.replace("\"", "") : p);
        }
        return parts.size() > 1 ? new String[] { parts.get(0).toUpperCase(Locale.ROOT), parts.get(1) } : new String[] { "SYS", parts.get(0) };
    }

    private static void setParent(Db.Session s, String acl, String parent, Object mode) throws SQLException {
        String[] p = parent == null ? new String[2] : qualified(parent);
        if (parent != null && !parent.contains(".")) p[0] = s.user;
        String type = parent == null ? null : mode != null && Block.num(mode).intValue() == 2 ? "CONSTRAINED" : "EXTENDED";
        s.update("UPDATE SYS.USER_XS_ACLS SET PARENT_ACL = ?, PARENT_ACL_OWNER = ?, INHERITANCE_TYPE = ? WHERE NAME = ?", p[1], p[0], type, acl);
    }

    private static final String[] PRINCIPAL_TYPES = { null, "APPLICATION", "DATABASE", "DN", "EXTERNAL" };

    private static void appendAces(Db.Session s, String acl, Object aces) throws SQLException {
        if (aces == null) return;
        Object[] list = aces instanceof ARRAY ? ((ARRAY) aces).getOracleArray() : new Object[] { aces };
        Object[] sec = s.query("SELECT SECURITY_CLASS, SECURITY_CLASS_OWNER FROM SYS.USER_XS_ACLS WHERE NAME = ?", acl).get(0);
        int order = ((BigDecimal) s.query("SELECT COALESCE(MAX(ACE_ORDER), 0) FROM SYS.USER_XS_ACES WHERE ACL = ?", acl).get(0)[0]).intValue();
        for (Object o : list) {
            Object[] a = ((STRUCT) o).getAttributes();
            int ptype = a[4] == null ? 1 : Block.num(a[4]).intValue();
            order++;
            for (Object priv : a[0] == null ? new Object[0] : ((ARRAY) a[0]).getOracleArray()) {
                s.update("INSERT INTO SYS.USER_XS_ACES VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", acl, order, Block.time(a[5]),
                        Block.time(a[6]), Block.num(a[1]).signum() != 0 ? "GRANT" : "DENY", Block.num(a[2]).signum() != 0 ? "YES" : "NO",
                        a[3], ptype > 0 && ptype < PRINCIPAL_TYPES.length ? PRINCIPAL_TYPES[ptype] : "APPLICATION", Block.str(priv),
                        sec[0], sec[1]);
            }
        }
    }

    // ---- XS_DATA_SECURITY: policies in USER_XS_POLICIES, realms in USER_XS_REALM_CONSTRAINTS

    private static SQLException noPolicy(String policy) {
        return new SQLException("ORA-46215: data security policy " + policy + " does not exist", "72000", 46215);
    }

    private static Object dataSecurity(Block.Call c) throws SQLException {
        Db.Session s = c.session;
        String policy = c.str(0, "POLICY");
        if (c.proc.equals("CREATE_POLICY")) policy = c.str(0, "NAME");
        if (policy == null) throw new SQLException(c.proc + ": the policy name is missing");
        boolean exists = !s.query("SELECT 1 FROM SYS.USER_XS_POLICIES WHERE NAME = ?", policy).isEmpty();
        if (c.proc.equals("CREATE_POLICY")) {
            if (exists) throw new SQLException("ORA-46212: data security policy " + policy + " already exists", "72000", 46212);
            if (c.arg(2, "COLUMN_CONSTRAINT_LIST") != null) throw Block.unsupported("column constraints");
            s.update("INSERT INTO SYS.USER_XS_POLICIES VALUES (?, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?)", policy, c.str(3, "DESCRIPTION"));
            s.update("INSERT INTO SYS.XS$OBJ VALUES (?, ?, 5)", s.user, policy);
            appendRealms(s, policy, c.arg(1, "REALM_CONSTRAINT_LIST"));
            return null;
        }
        if (!exists) throw noPolicy(policy);
        switch (c.proc) {
        case "APPEND_REALM_CONSTRAINTS":
            appendRealms(s, policy, c.arg(1, "REALM_CONSTRAINT"));
            break;
        case "REMOVE_REALM_CONSTRAINTS":
            s.update("DELETE FROM SYS.USER_XS_REALM_CONSTRAINTS WHERE POLICY = ?", policy);
            break;
        case "SET_DESCRIPTION":
            s.update("UPDATE SYS.USER_XS_POLICIES SET DESCRIPTION = ? WHERE NAME = ?", c.str(1, "DESCRIPTION"), policy);
            break;
        case "DELETE_POLICY":
            s.update("DELETE FROM SYS.USER_XS_REALM_CONSTRAINTS WHERE POLICY = ?", policy);
            s.update("DELETE FROM SYS.USER_XS_POLICIES WHERE NAME = ?", policy);
            s.update("DELETE FROM SYS.XS$OBJ WHERE NAME = ? AND TYPE = 5", policy);
            return null;
        default:
            throw c.unsupported();
        }
        s.update("UPDATE SYS.USER_XS_POLICIES SET MODIFY_TIME = CURRENT_TIMESTAMP WHERE NAME = ?", policy);
        return null;
    }

    private static void appendRealms(Db.Session s, String policy, Object realms) throws SQLException {
        if (realms == null) return;
        Object[] list = realms instanceof ARRAY ? ((ARRAY) realms).getOracleArray() : new Object[] { realms };
        int order = ((BigDecimal) s.query("SELECT COALESCE(MAX(REALM_ORDER), 0) FROM SYS.USER_XS_REALM_CONSTRAINTS WHERE POLICY = ?",
                policy).get(0)[0]).intValue();
        for (Object o : list) {
            Object[] a = ((STRUCT) o).getAttributes();
            boolean parameterized = a[4] != null && Block.num(a[4]).signum() != 0;
            String type = a[6] != null ? "INHERITED" : parameterized ? "PARAMETERIZED" : "REGULAR";
            String stat = a[3] != null && Block.num(a[3]).signum() != 0 ? "STATIC" : "DYNAMIC";
            order++;
            Object[] acls = a[2] == null ? new Object[] { null } : ((ARRAY) a[2]).getOracleArray();
            for (Object acl : acls) {
                String[] q = acl == null ? new String[2] : qualified(Block.str(acl));
                if (acl != null && !Block.str(acl).contains(".")) q[0] = s.user;
                s.update("INSERT INTO SYS.USER_XS_REALM_CONSTRAINTS VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", policy, order, type, stat, a[1],
                        q[1], q[0], a[6], a[5]);
            }
        }
    }

    // ---- SQLJUTL: BOOLEAN conversions of the generated wrappers

    private static Object sqljutl(Block.Call c) throws SQLException {
        Object v = c.arg(0, "I");
        switch (c.proc) {
        case "INT2BOOL":
            return v == null ? null : Block.num(v).signum() != 0;
        case "BOOL2INT":
            return v == null ? null : (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        default:
            throw c.unsupported();
        }
    }
}
