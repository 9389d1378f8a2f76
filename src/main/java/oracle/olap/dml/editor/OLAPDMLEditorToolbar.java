/*
 * Builds and drives the toolbar of the code editor that opens an OLAP DML node. install replaces
 * the editor's first toolbar item and its find controller, then adds a pin toggle, Run and Make
 * buttons for program nodes, a read-only toggle for database-backed nodes, and a connection combo
 * box. Clicks on the pin and read-only toggles come back through handleEvent, which flips the
 * state kept by OLAPDMLPinningTracker or by the node and then refreshes the icons. Other actions
 * get their state from OLAPDMLController.updateAction, both when the IDE asks and when the node
 * notifies this observer. install must run first, since it sets the editor and toolbar that every
 * other method uses.
 */
package oracle.olap.dml.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.RaptorDnDPlugin;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.plsql.CompileArb;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.util.Logger;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.find.AbstractFindToolbarController;
import oracle.ide.ceditor.find.FindToolbarController;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.keyboard.KeyStrokeMap;
import oracle.ide.keyboard.KeyStrokes;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.resource.IdeArb;
import oracle.ide.view.View;
import oracle.javatools.db.DBException;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.search.SearchField;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

/**
 * One instance serves one editor, and the IDE calls back into it as action controller, editor
 * plugin and node observer.
 */
public class OLAPDMLEditorToolbar implements Controller, EditorPlugin, Observer {
  private ToggleToolButton pinToggle;
  private ToggleToolButton roToggle;
  private IdeAction pinAction;
  private IdeAction roAction;
  /**
   * Node type, compared ignoring case, that marks a DML program; only such nodes get Run and Make
   * buttons.
   */
  private final String TYPE_OLAPDMLPROGRAM = "OLAPDMLPROGRAM";

  /**
   * Ids are found or created by name, so every toolbar shares them and handleEvent can tell the
   * two toggle commands apart by plain comparison.
   */
  static final int PIN_EDITOR_CMD_ID = Ide.findOrCreateCmdID("VE_Pin_Editor");
  static final int RO_EDITOR_CMD_ID =  Ide.findOrCreateCmdID("RO_Pin_Editor");

  private CodeEditor parent;
  private Toolbar toolbar;

  public OLAPDMLEditorToolbar() {
     OLAPDMLController.getInstance();
  }

  /**
   * Order matters here: the SearchField loop and searchFieldIndex look at components already
   * added, and the glue is added after all buttons so the combo box ends up at the right end.
   */
  public void install(BasicEditorPane bep) {
      parent = CodeEditor.getCodeEditor(bep);
      toolbar = parent.getToolbar();

      bep.installPlugin(new RaptorDnDPlugin());
      Node n = parent.getContext().getNode();

      // remove the first toolbar item
      toolbar.remove(0);

      // A find controller already attached to the pane is disposed before a new one is created, so
      // only the new one stays attached.
      FindToolbarController ftc = AbstractFindToolbarController.getFindController(bep);
      if (ftc != null) {
          ftc.dispose();
      }

      // The new find toolbar goes into the editor's fixed top margin, not into the main toolbar.
      JComponent toolbarComponent = UIUtils.createFindToolbarController(bep).getToolbarsComponent();
      ((JComponent)parent.getFixedTopMargin()).add(toolbarComponent);

      addPinAction(parent, toolbar);
      addRunActions(parent, toolbar, n);
      addCompileActions(parent, toolbar, n);
      // Only nodes whose URL is a database URL get the read-only toggle.
      if (DBURLFormatHelper.isDBURL(n.getURL())) {
          addROAction(parent, toolbar);
      }

      if (n instanceof OLAPDMLNode) {
          ((OLAPDMLNode)n).addListener(this);
      }

      // add connection select Box
      final DBConnectionComboBox combo = new DBConnectionComboBox();
      // Gives any search field in the toolbar a width of 225 pixels, keeping its current height.
      for (java.awt.Component c : toolbar.getComponents()) {
          if (c instanceof SearchField) {
              c.setMinimumSize(new  Dimension(225,c.getHeight()));
              c.setPreferredSize(new  Dimension(225,c.getHeight()));
          }
      }
      toolbar.add(Box.createHorizontalGlue());
      toolbar.add(combo.getJComboBox());
      final OLAPDMLNode saveNode = (OLAPDMLNode)n;
      String connName = null;
      // The stored connection is restored only for database-backed nodes; for other nodes the
      // combo keeps its default selection.
      if (DBURLFormatHelper.isDBURL(n.getURL())) {
          connName = saveNode.getConnectionName();
      }
      if (connName != null) {
          combo.setCurrentConnection(connName);
      }

      // m_currConn holds the last connection that opened without error, so a failed choice can be
      // rolled back; before any success it is null.
      final ItemListener changeConnListener =  new ItemListener() {
          private String m_currConn;
          public void itemStateChanged(ItemEvent ie ) {
              switch (ie.getStateChange()) {
              // Only SELECTED events are handled; the DESELECTED event that comes with each change
              // is ignored.
              case ItemEvent.SELECTED:
                  String selConn = (String)ie.getItem();
                  try {
                      // Opening the connection checks that it works; the node's connection name
                      // changes only after that succeeds.
                      Connections.getInstance().getConnection(selConn);
                      m_currConn = selConn;
                      saveNode.setConnectionName(selConn);
                  } catch (DBException e) {
                      // report the failure unless the user cancelled, then restore the previous connection
                      Throwable cause = e.getCause() != null ? e.getCause() : e;
                      // The cause is unwrapped so a cancel nested inside the DBException is not
                      // reported; a cause that is an Error and not an Exception is not reported
                      // either.
                      if (! (cause instanceof ConnectionCanceledException) && cause instanceof Exception) {
                          ExceptionHandler.handleException((Exception)cause);
                      }
                      combo.setCurrentConnection(m_currConn);
                  }
                  // Actions are refreshed after either outcome of the switch.
                  View.updateToolbarActions(toolbar);
                  break;
              }
          }
      };
      // A database-backed node keeps its own connection, so the combo is shown disabled with no
      // listener; only other nodes can switch connections.
      if (DBURLFormatHelper.isDBURL(n.getURL())) {
          combo.getJComboBox().setEnabled(false);
          combo.getJComboBox().setFocusable(false);
      } else {
          combo.getJComboBox().addItemListener(changeConnListener);
      }

      View.updateToolbarActions(toolbar);
   }

  /**
   * newLocalAction gives this editor its own action for the shared pin command, with this toolbar
   * as its controller.
   */
  private void addPinAction(final CodeEditor parent, final Toolbar toolbar) {
      // Set up the pin
      pinAction = IdeAction.findOrCreate(PIN_EDITOR_CMD_ID, null,
              IdeArb.getString(28),
              null, null, OracleIcons.getIcon("pin.png"), null, true).newLocalAction(parent) ;

      pinAction.addController(this);
      pinToggle = new ToggleToolButton(pinAction);
      toolbar.add(pinToggle);

      // Initial state and icon come from the tracker, so a node that is already pinned opens with
      // the pinned icon.
      boolean pinned = OLAPDMLPinningTracker.isPinned(parent.getContext().getNode());
      pinAction.setState(pinned);

      if (!pinned) {
          pinToggle.setIcon(OracleIcons.getIcon("pin.png"));
      }
      else {
          pinToggle.setIcon(RaptorImagesArb.getIcon("PINNED"));
      }
  }

  private void addROAction(final CodeEditor parent, final Toolbar toolbar) {
      // The label and icon set here fit a read-only node; toggleROIcon then replaces them to match
      // the node's actual state.
      roAction = IdeAction.findOrCreate(RO_EDITOR_CMD_ID, null,
              Messages.getString("PLSQLEditorToolbar.switchWrite"),
              null, null, RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"), null, true).newLocalAction(parent) ;
      roAction.putValue(IdeAction.SHORT_DESCRIPTION,Messages.getString("PLSQLEditorToolbar.switchWrite"));
      roAction.addController(this);
      roToggle = new ToggleToolButton(roAction);
      toolbar.add(roToggle);

      OLAPDMLNode n = (OLAPDMLNode)parent.getContext().getNode();
      boolean ro = n.isReadOnly();
      roAction.setState(ro);
      toggleROIcon(n);

  }
  
  private List<IdeAction> actions = new LinkedList<IdeAction>();
  
  public static final String ACCEL_FILE = "oracle/olap/dml/editor/accelerators.xml";

  /**
   * For program nodes this adds a Make button; its action starts disabled until updateAction sets
   * its state.
   */
  private void addCompileActions(final CodeEditor parent, final Toolbar toolbar, Node n) {
      if (((OLAPDMLNode)n).getType().equalsIgnoreCase(TYPE_OLAPDMLPROGRAM)) {
          IdeAction[] actions = {createLocalAction(parent, CompileArb.getIcon("COMPILECODE_ICON"),
                  Messages.getString("Compile"),OLAPDMLController.COMPILE_COMMAND)};
          IdeAction makeAction = createLocalAction(parent, CompileArb.getIcon("MAKE_ICON"),
                  Messages.getString("Compile"), OLAPDMLController.MAKE_COMMAND);
          ToolButton make = new ToolButton(makeAction);
          searchFieldIndex(toolbar);
          toolbar.add(make);
      }
  }

  /**
   * install calls this before addCompileActions, so on a program node Run comes before Make.
   */
  private void addRunActions(final CodeEditor parent, final Toolbar toolbar, Node n) {
      if (((OLAPDMLNode)n).getType().equalsIgnoreCase(TYPE_OLAPDMLPROGRAM)) {
          searchFieldIndex(toolbar);
          toolbar.add(new ToolButton(createLocalAction(parent, OracleIcons.getIcon("run.png"),
                                                       Messages.getString("Run"), OLAPDMLController.RUN_COMMAND)));
      }
  }

  /**
   * Returns the slot just after the first SearchField, else the last index: for [A, SearchField,
   * B] it gives 2, for [A, B] it gives 1, and for an empty toolbar it gives -1.
   */
  private int searchFieldIndex(Toolbar toolbar) {
      int index = toolbar.getComponentCount()-1;
      for (int i = 0; i<toolbar.getComponentCount(); i++) {
          if (toolbar.getComponent(i) instanceof SearchField) {
              index = i+1;
              break;
          }
      }
      return index;
  }

  /**
   * Undoes only the listener registration made in install, so a closed editor stops getting node
   * updates; the buttons are not removed.
   */
  public void deinstall(BasicEditorPane bep) {
      // remove listeners
      Node n = parent.getContext().getNode();
      if (n instanceof OLAPDMLNode) {
          ((OLAPDMLNode)n).removeListener(this);
      }
  }

  public void propertyChange(PropertyChangeEvent event) {
  }

    /**
     * Sets icon and tooltip, then records the action in the actions list.
     */
    private IdeAction createLocalAction(View view, Icon icon, String shortTip, int cmdId) {
        IdeAction action = createLocalAction(view, cmdId);
        action.putValue(IdeAction.SMALL_ICON, icon);
        action.putValue(IdeAction.SHORT_DESCRIPTION, shortTip);
        actions.add(action);
        return action;
    }
    
    /**
     * Actions start disabled; their real state is set later through update.
     */
    private IdeAction createLocalAction(View rView, int command) {
        IdeAction action = IdeAction.newLocalAction(command, rView);
        action.setEnabled(false);
        return action;
    }

    private void setupAcceleratorToolTip(IdeAction action, int command) {
        try {
            KeyStrokeMap keyMap = Ide.getSettings().getKeyStrokeOptions().getLocalKeyMap(Ide.getKeyStrokeContextRegistry().getContext(ACCEL_FILE));
            if (keyMap == null) {
                return;
            }
            List list = keyMap.getKeyStrokesFor(command);
            if (list != null && list.size() > 0) {
                KeyStrokes kss = (KeyStrokes)list.get(0);
                StringBuffer buf = new StringBuffer(20);
                buf.append(" (");
                for (int i = 0; i < kss.getLength(); i++) {
                    KeyStroke ks = kss.getKeyStroke(i);
                    if (ks == null) {
                        continue;
                    }
                    String modifier = KeyEvent.getKeyModifiersText(ks.getModifiers());
                    if(modifier != null && modifier.length() > 0) {
                      buf.append(modifier).append("+");
                    }
                    String key = KeyEvent.getKeyText(ks.getKeyCode());
                    buf.append(key);
                }
                buf.append(")");
                action.putValueDirectly("last-tooltip-suffix", buf.toString());
            }
        } catch (Exception e) {
            Logger.warn(OLAPDMLEditorToolbar.class, "Exception in setupAcceleratorToolTip():" + e.getMessage());
        }
    }
  /**
   * The pin branch decides from the tracker's current state, not from the toggle's, and changes
   * icon and tracker together; any other command returns false.
   */
  public boolean handleEvent(IdeAction action, Context cntxt) {
      int cmdid = action.getCommandId();
      if (cmdid ==  PIN_EDITOR_CMD_ID) {
          Node n = cntxt.getNode();
          // check if currently pinned?
          if (!OLAPDMLPinningTracker.isPinned(n )) {
              // pin it!
              pinToggle.setIcon(RaptorImagesArb.getIcon("PINNED"));
              OLAPDMLPinningTracker.pinNode(n);
          }
          else {
              pinToggle.setIcon(OracleIcons.getIcon("pin.png"));
              OLAPDMLPinningTracker.unpinNode(n);
          }
          View.updateToolbarActions(toolbar);
          return true;
      }
      else if (cmdid ==  RO_EDITOR_CMD_ID) {
          // The node flips its own flag first, so toggleROIcon reads the new state.
          OLAPDMLNode n = (OLAPDMLNode)cntxt.getNode();
          n.toggleReadOnly();
          toggleROIcon(n);
          View.updateToolbarActions(toolbar);
          return true;
      }
      return false;
  }

  /**
   * Makes the focused pane editable exactly when the node is not read only, then gives both the
   * action and the button the label, icon and tooltip that offer the opposite mode. A writable
   * node whose object type is BLOCK still gets the switch-to-writable look.
   */
  private void toggleROIcon(OLAPDMLNode n) {
      BasicEditorPane ce = parent.getFocusedEditorPane();
      ce.setEditable(!n.isReadOnly());

      if (!n.isReadOnly() && !"BLOCK".equals(n.getObjectType())) {
          // currently writable: offer switching to read only
          roAction.setName(Messages.getString("PLSQLEditorToolbar.switchReadOnly"));
          roAction.putValue(IdeAction.SMALL_ICON, RaptorImagesArb.getIcon("EDIT_CODE_WRITE"));
          roAction.putValue(IdeAction.SHORT_DESCRIPTION,Messages.getString("PLSQLEditorToolbar.switchReadOnly"));
          roToggle.setIcon(RaptorImagesArb.getIcon("EDIT_CODE_WRITE"));
          roToggle.setToolTipText(Messages.getString("PLSQLEditorToolbar.switchReadOnly"));
      } else {
          // currently read only: offer switching to writable
          roAction.setName(Messages.getString("PLSQLEditorToolbar.switchWrite"));
          roAction.putValue(IdeAction.SMALL_ICON, RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"));
          roAction.putValue(IdeAction.SHORT_DESCRIPTION,Messages.getString("PLSQLEditorToolbar.switchWrite"));
          roToggle.setIcon(RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"));
          roToggle.setToolTipText(Messages.getString("PLSQLEditorToolbar.switchWrite"));
      }
  }

  /**
   * Always returns true after delegating; for nodes of other types the action is left as it is.
   */
  public boolean update(IdeAction action, Context cntxt) {
      Node n = cntxt.getNode();
      if (n instanceof OLAPDMLNode) {
          OLAPDMLController.updateAction(action, (OLAPDMLNode)n);
      }
      return true;
  }

    /**
     * A node notification refreshes every toolbar button backed by an IdeAction, the toggles
     * included, through the same updateAction used by the IDE's own update pass.
     */
    @Override
    public void update(Object obj, UpdateMessage msg) {
        if (obj instanceof OLAPDMLNode) {
            OLAPDMLNode n = (OLAPDMLNode)obj;
            for (java.awt.Component c : toolbar.getComponents()) {
                if (c instanceof AbstractButton) {
                    AbstractButton b = (AbstractButton)c;
                    Action a = b.getAction();
                    if (a instanceof IdeAction) {
                        OLAPDMLController.updateAction((IdeAction)a,n);
                    }
                }
            }
        }
    }
}
