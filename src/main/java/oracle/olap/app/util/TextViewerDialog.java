/*
 * Shows a block of text in a monospaced, optionally editable text pane, with a search bar above it
 * and two icon labels that save the text to a file or copy it to the system clipboard. The
 * constructors store their collaborators and then call jbInit, which builds the document, the
 * layout and every listener; an exception there is logged, not thrown. Searching relies on shared
 * state: one highlighter, hilit, plus highlightStart (where the next step resumes) and
 * lastSearchDir, which highlightText reads and updates on each forward or backward step. Key
 * releases in the search field, clicks on the search bar's arrow labels and option changes all
 * lead into highlightText or highlightAllOccurrences, whose messages appear in a popup under the
 * search bar.
 */
package oracle.olap.app.util;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.MenuElement;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Highlighter;
import javax.swing.text.Highlighter.HighlightPainter;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Resources;
import oracle.olap.app.searchbar.SearchBar;
import oracle.olap.app.searchbar.SearchOptions;
import oracle.olap.app.searchbar.SearchOptionsSelectionNotifier;

public class TextViewerDialog  extends    JDialog
                               implements MouseListener {

   /**
    * Created in jbInit around the styled document; getText, saveFile and copyToClipboard all read
    * from it.
    */
   private JTextPane textPane ;
   /**
    * Applied once in jbInit through setEditable; changing the field later has no effect on the
    * pane.
    */
   private boolean   isEditable;
   /**
    * A label used as a button: the dialog is registered as its mouse listener, and the mouse
    * methods below swap its icon and run the save.
    */
   private JLabel    saveButton;
   private JLabel    copyButton;
   private JTextField tf;
   /**
    * The single highlighter shared by both search methods. Each one installs it on the pane before
    * adding highlights, and highlights pile up until the search text is emptied or a keyed search
    * finds nothing.
    */
   private final Highlighter hilit = new DefaultHighlighter();
   /**
    * Resume point for the next search step. A forward match leaves it at the match's end; a
    * backward match leaves it at match start minus length minus one, which the forward and
    * backward formulas in highlightText undo.
    */
   private int highlightStart = 0;
   private SearchBar     searchBar;
   private final int SEARCH_FWD = 1;
   private final int SEARCH_BCK = 2;
   /**
    * Holds SEARCH_FWD or SEARCH_BCK after a step; 0 until the first step is taken.
    */
   private int lastSearchDir = 0;
   /**
    * Matches text whose first and last characters are both non-word characters. It is tested
    * against a found term plus one character on each side, so it succeeds only when the term
    * stands alone.
    */
   private final String WORD_MATCH = "^\\W.*\\W$";
   /**
    * Same code as KeyEvent.VK_UP; it is used as a constant case label in the search field's
    * keyReleased.
    */
   private final int UP_KEY = 38;
   private final int DOWN_KEY = 40;
   /**
    * One popup reused for every message; showPopupMessage empties and refills it, and key releases
    * and arrow clicks hide it.
    */
   private JPopupMenu notFoundTextPopup;
   private Resources      resources;
   private FetchIcon      fetchIcon;
   private ErrorDisplay   errorDisplay;
   private Logger         logger;

   /**
    * Action commands that highlightText compares, ignoring case, to pick the direction of a step.
    */
   private final String SEARCH_FORWARD = "searchfwd";
   private final String SEARCH_BACKWARD = "searchbck";
   private final String DEFAULT_FONT = "Courier New";


   /**
    * Builds a modal, read-only viewer.
    */
   public TextViewerDialog(  Frame        owner,
                             String       title,
                             String       text,
                             Resources    resources,
                             FetchIcon    fetchIcon,
                             ErrorDisplay errorDisplay,
                             Logger       logger )
   {
      this(owner,title,true,text,resources,fetchIcon,errorDisplay,logger);
   }

   /**
    * Builds a read-only viewer with the given modality.
    */
   public TextViewerDialog(  Frame owner,
                             String title,
                             boolean modal,
                             String text,
                             Resources resources,
                             FetchIcon fetchIcon,
                             ErrorDisplay errorDisplay,
                             Logger logger )
   {
      this(owner, title, modal, text, false, resources, fetchIcon, errorDisplay, logger);
   }

   /**
    * Stores every collaborator before calling jbInit, because jbInit reads resources, fetchIcon
    * and isEditable. If jbInit throws, the exception is logged with its first stack frame as the
    * message, and the dialog still exists but may be only partly built.
    */
   public TextViewerDialog( Frame        owner,
                            String       title,
                            boolean      modal,
                            String       text,
                            boolean      isEditable,
                            Resources    resources,
                            FetchIcon    fetchIcon,
                            ErrorDisplay errorDisplay,
                            Logger       logger )
   {
      super(owner,title,modal);
      setLocation(200, 200);
      this.isEditable = isEditable ;
      this.resources = resources;
      this.fetchIcon = fetchIcon;
      this.errorDisplay = errorDisplay;
      this.logger = logger;

      try
      {
         jbInit(text);
      }
      catch (Exception e)
      {
         logger.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
      }
   }

   /**
    * Does the same as the Frame-owned constructor, but the dialog is owned by another dialog.
    */
   public TextViewerDialog( JDialog owner,
                            String title,
                            boolean modal,
                            String text,
                            boolean isEditable,
                            Resources resources,
                            FetchIcon fetchIcon,
                            ErrorDisplay errorDisplay,
                            Logger logger )
   {
     super(owner, title, modal );
     setLocation(200, 200);
     this.isEditable = isEditable ;
     this.resources = resources;
     this.fetchIcon = fetchIcon;
     this.errorDisplay = errorDisplay;
     this.logger = logger;

     try
     {
       jbInit(text);
     }
     catch (Exception e)
     {
       logger.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
     }
   }

   private void jbInit( String text )
      throws Exception
   {
      // The one-cell GridLayout makes topPanel fill the whole content pane.
      setSize(new Dimension(500,400));
      getContentPane().setLayout(new GridLayout(1,1,5,5));
      // Add text to the document
      StyleContext context = new StyleContext();
      Style style = context.getStyle(StyleContext.DEFAULT_STYLE);
      StyledDocument document = new DefaultStyledDocument(context);
      // The text goes into a fresh, empty document at offset 0 in the default style; a
      // BadLocationException here reaches the constructor's catch.
      document.insertString(0, text, style);
      this.textPane = new JTextPane( document );

      // Editable only when requested; the text stays copyable either way.
      textPane.setEditable(isEditable);
      // Show the text in a monospaced font of the same style and size
      Font f = textPane.getFont();
      // Only the font family changes; the pane's default style and point size are kept.
      Font font = new Font(DEFAULT_FONT,f.getStyle(),f.getSize());
      textPane.setFont(font);

      JPanel    topPanel    = new JPanel();
      JScrollPane scrollPane = new JScrollPane() ;

      scrollPane.getViewport().add(this.textPane);

      // The cast is needed because the icon's width and height size the label exactly below.
      ImageIcon icon = (ImageIcon) fetchIcon.getIcon("SAVE_ENABLE");
      tf = new JTextField();
      Dimension d = tf.getPreferredSize();
      d.setSize(200,d.getHeight());
      tf.setPreferredSize(d);
      JButton findBtn = new JButton(resources.getString("DIALOG_FIND"));
      getRootPane().setDefaultButton(findBtn);
      notFoundTextPopup = new JPopupMenu();

      saveButton = new JLabel(icon);
      saveButton.setPreferredSize(new Dimension(icon.getIconWidth(),icon.getIconHeight()));
      saveButton.setToolTipText(resources.getString("TEXTVIEWER_DIALOG_SAVE_TEXT_TO_FILE"));
      saveButton.addMouseListener(this);
      icon = (ImageIcon) fetchIcon.getIcon("COPY_ENABLE");
      copyButton = new JLabel(icon);
      copyButton.setPreferredSize(new Dimension(icon.getIconWidth(),icon.getIconHeight()));
      copyButton.setToolTipText(resources.getString("TEXTVIEWER_DIALOG_COPY_TEXT_TO_CLIPBOARD"));
      copyButton.addMouseListener(this);

      // Option changes are acted on only when an option is switched on. Turning on "highlight
      // occurrences" highlights every match, and turning on match case or whole word runs one
      // forward step; switching an option off does nothing here.
      SearchOptions searchOption = new SearchOptions(resources) ;
      searchBar = new SearchBar(searchOption, fetchIcon, resources);
      searchBar.setSearchOptionsSelectionNotifier( new SearchOptionsSelectionNotifier() {
         public void optionSelected( String selectedOption )
         {
            if(selectedOption.equalsIgnoreCase(resources.getString("SEARCHOPTIONS.HIGHLIGHT_OCCURRENCES")) &&
               searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.HIGHLIGHT_OCCURRENCES")))
            {
               try
               {
                  highlightAllOccurrences();
               }
               catch (BadLocationException e)
               {
                  showError(e);
               }
            }
            else if((selectedOption.equalsIgnoreCase(resources.getString("SEARCHOPTIONS.MATCH_CASE")) &&
                      searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_CASE"))) ||
                     (selectedOption.equalsIgnoreCase(resources.getString("SEARCHOPTIONS.MATCH_WHOLE_WORD")) &&
                      searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_WHOLE_WORD"))))
               try
               {
                  // Inside the anonymous class, this is the notifier, used only as the event
                  // source; highlightText looks only at the action command.
                  highlightText(new ActionEvent(this,0,SEARCH_FORWARD));
               }
               catch (BadLocationException e)
               {
                  showError(e);
               }
         }
      });
      JPanel northPanel = new JPanel();
      // The search bar takes the left half of the top row and the save and copy icons the right
      // half, pinned to its west edge.
      northPanel.setLayout(new GridLayout(1,2));
      northPanel.add(searchBar);
      JPanel panelLbl = new JPanel(new BorderLayout());
      JPanel panelSaveCopy = new JPanel(new GridLayout(1,2,1,1));
      panelSaveCopy.add(saveButton);
      panelSaveCopy.add(copyButton);
      panelLbl.add(panelSaveCopy,BorderLayout.WEST);
      northPanel.add(panelLbl);

      topPanel.setLayout(new BorderLayout());
      topPanel.add(northPanel,BorderLayout.NORTH);
      topPanel.add(scrollPane, BorderLayout.CENTER);

      getContentPane().add(topPanel) ;

      // Ctrl+S saves and Ctrl+C copies the whole text, not only the selection. A save failure goes
      // through showError.
      textPane.addKeyListener(new KeyListener(){
         public void keyTyped(KeyEvent e) {}
         public void keyPressed(KeyEvent e) {
            if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_S)
                  try
                  {
                     saveFile();
                  }
                  catch (IOException e1)
                  {
                     showError(e1);
                  }
            else if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C)
                  copyToClipboard();
         }
         public void keyReleased(KeyEvent e) {}
       });

      // Alt+Down opens the search options menu, and Ctrl+S and Ctrl+C act as in the text pane.
      searchBar.getSearchTextField().addKeyListener(new KeyListener(){
         public void keyTyped(KeyEvent e) {}
         public void keyPressed(KeyEvent e) {
            if(e.isAltDown() && e.getKeyCode() == KeyEvent.VK_DOWN)
               searchBar.showSearchOptionsMenu();
            else if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_S)
               try
               {
                  saveFile();
               }
               catch (IOException e1)
               {
                  showError(e1);
               }
            else if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C)
               copyToClipboard();
         }
         // Every release first hides the previous message. Up steps backward and Down steps
         // forward. Any other key, typed characters included, reruns the search from the current
         // text: all matches if that option is on, otherwise an incremental search using the
         // KeyEvent itself. Releasing Down after Alt+Down also counts as a forward step.
         public void keyReleased(KeyEvent e) {
            notFoundTextPopup.setVisible(false);
            switch(e.getKeyCode()) {
               case UP_KEY:
                  try
                  {
                     highlightText(new ActionEvent(this,0,SEARCH_BACKWARD));
                  }
                  catch (BadLocationException e1)
                  {
                     showError(e1);
                  }
                  break;

               case DOWN_KEY:
                  try
                  {
                     highlightText(new ActionEvent(this,0,SEARCH_FORWARD));
                  }
                  catch (BadLocationException e1)
                  {
                     showError(e1);
                  }
                  break;
               default:
                  try
                  {
                     if(searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.HIGHLIGHT_OCCURRENCES")))
                        highlightAllOccurrences();
                     else
                        highlightText(e);
                  }
                  catch (BadLocationException e1)
                  {
                     showError(e1);
                  }
                  break;
            }
          }
       });
      // The forward arrow label of the search bar runs one forward step on each click.
      searchBar.getSearchFwdLabel().addMouseListener(new MouseListener(){

         public void mouseClicked(MouseEvent e)
         {
            try
            {
               notFoundTextPopup.setVisible(false);
               highlightText(new ActionEvent(this,0,SEARCH_FORWARD));
            }
            catch (BadLocationException e1)
            {
               showError(e1);
            }
         }
         public void mousePressed(MouseEvent e)
         {}
         public void mouseReleased(MouseEvent e)
         {}
         public void mouseEntered(MouseEvent e)
         {}
         public void mouseExited(MouseEvent e)
         {}
      });
      // The backward arrow label runs one backward step on each click.
      searchBar.getSearchBckLabel().addMouseListener(new MouseListener(){

         public void mouseClicked(MouseEvent e)
         {
            try
            {
               notFoundTextPopup.setVisible(false);
               highlightText(new ActionEvent(this,0,SEARCH_BACKWARD));
            }
            catch (BadLocationException e1)
            {
               showError(e1);
            }
         }

         public void mousePressed(MouseEvent e)
         {}
         public void mouseReleased(MouseEvent e)
         {}
         public void mouseEntered(MouseEvent e)
         {}
         public void mouseExited(MouseEvent e)
         {}
      });
      
      this.textPane.requestFocusInWindow();
   }


   /**
    * Scans the whole text from offset 0 and highlights every match, leaving highlightStart at the
    * end of the last match it found. Earlier highlights are not removed first.
    */
   private void highlightAllOccurrences() throws BadLocationException
   {
      String s = textPane.getDocument().getText(0, textPane.getDocument().getLength());
      String searchFor = searchBar.getText();
      HighlightPainter p = new DefaultHighlighter.DefaultHighlightPainter(new Color(228,149,228));
      // An empty search term clears every highlight and resets the resume point and selection
      // start to 0.
      if(searchFor.length() == 0)
      {
         if(hilit.getHighlights().length > 0)
            hilit.removeAllHighlights();
         highlightStart = 0;
         textPane.setSelectionStart(highlightStart);
         return;
      }
      int idx = 0;
      highlightStart = 0;
      textPane.setSelectionStart(highlightStart);
      textPane.setHighlighter(hilit);
      // Each search resumes at the end of the previous match, so matches never overlap: searching
      // "aa" in "aaaa" finds offsets 0 and 2 only.
      while(idx >= 0){
         // Without match case, both the text and the term are lowercased before indexOf.
         idx = (searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_CASE"))?s.indexOf(searchFor,highlightStart):s.toLowerCase().indexOf(searchFor.toLowerCase(),highlightStart));
         if(idx >= 0){
            if(searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_WHOLE_WORD"))){
               // At either edge of the text, a space stands in for the missing neighbour. In "a
               // cat", "cat" at 2 gives " cat " and matches; in "a cats" it gives " cats", whose
               // last character is a word character, so it is skipped. The resume point still
               // moves past a skipped match.
               String match = (idx-1 >= 0?"":" ")+s.substring(Math.max(idx-1,0),Math.min(idx+searchFor.length()+1,s.length()))+(idx+searchFor.length() < s.length()?"":" ");
               if(Pattern.compile(WORD_MATCH).matcher(match).find())
                  hilit.addHighlight(idx, idx+searchFor.length(), p);
            }else
               hilit.addHighlight(idx, idx+searchFor.length(), p);
            highlightStart = idx+searchFor.length();
         }
      }
      // The not-found popup appears only when hilit holds no highlights at all, including any left
      // from earlier searches.
      if(hilit.getHighlights().length == 0)
         showPopupMessage(resources.getString("TEXTVIEWER_DIALOG_SEARCH_TEXT_NOT_FOUND"));

   }

   /**
    * A KeyEvent triggers an incremental search from the current selection, wrapping silently to
    * the start. An ActionEvent triggers a forward or backward step that moves the caret and shows
    * a wrap message when it passes the end of the text.
    */
   private void highlightText( AWTEvent awte) throws BadLocationException
   {
      String s = textPane.getDocument().getText(0, textPane.getDocument().getLength());
      String searchFor = searchBar.getText();
      HighlightPainter p = new DefaultHighlighter.DefaultHighlightPainter(Color.CYAN);

      if(searchFor.length() == 0)
      {
         if(hilit.getHighlights().length > 0)
            hilit.removeAllHighlights();
         highlightStart = 0;
         textPane.setSelectionStart(highlightStart);
         return;
      }
      if(awte instanceof KeyEvent){
         int searchStartIdx = textPane.getSelectionStart();
         // When the selection starts past 0, the term's length is skipped so the search starts
         // after it: selection start 5 with "ab" searches from 7.
         searchStartIdx = searchStartIdx > 0?searchStartIdx+searchFor.length():searchStartIdx;
         int idx = (searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_CASE"))?s.indexOf(searchFor,searchStartIdx):s.toLowerCase().indexOf(searchFor.toLowerCase(),searchStartIdx));
         if(idx == -1)
            idx = (searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_CASE"))?s.indexOf(searchFor,0):s.toLowerCase().indexOf(searchFor.toLowerCase(),0));
         if(idx >= 0){
            // Set to the match's end, so that a later forward step continues after the match.
            highlightStart = idx+searchFor.length();
            textPane.setHighlighter(hilit);
            if(searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_WHOLE_WORD"))){
               String match = (idx-1 >= 0?"":" ")+s.substring(Math.max(idx-1,0),Math.min(idx+searchFor.length()+1,s.length()))+(idx+searchFor.length() < s.length()?"":" ");
               if(Pattern.compile(WORD_MATCH).matcher(match).find())
                  hilit.addHighlight(idx, idx+searchFor.length(), p);
            }else
               hilit.addHighlight(idx, idx+searchFor.length(), p);
         }else{
            // When a keyed search finds nothing, even after wrapping, the resume point goes back
            // to 0 and every highlight is removed before the message.
            highlightStart = 0;
            if(hilit.getHighlights().length > 0)
               hilit.removeAllHighlights();
            showPopupMessage(resources.getString("TEXTVIEWER_DIALOG_SEARCH_TEXT_NOT_FOUND"));
         }
      }else if(awte instanceof ActionEvent){
         ActionEvent ae = (ActionEvent)awte;
         textPane.setSelectionStart(highlightStart);
         textPane.setHighlighter(hilit);
         if(ae.getActionCommand().equalsIgnoreCase(SEARCH_FORWARD)){
            int idx = 0;
            if(lastSearchDir == SEARCH_BCK){
               // After a backward step, highlightStart sits before the current match, so twice the
               // length plus one is added. For example, a match at 10 with length 3 leaves
               // highlightStart at 6, and the forward search resumes at 13, its end.
               idx = (searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_CASE"))?s.indexOf(searchFor,highlightStart+(2*searchFor.length())+1):s.toLowerCase().indexOf(searchFor.toLowerCase(),highlightStart+(2*searchFor.length())+1));
            }else
               idx = (searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_CASE"))?s.indexOf(searchFor,highlightStart):s.toLowerCase().indexOf(searchFor.toLowerCase(),highlightStart));
            // When nothing lies ahead, the step restarts from offset 0. If a match exists there,
            // it only shows the wrap message and returns without highlighting; the next forward
            // step then finds and highlights the first match from 0.
            if(idx == -1){
               highlightStart = 0;
               idx = (searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_CASE"))?s.indexOf(searchFor):s.toLowerCase().indexOf(searchFor.toLowerCase()));
               if(idx >= 0){
                  showPopupMessage(resources.getString("TEXTVIEWER_DIALOG_SEARCH_WRAP_DOWN"));
                  lastSearchDir = SEARCH_FWD;
                  return;
               }
            }
            if(idx >= 0){
               highlightStart = idx+searchFor.length();
               textPane.setHighlighter(hilit);
               hilit.addHighlight(idx, idx+searchFor.length(), p);
               // The caret moves to the end of the match.
               if(highlightStart >= 0)
                  textPane.setCaretPosition(highlightStart);
               else
                  textPane.setCaretPosition(0);
            }else
               showPopupMessage(resources.getString("TEXTVIEWER_DIALOG_SEARCH_TEXT_NOT_FOUND"));
            lastSearchDir = SEARCH_FWD;
         }else if(ae.getActionCommand().equalsIgnoreCase(SEARCH_BACKWARD)){
            int idx = 0;
            // A resume point at 0 or below, after a reset or a wrap, takes the last match in the
            // whole text.
            if(highlightStart <=0)
               idx = (searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_CASE"))?s.lastIndexOf(searchFor,s.length()):s.toLowerCase().lastIndexOf(searchFor.toLowerCase(),s.length()));
            else
               idx = (searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_CASE"))?s.lastIndexOf(searchFor,lastSearchDir == SEARCH_BCK && highlightStart > 1 ? highlightStart + searchFor.length() : highlightStart - searchFor.length() - 1):s.toLowerCase().lastIndexOf(searchFor.toLowerCase(),lastSearchDir == SEARCH_BCK && highlightStart > 1 ? highlightStart + searchFor.length() : highlightStart - searchFor.length() - 1));

            // When nothing lies behind, the step shows the wrap message and returns without
            // highlighting or changing lastSearchDir; with highlightStart at 0, the next backward
            // step takes the last match.
            if(idx == -1)
            {
               highlightStart = 0;
               idx = (searchBar.isOptionSelected(resources.getString("SEARCHOPTIONS.MATCH_CASE"))?s.lastIndexOf(searchFor):s.toLowerCase().lastIndexOf(searchFor.toLowerCase()));
               if(idx >= 0){
                  showPopupMessage(resources.getString("TEXTVIEWER_DIALOG_SEARCH_WRAP_UP"));
                  return;
               }
            }
            if(idx >= 0)
            {
               // The resume point is placed before the match. After a match at 10 with length 3 it
               // becomes 6, and a second backward step searches from 6 + 3 = 9, so it finds only
               // matches starting at 9 or earlier.
               highlightStart = idx-searchFor.length() - 1;
               textPane.setHighlighter(hilit);
               hilit.addHighlight(idx, idx+searchFor.length(), p);
               if(highlightStart >= 0)
                  textPane.setCaretPosition(highlightStart);
               else
               {
                  textPane.setCaretPosition(0);
                  // When the match lies within length + 1 of the text's start, the resume point
                  // becomes 1. The next backward step then searches from a negative index, finds
                  // nothing and wraps: 1 - 3 - 1 = -3 for a term of length 3.
                  highlightStart = 1;
               }
            }
            else
               showPopupMessage(resources.getString("TEXTVIEWER_DIALOG_SEARCH_TEXT_NOT_FOUND"));
            lastSearchDir = SEARCH_BCK;
         }
      }
   }


   /**
    * Returns the pane's current text, edits included when the pane is editable; saving and copying
    * both use it.
    */
   public String getText(){
      return this.textPane.getText();
   }

   /**
    * The argument is the message text itself, not a resource key.
    */
   private void showPopupMessage ( String key )
   {
      // Old items are removed by always taking index 0, once for each item counted beforehand.
      int cnt = notFoundTextPopup.getSubElements().length;
      if(cnt > 0)
         for(int i = 0; i < cnt; i++)
            notFoundTextPopup.remove(0);
      // Check to see if the key contains new line marker and if
      // so, format the message acordingly
      int n = key.indexOf("\n");
      // Only the first newline splits the message, into two items; a newline at offset 0 is not
      // split.
      if(n > 0)
      {
         notFoundTextPopup.add(key.substring(0,n));
         notFoundTextPopup.add(key.substring(n + 1,key.length()));
      }
      else
      {
         notFoundTextPopup.add(key);
      }
      notFoundTextPopup.show(searchBar,0,searchBar.getY() + 20);
      notFoundTextPopup.setBorder(BorderFactory.createLineBorder(new Color(194,210,233)));
      MenuElement[] me = notFoundTextPopup.getSubElements();
      // This sets an application-wide UIManager default, so the disabled items below read in black
      // instead of greyed text.
      UIManager.put("MenuItem.disabledForeground", Color.BLACK);
      for(int i =0; i <me.length; i++){
         // The items are disabled so that they show a message and cannot be chosen like menu
         // entries.
         me[i].getComponent().setEnabled(false);
         me[i].getComponent().setBackground(new Color(183,203,234));
      }
      // Focus goes back to the search field so that typing continues while the popup is shown.
      searchBar.getSearchTextField().requestFocusInWindow();
   }

   private void saveFile() throws IOException {
      JFileChooser fc = new JFileChooser();
      // Cancelling the chooser does nothing.
      if(fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
         if(fc.getSelectedFile().exists()){
            JOptionPane jop = new JOptionPane();
            // Any answer other than "Yes" stops the overwrite.
            if(jop.showConfirmDialog(this,resources.getString("TEXTVIEWER_DIALOG_OVERWRITE.FILE",fc.getSelectedFile().getName()),"",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
               return;
         }
         // FileWriter writes in the platform's default charset. A write failure propagates as
         // IOException to the caller, which passes it to showError, and the finally block still
         // closes the file.
         FileWriter fw = new FileWriter(fc.getSelectedFile());
         try
         {
            fw.write(getText());
            fw.flush();
         }
         finally
         {
            fw.close();
         }
         // The confirmation appears only after the write and close have succeeded.
         showConfirmation(resources.getString("TEXTVIEWER_DIALOG_CONFIRM.FILE.SAVED",fc.getSelectedFile().getName()));
      }
   }

   private void showConfirmation(String message){
      JOptionPane jop = new JOptionPane();
      jop.showMessageDialog(this,message);
   }

   private void copyToClipboard (){
      // The StringSelection is both the clipboard content and its owner, and it holds the full
      // text rather than the selection.
      StringSelection ss = new StringSelection(getText());
      Clipboard serverClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      serverClipboard.setContents(ss,ss);
   }

   /**
    * Gives callers the pane itself, so they can change its text or settings directly.
    */
   public JTextPane getJTextPane(){
      return this.textPane;
   }

   /**
    * Only the save and copy labels use the dialog as a listener; the search bar's arrow labels
    * have their own anonymous listeners.
    */
   public void mouseClicked( MouseEvent me )
   {
      if (me.getSource().equals(saveButton))
      {
         try
         {
            saveFile();
         }
         catch (IOException e)
         {
            showError(e);
         }
      }
      else if (me.getSource().equals(copyButton))
      {
         copyToClipboard();
      }
   }

   /**
    * The icons work as a small state machine: entering shows the OVER icon, pressing the DOWN
    * icon, and releasing or leaving restores the ENABLE icon.
    */
   public void mousePressed( MouseEvent me )
   {
      if (me.getSource().equals(copyButton))
      {
         copyButton.setIcon(fetchIcon.getIcon("COPY_DOWN"));
      }
      else if (me.getSource().equals(saveButton))
      {
         saveButton.setIcon(fetchIcon.getIcon("SAVE_DOWN"));
      }
   }

   public void mouseReleased( MouseEvent me )
   {
      if (me.getSource().equals(copyButton))
      {
         copyButton.setIcon(fetchIcon.getIcon("COPY_ENABLE"));
      }
      else if (me.getSource().equals(saveButton))
      {
         saveButton.setIcon(fetchIcon.getIcon("SAVE_ENABLE"));
      }
   }

   public void mouseEntered( MouseEvent me )
   {
      if (me.getSource().equals(copyButton))
      {
         copyButton.setIcon(fetchIcon.getIcon("COPY_OVER"));
      }
      else if (me.getSource().equals(saveButton))
      {
         saveButton.setIcon(fetchIcon.getIcon("SAVE_OVER"));
      }
   }

   public void mouseExited( MouseEvent me )
   {
      if (me.getSource().equals(copyButton))
      {
         copyButton.setIcon(fetchIcon.getIcon("COPY_ENABLE"));
      }
      else if (me.getSource().equals(saveButton))
      {
         saveButton.setIcon(fetchIcon.getIcon("SAVE_ENABLE"));
      }
   }

   /**
    * The message is logged at SEVERE level, then the full exception is shown through ErrorDisplay
    * with this dialog as its parent.
    */
   private void showError( Exception e )
   {
      logger.severe(e.getMessage());
      errorDisplay.show(e, this);
   }
}
