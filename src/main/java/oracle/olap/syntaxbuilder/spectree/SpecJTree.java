/*
 * A JTree that shows a Spec's node hierarchy through SpecTreeModel, drawing each node's own icon
 * and showing tooltips for leaves. The spec and error display are kept so an inner action can read
 * an XML file chosen by the user into the selected node via Spec.parseReader, then tell the model
 * that subtree changed so the view refreshes. The root node is hidden and its children appear as
 * top-level entries with expand handles.
 */
package oracle.olap.syntaxbuilder.spectree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import oracle.olap.OLAPArb;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.templates.templatedialog.TemplateGUI;
import oracle.olap.syntaxbuilder.specification.Spec;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

public class SpecJTree extends JTree {

	public static final String ENCODING = "UTF-8";

	private transient Spec spec;
	private transient ErrorDisplay errorDisplay;

	boolean showLeaves;

	private JPopupMenu popupMenu;

	static class IconTreeCellRenderer extends DefaultTreeCellRenderer {

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			SpecTreeNode node = (SpecTreeNode) value;

			// Uses the node's own isLeaf instead of the leaf argument, so unloaded lazy nodes and
			// nodes the model collapses when leaves are hidden are still drawn with branch icons.
			Component renderer = super.getTreeCellRendererComponent(tree, value, sel, expanded, node.isLeaf(), row, hasFocus);
			
			if (renderer instanceof JLabel) {
				// A node's icon replaces the default only when one is set.
				Icon icon = node.getIcon();
				if (icon != null) {
					((JLabel) renderer).setIcon(icon);
				}
			}
			return renderer;
		}
	}
	
	class LoadXMLAction extends AbstractAction {
		/**
		 * Remembered so the next file chooser opens in the directory of the last successfully
		 * loaded file.
		 */
		File lastLoaded = null;
		
		public LoadXMLAction(String label) {
			super(label);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			TreePath path = getSelectionPath();
			// Loading needs a target node, so the action does nothing without a selection.
			if (path == null) 
				return;
			
			SpecTreeNode node = (SpecTreeNode) path.getLastPathComponent();
			
			JFileChooser fc = new JFileChooser();
			if (lastLoaded != null) {
				fc.setCurrentDirectory(lastLoaded.getParentFile());
			}
			fc.setFileFilter(new FileNameExtensionFilter("*.xml", "xml"));
			// If the user cancels or picks nothing, getSelectedFile is null and the action stops
			// below.
			fc.showOpenDialog(SpecJTree.this);
			File file = fc.getSelectedFile();
			if (file == null)
				return;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// The file is read as UTF-8 and its nodes are attached under the selected node;
				// nodeStructureChanged then makes the tree redisplay that subtree.
				spec.parseReader(node, new InputStreamReader(fis, "UTF-8"));
				((SpecTreeModel) getModel()).nodeStructureChanged(node);
				// Only updated after a successful parse, so a failed file does not move the
				// chooser's starting directory.
				lastLoaded = file;
			} catch (IOException e1) {
				// Only I/O failures are reported, through the error display with localized text;
				// other exceptions from parsing propagate.
				errorDisplay.show(e1,  OLAPArb.getString("EXPRESSIONBUILDER_SPEC_FILE_ERROR_MESSAGE"), OLAPArb.getString("EXPRESSION_EDITOR_SPEC_ERROR_TITLE"), SpecJTree.this);
			}
		}
	}

	public SpecJTree(Spec spec, ErrorDisplay errorDisplay, boolean viewAsRootsInDB, boolean showLeaves) {
		// The viewAsRootsInDB flag becomes the model's asksAllowsChildren setting.
		super(new SpecTreeModel(spec.getRootNode(), viewAsRootsInDB, showLeaves));

		this.spec = spec;
		this.errorDisplay = errorDisplay;
		this.showLeaves = showLeaves;

		setCellRenderer(new IconTreeCellRenderer());
		setShowsRootHandles(true);
		setRootVisible(false);
		// Registration is needed for Swing to call getToolTipText at all.
		ToolTipManager.sharedInstance().registerComponent(this);

	}
	
	public void reload() {
		((SpecTreeModel)getModel()).reload();
	}

	public String getToolTipText(MouseEvent ev) {
		
		String text = null;
		
		TreePath path = getPathForLocation(ev.getPoint().x, ev.getPoint().y);
		if (path != null) {
			SpecTreeNode node = ((SpecTreeNode) path.getLastPathComponent());
			// Only leaves get tooltips, so lazy nodes, which report non-leaf, never show one.
			if (node.isLeaf()) {
				if (node.getTemplateHelper() != null) {
					// The helper's GUI supplies the full syntax; any exception from it falls back
					// to the plain template.
					TemplateGUI gui = node.getTemplateHelper().getGUI(true);
					try {
						text = gui.getSyntax();
					} catch (Exception e) {
						// Fall back to the plain template below.
						text = null;
					}
				}
				
				if (text == null) { 
					// The template defaults to the node name, so this is normally non-null.
					text = ((SpecTreeNode) path.getLastPathComponent()).getTemplate();
				}

			}
		}

		// A null result means no tooltip is shown.
		return text;
	}
	
	public boolean isShowLeaves() {
		return showLeaves;
	}
	
	public Spec getSpec() {
		return spec;
	}
}
