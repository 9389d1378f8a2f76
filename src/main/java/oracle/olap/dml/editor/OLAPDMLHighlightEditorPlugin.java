/*
 * Draws compile-error highlights, overview marks and tooltips for an OLAP DML editor pane. install
 * reads the node from the pane's IDE context and hooks a save listener on it. On each refresh it
 * reloads the node's compile errors on the Swing thread and repaints them. The error list it keeps
 * is the same list getToolTipText searches. Line numbers from the errors are 1-based and are
 * clamped into the pane's current line range before any offset is computed.
 */
package oracle.olap.dml.editor;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.phighlight.TooltipMessage;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.ide.status.editor.StatusEditorPlugin;
import oracle.javatools.editor.BasicEditorOverview;
import oracle.javatools.editor.BasicEditorOverviewMark;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.ui.overview.OverviewStatus;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

public class OLAPDMLHighlightEditorPlugin implements EditorPlugin, TooltipMessage {

  private Logger logger = Logger.getLogger(OLAPDMLHighlightEditorPlugin.class.getName());
  private BasicEditorPane _editorPane;
  private NodeListener _nodeListener;
  /**
   * Created lazily by getHighlightLayer and dropped on deinstall, so the next call after reinstall
   * makes a fresh layer.
   */
  private HighlightLayer _highlightLayer;
  /**
   * Null until the first refresh runs; after that it holds whatever list the node returned, which
   * the tooltip lookup reads without copying.
   */
  private List<OLAPDMLErrorInfo> _errors;

  public OLAPDMLHighlightEditorPlugin() {
  }

  /**
   * Return tooltip to display
   * @param offset
   * @return
   */
  public String getToolTipText(int offset) {

    int nlines = _editorPane.getLineCount();

    if (nlines == 0) {
      return null;
    }

    // With no errors loaded yet, or an empty list, no tooltip is shown.
    if (_errors == null || 0 >= _errors.size()) {
      return null;
    }

    for (OLAPDMLErrorInfo ei: _errors ) {
      int lnum = ei.getLineNumber() - 1;
      if (lnum < 0)
        lnum = 0;
      else if (lnum >= nlines)
        lnum = nlines - 1;

      int startOffset = _editorPane.getLineStartOffset(lnum) + ei.getColumn() - 1;

      int endOffset = getErrorEndOffset(lnum, startOffset);
      // Both ends are inclusive, and the first error in list order whose range covers the offset
      // supplies the text.
      if (offset >= startOffset && offset <= endOffset) {

        // Limit returned text just to the first line of 'ttlines'
        String[] ttlines = ei.getErrorMessage().split("\n");
        String txt = ttlines[0];
        if (ttlines.length > 1)
          txt += "...";

        return txt;
      } 
    }
    
    return null;
  }
  
  public void install(BasicEditorPane bep) {
    
    // The pane must be stored first, because getNode reads the IDE context from it.
    this._editorPane = bep;

    OLAPDMLNode node = getNode();
    if (node != null) {
            
      _nodeListener = new NodeListener() {
        public void nodeSaved(NodeEvent e) {
          // Saves made before the parser has text, or for nodes whose URL is not a database URL,
          // do not trigger a repaint.
          if (node.getParser().text == null) {
            return;
          }
          if (DBURLFormatHelper.isDBURL(node.getURL())) {
            updateHighlight();
          }
        }
      };
      
      node.addNodeListener(_nodeListener);
      // Paints errors already stored on the node when the editor opens, without waiting for a
      // save.
      updateHighlight();
    }

    deinstallStatusEditorPlugin();
  }

  public void deinstall(BasicEditorPane bep) {
    // The node must be looked up before the pane is cleared; otherwise getNode returns null and
    // the listener stays registered.
    OLAPDMLNode node = getNode();
    if (node != null)
      node.removeNodeListener(_nodeListener);
    _highlightLayer = null;
    _editorPane = null;
  }

  public void propertyChange(PropertyChangeEvent e) {
  }

  protected OLAPDMLNode getNode() {

    OLAPDMLNode ret = null;
    Context ctx = null;
    // Returns null when there is no pane or no context. A node of another type would fail the
    // cast.
    if (_editorPane != null)
      ctx = (Context)_editorPane.getProperty("editor-ide-context");
    if (ctx != null)
      ret = (OLAPDMLNode)ctx.getNode();
    return ret;  
  }

  public HighlightLayer getHighlightLayer() {
    if (_highlightLayer == null && _editorPane != null)
      _highlightLayer = _editorPane.createHighlightLayer();
    return _highlightLayer;
  }

  /**
   * Remove the status editor plugin from the editor pane.
   */
  private void deinstallStatusEditorPlugin() {
    try {

      // The pane's plugin list is private, so reach it through reflection
      Field fField = BasicEditorPane.class.getDeclaredField("pluginList");
      fField.setAccessible(true);
      // Plugins are removed during the index loop. A removal shifts the list and can skip the
      // entry right after it.
      ArrayList pluginList = (java.util.ArrayList)fField.get(_editorPane);
      for (int ii=0;ii<pluginList.size();ii++) {
        Object o = pluginList.get(ii);
        if (o instanceof StatusEditorPlugin) {
            _editorPane.deinstallPlugin((EditorPlugin)o);
        }
      }

    }
    catch (Exception e) {
      // A missing field or a failed access is only printed, and the status plugin stays installed.
      System.err.println(e.getMessage());
    }
  }

  private void updateHighlight() {
    // Runs later on the Swing event thread, so the error list and highlights are replaced there
    // rather than in the save callback.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {

        // Get the most recent compile errors
        _errors = getErrors();

        // Support for error highlighting
        HighlightLayer hl = getHighlightLayer();
        if (hl == null) {
          return;
        }
        // Highlights and both mark kinds are cleared first, so marks from an earlier compile don't
        // stay beside new ones.
        hl.removeAllHighlights();
        HighlightStyle errorStyle = OLAPDMLHighlightAddin.getErrorHighlightStyle();
        HighlightStyle warningStyle = OLAPDMLHighlightAddin.getWarningHighlightStyle();
        HighlightStyle fatalStyle = OLAPDMLHighlightAddin.getFatalHighlightStyle();

        // Get the overview and update it
        BasicEditorOverview overview = CodeEditor.getCodeEditor(_editorPane).getOverview();
        String errorKind = "audit-errors";
        String warningKind = "audit-warnings";
        overview.removeMarks(errorKind);
        overview.removeMarks(warningKind);

        // No highlighting
        int nlines = _editorPane.getLineCount();
        
        if (nlines == 0) {
          return;
        }

        for (OLAPDMLErrorInfo ei: _errors ) {
          int lnum = ei.getLineNumber() - 1;
          if (lnum < 0)
            lnum = 0;
          else if (lnum >= nlines)
            lnum = nlines - 1;

          String kind;
          HighlightStyle style;
          Color color;
          // Warnings get the warning style and color. Fatal errors get the fatal style but the
          // error color. Everything else gets the plain error style.
          if (ei.isWarning() || ei.isFatal()) {
            if (ei.isWarning()) {
              kind = warningKind;
              style = warningStyle;
              color = OverviewStatus.WARNING;
            }
            else {
              kind = errorKind;
              style = fatalStyle;
              color = OverviewStatus.ERROR;
            }
          }
          else {
            kind = errorKind;
            style = errorStyle;
            color = OverviewStatus.ERROR;
          }

          try {

            int linesNow = _editorPane.getLineCount();
            // If the document no longer reaches the target line, the rest of this refresh is
            // abandoned, including the status color.
            if (linesNow < lnum) {
                logger.log(Level.SEVERE, "Could not highlight: #lines = " + linesNow + ", line=" + lnum);
              return;
            }

            int startOffset = _editorPane.getLineStartOffset(lnum);
            int eolOffset = _editorPane.getLineEndOffset(lnum) ;
            startOffset += ei.getColumn() - 1;
            int endOffset;
            // A fatal error is highlighted to the end of its line, while the others stop at the
            // end of the word.
            if (ei.isFatal())
              endOffset = eolOffset;
            else
              endOffset = getErrorEndOffset(lnum, startOffset);

            hl.addHighlight(style, startOffset, endOffset);
            // Each mark is zero-width at the error's start offset, with kind deciding which group
            // the next refresh removes.
            overview.addMark(new BasicEditorOverviewMark(_editorPane, startOffset, startOffset, 2.0f, color), kind);
          }
          catch (Exception e) {
            logger.log(Level.WARNING, "Could not highlight: line=" + lnum, e);
          }
        } // for
        
        // Set the color of the status line
        OverviewStatus os = overview.getStatus();
        // Any entry, warnings included, sets the status to the error color.
        if (0 < _errors.size()) {
          os.setColor(OverviewStatus.ERROR);
        }
        else {
          os.setColor(OverviewStatus.OK);
        }
      }
    });
  }

  /**
   * Return the latest compile errors that we've stored in the node.
   */
  private List<OLAPDMLErrorInfo> getErrors() {
    List<OLAPDMLErrorInfo> errors = new ArrayList<OLAPDMLErrorInfo>();
    OLAPDMLNode node = getNode();
    // Returns an empty list when there is no node, so the refresh loop still runs safely.
    if (node != null)
      errors = node.getCompileErrors();
    return errors;
  }

  /**
   * Returns end of word offset
   */
  private int getErrorEndOffset(int lnum, int startOffset) {

    // If reading the text fails, the range covers just one character past the start.
    int endOffset = startOffset+1;
    int eolOffset = _editorPane.getLineEndOffset(lnum);

    String line = null;
    try {
      line = _editorPane.getText(startOffset, eolOffset - startOffset);
    }
    catch (BadLocationException ble) {  }

    if (line != null) {
      // Get the next space and newline, both should be positive
      int ipos = line.indexOf(" ");
      int ipos1 = line.indexOf("\n");

      // spaces are ok, but if there is a newline and not a space, the error
      // may go to end of line
      if (ipos > 0) {
        // For the text "foo bar", the first space is at 3, so the end is start+3. A space at index
        // 0 is ignored in favor of the newline or end-of-line checks.
        endOffset = startOffset + ipos;
      }
      else if (ipos1 > 0) {
        endOffset = startOffset + ipos1;
      }
      else {
        endOffset = eolOffset;
      }
    }
    return endOffset;
  }

}
