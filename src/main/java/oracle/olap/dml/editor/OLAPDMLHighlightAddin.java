/*
 * Registers three editor highlight styles for OLAP DML compile problems (errors, warnings and
 * fatal errors) when the IDE initializes the addin. Each style is also registered with the file
 * overview margin under a category name. Other code reads the styles through the static getters,
 * which return null until initialize has run.
 */
package oracle.olap.dml.editor;

import java.awt.Color;

import oracle.ide.Addin;
import oracle.ide.ceditor.CodeEditor;
import oracle.javatools.editor.FileOverviewMargin;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.olap.OLAPArb;

public class OLAPDMLHighlightAddin implements Addin {

  /**
   * Static, so all callers share one set; only initialize writes them, and a second call replaces
   * them.
   */
  private static HighlightStyle _errorHighlightStyle;
  private static HighlightStyle _warningHighlightStyle;
  private static HighlightStyle _fatalHighlightStyle;

  /**
   * These strings equal the error type constants of OLAPDMLErrorInfo.
   */
  static final String ERROR_CATEGORY = "COMPILED_WITH_ERROR";
  static final String WARNING_CATEGORY = "COMPILED_WITH_WARNING";
  static final String FATAL_CATEGORY = "UNABLE_TO_COMPILE";


  /**
   * @see Addin#initialize()
   */
  public void initialize() {
    // All three styles use priority 50, two null arguments and 0; they differ only in the next int
    // (4 here, 3 for the other two) and in colour: magenta, orange and red.
    _errorHighlightStyle = CodeEditor.createHighlightStyle( "olapdml-error-highlight-style"
                                                           ,OLAPArb.get("OLAPDML_ERROR_HIGHLIGHT_LABEL")
                                                           ,50 // priority
                                                           , null
                                                           , null
                                                           , 0
                                                           , 4
                                                           , Color.MAGENTA);
    _warningHighlightStyle = CodeEditor.createHighlightStyle( "olapdml-warning-highlight-style"
                                                           ,OLAPArb.get("OLAPDML_WARNING_HIGHLIGHT_LABEL")
                                                           ,50 // priority
                                                           , null
                                                           , null
                                                           , 0
                                                           , 3
                                                           , Color.ORANGE);
    _fatalHighlightStyle = CodeEditor.createHighlightStyle( "olapdml-fatal-highlight-style"
                                                           ,OLAPArb.get("OLAPDML_FATAL_ERROR_HIGHLIGHT_LABEL")
                                                           ,50 // priority
                                                           , null
                                                           , null
                                                           , 0
                                                           , 3
                                                           , Color.RED);

    // setMarkColor links each category name to its style, so overview margin marks in that
    // category take that style's colour.
    FileOverviewMargin.setMarkColor(
                                    ERROR_CATEGORY, _errorHighlightStyle);

    FileOverviewMargin.setMarkColor(
                                    WARNING_CATEGORY, _warningHighlightStyle);

    FileOverviewMargin.setMarkColor(
                                    FATAL_CATEGORY, _fatalHighlightStyle);
  }

  /**
   * Returns the <code>HighlightStyle</code> used for OLAPDML errors
   *
   * @return A <code>HighlightStyle</code> object for OLAPDML errors
   */
  public static HighlightStyle getErrorHighlightStyle() {
    // Null if initialize has not run yet.
    return _errorHighlightStyle;
  }

  /**
   * Returns the <code>HighlightStyle</code> used for OLAPDML warnings
   *
   * @return A <code>HighlightStyle</code> object for OLAPDML warnings
   */
  public static HighlightStyle getWarningHighlightStyle() {
    return _warningHighlightStyle;
  }

  /**
   * Returns the <code>HighlightStyle</code> used for OLAPDML fatal errors
   *
   * @return A <code>HighlightStyle</code> object for OLAPDML fatal errors
   */
  public static HighlightStyle getFatalHighlightStyle() {
    return _fatalHighlightStyle;
  }

}
