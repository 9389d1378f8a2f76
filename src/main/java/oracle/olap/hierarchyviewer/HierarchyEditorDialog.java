/*
 * Turns the hierarchy viewer into an editor: the tree becomes editable with an action menu, and a
 * Save button converts the tree's recorded changes into HierarchyPersist calls. save replays each
 * change in recorded order, shows the generated commands for confirmation and commits only on Yes.
 * The dialog closes only when that commit succeeds. hierarchyPersist.init runs at the start of
 * every save. getCommands is read after all changes are replayed and before commit.
 */
package oracle.olap.hierarchyviewer;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import oracle.olap.app.Resources;
import oracle.olap.app.tree.model.HierarchyNodeData;
import oracle.olap.app.tree.model.Node;
import oracle.olap.app.tree.model.Tree;
import oracle.olap.app.tree.model.TreeChange;
import oracle.olap.app.tree.view.JTreeV;

/**
 * Dialog for viewing and editing a hierarchy.
 *
 * 
 */

public class HierarchyEditorDialog extends HierarchyViewerDialog
{
    private HierarchyPersist hierarchyPersist;

    @SuppressWarnings("unchecked")
    public HierarchyEditorDialog(Window parent, String title, List<HierarchyET> rows, String defaultHier, HierarchyPersist hierarchyPersist,
            Resources resources) throws Exception
    {
        // The superclass builds the viewer and its tree first, which init below then makes
        // editable.
        super(parent, title, rows, defaultHier, resources);
        init(hierarchyPersist);
    }

    private void init(HierarchyPersist hierarchyPersist)
    {
        this.hierarchyPersist = hierarchyPersist;

        // Set the tree to editable
        JTreeV tree = getTree();
        tree.setEditable(true);

        // Load an Action menu for the tree
        try
        {
            // The menu load and the Save button share one try block, so a failure loading the menu
            // also leaves the dialog without a Save button; the error is only printed.
            tree.setActions(getClass(), "hierarchyMenu.xml");
            
            JButton button = new JButton("Save");
            button.addActionListener(new ActionListener() {
                @SuppressWarnings("synthetic-access")
                public void actionPerformed(ActionEvent e)
                {
                    // Closes only when save returns true, meaning the user confirmed and commit
                    // succeeded. Answering No, or a commit error, leaves the dialog open for
                    // further edits.
                    if (save())
                        dispose();
                }
            });
            addDialogSaveButton(button);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Save the data changes 
     */
    public boolean save()
    {
        // Called before any change is replayed into hierarchyPersist.
        hierarchyPersist.init();
        Tree tree = getTree().getDataTree();
        
        // Changes are processed in the order the tree recorded them. Only nodes whose user object
        // is HierarchyNodeData are acted on; any other change is skipped.
        for (TreeChange change : tree.getChanges())
        {
            // A single removal first detaches each direct child by setting its parent to null,
            // then removes the member. Grandchildren are not visited.
            if (change.getType() == TreeChange.Type.REMOVE && change.getNode().getUserObject() instanceof HierarchyNodeData)
            {
                String dimKey = ((HierarchyNodeData) change.getNode().getUserObject()).getName();
                
                // set the parent to null for each child
                for (Node child : change.getNode().getChildren())
                {
                    if (child.getUserObject() instanceof HierarchyNodeData)
                    {
                        HierarchyNodeData childData = (HierarchyNodeData)child.getUserObject();
                        hierarchyPersist.updateMemberParent(childData.getName(), null);
                    }
                }
                hierarchyPersist.removeMember(dimKey);
            }
  
            // REMOVEALL removes the whole subtree instead, deepest members first, through
            // removeAll.
            if (change.getType() == TreeChange.Type.REMOVEALL && change.getNode().getUserObject() instanceof HierarchyNodeData)
            {
                removeAll(change.getNode());
            }
            
            if (change.getType() == TreeChange.Type.NEW && change.getNode().getUserObject() instanceof HierarchyNodeData)
            {
                Node node = change.getNode();
                String dimKey = ((HierarchyNodeData) node.getUserObject()).getName();
                // The level is looked up by the node's depth in the level names the tree was
                // given.
                String level = tree.getLevelName(node.getDepth());
                
                Node parentNode = change.getNode().getParent();
                String parentDimKey = null;
                
                // A member with no parent node is created with a null parent key.
                if (parentNode != null)
                    parentDimKey = ((HierarchyNodeData) parentNode.getUserObject()).getName();
                
                hierarchyPersist.newMember(dimKey, parentDimKey, level);
            }
            
            if (change.getType() == TreeChange.Type.MOVE && change.getNode().getUserObject() instanceof HierarchyNodeData)
            {
                String dimKey = ((HierarchyNodeData) change.getNode().getUserObject()).getName();
                // getNode2 supplies the new parent, whose key becomes the moved member's parent.
                String parentKey = ((HierarchyNodeData) change.getNode2().getUserObject()).getName();
                hierarchyPersist.updateMemberParent(dimKey, parentKey);
            }
            
            if (change.getType() == TreeChange.Type.RENAME && change.getNode().getUserObject() instanceof HierarchyNodeData)
            {
                HierarchyNodeData node = (HierarchyNodeData)change.getNode().getUserObject();
                String dimKey = node.getName();
                // The new label is read from data slot 1 of the node and saved as the member's
                // LONG_DESCRIPTION attribute.
                String renamedAs = (String)node.getData(1);

                hierarchyPersist.setAttribute(dimKey, "LONG_DESCRIPTION", renamedAs);
            }
            
            if (change.getType() == TreeChange.Type.SET_PROPERTY && change.getNode().getUserObject() instanceof HierarchyNodeData)
            {
                HierarchyNodeData levelNode = (HierarchyNodeData)change.getNode().getUserObject();
                String levelName = change.getPropertyName();
                
            }
        }
        
        List<String> commands = hierarchyPersist.getCommands();
        
        StringBuffer commandBuffer = new StringBuffer();
        // Joins the commands one per line for display; two commands c1 and c2 produce c1 and c2
        // each followed by a newline.
        for (Iterator<String> cit=commands.iterator(); cit.hasNext();)
        {
            commandBuffer.append(cit.next()+"\n");
        }
        
        String obtext = commandBuffer.toString();
        String title = "Hierarchy Commands";

        JTextArea commandsArea = new JTextArea();
        
        commandsArea.setEditable(false);
        commandsArea.setText(obtext);
        // A label's background is applied so the read-only text area blends into the dialog.
        commandsArea.setBackground(new JLabel().getBackground());
        
        // Commit runs only on Yes. Any exception it throws is shown in an error dialog and makes
        // save return false.
        if (JOptionPane.showConfirmDialog(this,
                commandsArea, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        {
            try
            {
                hierarchyPersist.commit();
                return true;
            }
            catch(Exception e)
            {
                String errMessage = "Hierarchy Commit Error";
                String msgText = e.getClass().toString();
                
                if (e.getMessage() != null)
                    msgText = e.getMessage();
                
                JOptionPane.showMessageDialog(this, msgText, errMessage, JOptionPane.ERROR_MESSAGE);
                System.out.println(e);
                
                return false;
            }
        }
        else
            return false;
    }
    
    /**
     * Post-order recursion removes children before their parent, so for A over B over C the
     * removals run C, then B, then A.
     */
    private void removeAll(Node node)
    {
        for (Node child : node.getChildren())
        {
            removeAll(child);
        }
        
        if (node.getUserObject() instanceof HierarchyNodeData)
        {
            String dimKey = ((HierarchyNodeData) node.getUserObject()).getName();
            hierarchyPersist.removeMember(dimKey);
        }
    }
}
