/*
 * Menu action for a calculated-measure folder in the navigator. It reads the folder's cube,
 * connection and owner, refreshes the cached OLAP schema, and opens a dialog to name and describe
 * a new calculated measure. On OK it creates a CalculatedMeasureNode whose URL adds "cube.measure"
 * to the folder URL. It opens that node in an editor with breadcrumbs and gutter navigation
 * switched off for the open call, then marks the node dirty. A listener that removes itself runs
 * the reload post-process callback after the first save, and detaches on save or on close.
 */
package oracle.olap.actions;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.ideimpl.db.ceditor.PlSqlFeatures;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.calcs.NewCalculatedMeasureDialog;
import oracle.olap.db.OLAPExceptionHandler;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureNode;

public class NewCalculatedMeasureAction extends AbstractMenuAction {

    private static final Logger LOG = Logger.getLogger(NewCalculatedMeasureAction.class.getName());

    /**
     * Does nothing unless the selected element is an ObjectFolder whose object type is
     * "CALCMEASURE"; any other selection returns without a dialog.
     */
    public void launch() {

        Context context = getContext();
        if (context.getElement() instanceof ObjectFolder) {
            ObjectFolder oFolder = (ObjectFolder) context.getElement();
            if ("CALCMEASURE".equals(oFolder.getObjectType())) {
                String cubeName = (String) oFolder.getProperty("CUBE_NAME");
                // The value held in awName is the context's connection name. With the folder's
                // schema it forms the key for the schema cache, which the error log also prints.
                String awName = (String) context.getProperty("ObjectAction.CONN_NAME");
                String owner = oFolder.getSchemaName();
                Schema schema = null;
                try {
                    // If this fetch fails, the error is logged, shown against the main window and
                    // the method returns, so the dialog below never sees a null schema.
                    schema = OLAPMetadataCache.getUpdatedSchema(awName, owner);
                } catch (Exception exc) {
                    LOG.log(Level.SEVERE, String.format("Error fetching schema to generate calc measure name for key [%s,%s]", awName, owner), exc);
                    OLAPExceptionHandler.handleException(Ide.getMainWindow(), exc);
                    return;
                }
                NewCalculatedMeasureDialog dialog =
                    new NewCalculatedMeasureDialog(schema.findCube(cubeName), getDBObject().getDatabase());
                dialog.setLocationRelativeTo(Ide.getMainWindow());
                dialog.setVisible(true);
                if (dialog.isOKSelected() && (context.getElement() instanceof ObjectFolder)) {
                    String name = dialog.getMeasureName();
                    // The measure is addressed as cube name plus measure name, e.g. cube SALES and
                    // measure PROFIT give "SALES.PROFIT", added to the folder's URL through
                    // DBURLFormatHelper.
                    URL url = DBURLFormatHelper.getURL(oFolder.getURL(), String.format("%s.%s", cubeName, name));
                    final CalculatedMeasureNode calcNode = new CalculatedMeasureNode();
                    calcNode.setURL(url);
                    // Gives the new node its parent folder and the descriptions and labels entered
                    // in the dialog, before any editor sees it.
                    calcNode.setFolderNode(oFolder);
                    calcNode.setDescriptions(dialog.getDescription(), dialog.getLongLabel(), dialog.getShortLabel());
                    Context context1 = Context.newIdeContext(calcNode);
                    EditorManager manager = EditorManager.getEditorManager();
                    OpenEditorOptions oeo = new OpenEditorOptions(context1);
                    // These are shared editor settings. Their current values are saved, each one
                    // that was on is turned off only for the openEditor call, and both are then
                    // written back, so they end as they started.
                    boolean breadcrumbs = PlSqlFeatures.isSupportedBreadcrumbs();
                    boolean gutter = PlSqlFeatures.isSupportedGutterNavigation();
                    if (breadcrumbs) {
                        PlSqlFeatures.setSupportedBreadcrumbs(false);
                    }
                    if (gutter) {
                        PlSqlFeatures.setSupportedGutterNavigation(false);
                    }
                    manager.openEditor(oeo);
                    PlSqlFeatures.setSupportedBreadcrumbs(breadcrumbs);
                    PlSqlFeatures.setSupportedGutterNavigation(gutter);
                    // The node is marked dirty so the new, not yet stored measure counts as
                    // unsaved content in the opened editor.
                    calcNode.markDirty(true);
                    // Attached after the editor opens. The listener removes itself on the first
                    // save (in finally, even if the callback fails) or on close, so the
                    // post-process runs at most once for this node.
                    calcNode.addNodeListener(new NodeListener() {

                        @Override
                        public void nodeSaved(final NodeEvent arg0) {
                            try {
                                _postProcessObjectAction();
                            } catch (Exception e) {
                                Logger logger = Logger.getLogger(getClass().getName());
                                // A failing callback is logged as a warning with its top stack
                                // frame as the message; the exception does not leave nodeSaved.
                                logger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                            } finally {
                                calcNode.removeNodeListener(this);
                            }
                        }

                        @Override
                        public void nodeClosed(NodeEvent event) {
                            calcNode.removeNodeListener(this);
                        }

                    });
                }
            }
        }
    }

    /**
     * Run the PostProcessCallback.
     */
    private void _postProcessObjectAction() {
        // Builds an ObjectAction with reload set and runs the controller's post-process callback
        // for this action's DBObject at once, on the calling thread.
        DBObject dbObject = getDBObject();
        ObjectAction objectAction = new ObjectAction();
        objectAction.setReload(true);
        ObjectActionController.getPostProcessCallback(objectAction, dbObject).run();
    }

}
