// Stand-in for the editor library's block renderer (oracle.javatools.editor.language.BlockRenderer).
package oracle.javatools.editor.language;

/** Tells the style of each stretch of a text buffer. */
public interface BlockRenderer {
    interface StyleRun {
        void style(int start, int end, BaseStyle style);
    }

    void renderBlock(int start, int end, StyleRun out);
}
