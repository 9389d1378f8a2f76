// Stand-in for the OLAP engine's cube calculation: SOLVE up the hierarchies, CLEAR of values, leaves or aggregates, and derived measures.
package standin.db;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.*;

import oracle.olapi.syntax.*;

/**
 * Works on a cube's view table: the rows by cell (one key per dimension) and the measure values of each.
 * SOLVE rolls each base measure up every hierarchy of each dimension, leaves first, with the operator that
 * the measure's or the cube's solve specification names for the dimension (SUM, MAX or MAXIMUM, MIN or MINIMUM,
 * AVG or AVERAGE and FIRST, LAST over the children with values; HIER_AVG or HIER_AVERAGE, HIER_FIRST, HIER_LAST over
 * all the children; NO AGGREGATE or NOAGG leaves the dimension alone). A derived measure is computed in
 * each cell from its expression: numbers and the cube's measures with + - * /, ABS, ROUND, NVL, CASE, and
 * the functions over a hierarchy LAG, LEAD (and their _VARIANCE, _VARIANCE_PERCENT), SUM, AVG, MIN, MAX,
 * COUNT with a BETWEEN window, SHARE, RANK, DENSE_RANK, AVERAGE_RANK and ROW_NUMBER. Any other function
 * gives NULL.
 */
final class OlapCalc {
    private OlapCalc() {
    }

    /** The view of a cube: its dimensions and key columns, measure columns, and rows by cell. */
    static final class Data {
        final String owner, cube, view;
        final List<String> dims = new ArrayList<>(), keys = new ArrayList<>();
        final Map<String, String> columns = new LinkedHashMap<>(), derived = new LinkedHashMap<>(), solves = new HashMap<>();
        String solve, stale;
        final Map<List<String>, Map<String, Object>> rows = new LinkedHashMap<>();
        final Map<String, List<Hier>> hiers = new HashMap<>();

        Data(String owner, String cube, String view) {
            this.owner = owner;
            this.cube = cube;
            this.view = view;
        }
    }

    /** One hierarchy of a dimension: parent, level and position of each member, in hierarchy order. */
    static final class Hier {
        final String name;
        final Map<String, String> parent = new HashMap<>(), level = new HashMap<>();
        final Map<String, Integer> order = new HashMap<>();
        final List<String> members = new ArrayList<>();

        Hier(String name) {
            this.name = name;
        }

        int depth(String m) {
            int d = 0;
            for (String p = parent.get(m); p != null && d <= members.size(); p = parent.get(p)) d++;
            return d;
        }
    }

    /** The cube's view and rows; null when the cube has no view table. */
    static Data read(Db.Session s, String owner, String cube) throws SQLException {
        List<Object[]> v = s.query("SELECT VIEW_NAME FROM SYS.ALL_CUBE_VIEWS WHERE OWNER = ? AND CUBE_NAME = ?", owner, cube);
        if (v.isEmpty() || !OlapCube.exists(s, owner, (String) v.get(0)[0])) return null;
        Data d = new Data(owner, cube, (String) v.get(0)[0]);
        for (Object[] r : s.query("SELECT COLUMN_NAME, COLUMN_TYPE, OBJECT_NAME FROM SYS.ALL_CUBE_VIEW_COLUMNS WHERE OWNER = ? AND CUBE_NAME = ?", owner, cube)) {
            if (r[1].equals("KEY")) {
                d.keys.add((String) r[0]);
                d.dims.add((String) r[2]);
            } else d.columns.put((String) r[2], (String) r[0]);
        }
        for (Object[] r : s.query("SELECT MEASURE_NAME, MEASURE_TYPE, EXPRESSION, OVERRIDE_SOLVE_SPEC FROM SYS.ALL_CUBE_MEASURES WHERE OWNER = ? AND CUBE_NAME = ?",
                owner, cube)) {
            if (r[1].equals("DERIVED")) d.derived.put((String) r[0], Block.str(r[2]));
            else if (r[3] != null) d.solves.put((String) r[0], Block.str(r[3]));
        }
        Object[] c = s.query("SELECT CONSISTENT_SOLVE_SPEC, IS_STALE FROM SYS.ALL_CUBES WHERE OWNER = ? AND CUBE_NAME = ?", owner, cube).get(0);
        d.solve = Block.str(c[0]);
        d.stale = (String) c[1];
        List<String> cols = new ArrayList<>(d.keys);
        cols.addAll(d.columns.values());
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < cols.size(); i++) sql.append(i > 0 ? ", " : "").append(OlapXml.q(cols.get(i)));
        for (Object[] r : s.query(sql.append(" FROM ").append(OlapXml.q(owner)).append('.').append(OlapXml.q(d.view)).toString())) {
            List<String> key = new ArrayList<>();
            for (int i = 0; i < d.keys.size(); i++) key.add(Block.str(r[i]));
            Map<String, Object> values = new HashMap<>();
            int i = d.keys.size();
            for (String m : d.columns.keySet()) values.put(m, r[i++]);
            d.rows.put(key, values);
        }
        for (String dim : d.dims) d.hiers.put(dim, hierarchies(s, owner, dim));
        return d;
    }

    /** The hierarchies of a dimension from its loaded hierarchy views, the default one first. */
    static List<Hier> hierarchies(Db.Session s, String owner, String dim) throws SQLException {
        List<Hier> l = new ArrayList<>();
        for (Object[] h : s.query("SELECT V.HIERARCHY_NAME, V.VIEW_NAME FROM SYS.ALL_CUBE_HIER_VIEWS V LEFT JOIN SYS.ALL_CUBE_DIMENSIONS D "
                + "ON D.OWNER = V.OWNER AND D.DIMENSION_NAME = V.DIMENSION_NAME WHERE V.OWNER = ? AND V.DIMENSION_NAME = ? "
                + "ORDER BY CASE WHEN V.HIERARCHY_NAME = D.DEFAULT_HIERARCHY_NAME THEN 0 ELSE 1 END", owner, dim)) {
            Map<String, String> col = new HashMap<>();
            for (Object[] c : s.query("SELECT COLUMN_TYPE, COLUMN_NAME FROM SYS.ALL_CUBE_HIER_VIEW_COLUMNS WHERE OWNER = ? AND DIMENSION_NAME = ? "
                    + "AND HIERARCHY_NAME = ? AND COLUMN_TYPE IN ('KEY', 'PARENT', 'LEVEL_NAME', 'HIER_ORDER')", owner, dim, h[0])) col.put((String) c[0], (String) c[1]);
            if (col.size() < 4 || !OlapCube.exists(s, owner, (String) h[1])) continue;
            Hier hier = new Hier((String) h[0]);
            for (Object[] r : s.query("SELECT " + OlapXml.q(col.get("KEY")) + ", " + OlapXml.q(col.get("PARENT")) + ", " + OlapXml.q(col.get("LEVEL_NAME"))
                    + " FROM " + OlapXml.q(owner) + "." + OlapXml.q((String) h[1]) + " ORDER BY " + OlapXml.q(col.get("HIER_ORDER")))) {
                String m = Block.str(r[0]);
                if (r[1] != null) hier.parent.put(m, Block.str(r[1]));
                if (r[2] != null) hier.level.put(m, (String) r[2]);
                hier.order.put(m, hier.members.size());
                hier.members.add(m);
            }
            l.add(hier);
        }
        return l;
    }

    /** Computes the derived measures and writes every row back to the view table. */
    static void write(Db.Session s, Data d) throws SQLException {
        derive(d);
        s.update("DELETE FROM " + OlapXml.q(d.owner) + "." + OlapXml.q(d.view));
        List<String> cols = new ArrayList<>(d.keys);
        cols.addAll(d.columns.values());
        List<Object[]> rows = new ArrayList<>();
        for (Map.Entry<List<String>, Map<String, Object>> r : d.rows.entrySet()) {
            List<Object> values = new ArrayList<>(r.getKey());
            for (String m : d.columns.keySet()) values.add(r.getValue().get(m));
            rows.add(values.toArray());
        }
        OlapCube.insert(s, d.owner, d.view, cols, rows);
    }

    /**
     * Puts the rows that a cube's view held before its XML changed back into the new view, a renamed measure's under its new
     * name (was: new name to old), with the derived measures computed.
     */
    static void restore(Db.Session s, String owner, String cube, Data old, Map<String, String> was) throws SQLException {
        Data d = read(s, owner, cube);
        if (d == null || old.rows.isEmpty() || !d.dims.equals(old.dims)) return;
        for (Map.Entry<List<String>, Map<String, Object>> r : old.rows.entrySet()) {
            Map<String, Object> values = new HashMap<>();
            for (String m : d.columns.keySet()) if (!d.derived.containsKey(m)) values.put(m, r.getValue().get(was.getOrDefault(m, m)));
            d.rows.put(r.getKey(), values);
        }
        write(s, d);
        s.update("UPDATE SYS.ALL_CUBES SET IS_STALE = ? WHERE OWNER = ? AND CUBE_NAME = ?", old.stale, owner, cube);
    }

    /** Recomputes the derived measures of a cube in its view. */
    static void refresh(Db.Session s, String owner, String cube) throws SQLException {
        Data d = read(s, owner, cube);
        if (d != null && !d.derived.isEmpty()) write(s, d);
    }

    // ---- SOLVE

    static void solve(Db.Session s, String owner, String cube) throws SQLException {
        Data d = read(s, owner, cube);
        if (d == null) return;
        for (String m : d.columns.keySet()) {
            if (d.derived.containsKey(m)) continue;
            String spec = d.solves.getOrDefault(m, d.solve);
            List<String[]> steps = new ArrayList<>();
            if (spec == null || spec.isBlank()) {
                for (String dim : d.dims) steps.add(new String[] { "SUM", dim });
            } else {
                // Only aggregation steps are handled here: a model step or any other solve command
                // stops the solve with an unsupported error, where Oracle's OLAP engine runs it.
                ConsistentSolveSpecification parsed = (ConsistentSolveSpecification) SyntaxObject.fromSyntax(spec, null);
                for (ConsistentSolveCommand c : parsed.getCommands()) {
                    if (!(c instanceof AggregationCommand)) throw Block.unsupported("the solve step " + ((SyntaxObject) c).toSyntax());
                    AggregationCommand a = (AggregationCommand) c;
                    String[] hiers = a.getHierarchyIDs();
                    for (String dim : d.dims) {
                        if (a.getPrimaryDimensionID() != null && !OlapXml.last(a.getPrimaryDimensionID()).equals(dim)) continue;
                        String[] step = new String[hiers == null ? 2 : 2 + hiers.length];
                        step[0] = a.getFunctionName();
                        step[1] = dim;
                        for (int i = 2; i < step.length; i++) step[i] = OlapXml.last(hiers[i - 2]);
                        steps.add(step);
                    }
                }
            }
            for (String[] step : steps) rollUp(d, m, step);
        }
        write(s, d);
    }

    /** Rolls a measure up the hierarchies of one dimension: {operator, dimension, hierarchy...}. */
    private static void rollUp(Data d, String measure, String[] step) throws SQLException {
        String op = Map.of("AVERAGE", "AVG", "MAXIMUM", "MAX", "MINIMUM", "MIN", "HIER_AVERAGE", "HIER_AVG", "NOAGG", "NO AGGREGATE").getOrDefault(step[0], step[0]);
        if (op.equals("NO AGGREGATE")) return;
        // The weighted and scaled operators of Oracle's cube aggregation, such as WSUM or SSUM,
        // are refused here with an unsupported error instead of being rolled up.
        if (!List.of("SUM", "MAX", "MIN", "AVG", "FIRST", "LAST", "HIER_AVG", "HIER_FIRST", "HIER_LAST").contains(op)) throw Block.unsupported("the aggregation operator " + step[0]);
        int k = d.dims.indexOf(step[1]);
        List<String> only = Arrays.asList(step).subList(2, step.length);
        for (Hier h : d.hiers.get(step[1])) {
            if (!only.isEmpty() && !only.contains(h.name)) continue;
            int max = 0;
            for (String m : h.members) max = Math.max(max, h.depth(m));
            for (int depth = max; depth > 0; depth--) {
                Map<List<String>, TreeMap<Integer, Object>> groups = new LinkedHashMap<>();
                for (Map.Entry<List<String>, Map<String, Object>> r : d.rows.entrySet()) {
                    String member = r.getKey().get(k), parent = h.parent.get(member);
                    if (parent == null || h.depth(member) != depth) continue;
                    List<String> up = new ArrayList<>(r.getKey());
                    up.set(k, parent);
                    groups.computeIfAbsent(up, x -> new TreeMap<>()).put(h.order.get(member), r.getValue().get(measure));
                }
                for (Map.Entry<List<String>, TreeMap<Integer, Object>> g : groups.entrySet()) {
                    Object v = aggregate(op, g.getValue().values());
                    if (v != null || d.rows.containsKey(g.getKey())) d.rows.computeIfAbsent(g.getKey(), x -> new HashMap<>()).put(measure, v);
                }
            }
        }
    }

    private static Object aggregate(String op, Collection<Object> values) throws SQLException {
        List<BigDecimal> l = new ArrayList<>();
        for (Object v : values) if (v != null) l.add(Block.num(v));
        if (op.matches("HIER_(FIRST|LAST)")) return values.isEmpty() ? null : Block.num(op.equals("HIER_FIRST") ? values.iterator().next() : new ArrayList<>(values).get(values.size() - 1));
        if (l.isEmpty()) return null;
        if (op.equals("HIER_AVG")) return l.stream().reduce(BigDecimal.ZERO, BigDecimal::add).divide(BigDecimal.valueOf(values.size()), MathContext.DECIMAL64);
        switch (op) {
        case "MAX":
            return Collections.max(l);
        case "MIN":
            return Collections.min(l);
        case "FIRST":
            return l.get(0);
        case "LAST":
            return l.get(l.size() - 1);
        default:
            BigDecimal sum = l.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
            return op.equals("SUM") ? sum : sum.divide(BigDecimal.valueOf(l.size()), MathContext.DECIMAL64);
        }
    }

    // ---- CLEAR

    /** CLEAR VALUES (also ALL or none) empties the cube; LEAVES clears the cells whose members are all leaves, AGGREGATES the others. */
    static void clear(Db.Session s, String owner, String cube, String target) throws SQLException {
        Data d = read(s, owner, cube);
        if (d == null) return;
        boolean leaves = target.contains("LEAVES"), aggregates = target.contains("AGGREGATES");
        if (!leaves && !aggregates) d.rows.clear();
        else d.rows.keySet().removeIf(key -> leaf(d, key) ? leaves : aggregates);
        write(s, d);
    }

    /** True when no member of the cell has children in any hierarchy. */
    private static boolean leaf(Data d, List<String> key) {
        for (int i = 0; i < key.size(); i++) {
            for (Hier h : d.hiers.get(d.dims.get(i))) if (h.parent.containsValue(key.get(i))) return false;
        }
        return true;
    }

    // ---- derived measures

    private static void derive(Data d) {
        Map<String, TypedExpression> parsed = new HashMap<>();
        for (Map.Entry<String, String> m : d.derived.entrySet()) {
            try {
                parsed.put(m.getKey(), (TypedExpression) SyntaxObject.fromSyntax(m.getValue(), null));
            } catch (RuntimeException e) {
                parsed.put(m.getKey(), null);
            }
        }
        for (String m : d.derived.keySet()) {
            for (Map.Entry<List<String>, Map<String, Object>> r : d.rows.entrySet()) r.getValue().put(m, new Calc(d, parsed).number(parsed.get(m), r.getKey(), 0));
        }
    }

    /** Evaluates an expression in one cell; null where a value is missing or the expression is not computed here. */
    private static final class Calc {
        final Data d;
        final Map<String, TypedExpression> parsed;

        Calc(Data d, Map<String, TypedExpression> parsed) {
            this.d = d;
            this.parsed = parsed;
        }

        BigDecimal number(TypedExpression x, List<String> cell, int depth) {
            try {
                Object v = value(x, cell, depth);
                return v == null || v instanceof Boolean ? null : Block.num(v);
            } catch (SQLException | ArithmeticException | NumberFormatException e) {
                return null;
            }
        }

        private Object value(TypedExpression x, List<String> cell, int depth) throws SQLException {
            if (x == null || depth > 20) return null;
            if (x instanceof NumberExpression) return new BigDecimal(((NumberExpression) x).getValue().toString());
            if (x instanceof StringExpression) return ((StringExpression) x).getValue();
            if (x instanceof ColumnExpression) return measure((ColumnExpression) x, cell, depth);
            if (x instanceof UnaryOperatorExpression) {
                BigDecimal v = number(((UnaryOperatorExpression) x).getBaseExpression(), cell, depth);
                return v == null ? null : x.toSyntax().startsWith("-") ? v.negate() : v;
            }
            if (x instanceof BinaryOperatorExpression) {
                BinaryOperatorExpression b = (BinaryOperatorExpression) x;
                BigDecimal l = number(b.getArguments()[0], cell, depth), r = number(b.getArguments()[1], cell, depth);
                if (l == null || r == null) return null;
                switch (b.getOperator()) {
                case "+":
                    return l.add(r);
                case "-":
                    return l.subtract(r);
                case "*":
                    return l.multiply(r);
                case "/":
                    return r.signum() == 0 ? null : l.divide(r, MathContext.DECIMAL64);
                default:
                    return null;
                }
            }
            if (x instanceof RowFunctionExpression) return row((RowFunctionExpression) x, cell, depth);
            if (x instanceof OLAPFunctionExpression) return olap((OLAPFunctionExpression) x, cell, depth);
            if (x instanceof SearchedCaseExpression) {
                for (SearchedCase c : ((SearchedCaseExpression) x).getCases()) {
                    if (Boolean.TRUE.equals(value(c.getWhenCondition(), cell, depth))) return value(c.getThenExpression(), cell, depth);
                }
                return value(((SearchedCaseExpression) x).getElseExpression(), cell, depth);
            }
            if (x instanceof ValueComparisonCondition) {
                ValueComparisonCondition c = (ValueComparisonCondition) x;
                BigDecimal l = number(c.getLhsArgument(), cell, depth), r = number(c.getRhsArgument(), cell, depth);
                if (l == null || r == null) return null;
                return Block.holds(c.getOperator(), l.compareTo(r));
            }
            if (x instanceof IsCondition && ((IsCondition) x).getComparison().equals("NULL")) {
                return (value(((IsCondition) x).getBaseExpression(), cell, depth) == null) != ((IsCondition) x).isNegated();
            }
            if (x instanceof BinaryOperatorCondition) {
                BinaryOperatorCondition c = (BinaryOperatorCondition) x;
                Object l = value(c.getArguments()[0], cell, depth), r = value(c.getArguments()[1], cell, depth);
                boolean and = c.getOperator().equals("AND");
                if (Boolean.valueOf(!and).equals(l) || Boolean.valueOf(!and).equals(r)) return !and;
                return l == null || r == null ? null : and;
            }
            return null;
        }

        /** A measure of this cube (CUBE.MEASURE or MEASURE) in the cell; a derived one is computed. */
        private Object measure(ColumnExpression c, List<String> cell, int depth) throws SQLException {
            String q = c.getQuery().getName();
            if (!q.isEmpty() && !OlapXml.last(q).equals(d.cube)) return null;
            String m = c.getColumnName();
            if (d.derived.containsKey(m)) return value(parsed.get(m), cell, depth + 1);
            Map<String, Object> r = d.rows.get(cell);
            return r == null ? null : r.get(m);
        }

        private Object row(RowFunctionExpression f, List<String> cell, int depth) throws SQLException {
            FunctionArgument[] a = f.getArguments();
            switch (f.getFunctionName()) {
            case "ABS":
                BigDecimal v = a.length == 1 ? number((TypedExpression) a[0], cell, depth) : null;
                return v == null ? null : v.abs();
            case "ROUND":
                BigDecimal r = a.length > 0 ? number((TypedExpression) a[0], cell, depth) : null, n = a.length > 1 ? number((TypedExpression) a[1], cell, depth) : BigDecimal.ZERO;
                return r == null || n == null ? null : r.setScale(n.intValue(), RoundingMode.HALF_UP);
            case "NVL":
                Object first = a.length == 2 ? value((TypedExpression) a[0], cell, depth) : null;
                return first != null || a.length != 2 ? first : value((TypedExpression) a[1], cell, depth);
            default:
                // A row function other than ABS, ROUND and NVL (TRUNC or GREATEST, for example)
                // gives null in this stub, whereas Oracle's OLAP engine computes it.
                return null;
            }
        }

        /** The hierarchy clause's parts: the hierarchy, the window, the WITHIN scope and the ORDER BY. */
        private static final class Clause {
            String dim, hier, within = null, ancestorLevel, order;
            TypedExpression by;
            boolean nullsFirst;
            Integer from, to;
            boolean ok = true;
        }

        private Clause clause(FunctionArgument[] a) {
            Clause c = new Clause();
            List<Object> l = new ArrayList<>();
            for (FunctionArgument x : a) l.add(x instanceof KeywordArgument ? ((KeywordArgument) x).getName() : x);
            int i = 0;
            if (l.isEmpty() || !(l.get(0) instanceof DimensionArgument)) {
                c.ok = false;
                return c;
            }
            hierarchy(c, ((DimensionArgument) l.get(i++)).getDimensionID());
            while (i < l.size() && c.ok) {
                Object w = l.get(i++);
                if ("BETWEEN".equals(w)) {
                    Integer[] b = new Integer[2];
                    for (int k = 0; k < 2; k++) {
                        Object n = i < l.size() ? l.get(i++) : null;
                        Object dir = i < l.size() ? l.get(i++) : null;
                        if ("CURRENT".equals(n) && "MEMBER".equals(dir)) b[k] = 0;
                        else if ("UNBOUNDED".equals(n)) b[k] = "PRECEDING".equals(dir) ? Integer.MIN_VALUE / 2 : Integer.MAX_VALUE / 2;
                        else if (n instanceof NumberExpression) b[k] = ((NumberExpression) n).getValue().intValue() * ("PRECEDING".equals(dir) ? -1 : 1);
                        else c.ok = false;
                        if (k == 0 && !"AND".equals(i < l.size() ? l.get(i++) : null)) c.ok = false;
                    }
                    c.from = b[0];
                    c.to = b[1];
                } else if ("WITHIN".equals(w)) {
                    Object s = i < l.size() ? l.get(i++) : null;
                    if ("ANCESTOR".equals(s) && i + 2 < l.size() && "AT".equals(l.get(i)) && "LEVEL".equals(l.get(i + 1)) && l.get(i + 2) instanceof DimensionArgument) {
                        c.within = "ANCESTOR";
                        c.ancestorLevel = OlapXml.last(((DimensionArgument) l.get(i + 2)).getDimensionID());
                        i += 3;
                    } else if ("LEVEL".equals(s) || "PARENT".equals(s)) c.within = (String) s;
                    else c.ok = false;
                } else if ("ORDER".equals(w) && i < l.size() && "BY".equals(l.get(i)) && i + 1 < l.size() && l.get(i + 1) instanceof TypedExpression) {
                    c.by = (TypedExpression) l.get(i + 1);
                    i += 2;
                    c.order = "DESC".equals(i < l.size() ? l.get(i) : null) ? "DESC" : "ASC";
                    if ("DESC".equals(i < l.size() ? l.get(i) : null) || "ASC".equals(i < l.size() ? l.get(i) : null)) i++;
                    c.nullsFirst = c.order.equals("DESC");
                    if ("NULLS".equals(i < l.size() ? l.get(i) : null) && i + 1 < l.size()) {
                        c.nullsFirst = "FIRST".equals(l.get(i + 1));
                        i += 2;
                    }
                } else c.ok = false;
            }
            return c;
        }

        /** DIM.HIER (or OWNER.DIM.HIER, or DIM for its default hierarchy). */
        private void hierarchy(Clause c, String id) {
            String[] p = id.split("\\.");
            for (int n = Math.min(2, p.length); n >= 1 && c.dim == null; n--) {
                String dim = OlapXml.unquote(p[p.length - n]);
                if (!d.dims.contains(dim)) continue;
                c.dim = dim;
                c.hier = n == 2 ? OlapXml.unquote(p[p.length - 1]) : null;
            }
            if (c.dim == null) c.ok = false;
        }

        private Hier find(Clause c) {
            for (Hier h : d.hiers.get(c.dim)) if (c.hier == null || h.name.equals(c.hier)) return h;
            return null;
        }

        /** The members that a window or rank of the member runs over, in hierarchy order. */
        private List<String> scope(Hier h, String member, String within, String ancestorLevel) {
            List<String> l = new ArrayList<>();
            for (String m : h.members) {
                if (!Objects.equals(h.level.get(m), h.level.get(member))) continue;
                if ("PARENT".equals(within) && !Objects.equals(h.parent.get(m), h.parent.get(member))) continue;
                if ("ANCESTOR".equals(within) && !Objects.equals(ancestor(h, m, ancestorLevel), ancestor(h, member, ancestorLevel))) continue;
                l.add(m);
            }
            return l;
        }

        private static String ancestor(Hier h, String m, String level) {
            for (String a = m; a != null; a = h.parent.get(a)) if (level.equals(h.level.get(a))) return a;
            return null;
        }

        private List<String> at(List<String> cell, int k, String member) {
            List<String> l = new ArrayList<>(cell);
            l.set(k, member);
            return l;
        }

        private Object olap(OLAPFunctionExpression f, List<String> cell, int depth) throws SQLException {
            String name = f.getFunctionName();
            FunctionArgument[] a = f.getArguments();
            if (name.equals("SHARE")) return share(a, cell, depth);
            if (!f.hasHierarchyClause()) return null;
            Clause c = clause(f.getHierarchyClauseArguments());
            Hier h = c.ok ? find(c) : null;
            if (h == null) return null;
            int k = d.dims.indexOf(c.dim);
            String member = cell.get(k);
            if (!h.order.containsKey(member)) return null;
            if (name.matches("LAG|LEAD|LAG_VARIANCE|LEAD_VARIANCE|LAG_VARIANCE_PERCENT|LEAD_VARIANCE_PERCENT")) {
                if (a.length < 1 || a.length > 2 || c.from != null || c.by != null) return null;
                BigDecimal n = a.length == 2 ? number((TypedExpression) a[1], cell, depth) : BigDecimal.ONE;
                if (n == null) return null;
                List<String> scope = scope(h, member, c.within, c.ancestorLevel);
                int at = scope.indexOf(member) + (name.startsWith("LAG") ? -n.intValue() : n.intValue());
                BigDecimal other = at < 0 || at >= scope.size() ? null : number((TypedExpression) a[0], at(cell, k, scope.get(at)), depth);
                if (!name.contains("VARIANCE")) return other;
                BigDecimal here = number((TypedExpression) a[0], cell, depth);
                if (here == null || other == null) return null;
                if (!name.endsWith("PERCENT")) return here.subtract(other);
                return other.signum() == 0 ? null : here.subtract(other).divide(other, MathContext.DECIMAL64);
            }
            if (name.matches("SUM|AVG|MIN|MAX|COUNT")) {
                if (a.length != 1 || c.from == null || c.by != null) return null;
                List<String> scope = scope(h, member, c.within == null ? "LEVEL" : c.within, c.ancestorLevel);
                int at = scope.indexOf(member);
                List<Object> values = new ArrayList<>();
                for (int p = Math.max(0, at + c.from); p <= Math.min(scope.size() - 1, at + c.to); p++) {
                    values.add(number((TypedExpression) a[0], at(cell, k, scope.get(p)), depth));
                }
                if (name.equals("COUNT")) return BigDecimal.valueOf(values.stream().filter(Objects::nonNull).count());
                return aggregate(name, values);
            }
            if (name.matches("RANK|DENSE_RANK|AVERAGE_RANK|ROW_NUMBER")) {
                if (a.length != 0 || c.by == null || c.from != null) return null;
                List<String> scope = scope(h, member, c.within == null ? "PARENT" : c.within, c.ancestorLevel);
                List<Object[]> ranked = new ArrayList<>();
                for (String m : scope) ranked.add(new Object[] { m, number(c.by, at(cell, k, m), depth) });
                Comparator<BigDecimal> cmp = c.order.equals("DESC") ? Comparator.reverseOrder() : Comparator.naturalOrder();
                Comparator<Object[]> byValue = Comparator.comparing(r -> (BigDecimal) r[1], c.nullsFirst ? Comparator.nullsFirst(cmp) : Comparator.nullsLast(cmp));
                ranked.sort(byValue);
                Object[] here = ranked.stream().filter(r -> r[0].equals(member)).findFirst().get();
                int before = 0, ties = 0, distinct = 0;
                Object[] last = null;
                for (Object[] r : ranked) {
                    int cmpHere = byValue.compare(r, here);
                    if (cmpHere < 0) {
                        before++;
                        if (last == null || byValue.compare(last, r) != 0) distinct++;
                        last = r;
                    } else if (cmpHere == 0) ties++;
                }
                switch (name) {
                case "RANK":
                    return BigDecimal.valueOf(before + 1);
                case "DENSE_RANK":
                    return BigDecimal.valueOf(distinct + 1);
                case "AVERAGE_RANK":
                    return BigDecimal.valueOf(2L * before + ties + 1).divide(BigDecimal.valueOf(2));
                default:
                    return BigDecimal.valueOf(ranked.indexOf(here) + 1);
                }
            }
            return null;
        }

        /** SHARE(expression OF DIM.HIER PARENT | TOP | LEVEL level): the cell's value over the value of that ancestor. */
        private Object share(FunctionArgument[] a, List<String> cell, int depth) throws SQLException {
            if (a.length < 4 || !(a[0] instanceof TypedExpression) || !(a[1] instanceof KeywordArgument) || !((KeywordArgument) a[1]).getName().equals("OF")
                    || !(a[2] instanceof DimensionArgument) || !(a[3] instanceof KeywordArgument)) return null;
            Clause c = new Clause();
            hierarchy(c, ((DimensionArgument) a[2]).getDimensionID());
            Hier h = c.ok ? find(c) : null;
            if (h == null) return null;
            int k = d.dims.indexOf(c.dim);
            String member = cell.get(k), to, how = ((KeywordArgument) a[3]).getName();
            if (how.equals("PARENT") && a.length == 4) to = h.parent.get(member);
            else if (how.equals("TOP") && a.length == 4) {
                to = member;
                while (h.parent.get(to) != null) to = h.parent.get(to);
            } else if (how.equals("LEVEL") && a.length == 5 && a[4] instanceof DimensionArgument) {
                to = ancestor(h, member, OlapXml.last(((DimensionArgument) a[4]).getDimensionID()));
            } else return null;
            if (to == null || !h.order.containsKey(member)) return null;
            BigDecimal here = number((TypedExpression) a[0], cell, depth), whole = number((TypedExpression) a[0], at(cell, k, to), depth);
            return here == null || whole == null || whole.signum() == 0 ? null : here.divide(whole, MathContext.DECIMAL64);
        }
    }
}
