/*
 * Plugs the OLAP object types into the IDE when the addin starts. initialize first calls
 * registerDBObjects, which maps each type name and its child element names to model classes and
 * gives each of the six top-level types a validator, builder, lister and the shared DDL generator.
 * When an Oracle editor factory is found, registerDBObjects also adds editor panel libraries and
 * navigator display entries. initialize then marks the same six types editable, adds a worksheet
 * statement listener and makes OLAPObjectCheck the privilege handler for each type. The type name
 * strings are the shared key across all these registries, so renaming one means changing it in
 * every call here and in OLAPObjectCheck's lookup tables.
 */
package oracle.olap;

import oracle.dbtools.raptor.navigator.db.EditableTypesRegistry;
import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.util.objectpriv.PermissionRegistry;
import oracle.ide.Addin;
import oracle.ide.db.DBTypeDisplayRegistry;
import oracle.ide.db.DBTypeDisplayRegistryEntry;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ideimpl.db.ora.OracleDBEditorFactory;
import oracle.javatools.db.extension.DBObjectRegistry;
import oracle.javatools.db.extension.DatabaseMatcher;
import oracle.javatools.db.ora.Oracle11g;
import oracle.olap.cube.CubeBuilder;
import oracle.olap.cube.CubeLister;
import oracle.olap.cube.CubePanelLibrary;
import oracle.olap.cube.CubeValidator;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cubebuildprocess.CubeBuildProcessBuilder;
import oracle.olap.cubebuildprocess.CubeBuildProcessLister;
import oracle.olap.cubebuildprocess.CubeBuildProcessPanelLibrary;
import oracle.olap.cubebuildprocess.CubeBuildProcessValidator;
import oracle.olap.cubebuildprocess.model.CubeBuildProcess;
import oracle.olap.cubedimension.CubeDimensionBuilder;
import oracle.olap.cubedimension.CubeDimensionLister;
import oracle.olap.cubedimension.CubeDimensionPanelLibrary;
import oracle.olap.cubedimension.CubeDimensionValidator;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.cubedimension.model.CubeDimensionMap;
import oracle.olap.db.model.LanguageDescription;
import oracle.olap.ddl.CubeBundleDDLGenerator;
import oracle.olap.measurefolder.MeasureFolderBuilder;
import oracle.olap.measurefolder.MeasureFolderLister;
import oracle.olap.measurefolder.MeasureFolderPanelLibrary;
import oracle.olap.measurefolder.MeasureFolderValidator;
import oracle.olap.measurefolder.model.MeasureFolder;
import oracle.olap.navigator.OLAPNavigatorResource;
import oracle.olap.security.AccessControlList;
import oracle.olap.security.AccessControlListBuilder;
import oracle.olap.security.AccessControlListLister;
import oracle.olap.security.AccessControlListPanelLibrary;
import oracle.olap.security.AccessControlListValidator;
import oracle.olap.security.RealmConstraint;
import oracle.olap.security.RealmConstraintBuilder;
import oracle.olap.security.RealmConstraintLister;
import oracle.olap.security.RealmConstraintPanelLibrary;
import oracle.olap.security.RealmConstraintValidator;
import oracle.olap.worksheet.OLAPStatementCommandListener;

/**
 * Holds no instance state; all of its work happens when the IDE calls initialize through the Addin
 * contract.
 */
public final class OLAPAddin implements Addin {
    
    /**
     * Database-type key passed to PermissionRegistry, so the privilege handlers registered in
     * initialize are tied to that database type.
     */
    private static final String ORACLE = "Oracle";
    
    /**
     * Calls registerDBObjects before the other registrations, so the model classes and per-type
     * handlers are in place before the types are marked editable and given privilege handlers.
     */
    public void initialize() {
        // registerDBObjects is public and static and can run without an addin instance; here it
        // runs once for each call to initialize.
        registerDBObjects();
        // Register OLAP objects as editable.
        EditableTypesRegistry.addEditableType("MEASURE FOLDER");
        EditableTypesRegistry.addEditableType("CUBE DIMENSION");
        EditableTypesRegistry.addEditableType("CUBE");
        EditableTypesRegistry.addEditableType("CUBE BUILD PROCESS");
        EditableTypesRegistry.addEditableType("REALM CONSTRAINT");
        // OLAPACL is the type name that access control list objects carry in every registry in
        // this file, so lookups for those objects must use this exact string.
        EditableTypesRegistry.addEditableType("OLAPACL");
        // Registers the listener by its class, not as an instance, for the script runner statement
        // subtype G_S_FORALLSTMTS_STMTSUBTYPE.
        CommandRegistry.addListener(OLAPStatementCommandListener.class,
            SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE);
        // Register OLAP privilege handlers
        PermissionRegistry.registerHandler(ORACLE, "CUBE DIMENSION", OLAPObjectCheck.class);
        // One handler class serves all six types. OLAPObjectCheck picks the privilege to test by
        // looking up the object's type name in its own tables, so a type added here also needs
        // entries in those tables, or every check for it fails.
        PermissionRegistry.registerHandler(ORACLE, "CUBE", OLAPObjectCheck.class);
        PermissionRegistry.registerHandler(ORACLE, "MEASURE FOLDER", OLAPObjectCheck.class);
        PermissionRegistry.registerHandler(ORACLE, "CUBE BUILD PROCESS", OLAPObjectCheck.class);
        PermissionRegistry.registerHandler(ORACLE, "REALM CONSTRAINT", OLAPObjectCheck.class);
        PermissionRegistry.registerHandler(ORACLE, "OLAPACL", OLAPObjectCheck.class);
    }

    /**
     * Registers the OLAP object types with the database object registry,
     * their editor panel libraries and their navigator display entries.
     */
    public static void registerDBObjects() {
        // One matcher is shared by all registerObject calls below, so every OLAP type uses
        // the same minimum-comparison rule.
        DatabaseMatcher dbMatcher =
            new DatabaseMatcher("Oracle Database",
                                110,
                                DatabaseMatcher.Comparison.MINIMUM);

        // The dimension's child elements (levels, hierarchies, hierarchy levels, attributes and
        // maps) only get model classes under short names. Only CUBE DIMENSION itself gets a
        // registerObject call below with a validator, builder and lister.
        DBObjectRegistry.getInstance().registerClass("CUBE DIMENSION", CubeDimension.class);
        DBObjectRegistry.getInstance().registerClass("LEVEL",
                                                     CubeDimensionLevel.class);
        DBObjectRegistry.getInstance().registerClass("DIM_HIERARCHY",
                                                     CubeDimensionHierarchy.class);
        DBObjectRegistry.getInstance().registerClass("HIERARCHY_LEVEL",
                                                     CubeDimensionHierarchyLevel.class);
        DBObjectRegistry.getInstance().registerClass("ATTRIBUTE",
                                                     CubeDimensionAttribute.class);
        DBObjectRegistry.getInstance().registerClass("MAP",
                                                     CubeDimensionMap.class);
        // All the object types share CubeBundleDDLGenerator for their DDL.
        DBObjectRegistry.getInstance().registerObject("CUBE DIMENSION",
                                                      dbMatcher,
                                                      CubeDimensionValidator.class,
                                                      CubeDimensionBuilder.class,
                                                      CubeDimensionLister.class,
                                                      CubeBundleDDLGenerator.class);
        // Cube
        DBObjectRegistry.getInstance().registerClass("CUBE",
                                                     Cube.class);
        // Measures, calculated measures and build specifications are cube children that are
        // registered by class only. CALCULATED_MEASURE also gets a navigator icon further down,
        // but no menu text.
        DBObjectRegistry.getInstance().registerClass("MEASURE",
                                                     CubeMeasure.class);
        DBObjectRegistry.getInstance().registerClass("CALCULATED_MEASURE",
                                                     CubeCalculatedMeasure.class);
        DBObjectRegistry.getInstance().registerClass("BUILDSPECIFICATION",
                                                     CubeBuildSpecification.class);
        // LANGUAGEDESCRIPTION is registered once, in the cube group, and is not repeated for the
        // other object types.
        DBObjectRegistry.getInstance().registerClass("LANGUAGEDESCRIPTION",
                                                     LanguageDescription.class);
        // Like the other five registerObject calls, this one passes the shared dbMatcher, the
        // type's own validator, builder and lister, and CubeBundleDDLGenerator.
        DBObjectRegistry.getInstance().registerObject("CUBE",
                                                      dbMatcher,
                                                      CubeValidator.class,
                                                      CubeBuilder.class,
                                                      CubeLister.class,
                                                      CubeBundleDDLGenerator.class);
        // MEASURE FOLDER
        DBObjectRegistry.getInstance().registerClass("MEASURE FOLDER",
                                                     MeasureFolder.class);
        // A measure folder has no child model classes, so a single registerClass call comes before
        // its registerObject.
        DBObjectRegistry.getInstance().registerObject("MEASURE FOLDER",
                                                      dbMatcher,
                                                      MeasureFolderValidator.class,
                                                      MeasureFolderBuilder.class,
                                                      MeasureFolderLister.class,
                                                      CubeBundleDDLGenerator.class);
        // CUBE BUILD PROCESS
        DBObjectRegistry.getInstance().registerClass("CUBE BUILD PROCESS",
                                                     CubeBuildProcess.class);
        // The build process follows the same two-step pattern: registerClass maps the name to its
        // model class, then registerObject adds the handlers under the same name.
        DBObjectRegistry.getInstance().registerObject("CUBE BUILD PROCESS",
                                                      dbMatcher,
                                                      CubeBuildProcessValidator.class,
                                                      CubeBuildProcessBuilder.class,
                                                      CubeBuildProcessLister.class,
                                                      CubeBundleDDLGenerator.class);
        // Data security: realm constraints and OLAP ACLs
        DBObjectRegistry.getInstance().registerClass("REALM CONSTRAINT", RealmConstraint.class);
        // Realm constraints use the shared matcher and DDL generator like every other type here.
        DBObjectRegistry.getInstance().registerObject("REALM CONSTRAINT", dbMatcher, RealmConstraintValidator.class,
                                                      RealmConstraintBuilder.class, RealmConstraintLister.class,
                                                      CubeBundleDDLGenerator.class);
        // The model class is AccessControlList but the type name is OLAPACL, so the registries
        // must be queried with OLAPACL.
        DBObjectRegistry.getInstance().registerClass("OLAPACL", AccessControlList.class);
        DBObjectRegistry.getInstance().registerObject("OLAPACL", dbMatcher, AccessControlListValidator.class,
                                                      AccessControlListBuilder.class, AccessControlListLister.class,
                                                      CubeBundleDDLGenerator.class);
        
        // Looks up the editor factory registered for Oracle11g and casts it to
        // OracleDBEditorFactory, because registerLibrary is called on that type.
        OracleDBEditorFactory oracleDBEditorFactory =
            (OracleDBEditorFactory)DBEditorFactoryRegistry.findFactory(Oracle11g.class);
        // When no factory is found, both the panel libraries and the navigator display entries are
        // skipped. The DBObjectRegistry entries above stay in place, so the types remain
        // registered but have no editor panels and no New menu items.
        if (oracleDBEditorFactory != null) {
            // Each panel library is keyed by the same type name that was passed to registerObject
            // above.
            oracleDBEditorFactory.registerLibrary("CUBE DIMENSION",
                                                  CubeDimensionPanelLibrary.class);
            oracleDBEditorFactory.registerLibrary("CUBE",
                                                  CubePanelLibrary.class);
            oracleDBEditorFactory.registerLibrary("MEASURE FOLDER",
                                                  MeasureFolderPanelLibrary.class);
            oracleDBEditorFactory.registerLibrary("CUBE BUILD PROCESS",
                                                  CubeBuildProcessPanelLibrary.class);
            oracleDBEditorFactory.registerLibrary("REALM CONSTRAINT",
                                                  RealmConstraintPanelLibrary.class);
            oracleDBEditorFactory.registerLibrary("OLAPACL",
                                                  AccessControlListPanelLibrary.class);
            // Ensure that the navigator will start offering "New OLAP..." menu items.
            DBTypeDisplayRegistryEntry dbTypeDisplayRegistryEntry =
                new DBTypeDisplayRegistryEntry() {
                
                // Not called in this file. The entry is handed to DBTypeDisplayRegistry at the end
                // of the enclosing block, and the registerType calls here define what it contains.
                protected void populateEntries() {
                    // The fourth argument is the New menu text, looked up by key in OLAPArb, and
                    // the sixth is the icon from OLAPNavigatorResource. The remaining positions
                    // are left null.
                    registerType("CUBE DIMENSION",
                                 null, null,
                                 OLAPArb.get("CUBE_DIMENSION_NEW_MENU_TEXT"),
                                 null,
                                 OLAPNavigatorResource.getIcon("OLAPDIMENSION_ICON"));
                    registerType("CUBE",
                                 null, null,
                                 OLAPArb.get("CUBE_NEW_MENU_TEXT"),
                                 null,
                                 OLAPNavigatorResource.getIcon("OLAPCUBE_ICON"));
                    registerType("MEASURE FOLDER",
                                 null, null,
                                 OLAPArb.get("MEASURE_FOLDER_NEW_MENU_TEXT"),
                                 null,
                                 OLAPNavigatorResource.getIcon("OLAPMEASUREFOLDER_ICON"));
                    registerType("CUBE BUILD PROCESS",
                                 null, null,
                                 OLAPArb.get("BUILD_PROCESS_NEW_MENU_TEXT"),
                                 null,
                                 OLAPNavigatorResource.getIcon("OLAPBUILD_FOLDER_ICON"));
                    // OLAPDMLPROGRAM and CALCULATED_MEASURE also pass null for the menu text, so
                    // they get only an icon. Neither has a registerObject call above.
                    registerType("OLAPDMLPROGRAM",
                                 null, null, null, null,
                                 OLAPNavigatorResource.getIcon("OLAPDMLPROGRAM_ICON"));
                    registerType("CALCULATED_MEASURE",
                                 null, null, null, null,
                                 OLAPNavigatorResource.getIcon("OLAPCALCMEASURE_ICON"));
                    registerType("REALM CONSTRAINT",
                                 null, null,
                                 OLAPArb.get("REALM_NEW_MENU_TEXT"), null,
                                 OLAPNavigatorResource.getIcon("OLAPACL_ICON"));
                    registerType("OLAPACL",
                                 null, null,
                                 OLAPArb.get("ACL_NEW_MENU_TEXT"), null,
                                 OLAPNavigatorResource.getIcon("OLAPDATASECURITYROLE_ICON"));
                }
            };
            // This call sits inside the factory null check, so the New menu entries appear only
            // when the Oracle editor factory was found.
            DBTypeDisplayRegistry.addDBTypeRegistry(dbTypeDisplayRegistryEntry);
        }
    }
}
