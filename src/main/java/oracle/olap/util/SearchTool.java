/*
 * Connects a search field to a TextHighlighter working on an editor pane and its scroll pane. A
 * popup of three check items writes match-case, whole-word and highlight-occurrences flags into a
 * SearchOptions that the highlighter also holds. searchPerformed reads the highlight flag to
 * choose between searching for one match and highlighting all of them. The highlighter subclass
 * defined here shows not-found messages as a popup under the field and scrolls the pane to a match
 * by percentage. The dialog's close method calls dispose to release the highlighter.
 */
package oracle.olap.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.ui.JCheckBoxMenuItemNoClose;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.searchbar.SearchOptions;

/**
 * SearchTool.java
 *
 * Management of searching
 *
 */

public class SearchTool implements SearchListener {
  
  private SearchField searchField;
  
  private JPopupMenu searchMenu;
  
  private BasicEditorPane textPane;
  
  /**
   * Created once in the constructor after searchOptions exists, since it is given those options.
   */
  private final TextHighlighter textHighlighter;

  /**
   * Option flags keyed by the localized option labels; the same label strings are used both to set
   * and to read each flag.
   */
  private SearchOptions searchOptions;

  private JScrollPane pane;
  
  // shows a popup message when the text is not found
  private JPopupMenu notFoundTextPopup;
  
  // check box items of the search options pop-up menu
  private final JCheckBoxMenuItemNoClose[] menuOptions = {
    new JCheckBoxMenuItemNoClose(OLAPArb.getString("SEARCHOPTIONS.MATCH_CASE")),
    new JCheckBoxMenuItemNoClose(OLAPArb.getString("SEARCHOPTIONS.MATCH_WHOLE_WORD")),
    new JCheckBoxMenuItemNoClose(OLAPArb.getString("SEARCHOPTIONS.HIGHLIGHT_OCCURRENCES")) };
  // indices into menuOptions
  private static final int MATCH_CASE            = 0;
  private static final int WHOLE_WORD            = 1;
  private static final int HIGHLIGHT_OCCURRENCES = 2;
  
  public SearchTool(BasicEditorPane pane, JScrollPane scrollPane)
  {
    this.textPane = pane;
    this.pane = scrollPane;
    OLAPResources util = new OLAPResources("/oracle/olap/app/calcfactory/ui/calcs.xml");
    
    searchField = new SearchField();
    searchField.setStyle(SearchField.Style.FIND);
    
    // Fixes the width at 225 pixels while keeping the field's own preferred height.
    Dimension size = new Dimension(225,(int)searchField.getPreferredSize().getHeight());
    searchField.setMinimumSize(size);
    searchField.setMaximumSize(size);
    searchField.setPreferredSize(size);
    
    notFoundTextPopup = new JPopupMenu();
    
    searchMenu = new JPopupMenu();
    for(int i = 0; i < menuOptions.length; i++){
      searchMenu.add(menuOptions[i]);
    }
    // Each check item copies its new state into searchOptions; the listeners read that field only
    // when clicked, so assigning it later in the constructor is fine.
    menuOptions[MATCH_CASE].addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
      searchOptions.set(OLAPArb.getString("SEARCHOPTIONS.MATCH_CASE"),menuOptions[MATCH_CASE].isSelected());
      }
    });
    
    menuOptions[WHOLE_WORD].addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        searchOptions.set(OLAPArb.getString("SEARCHOPTIONS.MATCH_WHOLE_WORD"),menuOptions[WHOLE_WORD].isSelected());
      }
    });
    
    menuOptions[HIGHLIGHT_OCCURRENCES].addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        searchOptions.set(OLAPArb.getString("SEARCHOPTIONS.HIGHLIGHT_OCCURRENCES"),menuOptions[HIGHLIGHT_OCCURRENCES].isSelected());
      }
    });
    
    searchField.setCategoriesPopup(searchMenu);

    // Auto-find with a fast typing delay fires searches while the user types, and these reach
    // searchPerformed as keypress events.
    searchField.setAutoFind(true);
    searchField.setTypingDelay(SearchField.TypingDelay.FAST);
    searchField.addSearchListener(this);
    // The drop-down arrow shows the options menu just below the field, offset by the field's
    // preferred height.
    searchField.setPopDownAction(new AbstractAction("", new ImageIcon()) {
      public void actionPerformed(ActionEvent ae) {

        // to adjust based on the position of the textfield
        searchMenu.show(searchField,(int)searchField.getAlignmentX(),
                        (int)searchField.getAlignmentY()+(int)searchField.getPreferredSize().getHeight());
      }
    });
    
    //Get search options and restore defaults
    searchOptions = new SearchOptions(util);

    // All search options are off by default
    searchOptions.set(OLAPArb.getString("SEARCHOPTIONS.MATCH_CASE"), false);
    searchOptions.set(OLAPArb.getString("SEARCHOPTIONS.MATCH_WHOLE_WORD"), false);
    searchOptions.set(OLAPArb.getString("SEARCHOPTIONS.HIGHLIGHT_OCCURRENCES"), false);

    // This subclass supplies the two view-dependent callbacks the highlighter uses.
    this.textHighlighter = new TextHighlighter(this.textPane,searchOptions,util) {
      public void showPopupMessage(String msg)
      {
        // Empties the popup by removing its first item once per existing item, so old messages
        // never pile up.
        int popupItems = notFoundTextPopup.getSubElements().length;
        if( popupItems > 0) {
          for( int i = 0; i < popupItems; i++) {
            notFoundTextPopup.remove(0);
          }
        }
        
        // Splits at the first newline into two items; a message with no newline, or one that
        // begins with it, stays a single item.
        int idx = msg.indexOf("\n");
        if(idx > 0) {
          notFoundTextPopup.add(msg.substring(0, idx));
          notFoundTextPopup.add(msg.substring(idx+1, msg.length()));          
        } else {
          notFoundTextPopup.add(msg);    
        }
        notFoundTextPopup.show(searchField,0,
                               searchField.getY()+
                               (int)searchField.getPreferredSize().getHeight());
        
        // Items are disabled so they read as plain text; the UIManager entry sets disabled menu
        // text to black for the whole look and feel, not only for this popup.
        notFoundTextPopup.setBorder(BorderFactory.createLineBorder(new Color(194, 210, 233)));    
        MenuElement[] subElt = notFoundTextPopup.getSubElements();
        UIManager.put("MenuItem.disabledForeground", Color.BLACK); 
        for(int i = 0; i < subElt.length;i++) {
          subElt[i].getComponent().setEnabled(false);
          subElt[i].getComponent().setBackground( new Color(183, 203, 234));
        }
        // Focus goes back to the field so typing can continue after the popup appears.
        searchField.requestFocus();
      }
      
      /**
       * Scroll to the approximate percent of the way down the text pane
       */
      public void updateScrollPosition(int matchprct)
      {
        // Example: a scroll bar maximum of 2000 and matchprct 25 give 2000 * 0.25 = 500; dividing
        // by 100.0 keeps the fraction from truncating to zero.
        final JScrollBar verticalPaneScrollBar = SearchTool.this.pane.getVerticalScrollBar();
        final int re = verticalPaneScrollBar.getMaximum();
        verticalPaneScrollBar.setValue((int) (re*( matchprct / 100.0) ) );
      }
    };
    
    searchField.setPrompt(OLAPArb.getString("DIALOG_FIND"));
  }

  public SearchField getSearchField(){
    return searchField;
  }

  /**
   * Scroll to the first match, highlight all if selected
   */
  public void searchPerformed(SearchEvent evt) {
    // Any earlier not-found popup is hidden before the new search runs.
    notFoundTextPopup.setVisible(false);  
    // A BadLocationException from the highlighter is swallowed, so a failed search simply changes
    // nothing.
    try{
      if(evt.isTriggeredByKeypress()) {
        if(!(Boolean)searchOptions.getMap().get(OLAPArb.getString("SEARCHOPTIONS.HIGHLIGHT_OCCURRENCES") )) {
          // Typed searches hand the highlighter a synthetic KeyEvent from the field; with
          // highlight-occurrences on, every occurrence is highlighted instead.
          textHighlighter.highlightText(new KeyEvent(searchField, 0, 0L, 0, 0, ' '), evt.getSearchText());
        } else {
          textHighlighter.highlightAllOccurrences(evt.getSearchText());
        }
      } 
      else {
        if(!(Boolean)searchOptions.getMap().get(OLAPArb.getString("SEARCHOPTIONS.HIGHLIGHT_OCCURRENCES") )) {
          // Navigation searches send an ActionEvent whose command, searchfwd or searchbck, follows
          // the event's direction.
          if(evt.getDirection().equals(SearchEvent.Direction.FORWARD)) {
            textHighlighter.highlightText(new ActionEvent(searchField, 0, "searchfwd"), evt.getSearchText());
          } else {
            textHighlighter.highlightText(new ActionEvent(searchField, 0, "searchbck"), evt.getSearchText());
          }        
        } else {
          textHighlighter.highlightAllOccurrences(evt.getSearchText());
        }
      }
    } catch( BadLocationException e) {
    }
  }

  
  /**
   * Option changes arrive through the check items' listeners, so a category change needs no
   * handling here.
   */
  public void searchCategoryChanged(SearchEvent evt) {
  }

  
  /**
   * Releases the highlighter; SQLViewerDialog calls this from its close method.
   */
  public void dispose() {
    textHighlighter.dispose();
  }

}
