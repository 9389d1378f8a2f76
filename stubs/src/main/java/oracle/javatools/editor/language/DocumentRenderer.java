// Stand-in for the editor library's document renderer (oracle.javatools.editor.language.DocumentRenderer).
package oracle.javatools.editor.language;

public interface DocumentRenderer {
    /** Colours the whole document. */
    void renderDocument();
}
