/*
 * Ties template insertion and delayed syntax checking to one editor pane. install must run first,
 * because it sets the pane, the timer, the highlight layer and the label that the other methods
 * use. Typing fires the document listener, which asks the timer for a check; the timer hands
 * checkSyntax to the Swing event thread. insertSyntax raises a flag so that listener ignores its
 * own edits, then requests the check and fires the change event itself. checkSyntax reparses into
 * the shared parseRoot, rebuilds the message list and underlines, updates the label and tells
 * listeners. deinstall undoes what install wired up.
 */
package oracle.olap.syntaxbuilder.editor.plugins;

import java.awt.Container;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;

import oracle.dbtools.raptor.phighlight.TooltipMessage;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.olap.OLAPArb;
import oracle.olap.app.syntaxparser.ParseException;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureNode;
import oracle.olap.syntaxbuilder.DelayedTask;
import oracle.olap.syntaxbuilder.DelayedTimer;
import oracle.olap.syntaxbuilder.editor.SyntaxChecker;
import oracle.olap.syntaxbuilder.specification.Spec;

/**
 * Inserts template syntax into an editor pane. Edits trigger a syntax recheck after a 700 ms
 * delay. Parse errors are underlined and a valid/invalid label appears in the editor's bottom
 * margin. Added syntax checkers must also pass; the messages of all faults are kept for viewing and
 * as tool tips.
 */
public class InsertionHandlerEditorPlugin implements EditorPlugin, TooltipMessage {
  private static Logger LOG = Logger.getLogger(InsertionHandlerEditorPlugin.class.getName());
  private BasicEditorPane text;
  private final SyntaxParser parser;
  private final CalculatedMeasureNode navNode;
  /**
   * Created in install and also used as the lock for checkSyntax, so the pane must be installed
   * before any check or insertion.
   */
  private DelayedTimer syntaxTimer;
  /**
   * The same instance is passed to every parse and returned by getParseRoot, so callers always
   * hold the tree of the latest check.
   */
  private final ParseNode parseRoot = new ParseNode();
  /**
   * Written by checkSyntax and read later by the label runnable on the event thread.
   */
  private boolean isValid;
  private DocumentListener docListener;
  private EventListenerList listenerList = new EventListenerList();
  /**
   * True only while insertSyntax is running, so the document listener skips the edits it makes;
   * insertSyntax then requests one check and fires one change event itself.
   */
  private boolean insertingTempalte;
  private HighlightStyle style;
  /**
   * Holds the parse-fault underlines and is cleared and refilled on every check.
   */
  private HighlightLayer squiglies;
  /**
   * Only acts when the pane belongs to a CodeEditor, because the immediate check sits inside that
   * branch of install.
   */
  private boolean checkOnInstall;
  /**
   * Stays null when the pane has no CodeEditor, and every use checks for that.
   */
  private JLabel validity;
  private Spec spec;
  private InsertionHandlerHelper insertHelper;
  private final List<SyntaxChecker> checkers = new ArrayList<SyntaxChecker>();
  /**
   * Parser messages come first, then checker messages in the order the checkers were added; each
   * check clears the list first.
   */
  private final List<String> syntaxErrors = new ArrayList<String>();

  /**
   * No navigator node, and the syntax is checked right away on install.
   */
  public InsertionHandlerEditorPlugin(SyntaxParser parser) {
    this(parser, null, true);
  }

  public InsertionHandlerEditorPlugin(SyntaxParser parser, CalculatedMeasureNode navNode, boolean checkOnInstall) {
    this.parser = parser;
    this.navNode = navNode;
    this.checkOnInstall = checkOnInstall;
  }

  public void setSpec(Spec spec) {
    this.spec = spec;
  }

  public BasicEditorPane getEditorPane() {
    return text;
  }

  public Spec getSpec() {
    return spec;
  }

  public void setInsertHelper(InsertionHandlerHelper insertHelper) {
    this.insertHelper = insertHelper;
  }

  /**
   * Checkers run after the parser on each check, and any non-null message they return marks the
   * text invalid even when the parse succeeded.
   */
  public void addSyntaxChecker(SyntaxChecker checker) {
    checkers.add(checker);
  }

  /**
   * The messages of the faults found by the last check.
   */
  public List<String> getSyntaxErrors() {
    // A copy, so a later check does not change a list a caller holds, and callers cannot edit the
    // stored one.
    return new ArrayList<String>(syntaxErrors);
  }

  /**
   * The message of the parse fault whose underlined name covers the offset, or null.
   */
  public String getToolTipText(int offset) {
    // Reads the parser's faults from the most recent parse, and the first fault whose range holds
    // the offset wins. The range includes both ends: for offset 10 and name "ab", offsets 10
    // through 12 match.
    for (Throwable t : this.parser.getExceptions())
      if (t instanceof ParseException) {
        ParseException e = (ParseException)t;
        if (offset >= e.getOffset() && offset <= e.getOffset() + e.getName().length())
          return e.getMessage();
      }
    return null;
  }

  public void insertSyntax(TemplateData data) {

    insertSyntax(data, null);
  }

  public String getSelection() {

    // A selection of only whitespace is treated as no selection and gives null.
    String selection = this.text.getSelectedText();

    if (selection != null) {
      selection = selection.trim();
      if (selection.length() == 0) {
        selection = null;
      }
    }

    return selection;
  }

  public String getSyntax() {
    try {
      // The whole document; if the range is rejected, the result is an empty string.
      return this.text.getDocument().getText(0, this.text.getDocument().getLength());
    } catch (BadLocationException e) {
      return "";
    }
  }

  public void insertSyntax(TemplateData data, Point point) {
    insertSyntax(data, point, true);
  }

  /**
   * With a drop point and no selection, the caret moves to the point when it falls inside the pane
   * and stays put otherwise. If there is no point, or text is already selected, a template range
   * is selected instead: offset 5 and length 3 select 5 to 8. If either value is -1, nothing
   * changes.
   */
  private void adjustCaret(int offset, int length, Point point) {
    if ((point != null) && (this.text.getCaret().getDot() == this.text.getCaret().getMark())) {
      Point newPoint = new Point(point);
      Point textLoc = this.text.getLocationOnScreen();
      // Screen coordinates become pane coordinates: point (300,200) with the pane at (250,150)
      // gives (50,50).
      newPoint.setLocation(newPoint.x - textLoc.x, newPoint.y - textLoc.y);

      if (this.text.getBounds().contains(newPoint)) {
        this.text.setCaretPosition(this.text.viewToModel(newPoint));
      }
    } else if ((offset != -1) && (length != -1)) {
      this.text.getCaret().setDot(offset);
      this.text.getCaret().moveDot(offset + length);
    }
  }

  public void insertSyntax(TemplateData data, Point point, boolean updateView) {
    if (data == null) {
      return;
    }
    try {
      // Set before any edit so the listener ignores them; the finally block clears it even on the
      // CANCEL and empty-text returns.
      this.insertingTempalte = true;
      String newText = data.getSyntax();

      adjustCaret(data.getOffset(), data.getLength(), point);
      // Read after adjustCaret so the values reflect a drop point or template range.
      int caretPosition = this.text.getCaretPosition();
      int dot = this.text.getCaret().getDot();
      int mark = this.text.getCaret().getMark();

      // APPEND moves to the end with an empty selection and prefixes a newline. REPLACEALL selects
      // the whole document. INSERT collapses any selection to its start, so replaceSelection
      // inserts without overwriting. CANCEL leaves, but the finally block still requests a check.
      switch (data.getMode()) {
      case CANCEL:
        return;
      case APPEND:
        caretPosition = this.text.getDocument().getLength();
        newText = "\n" + newText;
        this.text.setCaretPosition(caretPosition);
        dot = caretPosition;
        mark = caretPosition;
        break;
      case REPLACEALL:
        dot = 0;
        mark = this.text.getDocument().getLength();

        this.text.setCaretPosition(dot);
        this.text.moveCaretPosition(mark);
        break;
      case INSERT:
        caretPosition = Math.min(dot, mark);
        this.text.setCaretPosition(caretPosition);
        dot = this.text.getCaretPosition();
        mark = this.text.getCaretPosition();
        break;
      default:
        break;
      }

      // The special "(...)" template wraps the current selection: "a+b" becomes "(a+b)". APPEND
      // and INSERT leave dot equal to mark, so in those modes it yields no text and the method
      // returns.
      if ((data.getSyntax() != null) && (data.getSyntax().equals("(...)"))) {
        if (dot != mark)
          newText = String.format("(%s)", new Object[] { this.text.getSelectedText() });
        else {
          newText = null;
        }

      }

      if ((newText == null) || (newText.equals(""))) {
        return;
      }
      // The helper may add separators around the text; the inserted piece itself is then selected.
      int selStart = 0;
      int selLength = newText.length();
      // The helper is skipped for REPLACEALL. When it returns data, that data gives the full text
      // plus the offset and length of the piece to select within it; a null result keeps the text
      // and selects all of it.
      if (this.insertHelper != null && data.getMode() != TemplateData.Mode.REPLACEALL) {
        TemplateData pre = this.insertHelper.preprocessInsertionText(this.text, newText);
        if (pre != null) {
          newText = pre.getSyntax();
          selStart = pre.getOffset();
          selLength = pre.getLength();
        }
      }

      LOG.finest(String.format(
        "replacingText caret=%d, dot = %d, mark = %d, length = %d", new Object[] { 
        Integer.valueOf(this.text.getCaretPosition()), 
        Integer.valueOf(dot), 
        Integer.valueOf(mark), 
        Integer.valueOf(this.text.getDocument().getLength()) }));

      // Overwrites the current selection: the whole document for REPLACEALL, nothing for APPEND or
      // INSERT.
      this.text.replaceSelection(newText);
      // The inserted text starts at the lower end of the old selection. For example, caret 10,
      // selStart 1 and selLength 4 select 11 to 15. REPLACEALL instead leaves the caret at 0 with
      // nothing selected.
      int caret = Math.min(dot, mark);
      if (data.getMode() == TemplateData.Mode.REPLACEALL) {
        this.text.setCaretPosition(0);
      } else {
        this.text.setCaretPosition(caret + selStart);
        this.text.moveCaretPosition(caret + selStart + selLength);
      }
    }
    finally {
      this.insertingTempalte = false;
      // Runs on every exit, including CANCEL and empty text, and requests with true where the
      // document listener passes false.
      this.syntaxTimer.requestTask(true);
      fireCodeEditorTextChanged();

      CodeEditor editor = CodeEditor.getCodeEditor(this.text);

      if (editor != null) {
        EditorManager.getEditorManager().openEditor(new OpenEditorOptions(editor.getContext()));
        editor.updateVisibleActions();
      }
    }
  }

  /**
   * The label and the first check happen only when the pane sits inside a CodeEditor.
   */
  public void install(BasicEditorPane text) {
    long before = System.currentTimeMillis();

    this.text = text;

    this.docListener = new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        check();
      }

      public void removeUpdate(DocumentEvent e) {
        check();
      }

      public void changedUpdate(DocumentEvent e) {
        check();
      }

      // Runs once per document event outside insertSyntax. It restarts the delayed check,
      // refreshes the editor's actions when there is a context, and sends the full text to
      // listeners.
      void check() {
        if (!InsertionHandlerEditorPlugin.this.insertingTempalte) {
          InsertionHandlerEditorPlugin.this.syntaxTimer.requestTask(false);

          if (CodeEditor.getContext(InsertionHandlerEditorPlugin.this.text) != null)
            CodeEditor.getContext(InsertionHandlerEditorPlugin.this.text).getView().updateVisibleActions();
          InsertionHandlerEditorPlugin.this.fireCodeEditorTextChanged();
        }
      }
    };
    this.text.getDocument().addDocumentListener(this.docListener);

    // Whatever thread the timer uses, checkSyntax is posted to the event thread. Its failures are
    // logged, not thrown.
    this.syntaxTimer = new DelayedTimer(new DelayedTask() {
      public void doTask() {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            try {
              InsertionHandlerEditorPlugin.this.checkSyntax();
            } catch (Throwable e) {
              InsertionHandlerEditorPlugin.LOG.log(Level.SEVERE, e.getMessage(), e);
            }
          }
        });
      }
    }
    , 700L);
    this.syntaxTimer.start();

    this.style = this.text.getHighlightRegistry().lookupStyle(
      "syntaxbuilder.squiggly");
    // A layer is created for each installed pane and destroyed in deinstall.
    this.squiglies = this.text.createHighlightLayer();

    CodeEditor editor = CodeEditor.getCodeEditor(this.text);
    if (editor != null) {
      Container margin = (Container)editor.getFixedBottomMargin();
      // The label shows the valid text until the first check sets it.
      this.validity = new JLabel(OLAPArb.getString("EXPRESSION_EDITOR.RESULT.VALID"));
      margin.add(this.validity);

      if (this.checkOnInstall == true) {
        try {
          checkSyntax();
        } catch (Throwable e) {
          LOG.log(Level.SEVERE, e.getMessage(), e);
        }
      }
    }

    long duration = System.currentTimeMillis() - before;

    if (LOG.isLoggable(Level.FINEST)) {
      LOG.finest(String.format("installed insertion handler: %s%n", new Object[] { Long.valueOf(duration) }));
    }
    before = System.currentTimeMillis();
  }

  /**
   * Cancels any pending check before the listener and timer go away. Replacing the listener list
   * drops every registered CodeEditorTextListener.
   */
  public void deinstall(BasicEditorPane text) {
    this.syntaxTimer.cancelTask();
    text.getDocument().removeDocumentListener(this.docListener);
    this.listenerList = new EventListenerList();
    this.syntaxTimer.endTask();
    this.text.destroyHighlightLayer(this.squiglies);
    if (this.validity != null) {
      this.validity.getParent().remove(this.validity);
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {
  }

  /**
   * EventListenerList stores class and listener pairs, so the loop steps by two from the end and
   * notifies the newest listener first. An exception from one listener skips the rest and reaches
   * checkSyntax's caller.
   */
  private void fireCodeEditorSyntaxChecked(String text, boolean isValid) throws SQLException, IOException {
    Object[] listeners = this.listenerList.getListenerList();

    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == CodeEditorTextListener.class)
        ((CodeEditorTextListener)listeners[(i + 1)]).syntaxChecked(text, isValid);
  }

  private void fireCodeEditorTextChanged()
  {
    Object[] listeners = this.listenerList.getListenerList();

    // The text is read once and the same string goes to every listener.
    String text = getSyntax();
    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == CodeEditorTextListener.class)
        ((CodeEditorTextListener)listeners[(i + 1)]).textChanged(text);
  }

  public void addCodeEditorTextListener(CodeEditorTextListener l)
  {
    this.listenerList.add(CodeEditorTextListener.class, l);
  }

  public void removeCodeEditorTextListener(CodeEditorTextListener l) {
    this.listenerList.remove(CodeEditorTextListener.class, l);
  }

  public ParseNode getParseRoot() {
    return this.parseRoot;
  }

  /**
   * Cancels any pending delayed check, since this check already covers it. Listeners are told
   * synchronously, with the exact text that was parsed.
   */
  public boolean checkSyntax() throws SQLException, IOException {
    synchronized (this.syntaxTimer) {
      String currentSyntax = getSyntax();

      this.syntaxTimer.cancelTask();
      this.parser.setSyntax(currentSyntax);
      // After this call the parser's exceptions describe this text, and they feed the messages,
      // the underlines and getToolTipText.
      this.isValid = this.parser.parseSyntax(this.parseRoot);
      this.syntaxErrors.clear();
      for (Throwable throwable : this.parser.getExceptions())
        this.syntaxErrors.add(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
      for (SyntaxChecker checker : this.checkers) {
        String message = checker.isValid(currentSyntax);
        if (message != null) {
          this.syntaxErrors.add(message);
          this.isValid = false;
        }
      }

      this.squiglies.removeAllHighlights();
      for (Throwable throwable : this.parser.getExceptions()) {
        if ((throwable instanceof ParseException)) {
          ParseException e = (ParseException)throwable;
          // The underline spans the fault's name: offset 7 and name "SALES" mark 7 to 12.
          this.squiglies.addHighlight(this.style, 
            e.getOffset(), 
            e.getOffset() + e.getName().length());
        }

      }

      if (this.validity != null) {
        // Posted to the event thread, it reads isValid when it runs, so a newer check finishing
        // first decides the label.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (InsertionHandlerEditorPlugin.this.isValid == true) {
              InsertionHandlerEditorPlugin.this.validity.setText(OLAPArb.getString("EXPRESSION_EDITOR.RESULT.VALID"));
            }
            else {
              InsertionHandlerEditorPlugin.this.validity.setText(OLAPArb.getString("EXPRESSION_EDITOR.RESULT.INVALID"));
            }
          }
        });
      }
      fireCodeEditorSyntaxChecked(currentSyntax, this.isValid);

      return this.isValid;
    }
  }
}
