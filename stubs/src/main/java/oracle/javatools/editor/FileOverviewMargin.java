// Stand-in for the editor library's file overview margin (oracle.javatools.editor.FileOverviewMargin).
package oracle.javatools.editor;

import oracle.javatools.editor.highlight.HighlightStyle;

/** The stand-in editor draws no overview margin; mark colours are accepted and not shown. */
public class FileOverviewMargin {
    public static void setMarkColor(String category, HighlightStyle style) {
    }
}
