// Stand-in for the database packages DBMS_CUBE, DBMS_CUBE_LOG and DBMS_CUBE_ADVISE_SEC.GET_MVNAME.
package standin.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sql.CLOB;

import org.w3c.dom.Element;

/**
 * IMPORT_XML, EXPORT_XML (an object id OWNER.NAME.AW names a workspace) and CREATE_IMPORT_OPTIONS/CREATE_EXPORT_OPTIONS
 * (SuppressOwner) work on the store of {@link OlapXml}. BUILD runs a
 * build script: each item is an object (cube, dimension, build process or workspace) with an optional
 * USING clause, else a cube's default build spec. LOAD fills the object's view tables from its mapped
 * source tables with plain SQL (a cube: one row per leaf cell, by the map's aggregation method; a dimension: its
 * members level by level, ordered by the attribute of its sort order where it has one, else by key) and marks it
 * fresh, CLEAR empties them (a cube: its values, leaves or aggregates), a cube's SOLVE rolls it up its
 * dimensions' hierarchies ({@link OlapCalc}), ANALYZE and COMPILE do nothing more, VALIDATE queries each mapping without loading, and the
 * hierarchy edits (SET, INSERT/UPDATE/DELETE ... ALL HIERARCHIES) change the dimension's view rows.
 * Each step writes rows to CUBE_BUILD_LOG, and to the operations log while DBMS_CUBE_LOG enables it.
 */
public final class OlapCube {
    private OlapCube() {
    }

    static void register() {
        Block.register("DBMS_CUBE", OlapCube::cube);
        Block.register("DBMS_CUBE_LOG", OlapCube::log);
    }

    // ---- DBMS_CUBE

    private static Object cube(Block.Call c) throws SQLException {
        Db.Session s = c.session;
        switch (c.proc) {
        case "IMPORT_XML":
            String options = c.str(1, "OPTIONS_XML");
            // Only the ModifyIfExists option is read from OPTIONS_XML here, so a ValidateOnly
            // option of True still imports and stores the objects, unlike DBMS_CUBE, where it only
            // checks the XML and changes nothing.
            boolean modify = options == null || !options.replaceAll("\\s", "").matches("(?is).*Name=\"ModifyIfExists\"Value=\"False\".*");
            List<String> done = OlapXml.importXml(s, c.str(0, "IN_XML"), modify);
            if (c.has(2, "OUT_XML")) c.set(2, "OUT_XML", new CLOB(s.connection, OlapXml.export(done)));
            return null;
        case "CREATE_IMPORT_OPTIONS":
            StringBuilder b = new StringBuilder("<Import>\n <ImportOptions>\n");
            for (String[] o : new String[][] { { "VALIDATE_ONLY", "ValidateOnly" }, { "MODIFY_IF_EXISTS", "ModifyIfExists" } }) {
                if (c.has(99, o[0])) b.append("  <Option Name=\"").append(o[1]).append("\" Value=\"").append(c.bool(99, o[0], false) ? "True" : "False").append("\"/>\n");
            }
            c.set(0, "OUT_OPTIONS_XML", new CLOB(s.connection, b.append(" </ImportOptions>\n</Import>").toString()));
            return null;
        case "CREATE_EXPORT_OPTIONS":
            c.set(0, "OUT_OPTIONS_XML", new CLOB(s.connection, "<Export>\n <ExportOptions>\n  <Option Name=\"SuppressOwner\" Value=\""
                    + (c.bool(99, "SUPPRESS_OWNER", false) ? "True" : "False") + "\"/>\n </ExportOptions>\n</Export>"));
            return null;
        case "EXPORT_XML":
            int out = c.has(2, "OUT_XML") ? 2 : c.has(1, "OUT_XML") ? 1 : 0;
            String names = out == 0 ? null : c.str(0, "OBJECT_IDS");
            String xml = OlapXml.export(exportXml(s, names)), eo = out == 2 ? c.str(1, "OPTIONS_XML") : null;
            if (eo != null && eo.replaceAll("\\s", "").contains("Name=\"SuppressOwner\"Value=\"True\"")) xml = xml.replaceAll(" Owner=\"[^\"]*\"", "");
            c.set(out, "OUT_XML", new CLOB(s.connection, xml));
            return null;
        case "BUILD":
            build(c);
            return null;
        case "SET_PROPERTY":
            s.update("MERGE INTO SYS.OLAP_PROPERTIES P USING (SELECT ? OWNER, ? PROPERTY, ? PROPERTY_VALUE FROM DUAL) N "
                    + "ON (P.OWNER = N.OWNER AND P.PROPERTY = N.PROPERTY) WHEN MATCHED THEN UPDATE SET P.PROPERTY_VALUE = N.PROPERTY_VALUE "
                    + "WHEN NOT MATCHED THEN INSERT VALUES (N.OWNER, N.PROPERTY, N.PROPERTY_VALUE)", s.user, c.str(0, "PROPERTY"), c.str(1, "VALUE"));
            return null;
        default:
            throw c.unsupported();
        }
    }

    /** The stored XML of the named objects (comma-separated, [owner.]name; a workspace brings its objects). */
    private static List<String> exportXml(Db.Session s, String names) throws SQLException {
        List<String> xml = new ArrayList<>();
        List<Object[]> rows = new ArrayList<>();
        if (names == null || names.isBlank()) {
            rows = s.query("SELECT OBJECT_TYPE, OBJECT_NAME, XML FROM SYS.OLAP_STORE WHERE OWNER = ? ORDER BY OBJECT_NAME", s.user);
        } else {
            for (String n : names.split(",")) {
                String[] p = n.strip().split("\\.");
                if (p.length == 3 && p[2].equalsIgnoreCase("AW")) p = new String[] { p[0], p[1] };
                List<Object[]> r = OlapXml.find(s, p.length > 1 ? OlapXml.unquote(p[0]) : s.user, OlapXml.unquote(p[p.length - 1]));
                if (r.isEmpty()) throw new SQLException("ORA-37162: OLAP object " + n.strip() + " does not exist", "72000", 37162);
                rows.addAll(r);
            }
        }
        for (Object[] r : rows) {
            String x = Block.str(r[2]);
            if (!xml.contains(x)) xml.add(x);
        }
        return xml;
    }

    // ---- DBMS_CUBE.BUILD

    private static final class Step {
        final String owner, type, name, aw;
        final List<String> commands = new ArrayList<>();

        Step(String owner, String type, String name, String aw) {
            this.owner = owner;
            this.type = type;
            this.name = name;
            this.aw = aw;
        }
    }

    private static void build(Block.Call c) throws SQLException {
        Db.Session s = c.session;
        String script = Objects.toString(c.str(0, "SCRIPT"), "").strip();
        boolean validate = script.toUpperCase(Locale.ROOT).startsWith("VALIDATE ");
        if (validate) script = script.substring(9).strip();
        // The method argument only fills the REFRESH_METHOD column of the build log in this stub.
        // Every LOAD reloads all source rows whatever the method, whereas DBMS_CUBE refreshes
        // incrementally for a fast method such as F or S.
        String method = Objects.toString(c.str(1, "METHOD"), "C");
        // Argument positions 3 and 4 (PARALLELISM and ATOMIC_REFRESH) are never read here, so
        // every build runs serially in the calling session. DBMS_CUBE can spread a build over
        // parallel jobs, and with ATOMIC_REFRESH rolls all objects back when the build fails.
        boolean goOn = c.bool(2, "REFRESH_AFTER_ERRORS", false), addDims = c.bool(6, "ADD_DIMENSIONS", true);
        String job = c.str(7, "SCHEDULER_JOB");
        BigDecimal given = c.num(8, "MASTER_BUILD_ID");
        Log log = new Log(s, given == null || given.signum() == 0 ? null : given, script, method, job);
        log.write("STARTED", "BUILD", null, null, null, 0);
        List<Step> steps = new ArrayList<>();
        try {
            for (String item : split(script, ',')) plan(s, item, steps, 0);
            if (addDims) {
                for (Step st : new ArrayList<>(steps)) {
                    if (!st.type.equals("CUBE")) continue;
                    for (Object[] d : s.query("SELECT DIMENSION_NAME FROM SYS.ALL_CUBE_DIMENSIONALITY WHERE OWNER = ? AND CUBE_NAME = ? ORDER BY ORDER_NUM", st.owner, st.name)) {
                        if (steps.stream().noneMatch(x -> x.type.equals("DIMENSION") && x.name.equals(d[0]) && x.owner.equals(st.owner))) {
                            plan(s, st.owner + "." + OlapXml.q((String) d[0]), steps, 0);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            log.write("FAILED", "BUILD", null, e.getMessage(), null, 0);
            throw e;
        }
        if (c.bool(5, "AUTOMATIC_ORDER", true)) steps.sort(Comparator.comparingInt(x -> x.type.equals("DIMENSION") ? 0 : 1));
        SQLException first = null;
        for (Step st : steps) {
            List<String> cmds = validate ? List.of("VALIDATE") : st.commands.isEmpty() ? defaults(s, st) : st.commands;
            for (String cmd : cmds) {
                String verb = cmd.split("\\s+")[0].toUpperCase(Locale.ROOT);
                log.write("STARTED", verb, st, null, cmd, 1);
                try {
                    String output = validate ? validateStep(s, st) : run(s, st, cmd, verb);
                    log.write("COMPLETED", verb, st, output, cmd, 1);
                } catch (SQLException e) {
                    log.write("FAILED", verb, st, e.getMessage(), cmd, 1);
                    if (first == null) first = e;
                    if (!goOn) break;
                }
            }
            if (first != null && !goOn) break;
        }
        log.write(first == null ? "COMPLETED" : "FAILED", "BUILD", null, first == null ? null : first.getMessage(), null, 0);
        if (first != null) throw first;
    }

    /** Splits at the separator outside parentheses and quotes. */
    static List<String> split(String text, char sep) {
        List<String> out = new ArrayList<>();
        int depth = 0, from = 0;
        char quote = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quote != 0) {
                if (ch == quote) quote = 0;
            } else if (ch == '\'' || ch == '"') quote = ch;
            else if (ch == '(') depth++;
            else if (ch == ')') depth--;
            else if (ch == sep && depth == 0) {
                if (!text.substring(from, i).isBlank()) out.add(text.substring(from, i).strip());
                from = i + 1;
            }
        }
        if (!text.substring(from).isBlank()) out.add(text.substring(from).strip());
        return out;
    }

    private static final Pattern ITEM = Pattern.compile("(?is)((?:\"[^\"]+\"|[\\w$#]+)(?:\\.(?:\"[^\"]+\"|[\\w$#]+))?)\\s*(?:USING\\s*(?:\\((.*)\\)|(\"[^\"]+\"|[\\w$#]+)))?\\s*");

    private static void plan(Db.Session s, String item, List<Step> steps, int depth) throws SQLException {
        Matcher m = ITEM.matcher(item);
        if (!m.matches()) throw new SQLException("ORA-37162: the build script item \"" + item + "\" cannot be read", "72000", 37162);
        String[] p = m.group(1).split("\\.(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        String owner = p.length > 1 ? OlapXml.unquote(p[0]) : s.user, name = OlapXml.unquote(p[p.length - 1]);
        List<Object[]> found = OlapXml.find(s, owner, name);
        if (found.isEmpty()) throw new SQLException("ORA-37162: OLAP object " + owner + "." + name + " does not exist", "72000", 37162);
        for (Object[] r : found) {
            String type = (String) r[0];
            Element e = OlapXml.parse(Block.str(r[2])).getDocumentElement();
            if (type.equals("BUILD PROCESS") && r[1].equals(name)) {
                if (depth > 5) throw new SQLException("ORA-37162: build process " + name + " calls itself", "72000", 37162);
                for (String sub : split(Objects.toString(OlapXml.at(e, "BuildProcess"), ""), ',')) plan(s, sub, steps, depth + 1);
            } else if (type.equals("CUBE") || type.equals("DIMENSION")) {
                String aw = (String) s.query("SELECT AW_NAME FROM SYS.OLAP_STORE WHERE OWNER = ? AND OBJECT_TYPE = ? AND OBJECT_NAME = ?", owner, type, r[1]).get(0)[0];
                Step st = new Step(owner, type, (String) r[1], aw);
                if (m.group(2) != null && r[1].equals(name)) st.commands.addAll(split(m.group(2), ','));
                if (m.group(3) != null && r[1].equals(name)) st.commands.addAll(spec(e, OlapXml.unquote(m.group(3))));
                steps.add(st);
            }
        }
    }

    /** A build spec: BUILD SPEC, its name, its commands in parentheses. */
    private static final Pattern SPEC = Pattern.compile("(?is)\\s*BUILD\\s+SPEC\\s+(\"[^\"]+\"|[^\\s(]+)\\s*\\((.*)\\)\\s*");

    /** The commands of the cube's build spec of the name (its DefaultBuild or one of its BuildSpecifications). */
    private static List<String> spec(Element cube, String name) throws SQLException {
        for (String tag : new String[] { "DefaultBuild", "BuildSpecifications" }) {
            for (int i = 0; i < cube.getElementsByTagName(tag).getLength(); i++) {
                Matcher m = SPEC.matcher(cube.getElementsByTagName(tag).item(i).getTextContent());
                if (m.matches() && OlapXml.unquote(m.group(1)).equals(name)) return split(m.group(2), ',');
            }
        }
        throw new SQLException("ORA-37162: the cube " + OlapXml.at(cube, "Name") + " has no build specification " + name, "72000", 37162);
    }

    /** The commands of a cube's default build spec, else LOAD and SOLVE (a dimension: LOAD and COMPILE). */
    private static List<String> defaults(Db.Session s, Step st) throws SQLException {
        if (st.type.equals("CUBE")) {
            Object spec = s.query("SELECT DEFAULT_BUILD_SPEC FROM SYS.ALL_CUBES WHERE OWNER = ? AND CUBE_NAME = ?", st.owner, st.name).get(0)[0];
            Matcher m = SPEC.matcher(Objects.toString(Block.str(spec), ""));
            return m.matches() ? split(m.group(2), ',') : List.of("LOAD", "SOLVE");
        }
        return List.of("LOAD", "COMPILE");
    }

    /** Checks that each source mapping of the object can be queried. */
    private static String validateStep(Db.Session s, Step st) throws SQLException {
        List<Element> maps = new ArrayList<>();
        collectMaps(OlapXml.load(s, st.owner, st.type, st.name), maps);
        for (Element map : maps) {
            List<String> exprs = new ArrayList<>();
            for (String a : new String[] { "KeyExpression", "ParentKeyExpression" }) if (OlapXml.at(map, a) != null) exprs.add(OlapXml.at(map, a));
            for (Element k : OlapXml.kids(map, null)) if (OlapXml.at(k, "Expression") != null) exprs.add(OlapXml.at(k, "Expression"));
            s.query("SELECT " + (exprs.isEmpty() ? "1" : String.join(", ", exprs)) + " FROM " + from(map) + " WHERE 1 = 0");
        }
        return maps.size() + " mappings checked";
    }

    private static void collectMaps(Element e, List<Element> maps) {
        for (Element k : OlapXml.kids(e, null)) {
            if (k.getNodeName().endsWith("Map") && (OlapXml.at(k, "Query") != null || OlapXml.kid(k, "FromClause") != null)) maps.add(k);
            else collectMaps(k, maps);
        }
    }

    private static String run(Db.Session s, Step st, String cmd, String verb) throws SQLException {
        String table = st.type.equals("CUBE") ? "ALL_CUBES" : "ALL_CUBE_DIMENSIONS", col = st.type.equals("CUBE") ? "CUBE_NAME" : "DIMENSION_NAME";
        switch (verb) {
        case "LOAD":
            int n = st.type.equals("CUBE") ? loadCube(s, st) : loadDimension(s, st);
            s.update("UPDATE SYS." + table + " SET IS_STALE = 'N' WHERE OWNER = ? AND " + col + " = ?", st.owner, st.name);
            return n + " rows loaded";
        case "CLEAR":
            if (st.type.equals("CUBE")) OlapCalc.clear(s, st.owner, st.name, cmd.toUpperCase(Locale.ROOT));
            else for (String v : views(s, st)) s.update("DELETE FROM " + OlapXml.q(st.owner) + "." + OlapXml.q(v));
            s.update("UPDATE SYS." + table + " SET IS_STALE = 'Y' WHERE OWNER = ? AND " + col + " = ?", st.owner, st.name);
            return null;
        case "SOLVE":
            if (st.type.equals("CUBE")) OlapCalc.solve(s, st.owner, st.name);
            return null;
        case "ANALYZE":
        case "COMPILE":
            // ANALYZE and COMPILE leave the data as it is in this stub, while in DBMS_CUBE ANALYZE
            // gathers statistics and COMPILE builds and checks the dimension's hierarchies.
            return null;
        case "SET":
        case "INSERT":
        case "UPDATE":
        case "DELETE":
            if (st.type.equals("DIMENSION")) return edit(s, st, cmd);
            // fall through
        default:
            throw Block.unsupported("the build command " + cmd);
        }
    }

    private static List<String> views(Db.Session s, Step st) throws SQLException {
        List<String> v = new ArrayList<>();
        String sql = st.type.equals("CUBE") ? "SELECT VIEW_NAME FROM SYS.ALL_CUBE_VIEWS WHERE OWNER = ? AND CUBE_NAME = ?"
                : "SELECT VIEW_NAME FROM SYS.ALL_CUBE_DIM_VIEWS WHERE OWNER = ? AND DIMENSION_NAME = ? UNION ALL "
                        + "SELECT VIEW_NAME FROM SYS.ALL_CUBE_HIER_VIEWS WHERE OWNER = ? AND DIMENSION_NAME = ?";
        for (Object[] r : st.type.equals("CUBE") ? s.query(sql, st.owner, st.name) : s.query(sql, st.owner, st.name, st.owner, st.name)) v.add((String) r[0]);
        return v;
    }

    private static String from(Element map) throws SQLException {
        String q = Objects.toString(OlapXml.at(map, "Query"), OlapXml.textOrAttr(map, "FromClause"));
        if (q == null) throw new SQLException("ORA-37162: a mapping of " + map.getNodeName() + " names no source table", "72000", 37162);
        return q.strip().toUpperCase(Locale.ROOT).startsWith("SELECT") ? "(" + q + ")" : q;
    }

    private static String where(Element map, List<String> more) {
        List<String> w = new ArrayList<>(more);
        if (OlapXml.at(map, "WhereClause") != null) w.add("(" + OlapXml.at(map, "WhereClause") + ")");
        return w.isEmpty() ? "" : " WHERE " + String.join(" AND ", w);
    }

    /** Inserts rows into a view table: column names, then the values of each row. */
    static int insert(Db.Session s, String owner, String view, List<String> cols, List<Object[]> rows) throws SQLException {
        if (cols.isEmpty()) return 0;
        StringBuilder b = new StringBuilder("INSERT INTO ").append(OlapXml.q(owner)).append('.').append(OlapXml.q(view)).append(" (");
        for (int i = 0; i < cols.size(); i++) b.append(i > 0 ? ", " : "").append(OlapXml.q(cols.get(i)));
        b.append(") VALUES (").append("?, ".repeat(cols.size() - 1)).append("?)");
        for (Object[] r : rows) s.update(b.toString(), r);
        return rows.size();
    }

    private static int loadCube(Db.Session s, Step st) throws SQLException {
        Element e = OlapXml.load(s, st.owner, "CUBE", st.name);
        String view = views(s, st).get(0);
        // Every LOAD empties the cube's view table before inserting. In DBMS_CUBE, a LOAD that is
        // not preceded by CLEAR keeps stored cells that the source rows do not supply.
        s.update("DELETE FROM " + OlapXml.q(st.owner) + "." + OlapXml.q(view));
        Map<String, String> measureCols = new HashMap<>();
        for (Element m : OlapXml.kids(e, "Measure")) {
            for (Element me : OlapXml.kids(m, null)) measureCols.put(OlapXml.at(me, "Name"), Objects.toString(OlapXml.at(me, "ETMeasureColumnName"), OlapXml.at(me, "Name")));
        }
        Map<List<Object>, Map<String, Object>> cells = new LinkedHashMap<>();
        Set<String> all = new LinkedHashSet<>();
        for (Element map : OlapXml.kids(e, "CubeMap")) {
            List<String> cols = new ArrayList<>(), exprs = new ArrayList<>(), keys = new ArrayList<>(), joins = new ArrayList<>();
            String agg = Objects.toString(OlapXml.at(map, "AggregationMethod"), "SUM").toUpperCase(Locale.ROOT);
            if (!List.of("SUM", "MIN", "MAX", "AVG").contains(agg)) throw Block.unsupported("the aggregation method " + agg);
            for (Element dm : OlapXml.kids(map, "CubeDimensionalityMap")) {
                cols.add(Objects.toString(OlapXml.at(dm, "Dimensionality"), OlapXml.at(dm, "Name")));
                keys.add(Objects.toString(OlapXml.at(dm, "Expression"), dm.getTextContent().strip()));
                if (OlapXml.at(dm, "JoinCondition") != null) joins.add("(" + OlapXml.at(dm, "JoinCondition") + ")");
            }
            exprs.addAll(keys);
            for (Element mm : OlapXml.kids(map, "MeasureMap")) {
                String measure = Objects.toString(OlapXml.at(mm, "Measure"), OlapXml.at(mm, "Name"));
                cols.add(Objects.toString(measureCols.get(measure), measure));
                exprs.add(agg + "(" + OlapXml.at(mm, "Expression") + ")");
            }
            if (cols.isEmpty()) continue;
            all.addAll(cols);
            // one row per leaf cell: the map's aggregation over the source rows of the cell
            for (Object[] r : s.query("SELECT " + String.join(", ", exprs) + " FROM " + from(map) + where(map, joins)
                    + (keys.isEmpty() ? "" : " GROUP BY " + String.join(", ", keys)))) {
                List<Object> key = new ArrayList<>();
                for (int i = 0; i < keys.size(); i++) key.add(Block.str(r[i]));
                Map<String, Object> cell = cells.computeIfAbsent(key, k -> new HashMap<>());
                for (int i = 0; i < cols.size(); i++) cell.put(cols.get(i), i < keys.size() ? Block.str(r[i]) : r[i]);
            }
        }
        List<String> cols = new ArrayList<>(all);
        List<Object[]> rows = new ArrayList<>();
        for (Map<String, Object> cell : cells.values()) {
            Object[] r = new Object[cols.size()];
            for (int i = 0; i < r.length; i++) r[i] = cell.get(cols.get(i));
            rows.add(r);
        }
        int n = insert(s, st.owner, view, cols, rows);
        OlapCalc.refresh(s, st.owner, st.name);
        return n;
    }

    /** The source of one level: its map element and the key expression. */
    private static Element levelMap(Element dim, Element hierLevel) {
        Element m = OlapXml.kid(hierLevel, "HierarchyLevelMap");
        if (m != null) return m;
        for (Element l : OlapXml.kids(dim, "DimensionLevel")) {
            if (Objects.equals(OlapXml.at(l, "Name"), OlapXml.at(hierLevel, "DimensionLevel"))) return OlapXml.kid(l, "MemberListMap");
        }
        return null;
    }

    private static int loadDimension(Db.Session s, Step st) throws SQLException {
        Element e = OlapXml.load(s, st.owner, "DIMENSION", st.name);
        for (String v : views(s, st)) s.update("DELETE FROM " + OlapXml.q(st.owner) + "." + OlapXml.q(v));
        Map<String, Object[]> dimRows = new LinkedHashMap<>();
        List<String> dimCols = columns(s, "SELECT COLUMN_NAME, COLUMN_TYPE, OBJECT_NAME FROM SYS.ALL_CUBE_DIM_VIEW_COLUMNS WHERE OWNER = ? AND DIMENSION_NAME = ?",
                st.owner, st.name);
        List<Element> hiers = new ArrayList<>();
        for (Element h : OlapXml.kids(e, "Hierarchy")) hiers.addAll(OlapXml.kids(h, null));
        List<Element[]> plain = new ArrayList<>();
        if (hiers.isEmpty()) {
            for (Element l : OlapXml.kids(e, "DimensionLevel")) {
                if (OlapXml.kid(l, "MemberListMap") != null) plain.add(new Element[] { l, OlapXml.kid(l, "MemberListMap") });
            }
            if (OlapXml.kid(e, "MemberListMap") != null) plain.add(new Element[] { null, OlapXml.kid(e, "MemberListMap") });
        }
        int order = 0;
        String custom = OlapXml.textOrAttr(e, "CustomOrder");
        oracle.olapi.syntax.OrderByElement sort = custom == null ? null
                : ((oracle.olapi.syntax.OrderByClause) oracle.olapi.syntax.SyntaxObject.fromSyntax(custom, null)).getElements()[0];
        for (Element h : hiers) {
            String hier = OlapXml.at(h, "Name");
            String view = (String) s.query("SELECT VIEW_NAME FROM SYS.ALL_CUBE_HIER_VIEWS WHERE OWNER = ? AND DIMENSION_NAME = ? AND HIERARCHY_NAME = ?",
                    st.owner, st.name, hier).get(0)[0];
            List<String> cols = columns(s, "SELECT COLUMN_NAME, COLUMN_TYPE, OBJECT_NAME FROM SYS.ALL_CUBE_HIER_VIEW_COLUMNS WHERE OWNER = ? AND "
                    + "DIMENSION_NAME = ? AND HIERARCHY_NAME = ?", st.owner, st.name, hier);
            List<Object[]> rows = new ArrayList<>();
            if (h.getNodeName().equals("ValueHierarchy")) {
                Element map = OlapXml.kid(h, "SolvedValueHierarchyMap");
                for (Object[] r : s.query("SELECT DISTINCT " + OlapXml.at(map, "KeyExpression") + ", " + OlapXml.at(map, "ParentKeyExpression") + " FROM "
                        + from(map) + where(map, List.of()))) {
                    rows.add(row(cols, r[0], null, r[1], null, ++order, Map.of()));
                }
            } else {
                List<Element> levels = OlapXml.kids(h, "HierarchyLevel");
                for (int i = 0; i < levels.size(); i++) {
                    Element map = levelMap(e, levels.get(i));
                    if (map == null) continue;
                    String key = OlapXml.at(map, "KeyExpression");
                    List<String> exprs = new ArrayList<>(List.of(key));
                    List<String> names = new ArrayList<>(List.of("LEVEL:" + OlapXml.at(levels.get(i), "DimensionLevel")));
                    for (int k = i - 1; k >= 0; k--) {
                        Element up = levelMap(e, levels.get(k));
                        if (up == null || !Objects.equals(OlapXml.at(up, "Query"), OlapXml.at(map, "Query"))) break;
                        exprs.add(OlapXml.at(up, "KeyExpression"));
                        names.add("LEVEL:" + OlapXml.at(levels.get(k), "DimensionLevel"));
                    }
                    for (Element am : OlapXml.kids(map, "AttributeMap")) {
                        exprs.add(OlapXml.at(am, "Expression"));
                        names.add("ATTRIBUTE:" + Objects.toString(OlapXml.at(am, "Attribute"), OlapXml.at(am, "Name")));
                    }
                    for (Object[] r : s.query("SELECT DISTINCT " + String.join(", ", exprs) + " FROM " + from(map) + where(map, List.of()) + orderBy(sort, names))) {
                        Map<String, Object> named = new HashMap<>();
                        for (int k = 0; k < names.size(); k++) named.put(names.get(k), r[k]);
                        Object parent = names.size() > 1 && names.get(1).startsWith("LEVEL:") ? r[1] : null;
                        rows.add(row(cols, r[0], OlapXml.at(levels.get(i), "DimensionLevel"), parent, i, ++order, named));
                    }
                }
            }
            insert(s, st.owner, view, names(cols), rows);
            for (Object[] r : rows) dimRows.putIfAbsent(Block.str(r[0]), project(cols, dimCols, r));
        }
        for (Element[] lm : plain) {
            String level = lm[0] == null ? null : OlapXml.at(lm[0], "Name");
            List<String> exprs = new ArrayList<>(List.of(OlapXml.at(lm[1], "KeyExpression")));
            List<String> names = new ArrayList<>(List.of("KEY"));
            for (Element am : OlapXml.kids(lm[1], "AttributeMap")) {
                exprs.add(OlapXml.at(am, "Expression"));
                names.add("ATTRIBUTE:" + Objects.toString(OlapXml.at(am, "Attribute"), OlapXml.at(am, "Name")));
            }
            for (Object[] r : s.query("SELECT DISTINCT " + String.join(", ", exprs) + " FROM " + from(lm[1]) + where(lm[1], List.of()) + orderBy(sort, names))) {
                Map<String, Object> named = new HashMap<>();
                for (int k = 0; k < names.size(); k++) named.put(names.get(k), r[k]);
                dimRows.putIfAbsent(Block.str(r[0]), row(dimCols, r[0], level, null, null, ++order, named));
            }
        }
        return insert(s, st.owner, views(s, st).get(0), names(dimCols), new ArrayList<>(dimRows.values()));
    }

    /** A dimension's levels and hierarchies, stale flag, and the columns and rows of each view table (the dimension's under null, a hierarchy's under its name). */
    static final class Members {
        Map<String, List<String>> shape;
        String stale;
        final Map<String, List<String>> cols = new HashMap<>();
        final Map<String, List<Object[]>> rows = new HashMap<>();
    }

    private static final String DIM_VIEWS = "SELECT NULL, VIEW_NAME FROM SYS.ALL_CUBE_DIM_VIEWS WHERE OWNER = ? AND DIMENSION_NAME = ? UNION ALL "
            + "SELECT HIERARCHY_NAME, VIEW_NAME FROM SYS.ALL_CUBE_HIER_VIEWS WHERE OWNER = ? AND DIMENSION_NAME = ?";
    private static final String VIEW_COLUMNS = "SELECT COLUMN_NAME, COLUMN_TYPE FROM SYS.ALL_CUBE_DIM_VIEW_COLUMNS WHERE OWNER = ? AND VIEW_NAME = ? UNION ALL "
            + "SELECT COLUMN_NAME, COLUMN_TYPE FROM SYS.ALL_CUBE_HIER_VIEW_COLUMNS WHERE OWNER = ? AND VIEW_NAME = ?";

    /** The dimension's levels (under null) and each hierarchy's type and levels (under its name), the renamed ones under their old names (hiers, levels: new name to old). */
    private static Map<String, List<String>> shape(Db.Session s, String owner, String dim, Map<String, String> hiers, Map<String, String> levels) throws SQLException {
        Map<String, List<String>> shape = new HashMap<>();
        shape.put(null, new ArrayList<>());
        for (List<Object[]> part : List.of(
            s.query("SELECT LEVEL_NAME FROM SYS.ALL_CUBE_DIM_LEVELS WHERE OWNER = ? AND DIMENSION_NAME = ? ORDER BY 1", owner, dim),
            s.query("SELECT HIERARCHY_NAME, HIERARCHY_TYPE FROM SYS.ALL_CUBE_HIERARCHIES WHERE OWNER = ? AND DIMENSION_NAME = ? ORDER BY 1", owner, dim),
            s.query("SELECT HIERARCHY_NAME, LEVEL_NAME, ORDER_NUM FROM SYS.ALL_CUBE_HIER_LEVELS WHERE OWNER = ? AND DIMENSION_NAME = ? ORDER BY 1, 3",
                    owner, dim))) {
            for (Object[] r : part) {
                List<Map<String, String>> was = r.length == 1 ? List.of(levels) : List.of(hiers, r.length == 2 ? Map.of() : levels);
                for (int i = 0; i < was.size(); i++) r[i] = was.get(i).getOrDefault(r[i], (String) r[i]);
                shape.computeIfAbsent(r.length == 1 ? null : (String) r[0], k -> new ArrayList<>()).add(Arrays.toString(r));
            }
        }
        shape.values().forEach(Collections::sort);
        return shape;
    }

    private static List<String> tableColumns(Db.Session s, String owner, String table) throws SQLException {
        List<String> l = new ArrayList<>();
        for (Object[] r : s.query("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION",
                owner, table)) l.add((String) r[0]);
        return l;
    }

    /** What a dimension holds before its XML changes. */
    static Members members(Db.Session s, String owner, String dim) throws SQLException {
        Members m = new Members();
        m.shape = shape(s, owner, dim, Map.of(), Map.of());
        for (Object[] r : s.query("SELECT IS_STALE FROM SYS.ALL_CUBE_DIMENSIONS WHERE OWNER = ? AND DIMENSION_NAME = ?", owner, dim)) m.stale = (String) r[0];
        for (Object[] v : s.query(DIM_VIEWS, owner, dim, owner, dim)) {
            List<String> cols = tableColumns(s, owner, (String) v[1]);
            if (cols.isEmpty()) continue;
            StringBuilder sql = new StringBuilder("SELECT ");
            for (int i = 0; i < cols.size(); i++) sql.append(i > 0 ? ", " : "").append(OlapXml.q(cols.get(i)));
            m.cols.put((String) v[0], cols);
            m.rows.put((String) v[0], s.query(sql.append(" FROM ").append(OlapXml.q(owner)).append('.').append(OlapXml.q((String) v[1])).toString()));
        }
        return m;
    }

    /**
     * Puts a dimension's rows and stale flag back into its new views when its levels are as they were and its hierarchies as they were
     * or removed, the renamed ones ({segment, old name, new name, element}: 1 a hierarchy or attribute, 2 a level) under their new names,
     * each name of the views and columns read back through the renames of its own kind.
     */
    static void restore(Db.Session s, String owner, String dim, Members old, List<String[]> renames) throws SQLException {
        Map<String, String> hiers = new HashMap<>(), levels = new HashMap<>(), attrs = new HashMap<>(), level = new HashMap<>();
        for (String[] r : renames) if (!r[0].equals("0")) (r[3].endsWith("Hierarchy") ? hiers : r[0].equals("2") ? levels : attrs).put(r[2], r[1]);
        for (String[] r : renames) if (r[0].equals("2")) level.put(r[1], r[2]);
        if (old.rows.isEmpty() || !old.shape.entrySet().containsAll(shape(s, owner, dim, hiers, levels).entrySet())) return;
        Object lvl = s.query("SELECT COLUMN_NAME FROM SYS.ALL_CUBE_DIM_VIEW_COLUMNS WHERE OWNER = ? AND DIMENSION_NAME = ? AND COLUMN_TYPE = 'LEVEL_NAME'",
                owner, dim).get(0)[0];
        for (Object[] v : s.query(DIM_VIEWS, owner, dim, owner, dim)) {
            String hier = v[0] == null ? null : hiers.getOrDefault(v[0], (String) v[0]);
            List<String> was = old.cols.get(hier), cols = new ArrayList<>(), from = new ArrayList<>();
            if (was == null) continue;
            for (Object[] c : s.query(VIEW_COLUMNS, owner, v[1], owner, v[1])) {
                String o = (c[1].equals("LEVEL") ? levels : c[1].equals("ATTRIBUTE") ? attrs : Map.<String, String>of()).getOrDefault(c[0], (String) c[0]);
                if (was.contains(o)) {
                    cols.add((String) c[0]);
                    from.add(o);
                }
            }
            List<Object[]> rows = new ArrayList<>();
            for (Object[] r : old.rows.get(hier)) {
                Object[] n = new Object[cols.size()];
                for (int i = 0; i < n.length; i++) n[i] = r[was.indexOf(from.get(i))];
                for (int i = 0; i < n.length; i++) if (cols.get(i).equals(lvl)) n[i] = level.getOrDefault(n[i], (String) n[i]);
                rows.add(n);
            }
            insert(s, owner, (String) v[1], cols, rows);
        }
        s.update("UPDATE SYS.ALL_CUBE_DIMENSIONS SET IS_STALE = ? WHERE OWNER = ? AND DIMENSION_NAME = ?", old.stale, owner, dim);
    }

    /** By the attribute of the dimension's sort order where the query selects it, then by key. */
    private static String orderBy(oracle.olapi.syntax.OrderByElement sort, List<String> names) {
        int i = sort == null ? -1 : names.indexOf("ATTRIBUTE:" + OlapXml.last(sort.getExpression().toSyntax()));
        return " ORDER BY " + (i < 0 ? "" : (i + 1) + (sort.isAscending() ? " ASC" : " DESC") + (sort.isNullsFirst() ? " NULLS FIRST, " : " NULLS LAST, ")) + "1";
    }

    /** Columns as "name|type|object". */
    private static List<String> columns(Db.Session s, String sql, Object... p) throws SQLException {
        List<String> l = new ArrayList<>();
        for (Object[] r : s.query(sql, p)) l.add(r[0] + "|" + r[1] + "|" + r[2]);
        return l;
    }

    private static List<String> names(List<String> cols) {
        List<String> l = new ArrayList<>();
        for (String c : cols) l.add(c.split("\\|")[0]);
        return l;
    }

    private static Object[] row(List<String> cols, Object key, String level, Object parent, Integer depth, int order, Map<String, Object> named) {
        Object[] r = new Object[cols.size()];
        for (int i = 0; i < r.length; i++) {
            String[] c = cols.get(i).split("\\|");
            switch (c[1]) {
            case "KEY":
                r[i] = Block.str(key);
                break;
            case "LEVEL_NAME":
                r[i] = level;
                break;
            case "MEMBER_TYPE":
                r[i] = "R";
                break;
            case "DIM_ORDER":
            case "HIER_ORDER":
                r[i] = order;
                break;
            case "PARENT":
                r[i] = Block.str(parent);
                break;
            case "DEPTH":
                r[i] = depth;
                break;
            default:
                Object v = named.get(c[1] + ":" + c[2]);
                r[i] = v instanceof CLOB ? Block.str(v) : v;
            }
        }
        return r;
    }

    /** The dimension view's values taken from a hierarchy view row. */
    private static Object[] project(List<String> hierCols, List<String> dimCols, Object[] r) {
        Object[] out = new Object[dimCols.size()];
        for (int i = 0; i < out.length; i++) {
            int k = names(hierCols).indexOf(dimCols.get(i).split("\\|")[0]);
            out[i] = k < 0 ? null : r[k];
        }
        return out;
    }

    private static final Pattern SET = Pattern.compile("(?is)SET\\s+[\\w$#\"]+\\.([\\w$#\"]+)\\s*\\[[^=]*=\\s*'(.*)'\\s*\\]\\s*=\\s*'(.*)'");
    private static final Pattern UPDATE = Pattern.compile("(?is)UPDATE\\s+ALL\\s+HIERARCHIES\\s+SET\\s+PARENT\\s*=\\s*(null|'.*')\\s*WHERE\\s+MEMBER\\s*=\\s*'(.*)'");
    private static final Pattern DELETE = Pattern.compile("(?is)DELETE\\s+FROM\\s+ALL\\s+HIERARCHIES\\s+WHERE\\s+MEMBER\\s*=\\s*'(.*)'");
    private static final Pattern INSERT = Pattern.compile("(?is)INSERT\\s+INTO\\s+ALL\\s+HIERARCHIES\\s+VALUES\\s*\\(\\s*'(.*?)'\\s*,\\s*(null|'.*?')\\s*(?:,.*)?\\)");

    private static String lit(String quoted) {
        return quoted.equalsIgnoreCase("null") ? null : quoted.replaceAll("^'|'$", "").replace("''", "'");
    }

    /** A hierarchy edit on every view of the dimension. */
    private static String edit(Db.Session s, Step st, String cmd) throws SQLException {
        Matcher m;
        int n = 0;
        for (Object[] v : s.query("SELECT VIEW_NAME, 'N' FROM SYS.ALL_CUBE_DIM_VIEWS WHERE OWNER = ? AND DIMENSION_NAME = ? UNION ALL "
                + "SELECT VIEW_NAME, 'Y' FROM SYS.ALL_CUBE_HIER_VIEWS WHERE OWNER = ? AND DIMENSION_NAME = ?", st.owner, st.name, st.owner, st.name)) {
            String view = OlapXml.q(st.owner) + "." + OlapXml.q((String) v[0]);
            boolean hier = v[1].equals("Y");
            String key = column(s, st, (String) v[0], "KEY"), parent = hier ? column(s, st, (String) v[0], "PARENT") : null;
            if ((m = SET.matcher(cmd)).matches()) {
                String attr = column(s, st, (String) v[0], "ATTRIBUTE:" + OlapXml.unquote(m.group(1)));
                if (attr != null) n += s.update("UPDATE " + view + " SET " + OlapXml.q(attr) + " = ? WHERE " + OlapXml.q(key) + " = ?", lit(m.group(3)), lit(m.group(2)));
            } else if ((m = UPDATE.matcher(cmd)).matches()) {
                if (hier) n += s.update("UPDATE " + view + " SET " + OlapXml.q(parent) + " = ? WHERE " + OlapXml.q(key) + " = ?", lit(m.group(1)), lit(m.group(2)));
            } else if ((m = DELETE.matcher(cmd)).matches()) {
                n += s.update("DELETE FROM " + view + " WHERE " + OlapXml.q(key) + " = ?", lit(m.group(1)));
            } else if ((m = INSERT.matcher(cmd)).matches()) {
                String sql = "INSERT INTO " + view + " (" + OlapXml.q(key) + (hier ? ", " + OlapXml.q(parent) : "") + ") VALUES (?" + (hier ? ", ?)" : ")");
                n += hier ? s.update(sql, lit("'" + m.group(1) + "'"), lit(m.group(2))) : s.update(sql, lit("'" + m.group(1) + "'"));
            } else {
                throw Block.unsupported("the build command " + cmd);
            }
        }
        return n + " rows changed";
    }

    private static String column(Db.Session s, Step st, String view, String type) throws SQLException {
        String[] t = type.split(":");
        List<Object[]> r = s.query("SELECT COLUMN_NAME FROM SYS.ALL_CUBE_DIM_VIEW_COLUMNS WHERE OWNER = ? AND DIMENSION_NAME = ? AND VIEW_NAME = ? "
                + "AND COLUMN_TYPE = ? AND (? IS NULL OR OBJECT_NAME = ?) UNION ALL SELECT COLUMN_NAME FROM SYS.ALL_CUBE_HIER_VIEW_COLUMNS WHERE OWNER = ? "
                + "AND DIMENSION_NAME = ? AND VIEW_NAME = ? AND COLUMN_TYPE = ? AND (? IS NULL OR OBJECT_NAME = ?)", st.owner, st.name, view, t[0],
                t.length > 1 ? t[1] : null, t.length > 1 ? t[1] : null, st.owner, st.name, view, t[0], t.length > 1 ? t[1] : null, t.length > 1 ? t[1] : null);
        return r.isEmpty() ? null : (String) r.get(0)[0];
    }

    // ---- the build log

    private static final class Log {
        final Db.Session s;
        final BigDecimal id;
        final String script, method, job;
        final boolean table;
        int command;

        Log(Db.Session s, BigDecimal id, String script, String method, String job) throws SQLException {
            this.s = s;
            this.script = script;
            this.method = method;
            this.job = job;
            this.table = exists(s, "CUBE_BUILD_LOG");
            if (id == null) {
                id = exists(s, "CUBE_BUILD_ID") ? (BigDecimal) s.query("SELECT CUBE_BUILD_ID.NEXTVAL FROM DUAL").get(0)[0]
                        : table ? (BigDecimal) s.query("SELECT COALESCE(MAX(BUILD_ID), 0) + 1 FROM CUBE_BUILD_LOG").get(0)[0] : BigDecimal.ONE;
            }
            this.id = id;
        }

        void write(String status, String cmd, Step st, String output, String text, int depth) throws SQLException {
            if (!table) return;
            if (status.equals("STARTED")) command++;
            BigDecimal seq = (BigDecimal) s.query("SELECT COALESCE(MAX(SEQ_NUMBER), 0) + 1 FROM CUBE_BUILD_LOG").get(0)[0];
            s.update("INSERT INTO CUBE_BUILD_LOG (BUILD_ID, SLAVE_NUMBER, STATUS, COMMAND, BUILD_OBJECT, BUILD_OBJECT_TYPE, OUTPUT, AW, OWNER, "
                    + "SCHEDULER_JOB, TIME, BUILD_SCRIPT, BUILD_TYPE, COMMAND_DEPTH, BUILD_SUB_OBJECT, REFRESH_METHOD, SEQ_NUMBER, COMMAND_NUMBER, "
                    + "IN_BRANCH, COMMAND_STATUS_NUMBER, BUILD_NAME) VALUES (?, 0, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?)",
                    id, status, cmd, st == null ? null : st.name, st == null ? "BUILD" : st.type, output, st == null ? null : st.aw,
                    st == null ? s.user : st.owner, job, st == null ? script : text, job == null ? "DBMS_CUBE" : "JOB", depth, null,
                    method.isEmpty() ? null : method.substring(0, 1), seq, command, status.equals("STARTED") ? 1 : 2, job);
            if (level(s, 1) > 0 && exists(s, "CUBE_OPERATIONS_LOG")) {
                s.update("INSERT INTO CUBE_OPERATIONS_LOG (BUILD_ID, SEQ_NUMBER, TIME, RECORD_TYPE, RECORD_LEVEL, OBJECT_OWNER, OBJECT_NAME, "
                        + "OBJECT_TYPE, MESSAGE) VALUES (?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?)", id, seq, cmd + " " + status, level(s, 1),
                        st == null ? s.user : st.owner, st == null ? null : st.name, st == null ? "BUILD" : st.type, output);
            }
        }
    }

    static boolean exists(Db.Session s, String name) throws SQLException {
        return exists(s, s.user, name);
    }

    static boolean exists(Db.Session s, String owner, String name) throws SQLException {
        return !s.query("SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? UNION ALL "
                + "SELECT 1 FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = ? AND SEQUENCE_NAME = ?", owner, name, owner, name).isEmpty();
    }

    // ---- DBMS_CUBE_LOG: per-session settings; tables in the user's schema

    private static final String[] LOG_NAMES = { null, "CUBE_OPERATIONS_LOG", "CUBE_REJECTED_RECORDS", "CUBE_DIMENSION_COMPILE", "CUBE_BUILD_LOG" };
    private static final String[] LOG_COLUMNS = { null,
        "BUILD_ID NUMBER, SEQ_NUMBER NUMBER, TIME TIMESTAMP(6) WITH TIME ZONE, RECORD_TYPE VARCHAR2(100), RECORD_LEVEL NUMBER, "
            + "OBJECT_OWNER VARCHAR2(128), OBJECT_NAME VARCHAR2(128), OBJECT_TYPE VARCHAR2(30), MESSAGE CLOB",
        "BUILD_ID NUMBER, SEQ_NUMBER NUMBER, TIME TIMESTAMP(6) WITH TIME ZONE, OWNER VARCHAR2(128), OBJECT_NAME VARCHAR2(128), "
            + "ERROR_NUMBER NUMBER, ERROR_MESSAGE VARCHAR2(4000), RECORD_TEXT CLOB",
        "BUILD_ID NUMBER, SEQ_NUMBER NUMBER, TIME TIMESTAMP(6) WITH TIME ZONE, OWNER VARCHAR2(128), DIMENSION_NAME VARCHAR2(128), "
            + "HIERARCHY_NAME VARCHAR2(128), MEMBER VARCHAR2(4000), ERROR_NUMBER NUMBER, ERROR_MESSAGE VARCHAR2(4000)",
        "BUILD_ID NUMBER, SLAVE_NUMBER NUMBER, STATUS VARCHAR2(10), COMMAND VARCHAR2(25), BUILD_OBJECT VARCHAR2(30), "
            + "BUILD_OBJECT_TYPE VARCHAR2(10), OUTPUT CLOB, AW VARCHAR2(30), OWNER VARCHAR2(30), PARTITION VARCHAR2(50), "
            + "SCHEDULER_JOB VARCHAR2(100), TIME TIMESTAMP(6) WITH TIME ZONE, BUILD_SCRIPT CLOB, BUILD_TYPE VARCHAR2(22), "
            + "COMMAND_DEPTH NUMBER(2), BUILD_SUB_OBJECT VARCHAR2(30), REFRESH_METHOD VARCHAR2(1), SEQ_NUMBER NUMBER, "
            + "COMMAND_NUMBER NUMBER, IN_BRANCH NUMBER(1), COMMAND_STATUS_NUMBER NUMBER, BUILD_NAME VARCHAR2(100)" };
    private static final Map<String, Integer> CONSTANTS = Map.ofEntries(Map.entry("TYPE_OPERATIONS", 1), Map.entry("TYPE_REJECTED_RECORDS", 2),
            Map.entry("TYPE_DIMENSION_COMPILE", 3), Map.entry("TYPE_BUILD", 4), Map.entry("TARGET_TABLE", 1), Map.entry("TARGET_TRACE", 2),
            Map.entry("TARGET_FILE", 3), Map.entry("LEVEL_LOWEST", 1), Map.entry("LEVEL_LOW", 2), Map.entry("LEVEL_MEDIUM", 3),
            Map.entry("LEVEL_HIGH", 4), Map.entry("LEVEL_HIGHEST", 5));

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> settings(Db.Session s) {
        return (Map<String, Integer>) s.packageState.computeIfAbsent("DBMS_CUBE_LOG", k -> new HashMap<String, Integer>());
    }

    private static int level(Db.Session s, int type) {
        return settings(s).getOrDefault("LEVEL" + type, 0);
    }

    private static Object log(Block.Call c) throws SQLException {
        Db.Session s = c.session;
        if (CONSTANTS.containsKey(c.proc)) return BigDecimal.valueOf(CONSTANTS.get(c.proc));
        int type = c.has(0, "LOG_TYPE") ? c.num(0, "LOG_TYPE").intValue() : 1;
        if (type < 1 || type > 4) throw new SQLException("ORA-37162: log type " + type + " does not exist", "72000", 37162);
        switch (c.proc) {
        case "DEFAULT_NAME":
            return LOG_NAMES[type];
        case "TABLE_CREATE":
            String name = Objects.toString(c.str(1, "TBLNAME"), LOG_NAMES[type]).toUpperCase(Locale.ROOT);
            s.update("CREATE TABLE IF NOT EXISTS " + OlapXml.q(s.user) + "." + OlapXml.q(name) + " (" + LOG_COLUMNS[type] + ")");
            if (type == 4) s.update("CREATE SEQUENCE IF NOT EXISTS " + OlapXml.q(s.user) + ".CUBE_BUILD_ID");
            return null;
        case "ENABLE":
            int target = c.has(1, "LOG_TARGET") ? c.num(1, "LOG_TARGET").intValue() : 1;
            // The stub rejects TARGET_TRACE and TARGET_FILE, which DBMS_CUBE_LOG.ENABLE accepts,
            // because it can log only to tables.
            if (target != 1) throw Block.unsupported("build logs to other targets than tables");
            settings(s).put("LEVEL" + type, c.has(2, "LOG_LEVEL") ? c.num(2, "LOG_LEVEL").intValue() : 2);
            return null;
        case "DISABLE":
            settings(s).remove("LEVEL" + type);
            return null;
        case "SET_PARAMETER":
            // SET_PARAMETER values are kept per session, but nothing in this stub reads them back.
            // In DBMS_CUBE_LOG such parameters change how logging behaves, for example how many
            // rejected records are kept.
            settings(s).put("PARAM" + type + "." + c.num(1, "LOG_PARAMETER").intValue(), c.num(2, "VALUE").intValue());
            return null;
        default:
            throw c.unsupported();
        }
    }

    /** GET_MVNAME of DBMS_CUBE_ADVISE_SEC, called from SQL: the refresh view of the dimension's hierarchies, or null. */
    public static String mvName(Connection conn, String owner, String dim) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT MAX(REFRESH_MVIEW_NAME) FROM SYS.ALL_CUBE_HIERARCHIES WHERE OWNER = ? AND DIMENSION_NAME = ?")) {
            ps.setString(1, owner);
            ps.setString(2, dim);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }
}
