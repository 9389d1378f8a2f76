/*
 * Lets the user pick a database connection and opens a new OLAP worksheet editor for it. The name
 * comes from the context, from a database URL on the selected node, or from a selector dialog. A
 * background status-bar task then fetches the connection (a private copy when
 * UNSHAREDWORKSHEETOPEN is on), locks it and opens the editor on the Swing thread. Each worksheet
 * node gets its own NL listener. When PROMPTWHENCLOSE is on, NL asks where to save, copies the
 * temporary file there, and deletes temporary files on close or rename. All listeners share one
 * static prompt flag.
 */
package oracle.olap.worksheet.editor;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.PlsNode;
import oracle.dbtools.worksheet.TextView;
import oracle.dbtools.worksheet.WorksheetResources;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.Element;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Locatable;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.NodeListener;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.DefaultNameGenerator;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.MenuSpec;
import oracle.ide.view.View;
import oracle.ide.wizard.Wizard;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.Holder;
import oracle.jdeveloper.db.ConnectionException;
import oracle.olap.OLAPArb;
import oracle.olap.worksheet.extension.OLAPWorksheetNode;
import oracle.olap.worksheet.extension.OLAPWorksheetURLFileSystemHelper;

/**
 * Builds its menu specification lazily and caches it in _menuSpec, which supplies the icon.
 */
public class OpenOLAPWorksheetWizard extends Wizard {
  private static final Logger LOGGER = Logger.getLogger(OpenOLAPWorksheetWizard.class.getName());
  private MenuSpec _menuSpec;
  
  public OpenOLAPWorksheetWizard() {
    super();
  }
  
  private static class NL extends NodeListener {
    
  /* NodeListener that captures the save event to copy the temporary
    * worksheet file into place, and controls the prompting and naming of files. */
  
  private boolean m_userCanceledSave;
  protected int m_saveState;
  
  static {
    // Reads the prompt setting once per class load; the listener below keeps the static flag
    // current for every NL instance when the preference changes.
    DBConfig config = DBConfig.getInstance();
    s_prompt = config.getBoolean("PROMPTWHENCLOSE");
    
    config.addStructureChangeListener(new StructureChangeListener() {
          public void structureValuesChanged(StructureChangeEvent sce)  {
            for (ChangeInfo ci : sce.getChangeDetails()) {
              if ("PROMPTWHENCLOSE".equals(ci.getPropertyName()))
                s_prompt = ci.getNewValueAsBoolean();
            }
          }
        });
  }
  
  private URL m_url;
  public URL m_temp_url;
  private static boolean s_prompt;
  
  /**
   * When prompting is off, every dirty mark is undone, so the worksheet does not stay flagged as
   * having unsaved changes.
   */
  public void nodeDirtyStateChanged(NodeEvent e, boolean dirty)  {
    if (dirty && !s_prompt) {
      final Node node = e.getNode();
      Runnable r = new Runnable()  {
            public void run()  {
              node.markDirty(false);
            }
          };
      // Deferred to the event thread so the reset runs after the current dirty-state notification
      // has finished.
      SwingUtilities.invokeLater(r);
    }
  }
  
  public void nodeRenamed(NodeEvent nodeevent, URL oldurl, URL newurl)  {
    // Acts only when the node moves from a worksheet URL to an ordinary one. It stops listening,
    // deletes the old temporary file and lets the node be saved normally from then on.
    if (OLAPWorksheetURLFileSystemHelper.isWorksheetURL(oldurl) && !OLAPWorksheetURLFileSystemHelper.isWorksheetURL(newurl)) {
      Node node = nodeevent.getNode();
      node.removeNodeListener(this);
      deleteTempFile(oldurl);
      node.getAttributes().set(ElementAttributes.SAVEABLE);
    }
  }
  
  public void nodeWillClose(NodeEvent e)  {
    OLAPWorksheetNode node = (OLAPWorksheetNode)e.getNode();
    node.removeNodeListener(this);
    // The file at the node's current URL is deleted when the editor closes.
    deleteTempFile(e.getNodeURL());
  }
  
  /**
    * Copies the temporary worksheet file to the location the user chose.
    */
  public void nodeSaved(NodeEvent e)  {
    // Three outcomes. If nodeWillBeSaved picked a target, the file is copied there and the node is
    // re-pointed. If the user cancelled, the dirty flag is restored. Otherwise the node is only
    // marked as save-as capable.
    final Node node = e.getNode();
    if (m_url != null) {
      try {
        // m_url is what the user entered
        URLFileSystem.copy(node.getURL(), m_url);
        node.setURL(m_url);
        Runnable r = new Runnable()  {
              public void run()  {
                // The rename notice is posted on the event thread so views showing the node pick
                // up its new URL.
                UpdateMessage.fireObjectRenamed(node);
              }
            };
        SwingUtilities.invokeLater(r);
      } catch (IOException ioe)  {
        ExceptionHandler.handleException (ioe);
      }
      // Runs whether or not the copy succeeded, since it follows the catch.
      node.getAttributes().set(ElementAttributes.EDITOR_SAVEABLE_AS);
      // With the listener removed, later saves of this node are no longer prompted or copied.
      node.removeNodeListener(this);
    } else if (m_userCanceledSave)  {
      Runnable r = new Runnable()  {
            public void run()  {
              node.markDirty(true);
            }
          };
      // Re-marked dirty after the save completes so a cancelled save still shows unsaved changes.
      SwingUtilities.invokeLater(r);
    }  else  {
      node.getAttributes().set(ElementAttributes.EDITOR_SAVEABLE_AS);
    }
  }
  
  public void nodeWillBeSaved(NodeEvent e)  {
    // Cleared on every save so a cancel from an earlier save cannot leak into this one.
    m_userCanceledSave = false;
    // With prompting off, m_url is left as it is and no dialog is shown.
    if (s_prompt) {
      URL url = e.getNodeURL();
      if (OLAPWorksheetURLFileSystemHelper.isWorksheetURL(url)) {
        // getSaveURL returns null on cancel and then also sets m_userCanceledSave, which nodeSaved
        // checks.
        m_url = getSaveURL();
      } else {
        m_url = null;
      }
    }
  }
  
  private void deleteTempFile(URL url)  {
    URLFileSystem.delete(url);
  }
  
  private URL getNewURL()  {
    // Suggested location for the save dialog: the configured script directory, or the user's home
    // directory when that directory does not exist.
    URL dir = DBConfig.getInstance().getScriptDirectory();
    // fall back to the user home directory when the script directory is missing
    if (!URLFileSystem.exists(dir))
      dir = URLFactory.newDirURL(Ide.getTrueUserHomeDirectory());
    
    DefaultNameGenerator gen = new DefaultNameGenerator("Untitled", ".sql", -1);
    // newUniqueURL picks a name in dir, built from the "Untitled" prefix and ".sql" suffix, that
    // is not already taken.
    return URLFactory.newUniqueURL(dir, gen);
  }
  
  private URL getSaveURL()  {
    int nRet;
    boolean bgood = false;
    // Carries the dialog's return code from the Runnable, which may run on another thread, back to
    // the loop below.
    final Holder result = new Holder();
    
    Runnable r = new Runnable()  {
          URLFileChooser tdlg;
          {
            // The chooser is created once per getSaveURL call, on the calling thread, and reused
            // each time the loop shows the dialog again.
            tdlg = new URLFileChooser(getNewURL());
          }
          
          public void run()  {
            tdlg.clearChooseableURLFilters();
            tdlg.addChooseableURLFilter(PlsNode.PLS_FILTER);
            tdlg.addChooseableURLFilter(PlsNode.PLB_FILTER);
            tdlg.addChooseableURLFilter(URLFileChooser.ALL_FILES_FILTER);
            
            tdlg.setURLFilter(SqlNode.SQL_FILTER);
            result.set(tdlg.showSaveDialog(Ide.getMainWindow()));
            // The chosen URL is passed back through the public field m_temp_url, which the loop
            // below reads and may reset.
            m_temp_url = tdlg.getSelectedURL();
          } 
        };
    
    while (!bgood)  {
      try  {
        // invokeAndWait would block forever if called from the event thread itself, so the
        // Runnable is called directly there.
        if (SwingUtilities.isEventDispatchThread()) {
          r.run();
        } else {
          SwingUtilities.invokeAndWait(r);
        }
        
        nRet = ((Integer)result.get()).intValue();
        if (nRet == JFileChooser.APPROVE_OPTION) {
          // A chosen file that already exists needs confirmation before it is overwritten.
          if (URLFileSystem.exists(m_temp_url)) {
            final Holder holder = new Holder();
            Runnable r1 = new Runnable()  {
                  public void run()  {
                    holder.set(MessageDialog.confirmOrCancel(
                        Ide.getMainWindow(),
                        WorksheetResources.format(
                            "WORKSHEET_OVERWRITE_PROMPT",
                            new Object[]{URLFileSystem.getPlatformPathName(m_temp_url)}),
                        WorksheetResources.getString(
                            "WORKSHEET_OVERWRITE_TITLE")));
                  }
                };
            if (SwingUtilities.isEventDispatchThread()) {
              r1.run();
            } else {
              SwingUtilities.invokeAndWait(r1);
            }
            
            // The confirm dialog's result picks one of three paths. 0 shows the chooser again, 1
            // accepts the file, and any other value cancels the whole save.
            switch (((Integer)holder.get()).intValue())  {
              case 0:
                // prompt for another file
                break;
              case 1:
                // save using this name
                bgood = true;
                break;
              default:
                bgood = true;
                m_temp_url = null;
                m_userCanceledSave = true;
                break;
            }
          } else  {
            bgood = true;
          }
        } else  {
          // Dismissing the chooser cancels the save, so the method returns null.
          m_userCanceledSave = true;
          bgood = true;
          m_temp_url = null;
        }
      }  catch (Exception ex)  {
      }
    }
    return m_temp_url;
  }
}

  
  // Icon interface
  public final String getShortLabel() {
    return null;
  }
  
  public final Icon getIcon() {
    // The icon comes from the lazily built menu specification.
    return getMenuSpecification()!=null?getMenuSpecification().getIcon():null;
  }

  /**
   * Make Connection selection dialog and then run open worksheet
   * on background thread for selected connection name.
   */
  public boolean invoke(Context context) {
    // run connection selection dialog if no connection name is given
    String cName = (String)context.getProperty("Connections.db_name");

    // Only when the context names no connection is the name derived from the selection and the
    // selector shown.
    if (cName == null) {
        Element element = context.getElement();
        if (element instanceof Locatable) {
            Locatable l = (Locatable) context.getElement();
            URL url = null;
            // A viewer node carries its URL on its base node rather than itself.
            if (element instanceof IViewerNode) {
                IViewerNode vn = (IViewerNode) element;                
                Node n = vn.getBaseNode();
                url = n.getURL();
            } else {
                url = (l).getURL();
            }

            // A connection name decoded from a database URL becomes the default choice in the
            // selector below.
            if (cName == null && url != null && DBURLFormatHelper.isDBURL(url)) {
               String conName = DBURLFormatHelper.getConnectionName(url);
               if (conName != null) {
                   cName = conName;
               }
            }
        }
        // The selector is shown even when a name was derived, with that name preselected.
        cName = ConnectionSelectorUI.getConnection(ControlsArb.getString("TITLE_CONNECTION"),
                ControlsArb.getString("MESSAGE_CONNECTION_PROMPT"),
                cName, false);
    }
    
    // When no connection name was obtained, no task is started and nothing opens.
    if (cName != null ) {
        final String cName2 = cName;
        // The worksheet opens on a status bar task that cannot be cancelled; interruption is
        // ignored and invocation failures from open are reported.
        RaptorTask<Void> task = new RaptorTask<Void>(
                ConnectionArb.getString("OPENING_WORKSHEET"), true,
                IRaptorTaskRunMode.IDE_STATUSBAR) 
            {
                protected Void doWork() throws TaskException  {
                    try  {
                        // Runs on the background task's thread; open hands the editor creation
                        // back to the event thread.
                        open(cName2);
                    } catch (InterruptedException ie) {
                    } catch (InvocationTargetException ite)  {
                        // The open failure is unwrapped so the real cause is reported.
                        ExceptionHandler.handleException(ite.getCause());
                    }
                    return null;
                }
            };
        task.setCancellable(false);
        RaptorTaskManager.getInstance().addTask(task);
    }
    // Returns true whether or not a worksheet was opened.
    return true;
  }
  
  private void open(String name) throws InterruptedException, 
  InvocationTargetException {
    Connection c = null;
    
    try {
      // The selector flag stays set for the whole open and is cleared in the finally block.
      ConnectionSelectorUI.SELECTOR_ACTIVE = true;
      DBConfig config = DBConfig.getInstance();
      
      boolean priv_file_open = config.getBoolean("UNSHAREDWORKSHEETOPEN");
    
      // The first lookup passes false. Only if it yields a connection and unshared worksheets are
      // enabled is a private connection created, and its name replaces name. Otherwise the
      // connection is fetched again with true.
      c = Connections.getInstance().getConnection(name,false);
      if (c != null && priv_file_open) {
        name = Connections.getInstance().createPrivateConnection(name);
        c = Connections.getInstance().getConnection(name);
      }  else {
        c = Connections.getInstance().getConnection(name, true);
      }       
      // A final copy is needed because name may have been replaced and the inner Runnable must
      // capture it.
      final String cName = name;
      
      // open the worksheet only if the connection can be locked
      if (c != null && Connections.getInstance().lock(c)) {
        // invokeAndWait keeps open blocked until the editor exists, so the finally block unlocks
        // the connection only after the worksheet has opened.
        SwingUtilities.invokeAndWait(new Runnable()  {
              public void run()  {
                openNewTempWorksheet(cName);
              }
            });
          
      }
    } catch (DBException ex) {
      // A SQLException cause is reported directly; other database errors are reported as is.
      Throwable cause = ex.getCause();
      if (cause instanceof SQLException) {
        ExceptionHandler.handleException((SQLException)cause);
      } else {
        ExceptionHandler.handleException(ex);
      }
    } catch (ConnectionException ce)  {
      ExceptionHandler.handleException(ce);
    }  finally  {
      ConnectionSelectorUI.SELECTOR_ACTIVE = false;
      Connections.getInstance().unlock(c);
    }
  }
  
  
  
  public MenuSpec getMenuSpecification() {
        // Built on first call. The mnemonic is stripped from the label for the title, and a key
        // code of 0 means no mnemonic.
        if (_menuSpec == null) {
            String label = OLAPArb.getString("OLAP_WORKSHEET_NEW");
            String title = StringUtils.stripMnemonic(label);
            int mnemonic = StringUtils.getMnemonicKeyCode(label);
            _menuSpec = new MenuSpec(title, mnemonic != 0 ? new Integer(mnemonic) : null, null );
        }
        
        return _menuSpec;
    }
  
  public boolean isAvailable(Context cxt)  {
    // The wizard is available in every context.
    boolean bret = true;
    return bret;
  }
  
  
  /**
   * Create an unnamed temporary worksheet file
   * for use as a worksheet for the connection.
   * 
   * @param connectionName
   * @return worksheet editor that is opened to a newly created worksheet node
   */
  public static View openNewTempWorksheet(String connectionName) {
    // Opens with no initial text.
    return openNewTempWorksheet(connectionName, null);
  }
  
  /**
   * Create an unnamed temporary worksheet file
   * for use as a worksheet for the connection.
   * 
   * @param connectionName
   * @param text
   * @return worksheet editor that is opened to a newly created worksheet node
   */
  public static View openNewTempWorksheet(String connectionName, String text) {
    try {
      // Each call makes a fresh worksheet URL, so findOrCreate yields a new node with its own NL
      // listener and save state.
      URL url = OLAPWorksheetURLFileSystemHelper.createWorksheetURL(connectionName);
      OLAPWorksheetNode newNode = (OLAPWorksheetNode)NodeFactory.findOrCreate(OLAPWorksheetNode.class, url);
      newNode.addNodeListener(new NL());
      Context ic = Context.newIdeContext(newNode);
      // The same property key that invoke reads, used here to bind the editor to the connection.
      ic.setProperty("Connections.db_name", connectionName);

      OpenEditorOptions oeo = new OpenEditorOptions(ic, OLAPWorksheet.class);
      Editor ed = EditorManager.getEditorManager().openEditor(oeo);
      
      // When the editor is not a TextView, null is returned and any given text is not applied.
      if (!(ed instanceof TextView)) {
           return null;
      }

      if (text!=null)
          ((TextView)ed).replaceText(text);
      return ed;
    } catch (IllegalAccessException e) {
      // Creation failures are logged with the first stack frame as the message, and the method
      // then returns null.
      LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    } catch (InstantiationException e) {
      LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    } catch (RuntimeException re) {
      // Runtime exceptions and errors are passed on to the caller, and errors are printed first.
      throw re;
    } catch (Error ex) {
      ex.printStackTrace();
      throw ex;
    }
    
    return null;
  }

  /**
   * Open file as a worksheet for the connection.
   * 
   * @param connectionName
   * @param url
   * @return always null
   */
  public static View openNewWorksheet(String connectionName, URL url) {
    try {
      // Same steps as openNewTempWorksheet, but for a URL the caller supplies. The editor is not
      // returned and no text is inserted.
      OLAPWorksheetNode newNode = (OLAPWorksheetNode)NodeFactory.findOrCreate(OLAPWorksheetNode.class, url);
      newNode.addNodeListener(new NL());
      Context ic = Context.newIdeContext(newNode);
      ic.setProperty("Connections.db_name", connectionName);
      OpenEditorOptions oeo = new OpenEditorOptions(ic, OLAPWorksheet.class);
      EditorManager.getEditorManager().openEditor(oeo);
    } catch (IllegalAccessException e) {
      LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    } catch (InstantiationException e) {
      LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
    
    return null;
  }
}
