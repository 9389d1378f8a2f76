/*
 * Shows a dialog with a tree of MeasureTreeNode objects and reports whether the user chose a node
 * that carries an ID. showPickerDialog blocks until the dialog is hidden. Double-click, OK, Cancel
 * and Escape each hide the dialog after setting measureSelected, and the call returns that flag
 * while getValue gives the chosen node. The search field drives searchPerformed, which collects
 * matching nodes depth first into searchResults and steps through them with searchIndex, selecting
 * each through setNode. setNode can also be called before showing, to preselect a measure given as
 * a node or as an ID string.
 */
package oracle.olap.app.templates.templateview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.olap.OLAPArb;
import oracle.olap.app.Resources;

public class MeasureSelector extends JDialog implements SearchListener {
  private final static String TITLE = "MEASURE_PICKER_TITLE";
  
  private final static String CANCEL_COMMAND = "CANCEL_ID";
  private final static String HELP_COMMAND = "HELP_ID";

  private final static String helpId = "olap_select_measures";
  
  private final String title;
  private final JComponent parentComponent ;
  
  private JTree tree;
  private SearchField searchField;
  private JLabel filterLabel;

  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;
  
  /**
   * Set by whichever action closes the dialog and returned by showPickerDialog. It is true only
   * when the selected node has a non-null ID, so cube and folder nodes do not count as a choice.
   */
  private boolean measureSelected;
  
  /**
   * Matches for previousSearch in depth-first order. searchIndex is the position of the match that
   * is currently selected, and it is 0 whenever the list is empty.
   */
  private List<MeasureTreeNode> searchResults;
  private String previousSearch;
  private int searchIndex;

  /**
   * Creates a MeasureSelector dialog with a list of hierarchical measures that 
   * can be chosen from.
   *
   * @param root         The root node of the measure tree
   * @param resources    The resource bundle to load the message strings from
   * @param page         The component the help topic is registered for
   */
  public MeasureSelector(MeasureTreeNode root, Resources resources, JComponent page) {
    
    // The IDE main window is the owner, and the dialog is centred on it at the end of
    // construction.
    super(Ide.getMainWindow());
    this.setLayout(new BorderLayout());
    
    this.parentComponent = page;
    this.setMinimumSize(new Dimension(380, 350));
    // The preferred size equals the minimum, so the dialog opens at 380 by 350.
    this.setPreferredSize(this.getMinimumSize());
    // Registering the topic on the page lets the Help button and F1 open the help for
    // parentComponent.
    HelpSystem.getHelpSystem().registerTopic(parentComponent, helpId);

    searchResults = new ArrayList<MeasureTreeNode>();
    previousSearch = "";
    searchIndex = 0;
    
    tree = new JTree(root);
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(JTree tree,
                                                    Object value,
                                                    boolean isSelected,
                                                    boolean expanded,
                                                    boolean leaf,
                                                    int row, boolean focused)
        {
        Component comp = super.getTreeCellRendererComponent(tree, value, isSelected,
                                              expanded, leaf, row, focused );
          // The node's own icon replaces the default leaf or folder icon. Any other value keeps
          // the default rendering.
          if( comp instanceof JLabel && value instanceof MeasureTreeNode ) {
            ((JLabel)comp).setIcon(((MeasureTreeNode)value).getIcon());
          }
          return comp;
      }
    });
    // The root only holds the top-level nodes. With root handles shown, the current cube and the
    // other-cubes folder still get expand handles.
    tree.setRootVisible(false);
    
    title = resources.getString(TITLE);
    super.setTitle(title);
    
  
    tree.setShowsRootHandles(true);
    // Single selection means getValue's one selection path is the whole answer.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setExpandsSelectedPaths(true);
    tree.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent event){
          // A double-click works like OK: it records whether an ID-bearing node is selected and
          // hides the dialog, which ends the modal showPickerDialog call. Double-clicking a cube
          // or folder node therefore closes the dialog with measureSelected false.
          if(event.getClickCount() == 2) {
            measureSelected = isMeasureSelected();
            MeasureSelector.this.setVisible(false);
          } 
        }
      });
    
    JPanel treePanel = new JPanel(new GridBagLayout());
    treePanel.add(new JScrollPane(tree), 
                  new GridBagConstraints(0, 0, 1, 1, .5, 1, 
                                         GridBagConstraints.CENTER, 
                                         GridBagConstraints.BOTH, 
                                         new Insets(5, 5, 0, 0), 0, 0));
    this.add(treePanel, BorderLayout.CENTER);
    
    filterLabel = new JLabel();
    filterLabel.setName("filterLabel");
    searchField = new SearchField(SearchField.Style.FIND);
    searchField.setName("searchField");
    // With empty searches allowed and auto-find on, searchPerformed fires as the user types.
    // findNode ignores an empty string, so the previous results and selection stay as they are.
    searchField.setAllowEmptySearch(true);
    searchField.setAutoFind(true);
    searchField.addSearchListener(this);
    searchField.setMinimumSize(new Dimension(50, 120));
    ResourceUtils.resLabel(filterLabel, searchField, resources.getString("MEASURE_SELECTOR_DIALOG_FILTER_LABEL"));
    
    // Ok, Cancel, and Help "buttons"
    okButton = new JButton(OLAPArb.getString("DIALOG_OK_BUTTON_TEXT"));
    okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e){
          // Like a double-click, OK reports true only when the selected node has an ID.
          measureSelected = isMeasureSelected();
          MeasureSelector.this.setVisible(false);
        }
      });
    helpButton = 
        new JButton(StringUtils.stripMnemonic(OLAPArb.getString("DIALOG_HELP_BUTTON_TEXT")));
    helpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e){
          showHelp();
        }
      });
    
    cancelButton = new JButton(OLAPArb.getString("DIALOG_CANCEL_BUTTON_TEXT"));
    cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e){
          // Cancel always reports false, but getValue still returns whatever node was left
          // selected.
          measureSelected = false;
          MeasureSelector.this.setVisible(false);
        }
      });
    
    DialogButtonBar buttonsPanel = new DialogButtonBar();
    buttonsPanel.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
    buttonsPanel.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
    buttonsPanel.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);
    
    JPanel bottomPanel = new JPanel(new GridBagLayout());

    JPanel filterPanel = new JPanel(new GridBagLayout());
    filterPanel.add(filterLabel, 
                    new GridBagConstraints(0,0,1,1, 0, 0, 
                                           GridBagConstraints.PAGE_START, 
                                           GridBagConstraints.NONE, 
                                           new Insets(5, 0, 0, 0), 0, 0));
    filterPanel.add(searchField, 
                    new GridBagConstraints(1,0,1,1, 1, 0, 
                                         GridBagConstraints.PAGE_START, 
                                         GridBagConstraints.BOTH, 
                                         new Insets(5, 5, 0, 0), 0, 0));
    // The filter row sits on top and the button bar below it, both across the bottom of the dialog
    // under the tree.
    bottomPanel.add(filterPanel, 
                   new GridBagConstraints(0, 0, 1, 1, 1, 0, 
                                          GridBagConstraints.CENTER, 
                                          GridBagConstraints.BOTH, 
                                          new Insets(5, 5, 0, 0), 0, 0));

    bottomPanel.add(buttonsPanel, 
                    new GridBagConstraints(0, 1, 1, 1, 1, 0, 
                                         GridBagConstraints.CENTER, 
                                         GridBagConstraints.BOTH, 
                                         new Insets(5, 5, 0, 0), 0, 0));

    this.add(bottomPanel, BorderLayout.SOUTH);
    
    // Escape and F1 are bound on the root pane before the dialog is shown.
    registerKeyboardActions();
    setLocationRelativeTo(Ide.getMainWindow());
  }
    
   private boolean isMeasureSelected() {
    MeasureTreeNode selectedNode = getValue();
    // Measure leaves take their ID from Measure.getID. Cube and folder nodes are built with a null
    // ID, so selecting them gives false.
    if (selectedNode != null && null != selectedNode.getID())
      return true;
    return false;
  }
  /**
   * Gets the TreeNode that represents the selected measure.
   *
   * @return The <code>MeasureTreeNode</code> that represents the selected measure.
   */
  public MeasureTreeNode getValue() {
    TreePath selectedPath = tree.getSelectionPath();
    // Gives null when nothing is selected. The cast relies on every node in the tree being a
    // MeasureTreeNode.
    return (selectedPath != null) ? (MeasureTreeNode) selectedPath.getLastPathComponent() : null;
  }
  /**
   * Sets the selected node for the given Measure.
   *
   */
  public MeasureTreeNode setNode(Object nodeObj) {
    if (tree!=null) {
      // A MeasureTreeNode argument is looked up by its own ID and anything else by its toString. A
      // node from another tree with the same ID therefore selects this tree's node. When nothing
      // matches, the method returns null and leaves the selection alone.
      MeasureTreeNode root = (MeasureTreeNode)tree.getModel().getRoot();
      MeasureTreeNode thisNode;
      if (nodeObj instanceof MeasureTreeNode)
        thisNode = root.find(((MeasureTreeNode)nodeObj).getID());
      else
        thisNode = root.find(nodeObj.toString());
      
      if (thisNode==null) 
        return null;
      
      // Walks the parent links up to the root and adds each node at the front, so the path runs
      // root first as TreePath needs. For example, measure M in the current cube gives [root,
      // cube, measures folder, M].
      LinkedList<TreeNode> parents = new LinkedList<TreeNode>();
      TreeNode elem = thisNode;
      while (elem!=null) {
        parents.addFirst(elem);
        elem = elem.getParent();
      }
      TreePath treepath = new TreePath(parents.toArray());
      // Because setExpandsSelectedPaths(true) was set in the constructor, selecting the path
      // expands its ancestors, and scrolling then brings the row into view.
      tree.setSelectionPath(treepath);
      tree.scrollPathToVisible(treepath);

      tree.getExpandsSelectedPaths();
      return thisNode;
    }
    return null;
  }  
  
  public boolean showPickerDialog(){
    // Setting modal before setVisible makes setVisible block until a close action hides the
    // dialog, so measureSelected is read only after the user has chosen. A close that sets nothing
    // leaves the value from the previous showing, which starts as false.
    this.setModal(true);
    setVisible(true);
    
    return measureSelected;
  }

  private void showHelp() {
    HelpSystem.getHelpSystem().showHelp(parentComponent);
  }
  
  /**
   * register ESC for cancel and F1 for Help
   */
  private void registerKeyboardActions() {
    
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT on the root pane makes both keys work wherever focus is
    // inside the dialog.
    JComponent pane = this.getRootPane();
    pane.registerKeyboardAction(
      new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e){
          // Escape does the same as the Cancel button.
          measureSelected = false;
          setVisible(false);
        }
      },
      CANCEL_COMMAND,
      KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    pane.registerKeyboardAction(
      new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e){
          // F1 opens the same help as the Help button.
          HelpSystem.getHelpSystem().showHelp(parentComponent);
        }
      },
      HELP_COMMAND,
      KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

  }
  
  public void searchPerformed(SearchEvent ev) {
    findNode(ev.getSearchText(), ev.getDirection());
  }
  
  /**
   * Search categories are not used, so nothing is done here.
   */
  public void searchCategoryChanged(SearchEvent ev) {
    // do nothing
  }

  /**
   * Collect all nodes below the tree root whose measure
   * name matches the searchString
   */ 
  private void findNodes(String searchString, List<MeasureTreeNode> nodes) {
        
    // The search starts at the hidden root. The root has no measure, so matches never adds it.
    MeasureTreeNode parent = (MeasureTreeNode)tree.getModel().getRoot();

    findNodesDepthFirst(parent, searchString, nodes);
    
  }
  
  /**
   * Selects the next or previous matching node, searching anew
   * when the search string has changed
   */
  private void findNode(String searchString, SearchEvent.Direction direction) {
    
    // There are three cases. With no stored results the search is run fresh. With the same string
    // as last time, the method steps through the stored results in the given direction and wraps
    // around. With a different string, the results are cleared and the search is run again.
    if (searchString.length() > 0) {

      if (searchResults.isEmpty()) {
        findNodes(searchString, searchResults);

        if (!searchResults.isEmpty()) {
          setNode(searchResults.get(0));
        }
        
        previousSearch = searchString;
        
        return;
      }
      
      if (previousSearch.equals(searchString)) {
  
        if (direction.equals(SearchEvent.Direction.FORWARD)) {
        
          // Stepping forward wraps from the last match to the first. With 3 matches and
          // searchIndex 2, FORWARD gives 0.
          if (searchIndex+1 < searchResults.size()) {
            searchIndex++;
                    
          } else {
            searchIndex = 0;
          }
          
        } else {
          
          if (searchIndex-1 >= 0) {
             searchIndex--;
            
          } else {
            // Stepping back wraps from the first match to the last. With 3 matches and searchIndex
            // 0, BACKWARD gives 2.
            searchIndex = searchResults.size()-1;
          }
        }
        
        if (!searchResults.isEmpty()) {
          setNode(searchResults.get(searchIndex));
        }
        
      } else {
        
        // Resetting searchIndex with the list makes the new results start at their first match.
        searchResults.clear();
        
        searchIndex = 0;
        
        findNodes(searchString, searchResults);

        if (!searchResults.isEmpty()) {
          setNode(searchResults.get(0));
        } 

        previousSearch = searchString;

      }
    }
    
  }
  
  /**
   * Depth first search to find children nodes of the given parent that match
   * the search String and adds them to the list so the nodes can be accessed
   * in order starting on the left and going depth first.
   */  
  private void findNodesDepthFirst(MeasureTreeNode current, String searchString, 
                                   List<MeasureTreeNode> nodes) {

    // In pre-order a node is added before its descendants, so matches follow the top-to-bottom
    // order of the fully expanded tree.
    if (current.matches(searchString)) {
      
      nodes.add(current);
    } 
    
    if (current.hasChildren()) {  
      
      List<MeasureTreeNode> childNodes = current.getChildren();
             
      for (MeasureTreeNode node: childNodes) {
        
        findNodesDepthFirst(node, searchString, nodes);
      }
    }
  }
  
  public void clear(){
    // Only the field text is cleared. The stored results stay, so typing the same string again
    // steps to the next match instead of starting over.
    searchField.clear();
  }
  
}
