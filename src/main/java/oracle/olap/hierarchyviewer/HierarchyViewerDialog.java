/*
 * Shows the members of one or more hierarchies as a tree in a dialog, either just for viewing or
 * for choosing a member. The constructor runs init only for a non-empty hierarchy list; init loads
 * the chosen hierarchy's data through its TreeLoader, builds the tree and controls, applies any
 * initial selection, binds keys, lays out and then wires the buttons. The combo box, the search
 * field and the language panel all swap in a new VirtualTreeModel or walk the cached matches in
 * searchResults, searchIndex and previousSearch, so a hierarchy change clears that search state.
 * Closing the window runs cleanup, which stops loading and restores the language captured at init;
 * callers then read isOKSelected and getTree.
 */
package oracle.olap.hierarchyviewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.help.HelpSystem;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.olap.OLAPArb;
import oracle.olap.app.Resources;
import oracle.olap.app.actions.ActionCallback;
import oracle.olap.app.searchbar.SearchOptions;
import oracle.olap.app.templates.templatelist.QDRData;
import oracle.olap.app.tree.loader.TreeLoader;
import oracle.olap.app.tree.model.Node;
import oracle.olap.app.tree.model.VirtualTreeModel;
import oracle.olap.app.tree.view.JTreeV;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.db.LanguageDBSettings;
import oracle.olap.util.LanguageSelector;
import oracle.olap.util.LanguageSelectorPanel;
import oracle.olap.util.OLAPFetchIcon;

public class HierarchyViewerDialog extends JDialog
{   
  private JTreeV tree;
  private VirtualTreeModel treeModel;
  private JScrollPane sp;
  private TreeLoader treeLoader; 
  /**
   * Only stored here; setNodeMultiSelect applies it by installing a new selection model.
   */
  private boolean nodeMultiSelect;
  private ActionCallback actionCallback = null;
  private SearchField searchField;
  private JComboBox hierarchySelector;
  private JLabel hierarchyLabel;
  private SearchOptions searchOptions;
  private DialogButtonBar bb;
  private Resources resources;
  /**
   * Matches for previousSearch, reused by findNode while the search text stays the same and
   * cleared whenever the tree model is replaced.
   */
  private List<Node> searchResults;
  private String previousSearch;
  /**
   * Position in searchResults of the match selected last; findNode wraps it at both ends.
   */
  private int searchIndex;
  /**
   * True when the chosen hierarchy has no name; the selector row is then left out and every model
   * gets one level.
   */
  private boolean flat;
  /**
   * Set only by the OK button, just before dispose, so a caller can tell OK from Cancel, Close or
   * Escape.
   */
  private boolean isOKSelected;
  private JButton okButton;
  private JButton closeButton;
  private JButton helpButton;
  private String mode;
  private LanguageSelectorPanel languagePanel;
  private List<HierarchyET> hierarchyETs;
  /**
   * Database language when init ran, put back by cleanup so a language picked in the dialog does
   * not outlast it.
   */
  private String defaultLanguage;
    
  /**
   * Both modes are compared case-insensitively, and a null mode passed to init becomes the view
   * mode.
   */
  public static final String VIEW_DIMENSION_MEMBERS_MODE = "VIEW_DIMENSION_MEMBERS_MODE";
  public static final String SELECT_DIMENSION_MEMBERS_MODE = "SELECT_DIMENSION_MEMBERS_MODE";  
  
  /**
   * With a null or empty hierarchy list init is skipped, so no components, tree or button bar are
   * built; null languages or selection just skip those features.
   */
  public HierarchyViewerDialog(Window owner , String title , List<HierarchyET> hierarchyET, String hierarchyName, Resources resources, String viewerMode, List<String> language, QDRData[] selection) throws Exception
  {      
    super(owner);  
        
    if(hierarchyET != null && hierarchyET.size() > 0)
    { 
      init(title , hierarchyET, hierarchyName, resources, viewerMode, language, selection);        
    }
  }
  
    /**
     * The shorter constructors pass null for what they lack: view mode, no language panel and no
     * initial selection.
     */
    public HierarchyViewerDialog(Window owner, String title, List<HierarchyET> hierarchyET,
                                 String hierarchyName, Resources resources)
        throws Exception
    {
        this(owner, title, hierarchyET, hierarchyName, resources, null, null, null);
    }

    public HierarchyViewerDialog(Window owner, String title, List<HierarchyET> hierarchyET,
                                 String hierarchyName, Resources resources, String viewerMode)
        throws Exception
    {
        this(owner, title, hierarchyET, hierarchyName, resources, viewerMode, null, null);
    }

    public HierarchyViewerDialog(Window owner, String title, List<HierarchyET> hierarchyET,
                                 String hierarchyName, Resources resources, String viewerMode, QDRData[] selection)
        throws Exception
    {
        this(owner, title, hierarchyET, hierarchyName, resources, viewerMode, null, selection);
    }

    public HierarchyViewerDialog(Window owner, String title, List<HierarchyET> hierarchyET,
                                 String hierarchyName, Resources resources, List<String> languages) throws Exception
    {
        this(owner, title, hierarchyET, hierarchyName, resources, null, languages, null);
    }

  
  /**
   * Order matters here: data is loaded before the model is built, the mode is settled before
   * layoutComponents reads it, and the button listeners are attached after the Cancel button may
   * have replaced the Close button.
   */
  private void init(String title , List<HierarchyET> hierarchyET, String hierarchyName, Resources resources, String viewerMode, List<String> languages, QDRData[] initialSelection) throws Exception {

    if (viewerMode == null) {
      viewerMode = VIEW_DIMENSION_MEMBERS_MODE;
    }
    this.hierarchyETs = hierarchyET;
    this.mode = viewerMode;
    this.setTitle(title);    
    this.resources = resources;
    HierarchyET het = null;
    //Find target HierarchyET.
    if (hierarchyName != null) {
      // There is no break, so if several names match case-insensitively the last one wins.
      for (HierarchyET h : hierarchyET) {
        if (h.getHierarchyName().equalsIgnoreCase(hierarchyName)) {
          het = h;
        }
      }
    }
    
    //If hierarchyName is not found or null, just set the first hierarchy.
    if (het == null) {
      // The constructor only calls init for a non-empty list, so index 0 exists.
      het = hierarchyET.get(0);
    }
    
    TreeLoader tl = het.getTreeLoader();   
    this.treeLoader = tl;
    
    // Only a HierarchyLoader is given the initial selection; any other loader loads without it.
    if (tl instanceof HierarchyLoader) {      
      ((HierarchyLoader) tl).loadData(initialSelection);            
    } else {
      tl.loadData();
    }
    okButton = new JButton(StringUtils.stripMnemonic(resources.getString("DIALOG_OK_BUTTON_TEXT")));  
    closeButton = new JButton(StringUtils.stripMnemonic(resources.getString("DIALOG_CLOSE_BUTTON_TEXT")));  
    helpButton = new JButton(StringUtils.stripMnemonic(resources.getString("DIALOG_HELP_BUTTON_TEXT")));
    treeModel = new VirtualTreeModel(tl.getTree());                
    
    if(het.getLevelNames() != null)
    {
      // The model gets one level per level name; with no level names the model keeps its own
      // default.
      treeModel.setNumberOfLevels(het.getLevelNames().size());                
    }
    tree = new JTreeV(treeModel);    
    tree.setContextProperty("DIALOG" , this);    
    tree.setShowsRootHandles(true);
    if (viewerMode.equalsIgnoreCase(VIEW_DIMENSION_MEMBERS_MODE)) {
      HelpSystem.getHelpSystem().registerTopic(tree, "olap_dimension_data_viewer");
    } else {
      HelpSystem.getHelpSystem().registerTopic(tree, "olap_select_dimension_member");
      // In selection mode OK starts disabled and the listener below enables it only while the tree
      // has a lead selection path, so OK cannot be pressed with nothing chosen.
      okButton.setEnabled(false);
      // The Close button is replaced by one labelled Cancel; because listeners are added later,
      // this new button is the one that gets the dispose listener.
      closeButton = new JButton(StringUtils.stripMnemonic(resources.getString("DIALOG_CANCEL_BUTTON_TEXT")));
      tree.addTreeSelectionListener(new TreeSelectionListener() {
          public void valueChanged(TreeSelectionEvent e) {
              if (e.getNewLeadSelectionPath() != null) {
                  okButton.setEnabled(true);
              }
              else {
                  okButton.setEnabled(false);
              }
          }});
     
      // This single-selection model is replaced again by setSelection, called later in init, which
      // installs a discontiguous model.
      javax.swing.tree.TreeSelectionModel tsm;
      tsm = new javax.swing.tree.DefaultTreeSelectionModel();      
      int selMode = TreeSelectionModel.SINGLE_TREE_SELECTION;
      tsm.setSelectionMode(selMode);
      this.tree.setSelectionModel(tsm);
    }
   
    searchOptions = new SearchOptions(null);
    FetchIcon fi = new OLAPFetchIcon();
    
    searchField = new SearchField();    
    searchField.setStyle(SearchField.Style.FIND);      
    searchResults = new ArrayList<Node>();
    // Width is pinned to 300 pixels and height to the field's own minimum, so the field neither
    // stretches nor shrinks in the grid.
    Dimension size = new Dimension(300, searchField.getMinimumSize().height);
    searchField.setMinimumSize(size);
    searchField.setMaximumSize(size);
    previousSearch = "";
    searchIndex = 0;  
    
    hierarchyLabel = new JLabel(OLAPArb.getString("HIERARCHY_VIEWER_DIALOG_HIER"));
    hierarchySelector = new JComboBox(); 
    // A named hierarchy fills the combo box with all names; the listener is attached after
    // setSelectedItem so setting the initial item does not reload data.
    if(het.getHierarchyName() != null)
    {
      for(HierarchyET h : hierarchyET)
      {
        hierarchySelector.addItem(h.getHierarchyName());
      }
      hierarchySelector.setSelectedItem(het.getHierarchyName());   
      hierarchySelector.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          loadHierarchyData();            
        }      
      });  
    }
    else
    {
      // An unnamed hierarchy is shown flat: a fresh one-level model replaces the one built above.
      flat = true;
      treeModel = new VirtualTreeModel(het.getTreeLoader().getTree());
      treeModel.setNumberOfLevels(1);
      tree.setModel(treeModel);
    }    
   
    //LANGUAGE SELECTOR - it is added both for view members mode and member selection mode 
    defaultLanguage = LanguageDBSettings.getDefaultLanguage();
    // Switching language sets it in the database and rebuilds the tree; any error is shown in a
    // message box and the old tree stays.
    languagePanel = new LanguageSelectorPanel(new LanguageSelector()
    {
      @Override
      public void languageSelectionChanged(String language)
      {
        try
        {
          LanguageDBSettings.setLanguage(language);
            reloadHierarchyData();          
        }
        catch (Exception ex)
        { 
          JOptionPane.showMessageDialog(HierarchyViewerDialog.this, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }        
      }
      
    });
    languagePanel.setVisible(false);
    // The panel stays hidden unless extra languages are given; when shown, the default language is
    // listed first, then each given one.
    if(languages != null && !languages.isEmpty())
    {
      languagePanel.addLanguage(LanguageDBSettings.getDefaultLanguage());
      for(String lng : languages)
      {
        languagePanel.addLanguage(lng);
      }     
      languagePanel.setVisible(true);
    }
    setSelection(initialSelection);

    //KEY STROKES
    
    AbstractAction findAction = new AbstractAction(){
        public void actionPerformed(ActionEvent ev) {                                                        
            findNode(searchField.getText(), SearchEvent.Direction.FORWARD);
        }
    };

    AbstractAction focusAction = new AbstractAction() {
        public void actionPerformed(ActionEvent ev) {                        
            searchField.requestFocus();   
        }
    };

    AbstractAction closeAction = new AbstractAction() {
        public void actionPerformed(ActionEvent ev) {                                   
            HierarchyViewerDialog.this.setVisible(false);
            HierarchyViewerDialog.this.dispose();
        }
    };

    AbstractAction helpAction = new AbstractAction() {
        public void actionPerformed(ActionEvent ev) { 
            showHelp();
        }
    };

    getRootPane().getInputMap().put(KeyStroke.getKeyStroke("control F"), focusAction);
    ActionMap actionMap = getRootPane().getActionMap();
    // These bindings fire while any component inside the dialog has focus: Ctrl+F focuses the
    // search field, F3 finds the next match forward, Escape hides and disposes the dialog, F1
    // shows help.
    InputMap inputMap =
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    inputMap.put(KeyStroke.getKeyStroke("control F"), "findFocus");
    actionMap.put("findFocus", focusAction);    
    inputMap.put(KeyStroke.getKeyStroke("F3"), "find");
    actionMap.put("find", findAction);
    inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "close");
    actionMap.put("close", closeAction);
    inputMap.put(KeyStroke.getKeyStroke("F1"), "help");
    actionMap.put("help", helpAction);
        
    //Icons
    Icon leaf =  fi.getIcon("MEMBER"); 
    Icon folder = fi.getIcon("MEMBER_FOLDER");
    // Custom icons are set only when both are found, so the tree never mixes custom and default
    // icons.
    if(leaf != null && folder != null)    
    {
      tree.setFolderIcon(folder);
      tree.setLeafIcon(leaf);
    }
    
    layoutComponents();
       
    // isOKSelected is set before dispose so it is already true when windowClosed triggers cleanup
    // and the caller resumes.
    okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
            isOKSelected = true;
            HierarchyViewerDialog.this.dispose();          
        }
    });
    
    closeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
          HierarchyViewerDialog.this.dispose();
        }
    });
    
    helpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
          showHelp();
        }
    });

    // The search field's own next and previous requests pass their direction through to findNode,
    // so both directions share the same cached results.
    searchField.addSearchListener(new SearchListener() {

        public void searchPerformed(SearchEvent e) {
            findNode(e.getSearchText(), e.getDirection());
        }
        public void searchCategoryChanged(SearchEvent e) {
        }
    });
    
    // windowClosed fires after dispose, so each way of closing, whether OK, Cancel, Close or
    // Escape, ends in cleanup.
    addWindowListener(new CleanUpTreeOnWindowClosed());
  }

    /**
     * Selects the nodes whose keys match the passed in members.
     *
     * @param initialSelection members to select, may be null
     */
    private void setSelection(QDRData[] initialSelection) {
        // The selection model is replaced even when initialSelection is null, so after init the
        // tree always allows discontiguous selection.
        List nodeList = new ArrayList();
        SearchOptions so = new SearchOptions(null); // the whole key has to match
        so.setOption("MATCH_WHOLE_WORD", true);
        
        TreeSelectionModel tsm;
        tsm = new DefaultTreeSelectionModel();
        int selMode = TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;
        tsm.setSelectionMode(selMode);
        this.tree.setSelectionModel(tsm);
        
        if (initialSelection != null) {
            for (QDRData qdr : initialSelection) {
                String key = qdr.getMemberKey();
                // Each member key is looked up in the KEY field with whole-word matching, and the
                // matches from all keys are gathered into one list and selected together.
                tree.findNodes("KEY", key, so, nodeList);
            }
            this.tree.selectNodes(nodeList);
        }
    }

  /**
   * Runs when the combo box changes and loads data only when the loader reports no finished depth
   * (below zero); if that load throws, the method returns and the old tree stays on screen.
   */
  private void loadHierarchyData()
  {    
     HierarchyET h = findHierarchyByName((String)hierarchySelector.getSelectedItem());   
    if(h != null)
    {
      if(h.getTreeLoader().getFinishedLoadingAtDepth() < 0)
      {
        try
        {
          h.getTreeLoader().loadData();
        }
        catch (Exception ex)
        {
          return;
        }        
      }
      treeModel = new VirtualTreeModel(h.getTreeLoader().getTree());
      if(h.getLevelNames() != null)
      { 
        treeModel.setNumberOfLevels(h.getLevelNames().size());
      }     
      tree.setModel(treeModel);      
      // The cached matches belong to the old tree, so they are cleared and the next search starts
      // fresh.
      searchResults.clear();
      searchIndex = 0;
    } 
  }
  
  /**
   * Returns the first case-insensitive match, or null when nothing matches. A null name matches
   * an unnamed hierarchy.
   */
  private HierarchyET findHierarchyByName(String name)
  {
    HierarchyET foundHier = null;
    for(HierarchyET h : hierarchyETs)
    {
      if(name == null ? h.getHierarchyName() == null : name.equalsIgnoreCase(h.getHierarchyName()))
      {        
        foundHier = h;
        break;
      }
    }
    return foundHier;
  }
  
  /**
   * Uses the flat flag rather than the level names, so a flat dialog stays at one level after a
   * language change.
   */
  private void reloadHierarchyData() throws Exception
  {
   HierarchyET h = findHierarchyByName((String)hierarchySelector.getSelectedItem());
    if(h != null)
    {
      // Unlike loadHierarchyData, this always reloads, so the new language setting shows up in
      // the member descriptions. A failure goes to the language selector's error message.
      h.reload();
      h.getTreeLoader().loadData();        
     
      treeModel = new VirtualTreeModel(h.getTreeLoader().getTree());
      if(flat)
      {
        treeModel.setNumberOfLevels(1);
      }
      else if(h.getLevelNames() != null)
      {
        treeModel.setNumberOfLevels(h.getLevelNames().size());
      }      
      tree.setModel(treeModel);
      searchResults.clear();
      searchIndex = 0;
    }     
  }
  
  /**
   * Rows are counted as they are added: top panel at row 0, selector at row 1 unless flat, then
   * the tree and the button bar; a flat dialog uses rows 0 to 2, a named one rows 0 to 3.
   */
  private void layoutComponents() 
  {    
    int count = 0;
    setLayout(new GridBagLayout());
    JPanel topPanel = new JPanel(new GridBagLayout());
    topPanel.add(searchField,new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    
    topPanel.add(languagePanel,new GridBagConstraints(1, count, 1, 1, 0.0, 0.0,
          GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    
    topPanel.setBorder(BorderFactory.createCompoundBorder());
    add(topPanel,new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));    
        
    if(!flat)
    { 
      count++;
      add(hierarchyLabel,new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      add(hierarchySelector,new GridBagConstraints(1, count, 1, 1, 0.5, 0.0,
                               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    }
    count++;
    
    sp = new JScrollPane();
    sp.getViewport().add(tree, Integer.valueOf(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Only the tree's scroll pane takes extra vertical space (weighty 0.5), so resizing the dialog
    // grows the tree while the other rows keep their height.
    add(sp, new GridBagConstraints(0, count, 2, 1, 0.5, 0.5,
                           GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    bb = new DialogButtonBar();
    bb.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
    // OK is added and made the default button, so Enter presses it, only when the mode equals the
    // selection mode.
    if(mode.equalsIgnoreCase(SELECT_DIMENSION_MEMBERS_MODE)) {
      this.getRootPane().setDefaultButton(okButton);
      
      bb.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
    }
    bb.add(closeButton, DialogButtonBar.CONSTRAINT_CANCEL);
    count++;    
    add(bb, new GridBagConstraints(0, count, 2, 1, 0.5, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));   
  }
  
  /**
   * A new selection model is installed each time, so any current selection is dropped.
   */
  public void setNodeMultiSelect(boolean multiSelect)
  {
    nodeMultiSelect = multiSelect;
    
    int selMode;
    TreeSelectionModel treeSelectionModel;

    if (nodeMultiSelect) {
      selMode = TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;
    } else {
      selMode = TreeSelectionModel.SINGLE_TREE_SELECTION;
    }
    
   
    treeSelectionModel = new DefaultTreeSelectionModel();
    treeSelectionModel.setSelectionMode(selMode);
    
    tree.setSelectionModel(treeSelectionModel);
  }
  
  /**
   * The button bar is created by layoutComponents, so this needs a dialog built with a non-empty
   * hierarchy list.
   */
  public void addDialogSaveButton(JButton button) {
    bb.add(button, DialogButtonBar.CONSTRAINT_APPLY);
  }

  public void setActionCallback(ActionCallback actionCallback)
  {
    this.actionCallback = actionCallback;
  }
  
  private class CleanUpTreeOnWindowClosed extends WindowAdapter
  {
    public void windowClosed(WindowEvent ev)
    {
        cleanup();
    }
  }
    
   /**
    * A set callback handles help with the HELP action; otherwise the help topic registered on the
    * tree in init is shown.
    */
   public void showHelp() {
     if (actionCallback != null) {
      actionCallback.action(this, "HELP");
     } else {
       HelpSystem.getHelpSystem().showHelp(tree);
     }
  }
  
  // perform clean up
  public void cleanup() {
    if (this.treeLoader != null) {
      this.treeLoader.setStopLoadingData(true);
    }
    this.treeLoader = null;
    this.tree = null;
    this.treeModel = null;      
    
    try
    {     
      LanguageDBSettings.setLanguage(defaultLanguage);
    }
    catch (Exception ex)
    {
    }    
  }
    
  /**
   * An empty string does nothing. A new or changed string searches DESC values and selects the
   * first match; repeating the same string steps through the cached matches and wraps. With 3
   * matches, FORWARD from index 2 gives index 0 and BACKWARD from index 0 gives index 2.
   */
  private void findNode(String searchString, SearchEvent.Direction direction) {        
    if (searchString.length() > 0) {
        // An empty cache means the last search found nothing or the model changed, so the same
        // text is searched again, not cycled.
        if (this.searchResults.isEmpty()) {
            // perform a new search - previous search results are empty
            tree.findNodes("DESC", searchString, this.searchOptions, this.searchResults);
            if (!this.searchResults.isEmpty()) {
                tree.selectNode(this.searchResults.get(0));
            }
            this.previousSearch = searchString;
        }
        else {
            if (this.previousSearch.equals(searchString)) {
                // use cached search result
                if (direction.equals(SearchEvent.Direction.FORWARD)) {
                    if ((this.searchIndex + 1) < this.searchResults.size()) {
                        this.searchIndex += 1;
                    }
                    else {
                        this.searchIndex = 0;
                    }
                }
                else {
                    if ((this.searchIndex - 1) >= 0) {
                        this.searchIndex -= 1;
                    }
                    else {
                        this.searchIndex = this.searchResults.size() - 1;
                    }
                }
                if (!this.searchResults.isEmpty()) {
                    tree.selectNode(this.searchResults.get(this.searchIndex));
                }
            }
            else {            
                // perform new search - previous search does not match current
                this.searchResults.clear();
                this.searchIndex = 0;
                
                tree.findNodes("DESC", searchString, this.searchOptions, this.searchResults);

                if (!this.searchResults.isEmpty()) {
                    tree.selectNode(this.searchResults.get(0));
                }
                this.previousSearch = searchString;
            }
        }
    }
  }

  public JTreeV getTree() {
    return tree;
  }
  
  /**
   * False unless OK was pressed, which happens only in selection mode where OK is shown.
   */
  public boolean isOKSelected()
  {
    return isOKSelected;
  }
  
}
