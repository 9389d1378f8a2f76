// Stand-in for the OLAP metadata store behind DBMS_CUBE: keeps each object's XML and the dictionary rows made from it.
package standin.db;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Objects are kept in SYS.OLAP_STORE as XML. An import merges the incoming element into the stored
 * one (children matched by name; Action="REMOVE" drops a child, NewName renames, references follow) and
 * rebuilds the object's dictionary rows and its view tables, empty unless the object's rows are kept (a cube's, and a
 * dimension's while its levels stay as they were and its hierarchies as they were or removed), and the views built on
 * them where their columns remain. The OLAP DDL statements (CREATE/DROP ANALYTIC WORKSPACE, DROP CUBE [DIMENSION],
 * DROP/ALTER MEASURE FOLDER, DROP BUILD PROCESS) act on the same store.
 */
final class OlapXml {
    private OlapXml() {
    }

    static final Map<String, String> TYPES = Map.of("AW", "AW", "Cube", "CUBE", "StandardDimension", "DIMENSION",
            "TimeDimension", "DIMENSION", "OrganizationalSchema", "MEASURE FOLDER", "NamedBuildProcess", "BUILD PROCESS");
    private static final Set<String> REPEATED_TEXT = Set.of("Classification", "BuildSpecifications");
    /** Elements that wrap one named child and are matched by its name. */
    private static final Set<String> WRAPPERS = Set.of("Hierarchy", "Measure", "Attribute");
    private static final Map<String, String> REFS = Map.of("DimensionLevel", "DimensionLevel", "BaseAttribute", "Attribute",
            "BaseMeasure", "Measure", "DerivedMeasure", "Measure");
    private static final Map<String, Integer> SEGMENTS = Map.of("LevelHierarchy", 1, "ValueHierarchy", 1, "DimensionLevel", 2,
            "BaseMeasure", 1, "DerivedMeasure", 1, "BaseAttribute", 1);
    /** The XML attributes of a dimension that name the attribute in each role (long and short description, end date, time span). */
    private static final String[] ROLES = { "ValueDescriptionAttribute", "ShortValueDescriptionAttribute", "EndDateAttribute", "TimeSpanAttribute" };

    // ---- XML helpers

    static Document parse(String xml) throws SQLException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml.strip())));
        } catch (Exception e) {
            throw new SQLException("ORA-37162: the OLAP XML cannot be read: " + e.getMessage(), "72000", 37162);
        }
    }

    static String write(Node n) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(n), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Element> kids(Element e, String tag) {
        List<Element> l = new ArrayList<>();
        if (e == null) return l;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || n.getNodeName().equals(tag))) l.add((Element) n);
        }
        return l;
    }

    static Element kid(Element e, String tag) {
        List<Element> l = kids(e, tag);
        return l.isEmpty() ? null : l.get(0);
    }

    /** An attribute, or null when absent or empty. */
    static String at(Element e, String name) {
        if (e == null) return null;
        String v = e.getAttribute(name);
        return v.isEmpty() ? null : v;
    }

    /** The text of a child element, else the attribute of the same name. */
    static String textOrAttr(Element e, String name) {
        Element k = kid(e, name);
        return k != null && !k.getTextContent().isBlank() ? k.getTextContent().strip() : at(e, name);
    }

    static String unquote(String s) {
        return s == null ? null : s.startsWith("\"") ? s.replace("\"", "") : s.toUpperCase(Locale.ROOT);
    }

    /** The last part of a dotted name, unquoted. */
    static String last(String s) {
        if (s == null) return null;
        String[] p = s.split("\\.(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        return unquote(p[p.length - 1]);
    }

    // ---- import

    /** The session's record of what the running import changed: {owner, type, name} to {XML, rows} as they were. */
    private static final String UNDO = "OLAPXML.UNDO";

    /**
     * Imports the objects of a Metadata document (or one object); returns their stored XML. An import that fails puts
     * back the objects it changed, their rows and the workspaces as they were.
     */
    static List<String> importXml(Db.Session s, String xml, boolean modify) throws SQLException {
        commit(s);
        boolean auto = s.h2.getAutoCommit();
        List<Object[]> aws = s.query("SELECT OWNER, AW_NAME FROM SYS.ALL_AWS");
        Map<List<String>, Object[]> undo = new LinkedHashMap<>();
        s.packageState.put(UNDO, undo);
        s.h2.setAutoCommit(false);
        try {
            return importObjects(s, xml, modify);
        } catch (SQLException | RuntimeException e) {
            s.h2.rollback();
            s.packageState.remove(UNDO);
            for (List<String> k : undo.keySet()) {
                if (undo.get(k)[0] != null || made(s, k.get(0), k.get(1), k.get(2))) drop(s, k.get(0), k.get(1), k.get(2));
            }
            for (Map.Entry<List<String>, Object[]> u : undo.entrySet()) {
                String owner = u.getKey().get(0), name = u.getKey().get(2);
                Object[] was = u.getValue();
                if (was[0] != null) save(s, owner, u.getKey().get(1), parse((String) was[0]).getDocumentElement());
                if (was[1] instanceof OlapCalc.Data) OlapCalc.restore(s, owner, name, (OlapCalc.Data) was[1], Map.of());
                if (was[1] instanceof OlapCube.Members) OlapCube.restore(s, owner, name, (OlapCube.Members) was[1], List.of());
            }
            for (Object[] r : s.query("SELECT OWNER, AW_NAME FROM SYS.ALL_AWS")) {
                if (aws.stream().noneMatch(a -> Arrays.equals(a, r))) s.update("DELETE FROM SYS.ALL_AWS WHERE OWNER = ? AND AW_NAME = ?", r);
            }
            s.h2.commit();
            throw e;
        } finally {
            s.packageState.remove(UNDO);
            s.packageState.remove(BUILT);
            s.h2.setAutoCommit(auto);
        }
    }

    /** Keeps, while an import runs, the object's XML and rows as they were before the import first changed it. */
    @SuppressWarnings("unchecked")
    private static void keep(Db.Session s, String owner, String type, String name) throws SQLException {
        Map<List<String>, Object[]> undo = (Map<List<String>, Object[]>) s.packageState.get(UNDO);
        if (undo == null || undo.containsKey(List.of(owner, type, name))) return;
        Element e = load(s, owner, type, name);
        undo.put(List.of(owner, type, name), new Object[] { e == null ? null : write(e), type.equals("CUBE") ? OlapCalc.read(s, owner, name)
                : type.equals("DIMENSION") ? OlapCube.members(s, owner, name) : null });
    }

    /** True when the object has its stored XML or the first of its dictionary rows. */
    private static boolean made(Db.Session s, String owner, String type, String name) throws SQLException {
        if (load(s, owner, type, name) != null) return true;
        for (String[] r : ROWS) {
            if (r[0].equals(type)) return !s.query("SELECT 1 FROM SYS." + r[1] + " WHERE OWNER = ? AND " + r[2] + " = ?", owner, name).isEmpty();
        }
        return false;
    }

    private static List<String> importObjects(Db.Session s, String xml, boolean modify) throws SQLException {
        Element root = parse(xml).getDocumentElement();
        List<Element> objs = root.getNodeName().equals("Metadata") ? kids(root, null) : List.of(root);
        expressions(root);
        List<String> out = new ArrayList<>();
        for (Element in : objs) {
            String type = TYPES.get(in.getNodeName());
            if (type == null) throw Block.unsupported("the OLAP XML element " + in.getNodeName());
            String owner = own(s, at(in, "Owner")), name = at(in, "Name");
            if (name == null) throw new SQLException("ORA-37162: " + in.getNodeName() + " has no Name", "72000", 37162);
            String action = Objects.toString(at(in, "Action"), "").toUpperCase(Locale.ROOT);
            if (action.equals("REMOVE") || action.equals("DELETE")) {
                if (type.equals("AW")) ddl(s, "DROP ANALYTIC WORKSPACE " + q(owner) + "." + q(name));
                else drop(s, owner, type, name);
                continue;
            }
            Element stored = load(s, owner, type, name);
            if (type.equals("CUBE")) unique(stored != null && modify ? stored : null, in);
            if (stored != null && modify) {
                merge(stored, in);
            } else {
                Document d = parse("<x/>");
                stored = (Element) d.importNode(in, true);
                d.replaceChild(stored, d.getDocumentElement());
            }
            List<String[]> renames = new ArrayList<>();
            clean(stored, renames);
            if (type.equals("DIMENSION")) attributes(stored);
            Map<String, String> was = new HashMap<>();
            for (String[] r : renames) if (type.equals("CUBE") && r[0].equals("1")) was.put(r[2], r[1]);
            express(stored, owner, name, was);
            express(in, owner, name, was);
            if (type.equals("CUBE")) measures(s, owner, stored, in);
            OlapCalc.Data rows = type.equals("CUBE") ? OlapCalc.read(s, owner, name) : null;
            OlapCube.Members members = type.equals("DIMENSION") ? OlapCube.members(s, owner, name) : null;
            drop(s, owner, type, name);
            save(s, owner, type, stored);
            if (rows != null) OlapCalc.restore(s, owner, at(stored, "Name"), rows, was);
            if (members != null) OlapCube.restore(s, owner, at(stored, "Name"), members, renames);
            for (String[] r : renames) cascade(s, owner, name, Integer.parseInt(r[0]), r[1], r[2]);
            if (!was.isEmpty()) cascade(s, owner, name, at(stored, "Name"), was);
            out.add(write(stored));
        }
        commit(s);
        return out;
    }

    /** Refuses the import when the expression of a derived measure does not parse. */
    private static void expressions(Element root) throws SQLException {
        org.w3c.dom.NodeList l = root.getElementsByTagName("DerivedMeasure");
        for (int i = 0; i < l.getLength(); i++) {
            Element m = (Element) l.item(i);
            String x = textOrAttr(m, "MeasureExpression");
            if (x == null || "REMOVE".equalsIgnoreCase(at(m, "Action"))) continue;
            try {
                oracle.olapi.syntax.SyntaxObject.fromSyntax(x, null);
            } catch (RuntimeException e) {
                Node cube = m;
                while (cube.getParentNode() instanceof Element && !TYPES.containsKey(cube.getNodeName())) cube = cube.getParentNode();
                throw new SQLException("ORA-37162: OLAP error\nXOQ-01600: the expression of measure " + at((Element) cube, "Name") + "." + at(m, "Name")
                        + " is invalid: " + e.getMessage(), "72000", 37162);
            }
        }
    }

    /**
     * Refuses a measure that the cube has already (Action ADD, or a NewName that no other measure of the import gives up)
     * or that the import names twice.
     */
    private static void unique(Element stored, Element in) throws SQLException {
        Set<String> seen = new HashSet<>();
        for (Element m : kids(in, "Measure")) {
            String k = key(m), to = kid(m, null) == null ? null : at(kid(m, null), "NewName");
            if ("REMOVE".equalsIgnoreCase(at(m, "Action")) || !k.startsWith("Measure|")) continue;
            boolean had = stored != null && "ADD".equalsIgnoreCase(at(m, "Action")) && kids(stored, "Measure").stream().anyMatch(sm -> key(sm).equals(k));
            boolean taken = to != null && stored != null && !("Measure|" + to).equals(k) && kids(stored, "Measure").stream().anyMatch(sm -> key(sm).equals("Measure|" + to))
                    && kids(in, "Measure").stream().noneMatch(o -> key(o).equals("Measure|" + to)
                            && ("REMOVE".equalsIgnoreCase(at(o, "Action")) || kid(o, null) != null && at(kid(o, null), "NewName") != null));
            if (had || taken || !seen.add(k)) throw new SQLException("ORA-37162: OLAP error\nXOQ-01600: the cube " + at(in, "Name") + " already has a measure named "
                    + (taken ? to : k.substring(8)), "72000", 37162);
        }
    }

    /** Refuses a dimension that has two attributes of one name. */
    private static void attributes(Element dim) throws SQLException {
        Set<String> seen = new HashSet<>();
        for (Element a : kids(dim, "Attribute")) {
            String n = at(kid(a, null), "Name");
            if (!seen.add(n)) throw new SQLException("ORA-37162: OLAP error\nXOQ-01600: the dimension " + at(dim, "Name") + " already has an attribute named " + n, "72000", 37162);
        }
    }

    private static final String ID = "(?:\"[^\"]+\"|[A-Za-z][A-Za-z0-9_$#]*)", DOTTED = ID + "(?:\\s*\\.\\s*" + ID + ")+",
            DOT = "\\s*\\.\\s*(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)";

    /**
     * Renames the measures of the cube (was: new name to old) in the expressions of the derived measures under e that name
     * them (CUBE.MEASURE or OWNER.CUBE.MEASURE, quoted or not; '...' text left alone); true when one changed.
     */
    private static boolean express(Element e, String owner, String cube, Map<String, String> was) {
        boolean changed = false;
        org.w3c.dom.NodeList l = e.getElementsByTagName("DerivedMeasure");
        for (int i = 0; i < l.getLength() && !was.isEmpty(); i++) {
            Element m = (Element) l.item(i), text = kid(m, "MeasureExpression");
            String x = textOrAttr(m, "MeasureExpression");
            if (x == null) continue;
            Matcher n = Pattern.compile("'[^']*'|" + DOTTED).matcher(x);
            StringBuilder b = new StringBuilder();
            while (n.find()) {
                String g = n.group(), to = null;
                String[] p = g.split(DOT);
                int c = p.length - 2;
                if (!g.startsWith("'") && (c == 0 || c == 1 && unquote(p[0]).equals(owner)) && unquote(p[c]).equals(unquote(cube)))
                    for (Map.Entry<String, String> w : was.entrySet()) if (unquote(w.getValue()).equals(unquote(p[c + 1]))) to = w.getKey();
                n.appendReplacement(b, Matcher.quoteReplacement(to == null ? g
                        : g.substring(0, g.length() - p[c + 1].length()) + (p[c + 1].startsWith("\"") ? "\"" + unquote(to) + "\"" : to)));
            }
            String y = n.appendTail(b).toString();
            if (y.equals(x)) continue;
            if (text != null && !text.getTextContent().isBlank()) text.setTextContent(y);
            else m.setAttribute("MeasureExpression", y);
            changed = true;
        }
        return changed;
    }

    /** Refuses an imported derived measure whose expression names a measure (CUBE.MEASURE) that the cube, or the other cube named, does not have. */
    private static void measures(Db.Session s, String owner, Element cube, Element in) throws SQLException {
        org.w3c.dom.NodeList l = in.getElementsByTagName("DerivedMeasure");
        for (int i = 0; i < l.getLength(); i++) {
            String x = textOrAttr((Element) l.item(i), "MeasureExpression");
            if (x == null || "REMOVE".equalsIgnoreCase(at((Element) l.item(i), "Action"))) continue;
            Matcher n = Pattern.compile(DOTTED).matcher(x.replaceAll("'[^']*'", "''"));
            while (n.find()) {
                String[] p = n.group().split(DOT);
                int c = p.length - 2;
                Element named = c == 0 || c == 1 && unquote(p[0]).equals(owner)
                        ? unquote(p[c]).equals(unquote(at(cube, "Name"))) ? cube : load(s, owner, "CUBE", unquote(p[c])) : null;
                if (named != null && kids(named, "Measure").stream().noneMatch(m -> unquote(p[c + 1]).equals(unquote(at(kid(m, null), "Name")))))
                    throw new SQLException("ORA-37162: OLAP error\nXOQ-01600: the expression of measure " + at(cube, "Name") + "." + at((Element) l.item(i), "Name")
                            + " is invalid: " + n.group() + " is not a measure of the cube", "72000", 37162);
            }
        }
    }

    /** DDL commits the transaction. */
    private static void commit(Db.Session s) throws SQLException {
        if (!s.h2.getAutoCommit()) s.h2.commit();
    }

    static String own(Db.Session s, String owner) {
        return owner == null ? s.user : unquote(owner);
    }

    private static String key(Element e) {
        String tag = e.getNodeName();
        if (REPEATED_TEXT.contains(tag)) return tag + "|" + e.getTextContent().strip().split("\\s*[\n(]")[0];
        if (tag.equals("Description")) return tag + "|" + at(e, "Type") + "|" + at(e, "Language");
        for (String a : new String[] { "Name", "DimensionLevel", "Measure", "Attribute", "Dimensionality" }) {
            if (at(e, a) != null) return tag + "|" + at(e, a);
        }
        List<Element> k = kids(e, null);
        return WRAPPERS.contains(tag) && k.size() == 1 && at(k.get(0), "Name") != null ? tag + "|" + at(k.get(0), "Name") : tag;
    }

    private static void merge(Element stored, Element in) {
        for (int i = 0; i < in.getAttributes().getLength(); i++) {
            Node a = in.getAttributes().item(i);
            stored.setAttribute(a.getNodeName(), a.getNodeValue());
        }
        List<Element> inKids = kids(in, null);
        if (inKids.isEmpty() && (!in.getTextContent().isBlank() || kids(stored, null).isEmpty())) {
            stored.setTextContent(in.getTextContent());
            return;
        }
        for (Element k : inKids) {
            Element match = null;
            for (Element sk : kids(stored, k.getNodeName())) {
                if (key(sk).equals(key(k))) match = sk;
            }
            if ("REMOVE".equalsIgnoreCase(at(k, "Action"))) {
                if (match != null) {
                    stored.removeChild(match);
                    unrefer(stored.getOwnerDocument().getDocumentElement(), WRAPPERS.contains(k.getNodeName()) ? kid(match, null) : match);
                }
            } else if ("CLEAR".equalsIgnoreCase(at(k, "Action"))) {
                for (Element sk : kids(stored, k.getNodeName())) stored.removeChild(sk);
            } else if (match != null) {
                merge(match, k);
            } else {
                stored.appendChild(stored.getOwnerDocument().importNode(k, true));
            }
        }
    }

    /**
     * Drops REMOVE children, CLEAR children with the same elements before them, and Action attributes, and applies
     * NewName (listed in renames as segment, old, new, element).
     */
    private static void clean(Element e, List<String[]> renames) {
        for (Element k : kids(e, null)) {
            if ("REMOVE".equalsIgnoreCase(at(k, "Action"))) e.removeChild(k);
            else if ("CLEAR".equalsIgnoreCase(at(k, "Action"))) {
                for (Element sk : kids(e, k.getNodeName())) {
                    e.removeChild(sk);
                    if (sk == k) break;
                }
            } else clean(k, renames);
        }
        e.removeAttribute("Action");
        if (at(e, "NewName") != null) {
            if (REFS.containsKey(e.getNodeName())) refer(e.getOwnerDocument().getDocumentElement(), REFS.get(e.getNodeName()), at(e, "Name"), at(e, "NewName"));
            Element top = e.getOwnerDocument().getDocumentElement();
            String dflt = at(top, "DefaultHierarchy");
            if (e.getNodeName().endsWith("Hierarchy") && dflt != null && unquote(at(e, "Name")).equals(last(dflt))) top.setAttribute("DefaultHierarchy", at(e, "NewName"));
            if (e.getNodeName().equals("BaseAttribute") || e.getNodeName().equals("DimensionLevel")) reorder(top, at(e, "Name"), at(e, "NewName"));
            if (e.getNodeName().equals("BaseAttribute")) for (String role : ROLES)
                if (at(e, "Name").equals(at(top, role))) top.setAttribute(role, at(e, "NewName"));
            Integer seg = e.getParentNode() instanceof Document ? Integer.valueOf(0) : SEGMENTS.get(e.getNodeName());
            if (seg != null) renames.add(new String[] { seg.toString(), at(e, "Name"), at(e, "NewName"), e.getNodeName() });
            e.setAttribute("Name", at(e, "NewName"));
            e.removeAttribute("NewName");
        }
    }

    /** Points the references (attribute ref) to a renamed child at its new name; a map named after the child takes it too. */
    private static void refer(Element e, String ref, String from, String to) {
        if (from.equals(at(e, ref))) {
            e.setAttribute(ref, to);
            if (e.getNodeName().endsWith("Map") && from.equals(at(e, "Name"))) e.setAttribute("Name", to);
        }
        if (ref.equals("Attribute") && e.getNodeName().equals("VisibleAttribute") && from.equals(at(e, "Name"))) e.setAttribute("Name", to);
        for (Element k : kids(e, null)) refer(k, ref, from, to);
    }

    /** Points the sort orders (ORDER BY DIM.CHILD ...) of a dimension and its hierarchies at a renamed attribute or level. */
    private static void reorder(Element top, String from, String to) {
        org.w3c.dom.NodeList l = top.getElementsByTagName("CustomOrder");
        for (int i = 0; i < l.getLength(); i++) {
            Node c = l.item(i);
            c.setTextContent(c.getTextContent().replaceAll(child(from), "$1" + Matcher.quoteReplacement(to) + "$1"));
        }
    }

    /** A sort order's reference to a child (DIM.CHILD, the child maybe quoted): the quote is group 1. */
    private static String child(String name) {
        return "(?<=\\.)(\"?)" + Pattern.quote(name) + "\\1(?![\\w$#\"])";
    }

    /** Drops the maps that refer to a removed child, for an attribute its visible entries, the roles and the sort orders that name it, and for a hierarchy the default. */
    private static void unrefer(Element e, Element removed) {
        String ref = removed == null ? null : REFS.get(removed.getNodeName()), name = at(removed, "Name");
        if (name != null && removed.getNodeName().endsWith("Hierarchy") && unquote(name).equals(last(at(e, "DefaultHierarchy")))) e.removeAttribute("DefaultHierarchy");
        if (ref == null || name == null) return;
        if (ref.equals("Attribute")) for (String role : ROLES)
            if (name.equals(at(e, role))) e.removeAttribute(role);
        for (Element k : kids(e, null)) {
            if (k.getNodeName().endsWith("Map") && name.equals(at(k, ref))
                    || ref.equals("Attribute") && k.getNodeName().equals("VisibleAttribute") && name.equals(at(k, "Name"))
                    || ref.equals("Attribute") && k.getNodeName().equals("CustomOrder")
                    && Pattern.compile(child(name)).matcher(k.getTextContent()).find()) e.removeChild(k);
            else unrefer(k, removed);
        }
    }

    /** Points the owner's dotted references (TOP.CHILD...) and aggregation rules at a renamed object (segment 0) or child of TOP, keeping the rows of the cubes. */
    private static void cascade(Db.Session s, String owner, String top, int seg, String from, String to) throws SQLException {
        for (Object[] r : s.query("SELECT OBJECT_TYPE, XML FROM SYS.OLAP_STORE WHERE OWNER = ? AND OBJECT_TYPE <> 'AW'", owner)) {
            Element e = parse(Block.str(r[1])).getDocumentElement();
            if (point(e, owner, top, seg, from, to)) {
                OlapCalc.Data rows = r[0].equals("CUBE") ? OlapCalc.read(s, owner, at(e, "Name")) : null;
                if (rows != null && seg == 0) Collections.replaceAll(rows.dims, from, to);
                drop(s, owner, (String) r[0], at(e, "Name"));
                save(s, owner, (String) r[0], e);
                if (rows != null) OlapCalc.restore(s, owner, at(e, "Name"), rows, Map.of());
            }
        }
    }

    /** Points the derived measures of the owner's other cubes at the renamed measures of TOP (was: new name to old), keeping their rows. */
    private static void cascade(Db.Session s, String owner, String top, String cube, Map<String, String> was) throws SQLException {
        for (Object[] r : s.query("SELECT OBJECT_NAME, XML FROM SYS.OLAP_STORE WHERE OWNER = ? AND OBJECT_TYPE = 'CUBE' AND OBJECT_NAME <> ?", owner, cube)) {
            Element e = parse(Block.str(r[1])).getDocumentElement();
            if (!express(e, owner, top, was)) continue;
            OlapCalc.Data rows = OlapCalc.read(s, owner, (String) r[0]);
            drop(s, owner, "CUBE", (String) r[0]);
            save(s, owner, "CUBE", e);
            if (rows != null) OlapCalc.restore(s, owner, (String) r[0], rows, Map.of());
        }
    }

    private static boolean point(Element e, String owner, String top, int seg, String from, String to) {
        boolean changed = false;
        for (String a : new String[] { "Dimension", "MappedDimension", "PartitionLevel", "Level", "Name" }) {
            String v = at(e, a);
            if (v == null || a.equals("Name") && !Set.of("Measure", "SubSchema").contains(e.getNodeName())) continue;
            String[] p = v.split("\\.(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
            int o = p.length > seg + 1 && unquote(p[0]).equals(owner) ? 1 : 0;
            if (p.length > o + seg && unquote(p[o]).equals(top) && unquote(p[o + seg]).equals(from)) {
                p[o + seg] = to;
                e.setAttribute(a, String.join(".", p));
                changed = true;
            }
        }
        String x = textOrAttr(e, "ConsistentSolve"), y = x == null ? null : rule(x, owner, top, seg, from, to);
        if (y != null && !y.equals(x)) {
            if (kid(e, "ConsistentSolve") != null && !kid(e, "ConsistentSolve").getTextContent().isBlank()) kid(e, "ConsistentSolve").setTextContent(y);
            else e.setAttribute("ConsistentSolve", y);
            changed = true;
        }
        for (Element k : kids(e, null)) changed |= point(k, owner, top, seg, from, to);
        return changed;
    }

    /**
     * Points the names of an aggregation rule (... OVER DIM HIERARCHIES (H, ...) FROM MEMBERS WHERE DIM.LEVEL_NAME ...) at a
     * renamed object (segment 0) or child of TOP: whole names, quoted or not, maybe owner-qualified; a bare name in a
     * HIERARCHIES list is a hierarchy of the dimension after OVER; '...' text is left alone.
     */
    private static String rule(String x, String owner, String top, int seg, String from, String to) {
        Matcher n = Pattern.compile("'[^']*'|[()]|" + ID + "(?:\\s*\\.\\s*" + ID + ")*").matcher(x);
        StringBuilder b = new StringBuilder();
        String over = null;
        boolean dim = false;
        int list = 0;
        while (n.find()) {
            String g = n.group();
            String[] p = g.split(DOT);
            if (g.equals("(") || g.equals(")")) list = g.equals("(") && list == 1 ? 2 : 0;
            else if (g.equalsIgnoreCase("OVER")) dim = true;
            else if (g.equalsIgnoreCase("HIERARCHIES")) list = 1;
            else if (!g.startsWith("'")) {
                if (dim) over = last(g);
                dim = false;
                int o = p.length > seg + 1 && unquote(p[0]).equals(owner) ? 1 : 0;
                int at = list == 2 && p.length == 1 ? seg == 1 && top.equals(over) ? 0 : -1 : p.length > o + seg && unquote(p[o]).equals(top) ? o + seg : -1;
                if (at >= 0 && unquote(p[at]).equals(from)) {
                    p[at] = p[at].startsWith("\"") ? "\"" + unquote(to) + "\"" : to;
                    g = String.join(".", p);
                }
            }
            n.appendReplacement(b, Matcher.quoteReplacement(g));
        }
        return n.appendTail(b).toString();
    }

    static Element load(Db.Session s, String owner, String type, String name) throws SQLException {
        List<Object[]> r = s.query("SELECT XML FROM SYS.OLAP_STORE WHERE OWNER = ? AND OBJECT_TYPE = ? AND OBJECT_NAME = ?", owner, type, name);
        return r.isEmpty() ? null : parse(Block.str(r.get(0)[0])).getDocumentElement();
    }

    /** The objects of a schema whose name (or workspace, for an AW) matches; type null for any. */
    static List<Object[]> find(Db.Session s, String owner, String name) throws SQLException {
        return s.query("SELECT OBJECT_TYPE, OBJECT_NAME, XML FROM SYS.OLAP_STORE WHERE OWNER = ? AND (OBJECT_NAME = ? OR AW_NAME = ?) "
                + "ORDER BY CASE OBJECT_TYPE WHEN 'AW' THEN 0 WHEN 'DIMENSION' THEN 1 WHEN 'CUBE' THEN 2 ELSE 3 END, OBJECT_NAME", owner, name, name);
    }

    // ---- the dictionary rows of one object

    private static void save(Db.Session s, String owner, String type, Element e) throws SQLException {
        String name = at(e, "Name");
        keep(s, owner, type, name);
        String aw = null;
        switch (type) {
        case "AW":
            aw = name;
            createAw(s, owner, name);
            break;
        case "CUBE":
            aw = cube(s, owner, name, e);
            break;
        case "DIMENSION":
            aw = dimension(s, owner, name, e);
            break;
        case "MEASURE FOLDER":
            s.update("INSERT INTO SYS.ALL_MEASURE_FOLDERS VALUES (?, ?, ?)", owner, name, description(s, e));
            descriptions(s, owner, name, type, e);
            int n = 0;
            for (Element m : kids(e, "Measure")) {
                String[] p = at(m, "Name").split("\\.");
                String cubeOwner = p.length > 2 ? unquote(p[0]) : owner;
                s.update("INSERT INTO SYS.ALL_MEASURE_FOLDER_CONTENTS VALUES (?, ?, ?, ?, ?, ?)", owner, name, cubeOwner,
                        p.length > 1 ? unquote(p[p.length - 2]) : null, unquote(p[p.length - 1]), ++n);
            }
            for (Element sub : kids(e, "SubSchema")) {
                String[] p = at(sub, "Name").split("\\.");
                s.update("INSERT INTO SYS.ALL_MEASURE_FOLDER_SUBFOLDERS VALUES (?, ?, ?, ?)", owner, name,
                        p.length > 1 ? unquote(p[0]) : owner, unquote(p[p.length - 1]));
            }
            break;
        default:
            s.update("INSERT INTO SYS.ALL_CUBE_BUILD_PROCESSES VALUES (?, ?, ?, ?)", owner, name, at(e, "BuildProcess"), description(s, e));
            descriptions(s, owner, name, "BUILD PROCESS", e);
        }
        s.update("INSERT INTO SYS.OLAP_STORE VALUES (?, ?, ?, ?, ?)", owner, name, type, aw, write(e));
    }

    static void createAw(Db.Session s, String owner, String aw) throws SQLException {
        if (!s.query("SELECT 1 FROM SYS.ALL_AWS WHERE OWNER = ? AND AW_NAME = ?", owner, aw).isEmpty()) return;
        // The workspace version, page space count and generation count are fixed at '12.0', 1 and
        // 1 here, unlike Oracle, whose ALL_AWS reports them from the actual workspace.
        s.update("INSERT INTO SYS.ALL_AWS SELECT ?, COALESCE(MAX(AW_NUMBER), 1000) + 1, ?, '12.0', 1, 1, 'NO' FROM SYS.ALL_AWS", owner, aw);
    }

    // the description in the session's language, else the first one
    private static String description(Db.Session s, Element e) throws SQLException {
        Object language = s.query("SELECT VALUE FROM SYS.NLS_SESSION_PARAMETERS WHERE PARAMETER = 'NLS_LANGUAGE'").get(0)[0];
        for (Element d : kids(e, "Description")) {
            if ("Description".equals(at(d, "Type")) && language.equals(at(d, "Language"))) return d.getTextContent();
        }
        for (Element d : kids(e, "Description")) {
            if ("Description".equals(at(d, "Type"))) return d.getTextContent();
        }
        Element d = kid(e, "Description");
        return d == null ? null : d.getTextContent();
    }

    private static void descriptions(Db.Session s, String owner, String object, String type, Element e) throws SQLException {
        for (Element d : kids(e, "Description")) {
            s.update("INSERT INTO SYS.ALL_CUBE_DESCRIPTIONS VALUES (?, ?, ?, ?, ?, ?, NULL)", owner, object, type, at(d, "Type"),
                    at(d, "Language"), d.getTextContent());
        }
        int n = 0;
        for (Element c : kids(e, "Classification")) {
            s.update("INSERT INTO SYS.ALL_CUBE_CLASSIFICATIONS VALUES (?, ?, ?, ?, ?)", owner, object, type, c.getTextContent(), ++n);
        }
    }

    private static final Pattern DATA_TYPE = Pattern.compile("\\s*(\\w+(?:\\s+\\w+)*?)\\s*(?:\\(\\s*(\\d+)\\s*(?:\\w+\\s*)?(?:,\\s*(-?\\d+)\\s*)?\\))?\\s*");

    /** Type, length, precision and scale of an SQL data type text. */
    static Object[] dataType(String t) {
        if (t == null) return new Object[4];
        Matcher m = DATA_TYPE.matcher(t);
        if (!m.matches()) return new Object[] { t, null, null, null };
        String type = m.group(1).toUpperCase(Locale.ROOT);
        boolean number = type.equals("NUMBER") || type.equals("FLOAT");
        Integer a = m.group(2) == null ? null : Integer.valueOf(m.group(2));
        Integer b = m.group(3) == null ? null : Integer.valueOf(m.group(3));
        return new Object[] { type, number ? Integer.valueOf(22) : a, number ? a : null, number ? b : null };
    }

    private static String cube(Db.Session s, String owner, String cube, Element e) throws SQLException {
        Element org = kid(kid(e, "Organization"), "AWCubeOrganization");
        String aw = unquote(at(org, "AW"));
        if (aw != null) createAw(s, owner, aw);
        String[] part = at(org, "PartitionLevel") == null ? new String[3] : at(org, "PartitionLevel").split("\\.");
        s.update("INSERT INTO SYS.ALL_CUBES (OWNER, CUBE_NAME, AW_NAME, CONSISTENT_SOLVE_SPEC, DESCRIPTION, SPARSE_TYPE, PRECOMPUTE_CONDITION, "
                + "PRECOMPUTE_PERCENT, PRECOMPUTE_PERCENT_TOP, PARTITION_DIMENSION_NAME, PARTITION_HIERARCHY_NAME, PARTITION_LEVEL_NAME, "
                + "DEFAULT_BUILD_SPEC, REFRESH_MVIEW_NAME, COMPRESSION, CUBE_STORAGE_TYPE, IS_STALE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'Y')",
                owner, cube, aw, textOrAttr(e, "ConsistentSolve"), description(s, e), at(org, "SparseType"), textOrAttr(org, "PrecomputeCondition"),
                at(org, "PrecomputePercent"), at(org, "PrecomputePercentTop"), part.length == 3 ? unquote(part[0]) : null,
                part.length == 3 ? unquote(part[1]) : null, part.length == 3 ? unquote(part[2]) : null, textOrAttr(org, "DefaultBuild"),
                mview(at(org, "MVOption"), cube), "COMPRESSED".equalsIgnoreCase(at(org, "SparseType")) ? "YES" : "NO", at(org, "CubeStorageType"));
        descriptions(s, owner, cube, "CUBE", e);
        Set<String> sparse = new HashSet<>();
        for (Element sd : kids(org, "SparseDimension")) sparse.add(last(at(sd, "Name")));
        for (Element p : kids(org, "SecondaryPartitionLevel")) {
            String[] l = Objects.toString(at(p, "Level"), "").split("\\.");
            s.update("INSERT INTO SYS.ALL_CUBE_SUB_PARTITION_LEVELS VALUES (?, ?, ?, ?, ?, ?)", owner, cube, l.length == 3 ? unquote(l[0]) : null,
                    l.length == 3 ? unquote(l[1]) : null, last(at(p, "Level")), s.query("SELECT COUNT(*) + 1 FROM SYS.ALL_CUBE_SUB_PARTITION_LEVELS "
                            + "WHERE OWNER = ? AND CUBE_NAME = ?", owner, cube).get(0)[0]);
        }
        String view = Objects.toString(at(e, "ETViewName"), cube + "_VIEW");
        s.update("INSERT INTO SYS.ALL_CUBE_VIEWS VALUES (?, ?, ?)", owner, cube, view);
        List<String[]> cols = new ArrayList<>();
        int n = 0;
        for (Element d : kids(e, "Dimensionality")) {
            String name = at(d, "Name"), dim = last(Objects.toString(at(d, "Dimension"), name));
            s.update("INSERT INTO SYS.ALL_CUBE_DIMENSIONALITY VALUES (?, ?, ?, ?, ?, NULL)", owner, cube, dim, ++n,
                    sparse.contains(dim) || sparse.contains(name) ? 1 : 0);
            cols.add(new String[] { name, "KEY", dim, "VARCHAR2(400)" });
        }
        for (Element m : kids(e, "Measure")) {
            Element base = kid(m, "BaseMeasure"), derived = kid(m, "DerivedMeasure"), me = base != null ? base : derived;
            String name = Objects.toString(at(me, "Name"), at(m, "Name"));
            Object[] t = dataType(at(me, "SQLDataType"));
            s.update("INSERT INTO SYS.ALL_CUBE_MEASURES (OWNER, CUBE_NAME, MEASURE_NAME, OVERRIDE_SOLVE_SPEC, MEASURE_TYPE, EXPRESSION, "
                    + "DESCRIPTION, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", owner, cube, name,
                    base == null ? null : textOrAttr(base, "ConsistentSolve"), base != null ? "BASE" : "DERIVED",
                    derived == null ? null : textOrAttr(derived, "MeasureExpression"), description(s, me), t[0], t[1], t[2], t[3]);
            descriptions(s, owner, cube + "." + name, "MEASURE", me);
            String col = Objects.toString(at(me, "ETMeasureColumnName"), name);
            cols.add(new String[] { col, "MEASURE", name, base != null && at(me, "SQLDataType") != null ? at(me, "SQLDataType") : "NUMBER" });
        }
        for (Element map : kids(e, "CubeMap")) {
            String mapName = at(map, "Name");
            for (Element mm : kids(map, "MeasureMap")) {
                s.update("INSERT INTO SYS.ALL_CUBE_MEAS_MAPPINGS VALUES (?, ?, ?, ?, ?)", owner, cube, mapName,
                        Objects.toString(at(mm, "Measure"), at(mm, "Name")), at(mm, "Expression"));
            }
            for (Element dm : kids(map, "CubeDimensionalityMap")) {
                String[] md = Objects.toString(at(dm, "MappedDimension"), "").split("\\.");
                s.update("INSERT INTO SYS.ALL_CUBE_DIMNL_MAPPINGS VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", owner, cube, mapName,
                        Objects.toString(at(dm, "Dimensionality"), at(dm, "Name")), md.length > 2 ? "LEVEL" : md.length > 1 ? "HIERARCHY" : "DIMENSION",
                        md[0].isEmpty() ? null : unquote(md[0]), md.length > 1 ? unquote(md[1]) : null, md.length > 2 ? unquote(md[2]) : null,
                        Objects.toString(at(dm, "Expression"), dm.getTextContent().strip()));
            }
        }
        viewTable(s, owner, view, cols, "INSERT INTO SYS.ALL_CUBE_VIEW_COLUMNS VALUES (?, ?, ?, ?, ?, ?)", cube);
        return aw;
    }

    private static String mview(String option, String name) {
        return option == null || option.equalsIgnoreCase("NONE") ? null : name + "_MV";
    }

    private static String dimension(Db.Session s, String owner, String dim, Element e) throws SQLException {
        Element org = kid(kid(e, "Organization"), "AWPrimaryDimensionOrganization");
        String aw = unquote(Objects.toString(at(org, "AW"), at(kid(org, "AW"), "Name")));
        if (aw != null) createAw(s, owner, aw);
        boolean time = e.getNodeName().equals("TimeDimension");
        List<Element> hiers = new ArrayList<>();
        for (Element h : kids(e, "Hierarchy")) hiers.addAll(kids(h, null));
        String dflt = Objects.toString(at(e, "DefaultHierarchy"), hiers.isEmpty() ? null : at(hiers.get(0), "Name"));
        s.update("INSERT INTO SYS.ALL_CUBE_DIMENSIONS VALUES (?, ?, ?, ?, ?, ?, ?, 'Y')", owner, dim, time ? "TIME" : "STANDARD", aw,
                last(dflt), description(s, e), textOrAttr(e, "CustomOrder"));
        descriptions(s, owner, dim, "DIMENSION", e);
        List<String[]> attrCols = new ArrayList<>();
        Map<String, String> roles = new HashMap<>();
        String[][] roleAttrs = { { "ValueDescriptionAttribute", "LONG_DESCRIPTION" }, { "ShortValueDescriptionAttribute", "SHORT_DESCRIPTION" },
            { "EndDateAttribute", "END_DATE" }, { "TimeSpanAttribute", "TIME_SPAN" } };
        for (String[] r : roleAttrs) if (at(e, r[0]) != null) roles.put(at(e, r[0]), r[1]);
        for (Element a : kids(e, "Attribute")) {
            Element ba = kid(a, "BaseAttribute");
            String name = at(ba, "Name");
            Object[] t = dataType(at(ba, "SQLDataType"));
            boolean index = false;
            for (Element ao : kids(org, "AttributeOrganization")) index |= name.equals(at(ao, "Attribute")) && "True".equalsIgnoreCase(at(ao, "CreateIndex"));
            s.update("INSERT INTO SYS.ALL_CUBE_ATTRIBUTES VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", owner, dim, name, dim, roles.get(name),
                    description(s, ba), t[0], t[1], t[2], t[3], index ? 1 : 0, at(ba, "AttributeGroupName"));
            descriptions(s, owner, dim + "." + name, "ATTRIBUTE", ba);
            attrCols.add(new String[] { Objects.toString(at(ba, "ETAttributeColumnName"), name), "ATTRIBUTE", name,
                Objects.toString(at(ba, "SQLDataType"), "VARCHAR2(4000)") });
        }
        Map<String, String> levelCols = new LinkedHashMap<>();
        for (Element l : kids(e, "DimensionLevel")) {
            String name = at(l, "Name");
            s.update("INSERT INTO SYS.ALL_CUBE_DIM_LEVELS VALUES (?, ?, ?, ?)", owner, dim, name, description(s, l));
            descriptions(s, owner, dim + "." + name, "DIMENSION LEVEL", l);
            levelCols.put(name, Objects.toString(at(l, "ETKeyColumnName"), name));
            mappings(s, owner, dim, null, name, kid(l, "MemberListMap"));
        }
        mappings(s, owner, dim, null, null, kid(e, "MemberListMap"));
        String key = Objects.toString(at(e, "ETKeyColumnName"), "DIM_KEY"), lvl = Objects.toString(at(e, "ETLevelColumnName"), "LEVEL_NAME");
        String type = Objects.toString(at(e, "ETMemberTypeColumnName"), "MEMBER_TYPE"), order = Objects.toString(at(e, "ETDimensionOrderColumnName"), "DIM_ORDER");
        List<String[]> base = new ArrayList<>(List.of(new String[] { key, "KEY", null, "VARCHAR2(400)" }, new String[] { lvl, "LEVEL_NAME", null, "VARCHAR2(128)" },
                new String[] { type, "MEMBER_TYPE", null, "VARCHAR2(1)" }, new String[] { order, "DIM_ORDER", null, "NUMBER" }));
        String dimView = Objects.toString(at(e, "ETViewName"), dim + "_VIEW");
        s.update("INSERT INTO SYS.ALL_CUBE_DIM_VIEWS VALUES (?, ?, ?)", owner, dim, dimView);
        List<String[]> cols = new ArrayList<>(base);
        cols.addAll(attrCols);
        viewTable(s, owner, dimView, cols, "INSERT INTO SYS.ALL_CUBE_DIM_VIEW_COLUMNS VALUES (?, ?, ?, ?, ?, ?)", dim);
        for (Element h : hiers) {
            String hier = at(h, "Name");
            boolean value = h.getNodeName().equals("ValueHierarchy");
            s.update("INSERT INTO SYS.ALL_CUBE_HIERARCHIES VALUES (?, ?, ?, ?, ?, ?, ?, ?)", owner, dim, hier, value ? "VALUE" : "LEVEL",
                    mview(at(org, "MVOption"), dim + "_" + hier), "True".equalsIgnoreCase(at(h, "IsRagged")) ? 1 : 0,
                    "True".equalsIgnoreCase(at(h, "IsSkipLevel")) ? 1 : 0, description(s, h));
            descriptions(s, owner, dim + "." + hier, "HIERARCHY", h);
            cols = new ArrayList<>(base);
            cols.add(new String[] { Objects.toString(at(e, "ETHierarchyOrderColumnName"), "HIER_ORDER"), "HIER_ORDER", null, "NUMBER" });
            cols.add(new String[] { Objects.toString(at(h, "ETParentColumnName"), "PARENT"), "PARENT", null, "VARCHAR2(400)" });
            cols.add(new String[] { Objects.toString(at(h, "ETDepthColumnName"), "DEPTH"), "DEPTH", null, "NUMBER" });
            int n = 0;
            for (Element hl : kids(h, "HierarchyLevel")) {
                String level = at(hl, "DimensionLevel");
                s.update("INSERT INTO SYS.ALL_CUBE_HIER_LEVELS VALUES (?, ?, ?, ?, ?, ?)", owner, dim, hier, level, ++n, description(s, hl));
                cols.add(new String[] { Objects.toString(levelCols.get(level), level), "LEVEL", level, "VARCHAR2(400)" });
                mappings(s, owner, dim, hier, level, kid(hl, "HierarchyLevelMap"));
            }
            Element vmap = kid(h, "SolvedValueHierarchyMap");
            if (vmap != null) mappings(s, owner, dim, hier, null, vmap);
            cols.addAll(attrCols);
            String view = Objects.toString(at(h, "ETViewName"), dim + "_" + hier + "_VIEW");
            s.update("INSERT INTO SYS.ALL_CUBE_HIER_VIEWS VALUES (?, ?, ?, ?)", owner, dim, hier, view);
            viewTable(s, owner, view, cols, "INSERT INTO SYS.ALL_CUBE_HIER_VIEW_COLUMNS VALUES (?, ?, ?, ?, ?, ?, ?)", dim, hier);
        }
        return aw;
    }

    private static void mappings(Db.Session s, String owner, String dim, String hier, String level, Element map) throws SQLException {
        if (map == null) return;
        String table = Objects.toString(at(map, "Query"), textOrAttr(map, "FromClause"));
        String sql = "INSERT INTO SYS.ALL_CUBE_DIM_MAPPINGS VALUES (?, ?, ?, ?, ?, NULL, ?, ?, ?, ?, ?)";
        String[] t = table == null ? new String[] { null } : table.strip().split("\\.");
        String tOwner = t.length > 1 ? unquote(t[0]) : owner, tName = t[t.length - 1] == null ? null : unquote(t[t.length - 1].split("\\s")[0]);
        s.update(sql, owner, dim, Objects.toString(level, hier), tOwner, tName, hier, level, null, at(map, "KeyExpression"), at(map, "KeyExpression"));
        for (Element am : kids(map, "AttributeMap")) {
            s.update(sql, owner, dim, at(am, "Name"), tOwner, tName, hier, level, Objects.toString(at(am, "Attribute"), at(am, "Name")),
                    at(am, "Expression"), at(am, "Expression"));
        }
    }

    /** Creates the table that holds a view's rows and lists its columns: {column, type, object, SQL type}. */
    private static void viewTable(Db.Session s, String owner, String view, List<String[]> cols, String colSql, String... object) throws SQLException {
        StringBuilder ddl = new StringBuilder("CREATE TABLE ").append(q(owner)).append('.').append(q(view)).append(" (");
        Set<String> seen = new HashSet<>();
        for (String[] c : cols) {
            if (!seen.add(c[0])) continue;
            ddl.append(seen.size() > 1 ? ", " : "").append(q(c[0])).append(' ').append(c[3].matches("[\\w\\s(),]+") ? c[3] : "VARCHAR2(4000)");
            List<Object> p = new ArrayList<>(List.of(owner));
            p.addAll(List.of(object));
            p.addAll(Arrays.asList(view, c[0], c[1], c[2]));
            s.update(colSql, p.toArray());
        }
        if (OlapCube.exists(s, owner, view)) throw new SQLException("ORA-00955: name " + view + " is already used by an existing object", "42000", 955);
        // Creates an ordinary table under the view's name, unlike Oracle, where a cube or
        // dimension view is a real view that selects from the analytic workspace through the
        // CUBE_TABLE function.
        s.update(ddl.append(')').toString());
        for (boolean again = true; again; ) {
            again = false;
            for (Iterator<Map.Entry<String, String>> i = built(s).entrySet().iterator(); i.hasNext(); ) {
                Map.Entry<String, String> v = i.next();
                try {
                    s.update("CREATE VIEW " + v.getKey() + " AS " + v.getValue());
                    i.remove();
                    again = true;
                } catch (SQLException e) {
                    // what it selects from is not back yet, or lost a column
                }
            }
        }
    }

    /** The views that selected from dropped view tables: {name (columns)} to query; made again (viewTable) where their columns are back. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> built(Db.Session s) {
        return (Map<String, String>) s.packageState.computeIfAbsent(BUILT, k -> new LinkedHashMap<String, String>());
    }

    static String q(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    // ---- drop

    private static final String[][] ROWS = {
        { "CUBE", "ALL_CUBES", "CUBE_NAME" }, { "CUBE", "ALL_CUBE_MEASURES", "CUBE_NAME" }, { "CUBE", "ALL_CUBE_DIMENSIONALITY", "CUBE_NAME" },
        { "CUBE", "ALL_CUBE_VIEW_COLUMNS", "CUBE_NAME" }, { "CUBE", "ALL_CUBE_SUB_PARTITION_LEVELS", "CUBE_NAME" },
        { "CUBE", "ALL_CUBE_MEAS_MAPPINGS", "CUBE_NAME" }, { "CUBE", "ALL_CUBE_DIMNL_MAPPINGS", "CUBE_NAME" },
        { "DIMENSION", "ALL_CUBE_DIMENSIONS", "DIMENSION_NAME" }, { "DIMENSION", "ALL_CUBE_HIERARCHIES", "DIMENSION_NAME" },
        { "DIMENSION", "ALL_CUBE_DIM_LEVELS", "DIMENSION_NAME" }, { "DIMENSION", "ALL_CUBE_HIER_LEVELS", "DIMENSION_NAME" },
        { "DIMENSION", "ALL_CUBE_ATTRIBUTES", "DIMENSION_NAME" }, { "DIMENSION", "ALL_CUBE_DIM_VIEW_COLUMNS", "DIMENSION_NAME" },
        { "DIMENSION", "ALL_CUBE_HIER_VIEW_COLUMNS", "DIMENSION_NAME" }, { "DIMENSION", "ALL_CUBE_DIM_MAPPINGS", "DIMENSION_NAME" },
        { "MEASURE FOLDER", "ALL_MEASURE_FOLDERS", "MEASURE_FOLDER_NAME" }, { "MEASURE FOLDER", "ALL_MEASURE_FOLDER_CONTENTS", "MEASURE_FOLDER_NAME" },
        { "MEASURE FOLDER", "ALL_MEASURE_FOLDER_SUBFOLDERS", "MEASURE_FOLDER_NAME" }, { "BUILD PROCESS", "ALL_CUBE_BUILD_PROCESSES", "BUILD_PROCESS_NAME" } };

    private static final String BUILT = "OLAPXML.BUILT", VIEWS = "SELECT TABLE_SCHEMA, TABLE_NAME, (SELECT LISTAGG('\"' || COLUMN_NAME || '\"', ', ') "
            + "WITHIN GROUP (ORDER BY ORDINAL_POSITION) FROM INFORMATION_SCHEMA.COLUMNS C WHERE C.TABLE_SCHEMA = V.TABLE_SCHEMA AND C.TABLE_NAME = V.TABLE_NAME), "
            + "VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS V WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'";

    /** Removes an object's XML, dictionary rows and view tables (and the views built on them, kept to be made again); false when there was none. */
    static boolean drop(Db.Session s, String owner, String type, String name) throws SQLException {
        keep(s, owner, type, name);
        List<String> views = new ArrayList<>();
        String[] tables = type.equals("CUBE") ? new String[] { "ALL_CUBE_VIEWS" }
                : type.equals("DIMENSION") ? new String[] { "ALL_CUBE_DIM_VIEWS", "ALL_CUBE_HIER_VIEWS" } : new String[0];
        for (String t : tables) {
            String col = type.equals("CUBE") ? "CUBE_NAME" : "DIMENSION_NAME";
            for (Object[] r : s.query("SELECT VIEW_NAME FROM SYS." + t + " WHERE OWNER = ? AND " + col + " = ?", owner, name)) views.add((String) r[0]);
            s.update("DELETE FROM SYS." + t + " WHERE OWNER = ? AND " + col + " = ?", owner, name);
        }
        List<Object[]> before = views.isEmpty() ? List.of() : s.query(VIEWS);
        for (String v : views) s.update("DROP TABLE IF EXISTS " + q(owner) + "." + q(v) + " CASCADE");
        if (!before.isEmpty()) {
            List<Object[]> after = s.query(VIEWS);
            for (Object[] r : before) if (after.stream().noneMatch(a -> Arrays.equals(a, r))) built(s).put(q((String) r[0]) + "." + q((String) r[1]) + " (" + r[2] + ")", (String) r[3]);
        }
        for (String[] r : ROWS) {
            if (r[0].equals(type)) s.update("DELETE FROM SYS." + r[1] + " WHERE OWNER = ? AND " + r[2] + " = ?", owner, name);
        }
        if (!type.equals("AW")) {
            s.update("DELETE FROM SYS.ALL_CUBE_DESCRIPTIONS WHERE OWNER = ? AND (OBJECT_NAME = ? OR OBJECT_NAME LIKE ?)", owner, name, name + ".%");
            s.update("DELETE FROM SYS.ALL_CUBE_CLASSIFICATIONS WHERE OWNER = ? AND (OBJECT_NAME = ? OR OBJECT_NAME LIKE ?)", owner, name, name + ".%");
        }
        return s.update("DELETE FROM SYS.OLAP_STORE WHERE OWNER = ? AND OBJECT_TYPE = ? AND OBJECT_NAME = ?", owner, type, name) > 0;
    }

    // ---- the OLAP DDL statements

    private static final String NAME = "((?:\"[^\"]+\"|[\\w$#]+)(?:\\.(?:\"[^\"]+\"|[\\w$#]+))?)";
    private static final Pattern DDL = Pattern.compile("(?is)\\s*(CREATE\\s+ANALYTIC\\s+WORKSPACE|DROP\\s+ANALYTIC\\s+WORKSPACE|DROP\\s+CUBE\\s+DIMENSION"
            + "|DROP\\s+CUBE\\s+BUILD\\s+PROCESS|DROP\\s+BUILD\\s+PROCESS|DROP\\s+CUBE|DROP\\s+MEASURE\\s+FOLDER|ALTER\\s+MEASURE\\s+FOLDER)\\s+" + NAME
            + "(.*?);?\\s*");

    private static final Pattern GRANT = Pattern.compile("(?is)\\s*(GRANT|REVOKE)\\s+(.+?)\\s+ON\\s+" + NAME + "\\s+(?:TO|FROM)\\s+(.+?)"
            + "(\\s+WITH\\s+GRANT\\s+OPTION)?\\s*;?\\s*");
    private static final Map<String, String> GRANT_TYPES = Map.of("CUBE", "OLAP CUBE", "DIMENSION", "OLAP CUBE DIMENSION",
            "MEASURE FOLDER", "OLAP MEASURE FOLDER", "BUILD PROCESS", "OLAP CUBE BUILD PROCESS");

    static boolean isDdl(String sql) {
        return DDL.matcher(sql).matches() || GRANT.matcher(sql).matches();
    }

    /** Runs an OLAP DDL statement, or a GRANT or REVOKE on an OLAP object, and commits; false when the text is none. */
    static boolean ddl(Db.Session s, String sql) throws SQLException {
        Matcher g = GRANT.matcher(sql);
        boolean done = g.matches() ? grant(s, g) : statement(s, sql);
        if (done) commit(s);
        return done;
    }

    /**
     * GRANT or REVOKE of object privileges on a cube, dimension, measure folder or build process, a workspace's AW$ table
     * or a cube or dimension view: kept in ALL_TAB_PRIVS and USER_TAB_PRIVS; false for any other object.
     */
    private static boolean grant(Db.Session s, Matcher g) throws SQLException {
        String[] p = g.group(3).split("\\.(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        String owner = p.length > 1 ? unquote(p[0]) : s.user, name = unquote(p[p.length - 1]), type = null;
        List<Object[]> o = s.query("SELECT OBJECT_TYPE FROM SYS.OLAP_STORE WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE <> 'AW'", owner, name);
        if (!o.isEmpty()) type = GRANT_TYPES.get((String) o.get(0)[0]);
        else if (name.startsWith("AW$") && !s.query("SELECT 1 FROM SYS.ALL_AWS WHERE OWNER = ? AND AW_NAME = ?", owner, name.substring(3)).isEmpty()) type = "TABLE";
        else if (!s.query("SELECT 1 FROM SYS.ALL_CUBE_VIEWS WHERE OWNER = ? AND VIEW_NAME = ? UNION ALL SELECT 1 FROM SYS.ALL_CUBE_DIM_VIEWS WHERE OWNER = ? "
                + "AND VIEW_NAME = ? UNION ALL SELECT 1 FROM SYS.ALL_CUBE_HIER_VIEWS WHERE OWNER = ? AND VIEW_NAME = ?", owner, name, owner, name, owner, name).isEmpty()) {
            type = "VIEW";
        }
        if (type == null) return false;
        boolean grant = g.group(1).equalsIgnoreCase("GRANT");
        List<String> privs = new ArrayList<>();
        for (String x : g.group(2).split(",")) privs.add(x.strip().toUpperCase(Locale.ROOT).replaceAll("\\s+", " "));
        if (privs.equals(List.of("ALL")) || privs.equals(List.of("ALL PRIVILEGES"))) {
            privs = type.equals("OLAP CUBE") ? List.of("ALTER", "INSERT", "SELECT", "UPDATE") : type.equals("VIEW") ? List.of("DELETE", "INSERT", "SELECT", "UPDATE")
                    : List.of("ALTER", "DELETE", "INSERT", "SELECT", "UPDATE");
            if (!grant) privs = null;
        }
        for (String who : g.group(4).split(",")) {
            String grantee = unquote(who.strip());
            if (s.query("SELECT 1 FROM SYS.DBA_ROLES WHERE ROLE = ? UNION ALL SELECT 1 FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?", grantee, grantee).isEmpty()) {
                throw new SQLException("ORA-01917: user or role '" + grantee + "' does not exist", "42000", 1917);
            }
            if (!grant) {
                int n = 0;
                for (String priv : privs == null ? List.of("%") : privs) {
                    n += s.update("DELETE FROM SYS.ALL_TAB_PRIVS WHERE GRANTEE = ? AND TABLE_SCHEMA = ? AND TABLE_NAME = ? AND PRIVILEGE LIKE ?", grantee, owner, name, priv);
                    s.update("DELETE FROM SYS.USER_TAB_PRIVS WHERE GRANTEE = ? AND OWNER = ? AND TABLE_NAME = ? AND PRIVILEGE LIKE ?", grantee, owner, name, priv);
                }
                if (n == 0) throw new SQLException("ORA-01927: cannot REVOKE privileges you did not grant", "42000", 1927);
                continue;
            }
            String grantable = g.group(5) != null ? "YES" : "NO";
            for (String priv : privs) {
                s.update("DELETE FROM SYS.ALL_TAB_PRIVS WHERE GRANTEE = ? AND TABLE_SCHEMA = ? AND TABLE_NAME = ? AND PRIVILEGE = ? AND GRANTABLE = 'NO'", grantee, owner, name, priv);
                s.update("DELETE FROM SYS.USER_TAB_PRIVS WHERE GRANTEE = ? AND OWNER = ? AND TABLE_NAME = ? AND PRIVILEGE = ? AND GRANTABLE = 'NO'", grantee, owner, name, priv);
                if (!s.query("SELECT 1 FROM SYS.ALL_TAB_PRIVS WHERE GRANTEE = ? AND TABLE_SCHEMA = ? AND TABLE_NAME = ? AND PRIVILEGE = ?", grantee, owner, name, priv).isEmpty()) continue;
                s.update("INSERT INTO SYS.ALL_TAB_PRIVS VALUES (?, ?, ?, ?, ?, ?, 'NO', ?)", s.user, grantee, owner, name, priv, grantable, type);
                s.update("INSERT INTO SYS.USER_TAB_PRIVS VALUES (?, ?, ?, ?, ?, ?, 'NO', ?)", grantee, owner, name, s.user, priv, grantable, type);
            }
        }
        return true;
    }

    private static boolean statement(Db.Session s, String sql) throws SQLException {
        Matcher m = DDL.matcher(sql);
        if (!m.matches()) return false;
        String verb = m.group(1).toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
        String[] p = m.group(2).split("\\.(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        String owner = p.length > 1 ? unquote(p[0]) : s.user, name = unquote(p[p.length - 1]), rest = m.group(3).strip();
        String type = verb.endsWith("WORKSPACE") ? "AW" : verb.endsWith("DIMENSION") ? "DIMENSION" : verb.endsWith("CUBE") ? "CUBE"
                : verb.endsWith("FOLDER") ? "MEASURE FOLDER" : "BUILD PROCESS";
        boolean exists = !s.query("SELECT 1 FROM SYS.OLAP_STORE WHERE OWNER = ? AND OBJECT_TYPE = ? AND OBJECT_NAME = ?", owner, type, name).isEmpty()
                || type.equals("AW") && !s.query("SELECT 1 FROM SYS.ALL_AWS WHERE OWNER = ? AND AW_NAME = ?", owner, name).isEmpty();
        if (verb.startsWith("CREATE")) {
            if (exists) throw new SQLException("ORA-00955: name is already used by an existing object", "42000", 955);
            Element aw = parse("<AW/>").getDocumentElement();
            aw.setAttribute("Name", name);
            save(s, owner, "AW", aw);
            return true;
        }
        if (!exists) throw new SQLException("ORA-04043: object " + owner + "." + name + " does not exist", "42000", 4043);
        if (verb.startsWith("ALTER")) {
            Matcher d = Pattern.compile("(?is)DROP\\s+MEASURE\\s*\\((.*)\\)").matcher(rest);
            if (!d.matches()) throw Block.unsupported("ALTER MEASURE FOLDER " + rest);
            Element f = load(s, owner, type, name);
            for (String mn : d.group(1).split(",")) {
                for (Element me : kids(f, "Measure")) {
                    if (last(at(me, "Name")).equals(last(mn.strip()))) f.removeChild(me);
                }
            }
            drop(s, owner, type, name);
            save(s, owner, type, f);
            return true;
        }
        if (type.equals("AW")) {
            s.update("DELETE FROM SYS.ALL_AWS WHERE OWNER = ? AND AW_NAME = ?", owner, name);
            s.update("DELETE FROM SYS.ALL_AW_OBJ WHERE OWNER = ? AND AW_NAME = ?", owner, name);
            s.update("DELETE FROM SYS.OLAP_DML_OBJECTS WHERE OWNER = ? AND AW_NAME = ?", owner, name);
            s.update("DELETE FROM SYS.OLAP_DML_DATA WHERE OWNER = ? AND AW_NAME = ?", owner, name);
        }
        drop(s, owner, type, name);
        return true;
    }

    /** The export document of the given objects. */
    static String export(List<String> xml) {
        StringBuilder b = new StringBuilder("<Metadata Version=\"1.3\" MinimumDatabaseVersion=\"11.2.0.2\">\n");
        for (String x : xml) {
            x = withDefault(withDefault(x, "AWCubeOrganization", "PrecomputePercent", "0"), "AWCubeOrganization", "PrecomputePercentTop", "0");
            x = withDefault(withDefault(x, "AWPrimaryDimensionOrganization", "AddUniqueKeyPrefix", "False"), "AttributeOrganization", "CreateIndex", "False");
            // a build script as the database lays it out: BUILD SPEC and its name on the first line, its commands below
            x = x.replaceAll("(<(?:DefaultBuild|BuildSpecifications)(?=[\\s>])[^>]*>(?:<!\\[CDATA\\[)?\\s*)(?i:BUILD\\s+SPEC)\\s+(\"[^\"]*\"|[^\\s(]+)\\s*", "$1BUILD SPEC $2\n");
            b.append(withDefault(withDefault(x, "BaseAttribute", "IsMultiLingual", "False"), "BaseAttribute", "IsVisibleForAll", "False")).append('\n');
        }
        return b.append("</Metadata>").toString();
    }

    /** Adds attribute=value to each start tag of the element that lacks it, as the database writes its defaults. */
    private static String withDefault(String xml, String element, String attribute, String value) {
        Matcher m = Pattern.compile("<" + element + "(?=[\\s/>])[^>]*").matcher(xml);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String tag = m.group();
            boolean has = Pattern.compile("\\s" + attribute + "\\s*=").matcher(tag).find();
            String end = tag.endsWith("/") ? "/" : "";
            m.appendReplacement(b, Matcher.quoteReplacement(has ? tag : tag.substring(0, tag.length() - end.length()) + " " + attribute + "=\"" + value + "\"" + end));
        }
        return m.appendTail(b).toString();
    }
}
