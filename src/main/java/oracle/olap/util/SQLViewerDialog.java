/*
 * Shows a block of text read-only in an IDE editor pane inside a modal dialog, with a search field
 * and copy and save image labels above it and a close button below. The constructor loads the
 * editor, wraps it in a scroll pane and hands both to SearchTool before layoutComponents runs,
 * because the toolbar takes the search field from that tool. Copying puts the whole editor text on
 * the system clipboard. Saving asks for a file, confirms any overwrite, writes the text and
 * reports failures in a message dialog. Closing through the button disposes the search tool before
 * the dialog itself.
 */
package oracle.olap.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.worksheet.folding.WorksheetFoldingPlugin;
import oracle.ide.Ide;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.keyboard.KeyStrokeContext;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.CodeFoldingMargin;
import oracle.javatools.editor.plugins.BraceMatchingPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;
import oracle.olap.OLAPArb;
import oracle.olap.app.Resources;
import oracle.olap.app.util.FetchIcon;

/**
 * SQLViewerDialog.java
 *
 * Displays SQL in a dialog, saves and copies to clipboard
 */

public class SQLViewerDialog extends JDialog {

  /**
   * Editor that holds the text; the constructor makes it read-only, while copy, save and search
   * still read its full contents.
   */
  private BasicEditorPane queryEditor;

  private SearchTool searchTool;
  
  /**
   * Localized strings for the overwrite prompt and the saved-file confirmation, each formatted
   * with the chosen file's name.
   */
  private final Resources resources;
  
  /**
   * Supplies toolbar icons by key; each label swaps among its ENABLE, DOWN and OVER icons as the
   * mouse enters, presses and leaves.
   */
  private FetchIcon fetchIcon;

  private String queryText;
  
  private JScrollPane queryScrollPane;
  
  private JButton close;
  
  private JLabel copyButton, saveButton;

  /**
   * Document type name passed to BasicDocument when the editor's document is built; the launcher
   * supplies it from its textType table.
   */
  private String docType;
  
  public SQLViewerDialog(Window parent,
                         String queryText,
                         String title,
                         Resources resources,
                         FetchIcon fetchIcon,
                         String docType)
  {
    super(parent);
    setTitle(title);
    this.resources = resources;
    this.fetchIcon = fetchIcon;
    this.queryText = queryText;
    this.docType = docType;
    
    close = new JButton(OLAPArb.getString("WIZARD_CLOSE")); 
    close.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ev)
        {
          close();
        }
      });
    
    // The editor is built with the worksheet's key stroke context, so it answers to that set of
    // accelerators.
    queryEditor = EditorFactory.createIdeEditorPane
      (new KeyStrokeContext[] { Ide.getKeyStrokeContextRegistry().
                                getContext("oracle/dbtools/worksheet/editor/accelerators.xml") });
    
    // The document must be installed before setText so the text lands in a document of the
    // requested type.
    BasicDocument document = new BasicDocument(this.docType);
    queryEditor.setDocument(document);
    queryEditor.installPlugin(new LineHighlightPlugin());
    queryEditor.installPlugin(new BraceMatchingPlugin());

    queryEditor.setText(queryText);
    // The editor is made read-only only after the text is loaded; the user can still select,
    // search and copy.
    queryEditor.setEditable(false);    

    queryScrollPane = new JScrollPane(queryEditor);
    
    // This must come before layoutComponents, which adds this tool's search field to the toolbar.
    this.searchTool = new SearchTool(queryEditor,queryScrollPane);
    
    this.layoutComponents();
    
    this.setMinimumSize(new Dimension(500, 400));
    // The dialog is modal, so the setVisible call that shows it blocks until the dialog is closed.
    this.setModal(true);
    this.setLocationRelativeTo(parent);
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  }
  
  private void layoutComponents()
  {
    this.setLayout(new BorderLayout());

    // The toolbar goes on top, the editor in the center and the close button at the bottom right.
    add(createToolbarPanel(),"North");

    // The folding plugin's margin sits at the east edge of a panel used as the scroll pane's row
    // header, so it stays beside the text and scrolls vertically with it.
    WorksheetFoldingPlugin foldingPlugin = new WorksheetFoldingPlugin();
    queryEditor.installPlugin(foldingPlugin);
    
    CodeFoldingMargin cfm = foldingPlugin.getCodeFoldingMargin();
    JPanel content = new JPanel(new BorderLayout());   
    content.add(cfm, java.awt.BorderLayout.EAST);
    queryScrollPane.setRowHeaderView(content);
    
    
    add(queryScrollPane,"Center");
    JPanel closePanel = new JPanel(new BorderLayout());
    closePanel.add(close,BorderLayout.EAST);
    add(closePanel,"South");
  }
  
  private JPanel createToolbarPanel() {
    // Two equal grid cells hold the search field on the left and, on the right, the copy and save
    // labels packed to the west.
    final JPanel panel = new JPanel(new GridLayout(1,2));
    
    // The icon is cast to ImageIcon, so fetchIcon must return one here or a ClassCastException
    // follows; its size fixes the label's preferred size.
    ImageIcon icon = (ImageIcon)fetchIcon.getIcon( "COPY_ENABLE" );
    copyButton = new JLabel(icon);
    copyButton.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));    
    copyButton.addMouseListener(new MouseListener() {      
      public void mouseClicked(MouseEvent me)
      {
        // Selecting all first shows the user that the whole text is copied; copyToClipboard takes
        // the full text either way.
        queryEditor.selectAll();
        copyToClipboard();
      }
      
      public void mousePressed(MouseEvent me)
      {
        ImageIcon imgIcon = (ImageIcon)fetchIcon.getIcon( "COPY_DOWN");
        copyButton.setIcon(imgIcon);
      }
      
      public void mouseReleased(MouseEvent me)
      {
        // Release restores the normal icon even if the pointer is still over the label; the hover
        // icon returns only on the next enter.
        ImageIcon imgIcon = (ImageIcon)fetchIcon.getIcon( "COPY_ENABLE");
        copyButton.setIcon(imgIcon);
      }
      
      public void mouseEntered(MouseEvent me)
      {
        ImageIcon imgIcon = (ImageIcon)fetchIcon.getIcon( "COPY_OVER");
        copyButton.setIcon(imgIcon);
      }
      
      public void mouseExited(MouseEvent me)
      {
        ImageIcon imgIcon = (ImageIcon)fetchIcon.getIcon( "COPY_ENABLE");
        copyButton.setIcon(imgIcon);
      }
    });

    icon = (ImageIcon)fetchIcon.getIcon( "SAVE_ENABLE" );
    saveButton = new JLabel(icon);
    saveButton.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));    

    saveButton.addMouseListener(new MouseListener() {      
      public void mouseClicked(MouseEvent me)
      {
        try{
          // Only IOException is caught and shown as an error dialog titled like this one; a
          // cancelled file chooser writes nothing and shows nothing.
          saveToFile();
        }
        catch(IOException ioe)
        {
          JOptionPane.showMessageDialog(SQLViewerDialog.this, ioe.getLocalizedMessage(),
                                        getTitle(), JOptionPane.ERROR_MESSAGE);
        }
      }
      
      public void mousePressed(MouseEvent me)
      {
        ImageIcon imgIcon = (ImageIcon)fetchIcon.getIcon( "SAVE_DOWN");
        saveButton.setIcon(imgIcon);
      }
      
      public void mouseReleased(MouseEvent me)
      {
        ImageIcon imgIcon = (ImageIcon)fetchIcon.getIcon( "SAVE_ENABLE");
        saveButton.setIcon(imgIcon);
      }
      
      public void mouseEntered(MouseEvent me)
      {
        ImageIcon imgIcon = (ImageIcon)fetchIcon.getIcon( "SAVE_OVER");
        saveButton.setIcon(imgIcon);
      }
      
      public void mouseExited(MouseEvent me)
      {
        ImageIcon imgIcon = (ImageIcon)fetchIcon.getIcon( "SAVE_ENABLE");
        saveButton.setIcon(imgIcon);
      }
    });

    // One-pixel gaps separate the two labels.
    JPanel buttonPanel = new JPanel(new GridLayout(1,2,1,1));
    buttonPanel.add(copyButton);
    buttonPanel.add(saveButton);
    
    JPanel p = new JPanel(new BorderLayout());
    p.add(buttonPanel,BorderLayout.WEST);

    panel.add(searchTool.getSearchField());
    panel.add(p);
    
    return panel;
  }
  
  /**
   * Copies the text in the display to the clipboard.
   */
  private void copyToClipboard() {
    // Copies the editor's entire text, not just its selection; the StringSelection also serves as
    // the clipboard owner.
    StringSelection copyString = new StringSelection(queryEditor.getText());
    Toolkit toolKit = Toolkit.getDefaultToolkit();
    Clipboard clipboard = toolKit.getSystemClipboard();
    clipboard.setContents(copyString, copyString);
  }
  
  /**
   * Prompts the user for a file and saves the text in the display there.
   */
  private void saveToFile() throws IOException
  {
    JFileChooser fileChooser = new JFileChooser();
    // Any chooser result other than approve leaves the method without writing.
    if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      // check to see whether the file exists and prompt whether to cancel
      if (fileChooser.getSelectedFile().exists())
      {
        JOptionPane optionPane = new JOptionPane();
        // Only an explicit No cancels; Yes, or dismissing the prompt, goes on to overwrite the
        // file.
        if (optionPane.showConfirmDialog(this,
          resources.getString("TEXTVIEWER_DIALOG_OVERWRITE.FILE",
                 fileChooser.getSelectedFile().getName()),"",
               JOptionPane.YES_NO_OPTION
            )  == JOptionPane.NO_OPTION)
          return;
      }
      // FileWriter uses the platform's default encoding; closing in finally releases the file even
      // when write fails, and the exception then reaches the caller's error dialog.
      FileWriter outFW = new FileWriter(fileChooser.getSelectedFile());
      try {
        outFW.write(queryEditor.getText());
        outFW.flush();
      } finally {
        outFW.close();
      }
      // The confirmation appears only after the write and close both succeed.
      this.showConfirmation(resources.getString("TEXTVIEWER_DIALOG_CONFIRM.FILE.SAVED",
                                           fileChooser.getSelectedFile().getName()));
    }
  }

  /**
   * This method will close the dialog box
   */
  private void close()
  {
    // The search tool's highlighter is released before the dialog's components are disposed.
    searchTool.dispose();
    this.dispose();
  }

  /**
   * Shows the given message in a message dialog.
   * */
  private void showConfirmation(String message) {
    JOptionPane optionPane = new JOptionPane();
    JOptionPane.showMessageDialog(this, message);
  }
  
}
