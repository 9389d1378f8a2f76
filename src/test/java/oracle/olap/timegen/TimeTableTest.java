/*
 * Generates a time source table and a time dimension from the time levels described in time.xml,
 * then checks the result with SQL. Each test binds time.xml with JavaXMLBind, passing this object,
 * and levels() turns the bound Time into the TimeGenLevel list that the wizard and the generator
 * read from the LEVELS entry. TimeTableGeneratorXML takes its settings (database, table name,
 * start date, years, levels and flags) from a Namespace. The same Namespace is changed and reused
 * for a second table and then for the dimension DDL. Two further tests cover the wizard's
 * attribute and general panels.
 */
package oracle.olap.timegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Namespace;
import oracle.olap.OLAPAddin;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.timegen.model.TimeGenAttribute;
import oracle.olap.timegen.model.TimeGenLevel;
import oracle.olap.timegen.timexml.Time;
import oracle.olap.timegen.timexml.TimeColumn;
import oracle.olap.timegen.timexml.TimeLevel;
import oracle.olap.timegen.ui.wizard.TimeGenAttrsPanel;
import oracle.olap.timegen.ui.wizard.TimeGenGeneralPanel;
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.Test;

public class TimeTableTest {
    /**
     * Set only through addTime and read by levels(), so each test binds time.xml before calling
     * levels().
     */
    private Time time;

    /**
     * The tests pass this object to JavaXMLBind.BindToJavaStr, and this is the only place the
     * field is assigned.
     */
    public void addTime(Time time) {
        this.time = time;
    }

    /** The levels as the wizard lists them from time.xml, with the chosen ones selected. */
    private List<TimeGenLevel> levels(String... chosen) {
        // For each level, both name and type are the level name, and the level is selected only if
        // it appears in chosen. For example, levels("YEAR") lists every level but selects only
        // YEAR.
        List<TimeGenLevel> out = new ArrayList<TimeGenLevel>();
        for (TimeLevel l : time.getTimeLevels()) {
            TimeGenLevel level = new TimeGenLevel(l.getName());
            level.setType(l.getName());
            level.setSelected(Arrays.asList(chosen).contains(l.getName()));
            List<TimeGenAttribute> attrs = new ArrayList<TimeGenAttribute>();
            // Each time column becomes an attribute that copies the column name, its format and
            // its attribute type.
            for (TimeColumn c : l.getTimeColumns()) {
                TimeGenAttribute a = new TimeGenAttribute(c.getColumn());
                a.setFormat(c.getFormat());
                a.setType(c.getAttribute());
                attrs.add(a);
            }
            level.setAttributes(attrs);
            out.add(level);
        }
        return out;
    }

    @Test
    void timeTableHoldsOneRowPerDayWithItsPeriods() throws Exception {
        Connection conn = ViewerFixture.connect("TIMEGEN", "TIMEGEN", null);
        JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(TimeTableGeneratorXML.class, "time.xml"), "oracle.olap.timegen.timexml", this);
        Database db = new DatabaseImpl();
        db.setConnection(conn);
        Namespace ns = new Namespace();
        ns.put("DATABASE", db);
        ns.put("TABLE_NAME", "TIME_SOURCE");
        // A start of 2024-01-01 with 2 years covers 2024 (366 days, a leap year) and 2025 (365
        // days), which makes the 731 rows below.
        ns.put("START_DATE", java.sql.Date.valueOf("2024-01-01"));
        ns.put("NUMBER_OF_YEARS", 2);
        ns.put("LEVELS", levels("YEAR", "QUARTER", "MONTH", "DAY"));
        new TimeTableGeneratorXML(time, ns).generateTimeTable();
        // One row per day, with 2 years × 4 quarters = 8 quarters and 2 × 12 = 24 months.
        assertEquals(List.of(List.of("731", "8", "24", "2")), db.executeSQL("select count(*), count(distinct quarter_id), count(distinct month_id), "
                + "count(distinct year_id) from time_source"));
        // 2024-02-10 is in Q1; February 2024 has 29 days, Q1 has 31 + 29 + 31 = 91 days, the year
        // has 366, and the quarter ends on 2024-03-31.
        assertEquals(List.of(List.of("2024.Q1", "2024.02", "29", "91", "366", "2024-03-31")), db.executeSQL("select quarter_id, month_id, "
                + "month_time_span, quarter_time_span, year_time_span, to_char(quarter_end_date, 'YYYY-MM-DD') from time_source "
                + "where day_id = date '2024-02-10'"));

        // The same Namespace is reused with only TOP and HALF_YEAR selected and without creating a
        // dimension.
        ns.put("LEVELS", levels("TOP", "HALF_YEAR"));
        ns.put("CREATE_DIMENSION", Boolean.FALSE);
        // The script is built with a null Time, and its first column is TOP_ID, so column order
        // follows the selected levels.
        String script = new TimeTableGeneratorXML(null, ns).getTimeTableSQL();
        assertTrue(script.startsWith("create table TIME_SOURCE (\n    TOP_ID"), script);
        new TimeTableGeneratorXML(time, ns).generateTimeTable();
        // 2024 H1 has 31+29+31+30+31+30 = 182 days and 2025 H1 has 181; both H2 halves have 184.
        // TOP spans the full 731 days and ends on 2025-12-31.
        assertEquals(List.of(List.of("2024.H1", "182", "2025-12-31", "731"), List.of("2024.H2", "184", "2025-12-31", "731"),
                List.of("2025.H1", "181", "2025-12-31", "731"), List.of("2025.H2", "184", "2025-12-31", "731")),
                db.executeSQL("select half_year_id, half_year_time_span, to_char(top_end_date, 'YYYY-MM-DD'), top_time_span "
                        + "from time_source order by 1"));

        new OLAPAddin().initialize();
        ns.put("LEVELS", levels("YEAR", "MONTH"));
        ns.put("SCHEMA", "TIMEGEN");
        ns.put("DIMENSION_NAME", "TIME");
        ns.put("HIERARCHY_NAME", "CALENDAR");
        ns.put("ANALYTIC_WORKSPACE", "TIMEAW");
        // The object provider is looked up under TIMEGEN, the same name the fixture connection was
        // made with.
        ns.put("DBOBJECTPROVIDER", Connections.getInstance().getDatabase("TIMEGEN"));
        new TimeTableGeneratorXML(time, ns).generateTimeTable();
        assertTrue(new TimeDimensionGeneratorDDL().generateTimeDimension(time, ns));
        assertEquals(List.of(List.of("TIME", "TIME", "TIMEAW")), db.executeSQL("select dimension_name, dimension_type, aw_name from all_cube_dimensions"));
        // Cube levels are named hierarchy_level, so MONTH and YEAR under CALENDAR become
        // CALENDAR_MONTH and CALENDAR_YEAR.
        assertEquals(List.of(List.of("CALENDAR_MONTH"), List.of("CALENDAR_YEAR")), db.executeSQL("select level_name from all_cube_hier_levels order by 1"));
    }

    @Test
    void aFormatStillBeingTypedIsKeptOnNext() throws Exception {
        JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(TimeTableGeneratorXML.class, "time.xml"), "oracle.olap.timegen.timexml", this);
        List<TimeGenLevel> levels = levels("YEAR");
        TraversableContext context = new TraversableContext(new Namespace());
        context.put("SHOW_CREATE_DIMENSION_UI", Boolean.FALSE);
        context.put("LEVELS", levels);
        TimeGenAttrsPanel panel = new TimeGenAttrsPanel();
        panel.onEntry(context);
        JTable attrs = UiFixture.find(panel, JTable.class);
        // Row 1 of the YEAR level holds YEAR_LONG_DESCRIPTION in column 1; column 2 holds its
        // format.
        assertEquals("YEAR_LONG_DESCRIPTION", attrs.getValueAt(1, 1));
        attrs.editCellAt(1, 2);
        ((JComboBox) attrs.getEditorComponent()).getEditor().setItem("YY");
        panel.onExit(context);
        TimeGenLevel year = levels.stream().filter(l -> l.getName().equals("YEAR")).findFirst().get();
        // onExit must have written the uncommitted "YY" into the second attribute of the level
        // list held by the context.
        assertEquals("YY", year.getAttributes().get(1).getFormat());
    }

    @Test
    void theGeneralStepStartsWithItsDefaultNames() {
        TimeGenGeneralPanel panel = new TimeGenGeneralPanel();
        // The fields are found by component name, and their text is read before any onEntry.
        assertEquals("TIME_CALENDAR", ((JTextField) UiFixture.find(panel, "tableNameField")).getText());
        assertEquals("CALENDAR", ((JTextField) UiFixture.find(panel, "hierNameField")).getText());
    }
}
