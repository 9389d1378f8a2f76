/*
 * Generates an export of a list of selected database objects as XML or PL/SQL and delivers it to a
 * dialog, an editor or the system clipboard. setSelection and setArgs must be called before
 * launch, because launch reads the selection, destination and format from fields. For the
 * destinations TO_BOTH, TO_FILE and TO_TABLE, a modal background task builds a dialog through
 * TemplateFactory, and its finish listener shows that dialog on the Swing event thread. For any
 * other destination, a background task writes the generated text into a shared StringWriter, and
 * the finish listener reads it back and sends it to a worksheet, a temporary XML editor or the
 * clipboard. Failures in either branch are reported through an OLAPErrorDisplay.
 */
package oracle.olap.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.net.URLFactory;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Version;
import oracle.olap.cubetemplate.CubeCatalogDialog;
import oracle.olap.cubetemplate.CubeTemplateManager;
import oracle.olap.cubetemplateimpl.TemplateFactory;
import oracle.olap.util.OLAPErrorDisplay;

public class MultipleExportXMLAction extends AbstractMenuAction {
  /**
   * Defaults to the TO_BOTH constant name, so launch without setArgs takes the dialog branch;
   * setArgs may also put plain strings such as "worksheet" or "clipboard" here.
   */
  private String where = CubeCatalogDialog.Destination.TO_BOTH.toString();
  private CubeTemplateManager.OutputFormat format = CubeTemplateManager.OutputFormat.XML;
  /**
   * Created lazily on the first failure in the dialog branch, and created fresh before each task
   * in the editor/clipboard branch.
   */
  private ErrorDisplay errorDisplay = null;
  /**
   * Filled by doWork in the editor/clipboard branch and read by taskFinished; each launch of that
   * branch replaces it.
   */
  private StringWriter writer = null;
  /**
   * The editor/clipboard branch uses the first element's connection, so the list must not be empty
   * there.
   */
  List<DBObject> selection;
  /**
   * Assigned inside the background doWork and read later on the event thread by taskFinished.
   */
  private JDialog dialog;

  public void launch() {
    final String title = OLAPArb.get("QUICK_DDL_PROGRESSBAR_TITLE");
    
    // Destination.valueOf(where) in doWork depends on where being exactly one of these three
    // constant names.
    if (where.equals(CubeCatalogDialog.Destination.TO_BOTH.toString()) || where.equals(CubeCatalogDialog.Destination.TO_FILE.toString()) ||
        where.equals(CubeCatalogDialog.Destination.TO_TABLE.toString()))  // to dialog
    {
      RaptorTask task = new RaptorTask(title, true, IRaptorTaskRunMode.MODAL)
      {
        protected Object doWork() throws TaskException {
          Boolean result = Boolean.TRUE;
          
          if (MultipleExportXMLAction.this.format == CubeTemplateManager.OutputFormat.PLSQL)
            setMessage(OLAPArb.get("QUICK_DDL_PROGRESSBAR_GEN_PLSQL_MSG"));
          else
            setMessage(OLAPArb.get("QUICK_DDL_PROGRESSBAR_GEN_XML_MSG"));
          
          // Kept in a field so the finish listener can show it; if it comes back null, nothing is
          // shown.
          dialog = TemplateFactory.doTemplateProcessing(CubeCatalogDialog.Mode.EXPORT, CubeCatalogDialog.Destination.valueOf(where), MultipleExportXMLAction.this.format, (Object) MultipleExportXMLAction.this.selection);
          
          return result;
        }
      };
      // Once queued, the task cannot be cancelled or paused.
      task.setCancellable(false);
      task.setPausable(false);
      task.setMessage(title);
      
      task.getDescriptor().addListener(new RaptorTaskAdapter() {
        public void taskFailed(RaptorTaskEvent event) {
          // The listener defers its work to the Swing event thread because it touches Swing
          // components.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run() {
              Throwable e = event.getThrowable();
              String message = RaptorTaskUtils.getErrorMessage(e);
              MultipleExportXMLAction.this.warn(e);
              // The display is created on the first failure and reused for later ones.
              if (MultipleExportXMLAction.this.errorDisplay == null)
                MultipleExportXMLAction.this.errorDisplay = new OLAPErrorDisplay();
              MultipleExportXMLAction.this.errorDisplay.show(e);
            }
          });
        }
        
        public void taskFinished(RaptorTaskEvent event) {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run() {
              if (MultipleExportXMLAction.this.dialog != null)
              {
                MultipleExportXMLAction.this.dialog.setModal(true);
                MultipleExportXMLAction.this.dialog.setVisible(true);
              }
            }
          });
        }
      });
      
      RaptorTaskManager.getInstance().addTask(task);
    }
    else {  // to editor or Clipboard
      // Created before the template manager because it is passed into it, and the failure listener
      // below uses it without a null check.
      errorDisplay = new OLAPErrorDisplay();
      // Every selected object is exported through the connection of the first one.
      final CubeTemplateManager ctm = TemplateFactory.getCubeTemplateManagerInstance(new OLAPResources(), errorDisplay, this.selection.get(0).getConnection());
      final ArrayList dataObjs = new ArrayList();

      for (DBObject object : this.selection) {
        dataObjs.add(object);
      }
      // The version comes from the action's context object, not from the selection, and is parsed
      // once here so that doWork only compares.
      String dbVersion = getDBObject().getDBVersion();
      final Version dbVersionInfo = new Version(dbVersion);
      RaptorTask task = new RaptorTask(title, true, IRaptorTaskRunMode.MODAL)
      {
        protected Object doWork() throws TaskException {
          Boolean result = Boolean.valueOf(true);

          boolean includeDependencies = false;
          String mappingMode = "NON_OWNER_MAPPED_QUALIFIED";
          boolean qualified = true;

          // Example: a version of 12.1.0.2.0 compares below 12.2.0.0.0, so "12.1" is kept, while
          // 19.3.0.0.0 gives "12.2".
          String saveVersion = "12.1";
          Version minVersion = new Version("12.2.0.0.0");
          if (dbVersionInfo.compareTo(minVersion) >= 0) {
            saveVersion = "12.2";
          }

          // A fresh writer for each run keeps text from an earlier launch from being appended.
          MultipleExportXMLAction.this.writer = new StringWriter();
          try {
            if (MultipleExportXMLAction.this.format == CubeTemplateManager.OutputFormat.PLSQL) {
              setMessage(OLAPArb.get("QUICK_DDL_PROGRESSBAR_GEN_PLSQL_MSG"));
              ctm.saveToPLSQL(dataObjs, includeDependencies, mappingMode, qualified, saveVersion, MultipleExportXMLAction.this.writer);
            } else {
              setMessage(OLAPArb.get("QUICK_DDL_PROGRESSBAR_GEN_XML_MSG"));
              ctm.saveToXML(dataObjs, includeDependencies, mappingMode, qualified, saveVersion, MultipleExportXMLAction.this.writer);
            }
          } catch (Exception e) {
            result = Boolean.valueOf(false);
            throw new TaskException(e);
          }

          return result;
        };
      };
      task.setCancellable(false);
      task.setPausable(false);
      task.setMessage(title);
      
      task.getDescriptor().addListener(new RaptorTaskAdapter() {
        public void taskFailed(RaptorTaskEvent event) {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run() {
              Throwable e = event.getThrowable();
              MultipleExportXMLAction.this.warn(e);
              // SQL errors, whether thrown directly or wrapped as a TaskException cause, get the
              // titled "not attached" message over the main window. Other exceptions get the plain
              // display, and throwables that are not Exceptions are only warned.
              if ((e instanceof SQLException) || (e instanceof TaskException && e.getCause() instanceof SQLException))
              {
                String s1 = OLAPArb.get("QUICK_DDL_TITLE");
                String s2 = OLAPArb.get("QUICK_DDL_NOT_ATTACHED");
                MultipleExportXMLAction.this.errorDisplay.show(e, s1, s2, Ide.getMainWindow());
              }
              else if (e instanceof Exception)
                MultipleExportXMLAction.this.errorDisplay.show(e); 
            }
          });
        }
        
        public void taskFinished(RaptorTaskEvent event) {
          String plsql = MultipleExportXMLAction.this.writer.toString();
          

          // "worksheet" opens an editor; any other value that reaches this branch, such as
          // "clipboard", goes to the clipboard.
          if (MultipleExportXMLAction.this.where.equals("worksheet"))
          {
            if (MultipleExportXMLAction.this.format == CubeTemplateManager.OutputFormat.PLSQL)
            {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  // PL/SQL opens in a new SQL worksheet bound to the connection name of the first
                  // selected object.
                  RaptorDBAddin.getSqlOpener().openNewEditor(plsql, MultipleExportXMLAction.this.selection.get(0).getConnectionName());
                }
              });
              
            }
            else
            {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  try {
                    // XML is shown through an empty temp file that is deleted at JVM exit. The
                    // text is inserted with replaceSelection, which relies on the default editor
                    // for a .xml file being a CodeEditor.
                    File file = File.createTempFile("template", ".xml");
                    file.deleteOnExit();
                    Editor editor = EditorManager.getEditorManager().openDefaultEditorInFrame(URLFactory.newFileURL(file));
                    ((CodeEditor)editor).replaceSelection(plsql);
                    editor.open();
                  } catch (IOException e) {
                    MultipleExportXMLAction.this.warn(e);
                  }
                }
              });
            }
          }
          else
          {

            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                // Offers only the plain string flavor, and getTransferData returns the text
                // whatever flavor is requested.
                Transferable t = new Transferable() {
                  public DataFlavor[] getTransferDataFlavors() {
                    return new DataFlavor[] { DataFlavor.stringFlavor };
                  }

                  public boolean isDataFlavorSupported(DataFlavor flavor) {
                    return (flavor == DataFlavor.stringFlavor);
                  }

                  public Object getTransferData(DataFlavor flavor) {
                    return plsql;
                  }
                };
                // A null owner means no lost-ownership callback is registered.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, null);
              }
            });
          }
        }
      });
      RaptorTaskManager.getInstance().addTask(task);
    }
  }
  
  /**
   * Expects "destination;format". For example, "clipboard;PLSQL" sets where to "clipboard" and
   * format to PLSQL. A format that is not an OutputFormat constant name makes valueOf throw
   * IllegalArgumentException, a string with no ';' throws ArrayIndexOutOfBoundsException, and null
   * keeps the previous values.
   */
  public void setArgs(String args)
  {
    if (args != null) {
      String[] splitArgs = args.split(";");
      this.where = splitArgs[0];
      this.format = CubeTemplateManager.OutputFormat.valueOf(splitArgs[1]);
    }
  }
  
  public void setSelection(List<DBObject> objects)
  {
    // Stores the caller's list reference itself.
    this.selection = objects;
  }
}
