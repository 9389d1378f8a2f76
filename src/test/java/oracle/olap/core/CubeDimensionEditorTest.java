package oracle.olap.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.jdbc.OracleDriver;
import oracle.olap.OLAPAddin;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.cubedimension.CubeDimensionPanelLibrary;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class CubeDimensionEditorTest {
    static final String CONN = "CORE_DIM";
    static Database db;
    static Schema schema;

    @BeforeAll
    static void connect() throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "CORETEST");
        props.setProperty("password", "x");
        Connections.getInstance().addConnection(CONN, () -> new OracleDriver().connect("jdbc:h2:mem:coredim", props));
        Connections.setActiveConnectionName(CONN);
        db = Connections.getInstance().getDatabase(CONN);
        schema = db.getSchema("CORETEST");
        OLAPAddin.registerDBObjects();
    }

    /** A dimension as the editor makes it: levels, an attribute and a level hierarchy (bottom level first). */
    static CubeDimension dimension(String name, String... levels) {
        CubeDimension dim = new CubeDimension();
        dim.setName(name);
        dim.setSchema(schema);
        dim.setAnalyticWorkspace("COREAW");
        dim.setDimensionType("STANDARD");
        dim.setDescription(name + " description");
        CubeDimensionHierarchy h = new CubeDimensionHierarchy();
        h.setName("STANDARD");
        h.setHierarchyLevelType(true);
        dim.addHierarchy(h);
        for (String l : levels) {
            CubeDimensionLevel level = new CubeDimensionLevel(l);
            dim.addLevel(level);
            h.addHierarchyLevel(new CubeDimensionHierarchyLevel(h, level));
        }
        CubeDimensionAttribute a = new CubeDimensionAttribute();
        a.setName("LONG_DESCRIPTION");
        a.setDataType("VARCHAR2(100)");
        dim.addAttribute(a);
        return dim;
    }

    static void commit(CubeDimension original, CubeDimension updated) {
        DBEditorConfig config = new DBEditorConfig(db, original, updated);
        new CubeDimensionPanelLibrary().commitToProvider(config);
        assertEquals(DBEditorConfig.Result.SUCCESS, config.getResult());
    }

    static List<String> names(oracle.javatools.db.DBObject[] objects) {
        List<String> out = new ArrayList<String>();
        for (oracle.javatools.db.DBObject o : objects)
            out.add(o.getName());
        return out;
    }

    static List<String> column(String sql, Object... args) throws Exception {
        List<String> out = new ArrayList<String>();
        for (Object row : DatabaseUtils.ExecuteSQL(Connections.getInstance().getConnection(CONN), sql, args))
            out.add(String.valueOf(((List<?>) row).get(0)));
        return out;
    }

    @Test
    void dimensionIsCreatedReloadedAndAltered() throws Exception {
        commit(null, dimension("CHANNEL_DIM", "CHANNEL", "TOTAL"));
        assertEquals(List.of("CHANNEL_DIM"), column("select dimension_name from all_cube_dimensions where owner = ?", "CORETEST"));

        CubeDimension loaded = db.getObject("CUBE DIMENSION", schema, "CHANNEL_DIM");
        assertEquals("COREAW", loaded.getAnalyticWorkspace());
        assertEquals("CHANNEL_DIM description", loaded.getDescription());
        assertEquals(2, loaded.getLevels().length);
        assertTrue(names(loaded.getAttributes()).contains("LONG_DESCRIPTION"));
        CubeDimensionHierarchyLevel[] hl = loaded.getHierarchies()[0].getHierarchyLevels();
        assertEquals("CHANNEL", hl[0].getLevel().getName());
        assertEquals("TOTAL", hl[1].getLevel().getName());

        CubeDimension updated = (CubeDimension) loaded.copyTo(null, true);
        CubeDimensionLevel region = new CubeDimensionLevel("REGION");
        updated.addLevel(region);
        for (CubeDimensionAttribute a : updated.getAttributes())
            if (a.getName().equals("LONG_DESCRIPTION"))
                updated.removeAttribute(a);
        updated.setDescription("Sales channels");
        commit(loaded, updated);

        assertEquals(List.of("CHANNEL", "REGION", "TOTAL"),
                     column("select level_name from all_cube_dim_levels where owner = ? and dimension_name = ? order by 1", "CORETEST", "CHANNEL_DIM"));
        assertFalse(column("select attribute_name from all_cube_attributes where owner = ? and dimension_name = ?", "CORETEST", "CHANNEL_DIM").contains("LONG_DESCRIPTION"));
        assertEquals(List.of("Sales channels"),
                     column("select description_value from all_cube_descriptions where owner = ? and object_name = ? and description_type = 'Description'", "CORETEST", "CHANNEL_DIM"));
    }

    @Test
    void timeDimensionIsWrittenWithTimeKeyword() throws Exception {
        CubeDimension dim = dimension("TIME_DIM", "MONTH", "YEAR");
        dim.setDimensionType("TIME");
        commit(null, dim);
        assertEquals(List.of("TIME"), column("select dimension_type from all_cube_dimensions where owner = ? and dimension_name = ?", "CORETEST", "TIME_DIM"));
        CubeDimension loaded = db.getObject("CUBE DIMENSION", schema, "TIME_DIM");
        assertEquals("TIME", loaded.getDimensionType());
    }
}
