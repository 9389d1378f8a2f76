/*
 * Builds the editor for cube dimensions. The constructor registers seven panels, each with a help
 * ID, and the title lists choose which of them appear and in what order. On save, alterOLAPObject
 * diffs the old and new dimension, generates update DDL, and runs it alone, unless dependent cubes
 * changed too. In that case the dimension's statements run ahead of the cube statements, and the
 * cube updates are then finished on the database. Verifier, header, size and DDL-panel hooks
 * complete the editor setup.
 */
package oracle.olap.cubedimension;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.javatools.db.AbstractDatabase;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLDatabase;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.ddl.UnsupportedDDLException;
import oracle.javatools.db.diff.ResultSet;
import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.DependentTransactionalCubes;
import oracle.olap.cubedimension.panels.CubeDimensionAttributeTablePanel;
import oracle.olap.cubedimension.panels.CubeDimensionDescriptionPanel;
import oracle.olap.cubedimension.panels.CubeDimensionGeneralPanel;
import oracle.olap.cubedimension.panels.CubeDimensionHierarchyTablePanel;
import oracle.olap.cubedimension.panels.CubeDimensionLevelTablePanel;
import oracle.olap.cubedimension.panels.CubeDimensionMapPanel;
import oracle.olap.cubedimension.panels.CubeDimensionStoragePanel;
import oracle.olap.cubedimension.panels.OLAPDimensionDDLPanel;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.db.BasePanelLibrary;
import oracle.olap.db.CubeSQL;

/**
 * Editor panel library for cube dimensions.
 */
public class CubeDimensionPanelLibrary extends BasePanelLibrary {

    /**
     * Resolved once at class load; the same string serves as the panel key in addPanel and in the
     * title lists, so both must use these constants.
     */
    private static final String GENERAL = OLAPArb.get("GENERAL.TITLE");
    private static final String LEVELS = OLAPArb.get("LEVELS.TITLE");
    private static final String HIERARCHIES = OLAPArb.get("HIERARCHIES_TITLE");
    private static final String ATTRIBUTES = OLAPArb.get("ATTRIBUTES_TITLE");
    private static final String STORAGE = OLAPArb.get("STORAGE.TITLE");
    private static final String DESCRIPTION = OLAPArb.get("DESCRIPTIONS.TITLE");
    private static final String MAP = OLAPArb.get("MAP.TITLE");

    public CubeDimensionPanelLibrary() {
        super("CUBE DIMENSION");
        addPanel(GENERAL, CubeDimensionGeneralPanel.class, "olap_create_cube_dimension_general", new String[0]);
        addPanel(LEVELS, CubeDimensionLevelTablePanel.class, "olap_create_cube_dimension_levels", new String[0]).addChildNavigable(null);
        addPanel(HIERARCHIES, CubeDimensionHierarchyTablePanel.class, "olap_create_cube_dimension_hierarchies", new String[0]);
        addPanel(ATTRIBUTES, CubeDimensionAttributeTablePanel.class, "olap_create_cube_dimension_attributes", new String[0]);
        addPanel(STORAGE, CubeDimensionStoragePanel.class, "olap_create_cube_dimension_storage", new String[0]);
        addPanel(MAP, CubeDimensionMapPanel.class, "olap_create_cube_dimension_map", new String[0]);
        addPanel(DESCRIPTION, CubeDimensionDescriptionPanel.class, "olap_create_cube_dimension_descriptions", new String[0]);
    }

    /**
     * Returns the same seven titles for any object, provider or inline mode; note that DESCRIPTION
     * precedes MAP here, the reverse of the constructor's registration order.
     */
    protected List<String> getTitles(DBObject o, DBObjectProvider p, boolean inlineEdit) {
        List<String> titles = new ArrayList<>();
        titles.add(GENERAL);
        titles.add(LEVELS);
        titles.add(HIERARCHIES);
        titles.add(ATTRIBUTES);
        titles.add(STORAGE);
        titles.add(DESCRIPTION);
        titles.add(MAP);
        return titles;
    }

    /**
     * Same list and order as getTitles.
     */
    protected List<String> getSimpleTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(GENERAL);
        titles.add(LEVELS);
        titles.add(HIERARCHIES);
        titles.add(ATTRIBUTES);
        titles.add(STORAGE);
        titles.add(DESCRIPTION);
        titles.add(MAP);
        return titles;
    }

    public String getCreateTitle() {
        return OLAPArb.get("CUBE_DIMENSION_CREATE_TITLE");
    }

    public String getEditTitle() {
        return OLAPArb.get("CUBE_DIMENSION_EDIT_TITLE");
    }

    /**
     * Editing is allowed for every object and provider.
     */
    public boolean canEditObject(DBObject o, DBObjectProvider p) {
        return true;
    }

    @Override
    protected void alterOLAPObject(DDLDatabase db, boolean commit, SystemObject objOld, SystemObject objNew) throws DBException {
        DDL ddl = null;
        DDLGenerator generator = db.getDDLGenerator();
        // Casts the DDL database to a DBObjectProvider to reach its diff engine; the result is the
        // change set from the old to the new dimension, which drives the update DDL.
        ResultSet changeSet = ((DBObjectProvider) db).getDiffEngine().diff(objOld, objNew).getResult();
        try {
            ddl = generator.getUpdateDDL(new DDLOptions(), changeSet);
        }
        catch (UnsupportedDDLException e) {
            // An unsupported change is logged and reported to the caller without running any
            // statement.
            Logger.getLogger(this.getClass().getName()).severe(e.getLocalizedMessage());
            // Wrapping with objNew ties the failure to the edited dimension.
            throw new DBException(objNew, e);
        }
        // Shared singleton; areUpdatedCubes decides whether cubes depending on this dimension also
        // change with this edit.
        DependentTransactionalCubes dependentTransCubes = DependentTransactionalCubes.getInstance();
        if (dependentTransCubes.areUpdatedCubes(objOld, objNew)) {
            List<CubeDDLStatements> stmtsList = dependentTransCubes.getCubeDDLStatements(objOld, objNew);
            // Put the dimension's own statements first
            stmtsList.add(0,new CubeDDLStatements(objOld, objNew, ddl.getStatements()));
            // All statement lists run through one CubeSQL; if execution throws, finishCubeUpdates
            // is never reached.
            executeMany(db, commit, stmtsList);
            finishCubeUpdates(db, dependentTransCubes.getOriginalCubes(), dependentTransCubes.getUpdatedCubesWithHierLevelEdits());
        }
        else {
            // No dependent cube changes, so only the dimension's own DDL runs.
            execute(ddl, db, commit, objOld, objNew);
        }
    }

    /** Execute a single object's DDL. If the old object is null, this is a create, else it is an alteration. */
    private void execute(DDL ddl, DDLDatabase db, boolean commit, SystemObject from, SystemObject to) throws DBException {
        Collection<String> stmts = ddl.getStatements();
        if (from != null) {
            // Filtering applies only to alterations; a create (from is null) keeps every generated
            // statement.
            stmts = CubeSQL.filterEmpty(from, stmts);
        }
        // Built even when no statements remain, but execute runs only if at least one does; for
        // example, if filterEmpty removes all statements, nothing is sent to the database.
        CubeSQL alter = new CubeSQL(db, commit, from, to, stmts, true);
        alter.setProperties(getProperties());
        if (stmts.size() > 0) {
            alter.execute();
        }
    }

    /** Execute multiple SQL statement lists, typically resulting from alterations of a cube and its dependents. */
    private void executeMany(DDLDatabase db, boolean commit, List<CubeDDLStatements> cubeDDLStatementsList) throws DBException {
        CubeSQL alter = new CubeSQL(db, commit, cubeDDLStatementsList, true);
        alter.setProperties(getProperties());
        alter.execute();
    }

    /** Perform any needed finishing processing on the updated cubes. */
    private void finishCubeUpdates(DDLDatabase db, List<Cube> origCubes, List<Cube> updatedCubes) throws DBException {
        // With no original cubes there is nothing to finish.
        if (origCubes.size() > 0) {
            // Only an AbstractDatabase offers finishUpdates; other database types skip this step.
            if (db instanceof AbstractDatabase) {
                AbstractDatabase adb = (AbstractDatabase) db;
                SystemObject origObjs[] = origCubes.toArray(new SystemObject[0]);
                SystemObject updatedObjs[] = updatedCubes.toArray(new SystemObject[0]);
                // The diff engine compares the original and updated cube arrays, and the resulting
                // difference is passed to finishUpdates.
                adb.finishUpdates(adb.getDiffEngine().difference(origObjs, updatedObjs));
            }
        }
    }

    /**
     * @return verifiers to ensure correct data entry in the cube dimension editor
     */
    protected Map<String, Class> getVerifiers(boolean create) {
        // One verifier is registered under a fixed key; the create flag does not change the map.
        Map vmap = new HashMap();
        vmap.put("BaseCubeVerifier", CubeDimensionVerifier.class);
        return vmap;
    }

    public Class<? extends Traversable> getHeader() {
        // The cast through raw Class lets the panel class fit the generic return type.
        return (Class<? extends Traversable>) (Class) CubeDimensionTypeAndAWPanel.class;
    }

    public Dimension getSize(boolean isCreate) {
        // Fixed size for both create and edit.
        return new Dimension(800, 600);
    }

    // Use the dimension specific help ID for the DDL navigable.
    @Override
    public Navigable getDDLNavigable() {
        Navigable navigable = super.getDDLNavigable();
        navigable.setHelpID("olap_create_cube_dimension_ddl");
        return navigable;
    }

    /**
     * @return DDL Panel to use to display DDL in editor; see {@link #getDDLNavigable()}
     */
    @Override
    protected Class<? extends Traversable> getDDLPanel() {
        // Same raw-Class cast as getHeader, so the dimension DDL panel fits the generic return
        // type.
        return (Class<? extends Traversable>) (Class) OLAPDimensionDDLPanel.class;
    }
}
