/*
 * Editor plugin that adds the calculated measure actions to a code editor's toolbar on install and
 * takes them off on deinstall. Install acts only for a calculated measure node: it widens any
 * search field, points the shared editor actions at the pane, then adds validate, refresh
 * metadata, spec tree, run and compile actions, a read-only toggle, glue, and a disabled
 * connection chooser showing the node's connection. Each added component is recorded, and
 * deinstall removes exactly those, so it relies on install having run.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Box;

import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.ui.search.SearchField;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.syntaxbuilder.Spec;
import oracle.olap.syntaxbuilder.editor.EditorActions;
import oracle.olap.syntaxbuilder.editor.InsertionHandlerEditorPlugin;
import oracle.olap.syntaxbuilder.editor.SyntaxEditorReadOnlyAction;

public class CalculatedMeasureToolbar implements EditorPlugin  {
	/**
	 * Toolbar of the editor this plugin was installed into; deinstall removes the recorded
	 * components from it.
	 */
	private Toolbar toolbar;
	private final InsertionHandlerEditorPlugin ihandler;
	private final Spec specParser;
	private final SyntaxParser parser;
	private final CalcSelectionEditorPlugin calcSel;
	private final EditorActions edActions;
	/**
	 * Components added by install, in order, so deinstall can take back exactly these.
	 */
	private final List<Component> remove = new ArrayList<Component>(6);
	private static final Logger LOG = Logger.getLogger(CalculatedMeasureToolbar.class.getName());
	
	public CalculatedMeasureToolbar(InsertionHandlerEditorPlugin ihandler, Spec specParser, SyntaxParser parser, CalcSelectionEditorPlugin calcSel, EditorActions edActions) {
		this.ihandler = ihandler;
		this.specParser = specParser;
		this.parser = parser;
		this.calcSel = calcSel;
		this.edActions = edActions;
	}
	
	public void install(BasicEditorPane ep)  {
		long initCal = System.currentTimeMillis();
		CodeEditor codeEditor = CodeEditor.getCodeEditor(ep);
		// For other nodes nothing is added and the list stays empty, so deinstall removes nothing.
		if (!(codeEditor.getContext().getNode() instanceof CalculatedMeasureNode)) {
			return;
		}
		toolbar = codeEditor.getToolbar();
		
		// The pane is set on the shared actions before they are added, so they work on this
		// editor.
		edActions.setEditorPane(ep);
		
		CalculatedMeasureNode calculatedMeasureNode = (CalculatedMeasureNode)codeEditor.getContext().getNode();

		DBConnectionComboBox connections = new DBConnectionComboBox();
		for (Component comp : toolbar.getComponents()) {
			
		if (comp instanceof SearchField) {
			// Search fields get a 225-pixel minimum and preferred width at their current height.
			comp.setMinimumSize(new Dimension(225, comp.getHeight()));
			comp.setPreferredSize(new Dimension(225, comp.getHeight()));
		}
		}
		remove.add(toolbar.add(edActions.get(EditorActions.Type.VALIDATE)));
		remove.add(toolbar.add(edActions.get(EditorActions.Type.REFRESH_METADATA)));
		remove.add(toolbar.add(IdeAction.find(CalculatedMeasureSpecTree.SPEC_TREE_ACTION_CMD_ID))); 
		remove.add(toolbar.add(edActions.get(EditorActions.Type.RUN)));
		remove.add(toolbar.add(edActions.get(EditorActions.Type.COMPILE)));
		remove.add(toolbar.add(createROToggleButton(ep)));
		// Glue pushes the connection chooser to the right end of the toolbar.
		remove.add(toolbar.add(Box.createHorizontalGlue()));
		remove.add(toolbar.add(connections.getJComboBox()));
		// The chooser shows the node's connection and is disabled, so the connection cannot be
		// changed from here.
		connections.setCurrentConnection(calculatedMeasureNode.getConnectionName());
		connections.getJComboBox().setEnabled(false);
		// Called once with no event after the pane is set and the actions are on the toolbar.
		edActions.stateChanged(null);
		
		// Lets the IDE update the state of the toolbar's actions now that the new ones are in
		// place.
		View.updateToolbarActions(toolbar);
		LOG.finest(String.format("installed toolbar: %s%n", System.currentTimeMillis() - initCal));
	}
	


  /**
   * Builds the read-only toggle: the shared read-only command is found or created, a local action
   * for this code editor is made from it, a SyntaxEditorReadOnlyAction controller is attached with
   * the button and pane, and the initial state is the pane's enabled flag.
   */
  private ToggleToolButton createROToggleButton(BasicEditorPane ep)
  {
    ToggleToolButton button = null;
    CodeEditor codeEditor = CodeEditor.getCodeEditor(ep);
    IdeAction action = 
      IdeAction.findOrCreate(SyntaxEditorReadOnlyAction.READ_ONLY_CMD_ID, null, Messages.getString("PLSQLEditorToolbar.switchWrite"), null, null, null, null, true).newLocalAction(codeEditor);
    button = new ToggleToolButton(action);
    action.addController(new SyntaxEditorReadOnlyAction(button, ep));
    action.setState(ep.isEnabled());
    return button;
  }
	
	@Override
	public void deinstall(BasicEditorPane ep) {
		for (Component comp: remove) {
			toolbar.remove(comp);
		}
	}
	
	/**
	 * Property changes are ignored; all setup happens in install.
	 */
	@Override public void propertyChange(PropertyChangeEvent evt) {}




}
