/*
 * Creates a new OLAP DML program from the IDE. A modal dialog gathers the program, a navigator
 * node with a generated URL wraps it, and an editor opens on that node. A listener on the node
 * reloads the navigator once the program is first saved, then detaches itself. A single shared
 * instance is handed out by getInstance and created on its first call.
 */
package oracle.olap.dml;

import java.awt.Dimension;
import java.net.URL;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.ideimpl.db.ceditor.PlSqlFeatures;
import oracle.olap.db.view.CubeAWUtil;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

public class NewDMLProgram {

        /**
         * Created lazily by getInstance; the private constructor keeps other classes from making
         * more.
         */
        private static NewDMLProgram INSTANCE;

        private NewDMLProgram()
        {
        }

        public static NewDMLProgram getInstance()
        {
                if (INSTANCE == null)
                        INSTANCE = new NewDMLProgram();
                return INSTANCE;
        }


 /**
  * Flow: open the dialog (always modal), then build a navigator node for the new program, open it in an
  * editor, and reload the navigator after the first save.
  */
 public void launchDialog(final DBObject dbObject)
        {
                Connection conn       = dbObject.getConnection();
                // This is the connection's display name, not the program name; it becomes the
                // connection part of the node URL.
                String name           = dbObject.getConnectionName();
                String schemaName     = dbObject.getSchemaName();
                String analyticWSName = CubeAWUtil.getAnalyticWorkspaceName(dbObject);

                // Launch the Dialog
                oracle.olap.dml.DMLProgram newProgram =
                 spawnDialog(conn, schemaName, analyticWSName, false);

                // Null means the dialog was not confirmed, so no node or editor is created.
                if ( newProgram != null)
                {
                        final OLAPDMLNode newProgramNode =
                           createNode(conn, name, newProgram, schemaName);

                        if (newProgramNode != null)
                        {
                                // Marked dirty before the editor opens, so the node starts out as
                                // having unsaved changes.
                                newProgramNode.markDirty(true);

                                spawnEditor(newProgramNode);

                                // The listener runs at most once, because whichever of save or
                                // close comes first removes it.
                                newProgramNode.addNodeListener(new NodeListener()
                                {
                                        public void nodeSaved(NodeEvent event)
                                        {
                                                try
                                                {
                                                        // The reload flag makes the post-process callback
                                                        // for the original dbObject refresh the navigator,
                                                        // so the saved program appears there.
                                                        ObjectAction action = new ObjectAction();
                                                        action.setReload(true);

                                                        ObjectActionController.getPostProcessCallback(action, dbObject).run();
                                                }
                                                catch (Exception e)
                                                {
                                                        // Swallowed Exception
                                                        Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                                                }
                                                finally
                                                {
                                                        // This is in finally so the listener detaches even
                                                        // when the reload throws; later saves do not reload
                                                        // again.
                                                        newProgramNode.removeNodeListener(this);
                                                }
                                        }

                                        public void nodeClosed(NodeEvent event)
                                        {
                                                // Closing without saving removes the listener and
                                                // triggers no reload.
                                                newProgramNode.removeNodeListener(this);
                                        }
                                });
                        }
                }
        }

        public DMLProgram spawnDialog(Connection conn,
                                         String schemaName,
                                         String analyticWSName,
                                         boolean forcedDatatype)
        {
                DMLProgram dmlProgram=null;

                NewDMLProgramDialog dialog =
                        new NewDMLProgramDialog(
                                Ide.getMainWindow(),
                                conn,
                                schemaName,
                                analyticWSName,
                                forcedDatatype);
                dialog.setMinimumSize(new Dimension(400,300));
                dialog.setLocationRelativeTo(Ide.getMainWindow());
                // Reading isOKSelected right after setVisible depends on the dialog being modal,
                // so that setVisible returns only after the user closes it.
                dialog.setVisible(true);
                if (dialog.isOKSelected()) {
                        // The program is set only on OK; any other close leaves the method
                        // returning null.
                        dmlProgram = dialog.getProgram();
                }
                return dmlProgram;
        }

        public OLAPDMLNode createNode(Connection conn, String name, DMLProgram dmlProgram, String schemaName) 
        {
                URL genericURL =
                   buildProgramURL(name,
                                           schemaName,
                                           dmlProgram.getAWName(),
                                           dmlProgram.getName());

                OLAPDMLNode newProgramNode = new OLAPDMLNode();
                newProgramNode.setURL(genericURL);
                newProgramNode.setNewProgram(dmlProgram);


                return newProgramNode;
        }


        /**
         * Builds the navigator path one segment at a time: connection name, schema and the OLAPAW
         * folder first, then workspace, the OLAPDMLPROGRAM type and the program name. Each later
         * getURL call takes the previous URL as its base, so the call order sets the segment
         * order.
         */
        public static URL buildProgramURL(
                String name,
                String schemaName,
                String aw,
                String programName)
        {
                URL url = null;
                url = DBURLFormatHelper.getURL(
                        "sqldev.nav",
                        name,
                        null,
                        schemaName,
                        "OLAPAW");

                url = DBURLFormatHelper.getURL(url, aw);

                url = DBURLFormatHelper.getURL(url, DMLProgram.TYPE);
                url = DBURLFormatHelper.getURL(url, programName);

                return url;
        }

        public void spawnEditor(OLAPDMLNode newProgramNode)
        {
                // The editor context is built from the new node, so the editor opens on the
                // unsaved program.
                Context context = Context.newIdeContext(newProgramNode);
                EditorManager em = EditorManager.getEditorManager();
                OpenEditorOptions oeo = new OpenEditorOptions(context);
                // don't support database features

                boolean sbc = PlSqlFeatures.isSupportedBreadcrumbs();
                boolean sgn = PlSqlFeatures.isSupportedGutterNavigation();
                // Breadcrumbs and gutter navigation are switched off only while openEditor runs,
                // then set back to their earlier values. This editor opens without those database
                // features, while other editors keep the global setting.
                if ( sbc ) {
                        PlSqlFeatures.setSupportedBreadcrumbs( false );
                }
                if ( sgn ) {
                        PlSqlFeatures.setSupportedGutterNavigation( false );
                }
                em.openEditor(oeo);
                // Restores the remembered values whether or not they were changed above.
                PlSqlFeatures.setSupportedBreadcrumbs( sbc );
                PlSqlFeatures.setSupportedGutterNavigation( sgn );
        }
}
