/*
 * Base for menu actions that change or drop an OLAP object through DDL derived from a diff. launch
 * asks for confirmation when a message is set, then queues a modal task that calls
 * executeOLAPDDLStatements. After that task, the object-action listener updates the navigator
 * node, and another listener shows an error dialog or a success message on the Swing thread. The
 * statements come from comparing the stored original object with a temporary copy that subclasses
 * edit in editUpdatedSchemaObject. They are then wrapped with both objects in a metadata context
 * and parsed. Finally they are either executed, or rendered as XML by getOLAPDDLStatements. The
 * default texts describe a drop.
 */
package oracle.olap.actions;

import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.db.AbstractDatabase;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.DiffEngine;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.ResultSet;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.cubexml.MetadataXML;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

public abstract class AbstractOLAPDDLAction extends AbstractMenuAction {
   /**
    * The object as loaded, set by subclasses; it is the base side of every diff.
    */
   private AbstractSchemaObjectWithDesc schemaObjectWithDesc;
   /**
    * Temporary edited copy, replaced each time getOLAPDDL runs.
    */
   private AbstractSchemaObjectWithDesc schemaUpdatedObjectWithDesc;
   public static final String DBOBJECT_PROPERTY = "ObjectAction.DBOBJECT";

   public void launch() {
      DBObject obj = this.getDBObject();
      String schemaName = obj.getSchemaName();
      String objectName = obj.getObjectName();
      String confirmMessage = this.getConfirmMessage(objectName);
      String progressMessage = this.getProgressMessage(objectName);
      String helpID = this.getHelpID();
      String title = this.getConfirmTitle(objectName);
      boolean doIt = true;
      // A subclass that returns null here skips the dialog and proceeds as if OK were chosen.
      if (confirmMessage != null) {
         ConfirmDialog confirmDialog = new ConfirmDialog(Ide.getMainWindow(), title, helpID, schemaName, objectName, this);
         Dimension d = new Dimension(450, 300);
         confirmDialog.setMinimumSize(d);
         confirmDialog.setLocationRelativeTo(Ide.getMainWindow());
         confirmDialog.setVisible(true);
         // isOKSelected is read right after setVisible, so the dialog must block until it is
         // closed.
         doIt = confirmDialog.isOKSelected();
      }

      if (doIt) {
         try {
            // Final copy of the name so the finish listener can build its success message.
            final String objectName2 = objectName;
            RaptorTask task = new RaptorTask(progressMessage, true, IRaptorTaskRunMode.MODAL) {
               protected Object doWork() throws TaskException {
                  Boolean status = Boolean.TRUE;

                  try {
                     AbstractOLAPDDLAction.this.executeOLAPDDLStatements();
                     return status;
                  } catch (Exception e) {
                     status = Boolean.FALSE;
                     throw new TaskException(e);
                  }
               }
            };
            // Without an action from the subclass, a new one reloads the parent node.
            ObjectAction objectAction = this.getObjectAction();
            if (null == objectAction) {
               objectAction = new ObjectAction();
               objectAction.setReloadParent(true);
            }

            // By default the node is removed from its parent; subclasses return false from
            // isRemoveNodeRequired to keep it.
            if (this.isRemoveNodeRequired()) {
               objectAction.setRemoveFromParent(true);
            }

            // Wraps the post-process callback for this action and object as a task listener, so
            // the tree is updated once the task ends.
            IRaptorTaskListener listener = ObjectActionController.getRaptorTaskListener(ObjectActionController.getPostProcessCallback(objectAction, obj));
            task.getDescriptor().addListener(listener);
            task.getDescriptor().addListener(new RaptorTaskAdapter() {
               public void taskFailed(final RaptorTaskEvent event) {
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        Throwable th = event.getThrowable();
                        AbstractOLAPDDLAction.this.showErrorDialog(th);
                     }
                  });
               }

               // A null success message shows nothing.
               public void taskFinished(RaptorTaskEvent event) {
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        String successMessage = AbstractOLAPDDLAction.this.getSuccessMessage(objectName2);
                        if (successMessage != null) {
                           JOptionPane.showMessageDialog(Ide.getMainWindow(), successMessage);
                        }

                     }
                  });
               }
            });
            task.setCancellable(false);
            task.setPausable(false);
            task.setMessage(progressMessage);
            RaptorTaskManager.getInstance().addTask(task);
            this.setBlockOACRefresh(true);
         } catch (Exception e) {
            this.showErrorDialog(e);
         }
      } else {
         // On cancel, an action supplied by the subclass is told not to remove the node.
         ObjectAction objectAction = this.getObjectAction();
         if (objectAction != null) {
            objectAction.setRemoveFromParent(false);
         }
      }

   }

   /**
    * getOLAPDDL rebuilds and edits the copy first, so the two objects read next are the ones the
    * statements were derived from.
    */
   protected void executeOLAPDDLStatements() throws Exception {
      DBObject dbObj = this.getDBObject();
      Database database = new DatabaseImpl();
      database.setConnection(dbObj.getConnection());
      Schema schema = new Schema(dbObj.getSchemaName());
      Collection<String> ddl = this.getOLAPDDL(dbObj);
      AbstractSchemaObjectWithDesc originalObject = this.getSchemaObjectWithDescription();
      AbstractSchemaObjectWithDesc modifiedObject = this.getSchemaUpdatedObjectWithDescription();
      // With no copy, both sides of the statements and of the later difference are the original
      // object.
      if (modifiedObject == null) {
         modifiedObject = originalObject;
      }

      // Null or empty DDL means nothing is parsed, executed or reported to the provider.
      if (ddl != null && !ddl.isEmpty()) {
         CubeDDLStatements cubeStatements = new CubeDDLStatements(originalObject, modifiedObject, ddl);
         MetadataContext thisContext = new MetadataContext(this.getDBObject().getDatabase(), cubeStatements);
         thisContext.setSchema(schema);
         thisContext.setDatabase(database);
         MetadataXML dropCommand = new MetadataXML(thisContext);
         dropCommand.parse();
         dropCommand.executeSQL();
         // After executing, the provider of an AbstractDatabase is told of the difference of both
         // objects, so that its loaded copies are read again by the next editor.
         DBObjectProvider objectProvider = dbObj.getDatabase();
         if (objectProvider instanceof AbstractDatabase) {
            AbstractDatabase adb = (AbstractDatabase)objectProvider;
            adb.finishUpdates(adb.getDiffEngine().difference(new SystemObject[]{originalObject}, new SystemObject[]{modifiedObject}));
         }
      }

   }

   /**
    * Logs through warn, then shows the task's error message; if that is null or empty, the full
    * stack trace is shown instead.
    */
   protected void showErrorDialog(Throwable th) {
      this.warn(th);
      String errorMessage = RaptorTaskUtils.getErrorMessage(th);
      if (errorMessage == null || errorMessage.isEmpty()) {
         StringWriter sw = new StringWriter();
         th.printStackTrace(new PrintWriter(sw));
         errorMessage = sw.toString();
      }

      String title = this.getErrorTitle(this.getDBObject().getObjectName());
      MessageDialog.error(Ide.getMainWindow(), errorMessage, title, (String)null);
   }

   /**
    * These defaults, through getErrorTitle, word every message as a drop; subclasses that do
    * something else override them.
    */
   protected String getConfirmMessage(String objectName) {
      return OLAPArb.format("GENERIC_DROP_CONFIRMATION_MSG", new Object[]{objectName});
   }

   protected String getConfirmTitle(String objectName) {
      return OLAPArb.format("GENERIC_DROP_DLG_TITLE", new Object[]{objectName});
   }

   protected String getProgressMessage(String objectName) {
      return OLAPArb.format("GENERIC_DROP_PROGRESS_TITLE", new Object[]{objectName});
   }

   protected String getSuccessMessage(String objectName) {
      return OLAPArb.format("GENERIC_DROP_SUCCESS_MSG", new Object[]{objectName});
   }

   protected String getErrorTitle(String objectName) {
      return OLAPArb.format("GENERIC_DROP_ERROR_TITLE", new Object[]{objectName});
   }

   protected String getHelpID() {
      return "olap_drop_object";
   }

   /**
    * Copies the original with DBUtil.makeTemporaryCopy, stores the copy, then lets the subclass
    * edit it; the base edit does nothing, so by default the copy is unchanged.
    */
   protected void createUpdatedSchemaObject() {
      AbstractSchemaObjectWithDesc updatedObject = null;
      updatedObject = (AbstractSchemaObjectWithDesc)DBUtil.makeTemporaryCopy(this.getSchemaObjectWithDescription());
      this.setSchemaUpdatedObjectWithDescription(updatedObject);
      this.editUpdatedSchemaObject(updatedObject);
   }

   protected void editUpdatedSchemaObject(AbstractSchemaObjectWithDesc updatedObject) {
   }

   /**
    * Each call replaces the copy, so edits made to an earlier copy are dropped. The diff from
    * original to copy goes to the provider's DDL generator with default options, and the update
    * statements are returned.
    */
   protected Collection<String> getOLAPDDL(DBObject dbObject) throws Exception {
      this.createUpdatedSchemaObject();
      AbstractSchemaObjectWithDesc originalObject = this.getSchemaObjectWithDescription();
      AbstractSchemaObjectWithDesc modifiedObject = this.getSchemaUpdatedObjectWithDescription();
      DBObjectProvider objectProvider = dbObject.getDatabase();
      DDLGenerator generator = objectProvider.getDDLGenerator();
      DiffEngine diffEngine = objectProvider.getDiffEngine();
      Difference diff = diffEngine.diff(originalObject, modifiedObject);
      ResultSet result = diff.getResult();
      return generator.getUpdateDDL(new DDLOptions(), result).getStatements();
   }

   /**
    * Takes the same steps as executeOLAPDDLStatements but returns the parsed SQL XML without
    * running it; the result is an empty string when there are no statements.
    */
   protected String getOLAPDDLStatements() throws Exception {
      DBObject dbObject = this.getDBObject();
      String xml = "";
      Database database = new DatabaseImpl();
      database.setConnection(dbObject.getConnection());
      Schema schema = new Schema(dbObject.getSchemaName());
      Collection<String> ddl = this.getOLAPDDL(dbObject);
      AbstractSchemaObjectWithDesc originalObject = this.getSchemaObjectWithDescription();
      AbstractSchemaObjectWithDesc modifiedObject = this.getSchemaUpdatedObjectWithDescription();
      if (modifiedObject == null) {
         modifiedObject = originalObject;
      }

      if (ddl != null && !ddl.isEmpty()) {
         CubeDDLStatements cubeStatements = new CubeDDLStatements(originalObject, modifiedObject, ddl);
         MetadataContext thisContext = new MetadataContext(this.getDBObject().getDatabase(), cubeStatements);
         thisContext.setSchema(schema);
         thisContext.setDatabase(database);
         MetadataXML dropCommand = new MetadataXML(thisContext);
         dropCommand.parse();
         xml = dropCommand.getSQLXML();
      }

      return xml;
   }

   protected AbstractSchemaObjectWithDesc getSchemaObjectWithDescription() {
      return this.schemaObjectWithDesc;
   }

   protected void setSchemaObjectWithDescription(AbstractSchemaObjectWithDesc schemaObjectWithDesc) {
      this.schemaObjectWithDesc = schemaObjectWithDesc;
   }

   protected AbstractSchemaObjectWithDesc getSchemaUpdatedObjectWithDescription() {
      return this.schemaUpdatedObjectWithDesc;
   }

   protected void setSchemaUpdatedObjectWithDescription(AbstractSchemaObjectWithDesc schemaUpdatedObjectWithDescription) {
      this.schemaUpdatedObjectWithDesc = schemaUpdatedObjectWithDescription;
   }

   protected String getObjectName() {
      return this.getDBObject().getObjectName();
   }

   /**
    * Reads the named property from the selected node. It returns null when the context element is
    * not an ObjectNode, and the cast requires the property to be a String.
    */
   public String getSchemaObjectNameFromContext(String schemaObjectName) {
      String objectName = null;
      if (this.getContext().getElement() instanceof ObjectNode) {
         ObjectNode node = (ObjectNode)this.getContext().getElement();
         objectName = (String)node.getProperty(schemaObjectName);
      }

      return objectName;
   }

   /**
    * Default true: after the task the node is removed from its parent.
    */
   protected boolean isRemoveNodeRequired() {
      return true;
   }
}
