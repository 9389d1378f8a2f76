/*
 * Adds calculated measure controls to a code editor's toolbar while the editor shows a
 * CalculatedMeasureNode. These are pin and read-only toggles, validate, run and compile actions
 * from the shared EditorActions, the view refresh and spec tree actions, and a disabled connection
 * selector set to the node's connection. Install also replaces the editor's find toolbar with a
 * new controller placed in the fixed top margin. The components and find controller it adds are
 * kept in fields so deinstall can take exactly those back out; propertyChange does nothing.
 */
package oracle.olap.syntaxbuilder.editor.plugins;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;

import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.find.AbstractFindToolbarController;
import oracle.ide.ceditor.find.FindToolbarController;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.Node;
import oracle.ide.resource.IdeArb;
import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.icons.OracleIcons;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureNode;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasurePinningTracker;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureSpecTree;
import oracle.olap.syntaxbuilder.editor.EditorActions;
import oracle.olap.syntaxbuilder.editor.SyntaxEditorPinActionController;
import oracle.olap.syntaxbuilder.editor.SyntaxEditorReadOnlyAction;
import oracle.olap.syntaxbuilder.specification.Spec;

public class CalculatedMeasureToolbar implements EditorPlugin
{
	private Toolbar toolbar;
	/**
	 * Set by install and cleared by deinstall; a non-null value tells deinstall that the find
	 * component is still in findMargin.
	 */
	private FindToolbarController addedFindController;
	private JComponent addedFindComp;
	private JComponent findMargin;
	private final InsertionHandlerEditorPlugin ihandler;
	private final Spec specParser;
	private final SyntaxParser parser;
	private final CalcSelectionEditorPlugin calcSel;
	private final EditorActions edActions;
	/**
	 * Holds every toolbar component install adds. Deinstall removes exactly these from the toolbar.
	 */
	private final List<Component> remove = new ArrayList<Component>(6); 
	
	private final static Logger LOG = Logger.getLogger(CalculatedMeasureToolbar.class
			.getName());

	public CalculatedMeasureToolbar(InsertionHandlerEditorPlugin ihandler,
			Spec specParser, SyntaxParser parser, CalcSelectionEditorPlugin calcSel, EditorActions edActions)
	{
		this.ihandler = ihandler;
		this.specParser = specParser;
		this.parser = parser;
		this.calcSel = calcSel;
		this.edActions = edActions;
	}

	@Override
	public void install(BasicEditorPane editor)
	{
		long startMillis = System.currentTimeMillis();
		CodeEditor ce = CodeEditor.getCodeEditor(editor);
		// For any other node, install returns before toolbar is set, leaving remove empty and
		// addedFindController null, so a later deinstall does nothing.
		if (!(ce.getContext().getNode() instanceof CalculatedMeasureNode))
		{
			return;
		}
		toolbar = ce.getToolbar();
		// The editor pane is handed to the shared actions before the validate, run and compile
		// actions are taken from them.
		edActions.setEditorPane(editor);
		DBConnectionComboBox connectionSelector;

		CalculatedMeasureNode n = (CalculatedMeasureNode) ce.getContext().getNode();

		connectionSelector = new DBConnectionComboBox();


		JComponent findToolbarComp;

		toolbar.remove(0);
		FindToolbarController findController = AbstractFindToolbarController
				.getFindController(editor);
		if (findController != null)
		{
			findController.dispose();
		}

		FindToolbarController toolLinesFindController = UIUtils
				.createFindToolbarController(editor);
		findToolbarComp = toolLinesFindController.getToolbarsComponent();

		((JComponent) ce.getFixedTopMargin()).add(findToolbarComp);
		addedFindController = toolLinesFindController;
		addedFindComp = findToolbarComp;
		findMargin = (JComponent) ce.getFixedTopMargin();
		// Each toolbar.add result goes into remove so deinstall can take it out. The pin button is
		// created after toolbar is assigned because its controller receives the toolbar.
		remove.add(toolbar.add(createPinToggleButton(editor)));
		remove.add(toolbar.add(edActions.get(EditorActions.Type.VALIDATE)));
		remove.add(toolbar.add(IdeActions.getViewRefreshAction()));
		IdeAction action = IdeAction.find(CalculatedMeasureSpecTree.SPEC_TREE_ACTION_CMD_ID);
		
		remove.add(toolbar.add(action));
		remove.add(toolbar.add(edActions.get(EditorActions.Type.RUN)));
		remove.add(toolbar.add(edActions.get(EditorActions.Type.COMPILE)));

		remove.add(toolbar.add(createROToggleButton(editor)));

		// The horizontal glue takes up spare width ahead of the connection selector.
		remove.add(toolbar.add(Box.createHorizontalGlue()));
		remove.add(toolbar.add(connectionSelector.getJComboBox()));
		connectionSelector.setCurrentConnection(n.getConnectionName());
		// The selector only shows the node's connection; disabling it keeps it from being switched
		// here.
		connectionSelector.getJComboBox().setEnabled(false);
        // Run after every component is added, so the refresh covers all of them.
        edActions.stateChanged(null);
		View.updateToolbarActions(toolbar);
		LOG.finest(String.format("installed toolbar: %s%n", (System.currentTimeMillis()-startMillis)));


	}

	/**
	 * Builds the read-only toggle from a shared IdeAction turned into a local action for this code
	 * editor. SyntaxEditorReadOnlyAction is its controller, and its initial state is taken from
	 * editor.isEnabled().
	 */
	private ToggleToolButton createROToggleButton(BasicEditorPane editor)
	{
		ToggleToolButton roButton = null;

		CodeEditor ce = CodeEditor.getCodeEditor(editor);
		IdeAction roAction = IdeAction.findOrCreate(SyntaxEditorReadOnlyAction.READ_ONLY_CMD_ID, null,
				Messages.getString("PLSQLEditorToolbar.switchWrite"), null, null, //$NON-NLS-1$
				RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"), null, //$NON-NLS-1$
				true);
		roAction = roAction.newLocalAction(ce);
		roAction.putValue(Action.SHORT_DESCRIPTION, Messages
				.getString("PLSQLEditorToolbar.switchWrite")); //$NON-NLS-1$
		roButton = new ToggleToolButton(roAction);
		roAction.addController(new SyntaxEditorReadOnlyAction(roButton, editor));
		roAction.setState(editor.isEnabled());
		return roButton;

	}
	
	/**
	 * Builds the pin toggle the same way. Its state comes from CalculatedMeasurePinningTracker for
	 * the editor's node, and the icon is pin.png when unpinned and the PINNED image when pinned.
	 */
	private ToggleToolButton createPinToggleButton(BasicEditorPane editor)
	{
		ToggleToolButton roButton = null;

		@SuppressWarnings("deprecation")
		final CodeEditor ce = CodeEditor.getCodeEditor(editor);
		IdeAction roAction = IdeAction.findOrCreate(SyntaxEditorPinActionController.PIN_EDITOR_CMD_ID, null,
				IdeArb.getString(28), null, null,
				OracleIcons.getIcon("pin.png"), null, //$NON-NLS-1$
				true);
		roAction = roAction.newLocalAction(ce);
		roButton = new ToggleToolButton(roAction);
		roAction.addController(new SyntaxEditorPinActionController(roButton, toolbar));
		Node n = ce.getContext().getNode();
		boolean pinned = CalculatedMeasurePinningTracker.isPinned(n);
		roAction.setState(pinned);
		if (!pinned)
			roButton.setIcon(OracleIcons.getIcon("pin.png")); //$NON-NLS-1$
		else
			roButton.setIcon(RaptorImagesArb.getIcon("PINNED")); //$NON-NLS-1$
		
		return roButton;

	}

	@Override
	public void deinstall(BasicEditorPane editor)
	{
		// Removal uses the components recorded by install; the find controller is disposed and its
		// margin references cleared only if install added one.
		for (Component current : remove) toolbar.remove(current);
		if (addedFindController != null)
		{
			findMargin.remove(addedFindComp);
			addedFindController.dispose();
			addedFindController = null;
			addedFindComp = null;
			findMargin = null;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent arg0)
	{
	}
}
