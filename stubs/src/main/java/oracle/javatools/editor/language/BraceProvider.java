// Stand-in for the editor library's brace provider (oracle.javatools.editor.language.BraceProvider).
package oracle.javatools.editor.language;

public interface BraceProvider {
    /** The offset of the brace matching the one at offset, or -1. */
    int findMatchingBrace(int offset);
}
