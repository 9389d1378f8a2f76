package oracle.olap.cubetemplateimpl;

import java.awt.Dimension;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;

import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.olap.OLAPResources;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Preferences;
import oracle.olap.app.Resources;
import oracle.olap.cubetemplate.CubeCatalogDialog;
import oracle.olap.cubetemplate.CubeTemplateManager;
import oracle.olap.cubetemplate.ImportConflictDialog;
import oracle.olap.cubetemplate.ObjectType;
import oracle.olap.cubetemplate.TemplateSelector;
import oracle.olap.db.view.CubeAWUtil;
import oracle.olap.util.OLAPErrorDisplay;
import oracle.olap.util.OLAPFetchIcon;
import oracle.olap.util.OLAPHelpProvider;

/**
 * 
 * This class is a factory dedicated to initiate the work like import or export to the template
 * manager.
 * 
 * 
 */
public class TemplateFactory
{
    /**
     * Property key that navigator folders and nodes use to carry the owning cube's name.
     */
    private final static String CUBE_NAME = "CUBE_NAME";

    /**
     * Constructor
     * 
     */
    private TemplateFactory()
    {
    }

    /**
     * Create the export list based on the selection saved previously.
     * 
     * @param selection
     *            the selected list of objects
     * @return the corresponding list of object supported by the template manager
     */
    public static List<Object> createExportList(final Object[] selection)
    {
        final ArrayList<Object> exportList = new ArrayList<Object>();

        for (int i = 0; i < selection.length; i++)
        {

        }

        return exportList;
    }

    /**
     * Initiate the import or export of object based on their names.
     * 
     * @param mode
     *            the expected mode (import or export)
     * @param destination
     *            the destination
     * @param format
     *            the output format
     * @param selection
     *            the list of selected object
     * @return the CubeCatalog to display
     */
    public static JDialog doTemplateProcessing(
            final CubeCatalogDialog.Mode mode,
            final CubeCatalogDialog.Destination destination,
            final CubeTemplateManager.OutputFormat format,
            final List<Object> selection)
    {
        ObjectType oType;
        Connection conn;
        String awName = null;
        String ownerCube = null;

        // If the list of objects is empty, then don't do anything
        if (selection.size() == 0)
            return null;

        // Get the list of objects involved in the dialog
        DBObject rObject = (DBObject)selection.get(0);
        conn = rObject.getConnection();
        ExportPreprocessorImpl sdep = new ExportPreprocessorImpl(conn);
        oType = ObjectType.fromNodeType(rObject.getObjectType());

        // Did this object belong to an Analytic Workspace ?
        awName = CubeAWUtil.getAnalyticWorkspaceName(rObject);

        if (awName == null)
        {
            try
            {
                awName = sdep.getAWName(rObject);
                ownerCube = sdep.getOwnerCube(rObject);
            }
            catch (Exception ex) {
            }
        }

        // And also the owner cube
        if (ownerCube == null)
        {
            // The owner cube is read from the navigator element only when the lookup above did not
            // supply it.
            if (rObject.getElement() instanceof ObjectFolder)
            {
                final Object cubeProp = ((ObjectFolder)rObject.getElement())
                        .getProperty(CUBE_NAME);
                ownerCube = (cubeProp == null) ? null : String.valueOf(cubeProp);
            }
            else if ((Object)rObject.getNode() instanceof ObjectNode)
            {
                final ObjectNode oNode = (ObjectNode)(Object)rObject.getNode();

                ownerCube = (String)oNode.getProperty(CUBE_NAME);
            }
        }

        // Check all the objects belong to the same family
        final Iterator it = selection.iterator();
        // If the selected types differ, oType becomes ALL. The first object is checked too, but it
        // always matches.
        while (it.hasNext())
        {
            final DBObject dbObject = (DBObject)it.next();
            if (ObjectType.fromNodeType(dbObject.getObjectType()) != oType)
            {
                oType = ObjectType.ALL;
            }
        }

        // Importing other types requires a target workspace. If none is known, the user must
        // choose one; cancelling returns null and no dialog is built.
        if ((mode == CubeCatalogDialog.Mode.IMPORT)
                && (awName == null))
        {
            if ((oType == ObjectType.WORKSPACE) || (oType == ObjectType.MEASURE_FOLDER))
            {
                // Workspaces and measure folders do not need a target workspace
            }
            else
            {
                // There is no AW for the selected object. Then ask the user
                // to choose one to create the cube
                ImportFromTemplateDialog rd = new ImportFromTemplateDialog(
                        Ide.getMainWindow(),
                        conn,
                        rObject.getSchemaName());
                rd.setMinimumSize(new Dimension(
                        400,
                        120));
                rd.setLocationRelativeTo(Ide.getMainWindow());
                rd.setVisible(true);
                // Did the dialog be canceled?
                if (rd.isOKSelected() == false)
                {
                    return null;
                }

                awName = rd.getAWName();
            }
        }

        // The dialog is only built here; showing it is left to the caller.
        final CubeCatalogDialog ccDialog = createCubeCatalogDialog(
                mode,
                destination,
                format,
                selection,
                oType,
                awName,
                ownerCube);

        ccDialog.setOptionsEnabled(true);

        return ccDialog;

    }

    /**
     * Initiate the import or export of object or set of object based on a single ObjectType.
     * 
     * @param mode
     *            the expected mode (import or export)
     * @param destination
     *            the destination
     * @param format
     *            the output format
     * @param rObject
     *            the selected object or list of objects
     * @return the CubeCatalog to display
     */
    public static JDialog doTemplateProcessing(
            final CubeCatalogDialog.Mode mode,
            final CubeCatalogDialog.Destination destination,
            final CubeTemplateManager.OutputFormat format,
            final Object rObject)
    {

        // A List argument is used as the selection itself, not copied, and each element must be a
        // DBObject.
        List<Object> selection = new ArrayList<Object>(1);

        if (rObject instanceof List)
            selection = (List<Object>)rObject;
        else
            selection.add(rObject);

        return doTemplateProcessing(
                mode,
                destination,
                format,
                selection);
    }

    /**
     * Create the CubeCatalogDialog based on the information provided.
     * 
     * @param mode
     *            the current mode: import or export of template
     * @param destination
     *            the current destination
     * @param format
     *            the current format
     * @param rObject
     *            the list of selected object
     * @param oType
     *            the ObjectType associated
     * @param awName
     *            the name of workspace is this one is an internal object
     * @param ownerCube
     *            the name of the owning cube, if any
     * @return The CubeCatalogDialog with all the parameters set
     */
    public static CubeCatalogDialog createCubeCatalogDialog(
            final CubeCatalogDialog.Mode mode,
            final CubeCatalogDialog.Destination destination,
            final CubeTemplateManager.OutputFormat format,
            final List<Object> rObject,
            final ObjectType oType,
            final String awName,
            final String ownerCube)
    {
        // Get the icons ready before doing anything
        OLAPFetchIcon oLAPFetchIcons = new OLAPFetchIcon();
        // Icons and resources are static state on these classes, so they are set before the dialog
        // and its helpers are constructed.
        TemplateSelector.setUpIcons(oLAPFetchIcons);
        ObjectType.setUpIcons(oLAPFetchIcons);

        final OLAPErrorDisplay errorDisplay = new OLAPErrorDisplay();

        final OLAPResources itsResources = new OLAPResources();
        ObjectType.setResources(itsResources);

        // rObject must not be empty; its first element supplies the schema, connection and
        // database version.
        final DBObject dbObj = (DBObject)rObject.get(0);
        final String schemaName = dbObj.getSchemaName();

        final Connection conn = dbObj.getConnection();

        final boolean bModifyIfExists = true;
        final String dbVersion = dbObj.getDBVersion();

        final CubeTemplateManager ctm = TemplateFactory.getCubeTemplateManagerInstance(
                itsResources,
                errorDisplay,
                conn);

        TreeModelHelperImpl tmmi = null;
        // This is a constant true, so the tree helper is always created.
        final boolean bWithAll = true;

        if (bWithAll)
            tmmi = new TreeModelHelperImpl(
                    rObject,
                    awName);

        final OLAPHelpProvider hp = new OLAPHelpProvider();

        String arg1 = "";
        String arg2 = "";

        // Only a single selection pre-fills arg1 with its object name. A multiple selection leaves
        // both arguments empty.
        if (rObject.size() == 1)
        {
            arg1 = dbObj.getObjectName();
            arg2 = "";
        }

        // Preferences that store nothing: get always returns null, and set discards its value.
        Preferences prefs = new oracle.olap.app.Preferences()
        {
            @Override
            public String get(String arg0)
            {
                return null;
            }

            @Override
            public void set(
                    String arg0,
                    String arg1)
            {
            }

        };

        final CubeCatalogDialog ccDialog = new CubeCatalogDialog(
                Ide.getMainWindow(),
                itsResources,
                prefs,
                errorDisplay,
                hp,
                ctm,
                tmmi,
                conn,
                mode,
                destination,
                format,
                rObject,
                arg1,
                arg2,
                awName,
                bModifyIfExists,
                dbVersion,
                schemaName,
                ownerCube,
                oType,
                bWithAll);

        return ccDialog;
    }

    /**
     * This method returns the CubeTemplateManager. It is used to factor the access to this object
     * in one place.
     * 
     * @param aRes
     *            resources
     * @param aDisp
     *            error display
     * @param aConn
     *            the current connection
     * 
     * @return the CubeTemplateManager object
     */
    public static CubeTemplateManager getCubeTemplateManagerInstance(
            final Resources aRes,
            final ErrorDisplay aDisp,
            final Connection aConn)
    {
        OLAPFetchIcon myFetchIcons = new OLAPFetchIcon();
        OLAPHelpProvider hp = new OLAPHelpProvider();

        ImportConflictDialog.setUpIcons(myFetchIcons);

        // This is a constant true, so both implementations are always created. Each new
        // PLSQLXMLImpl loads its SQL again.
        final boolean bUseDLL = true;
        PLSQLXMLImpl ipx = null;
        ExportPreprocessorImpl epx = null;

        if (bUseDLL)
        {
            ipx = new PLSQLXMLImpl(aConn);
            epx = new ExportPreprocessorImpl(aConn);
        }

        final CubeTemplateManager ctm = new CubeTemplateManager(
                aDisp,
                aRes,
                hp,
                Ide.getMainWindow(),
                new OLAPPersistenceImpl(aRes),
                ipx,
                epx,
                aConn);

        return ctm;
    }
}
