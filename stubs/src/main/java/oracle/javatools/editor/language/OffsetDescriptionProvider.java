// Stand-in for the editor library's offset description provider (oracle.javatools.editor.language.OffsetDescriptionProvider).
package oracle.javatools.editor.language;

import oracle.javatools.buffer.TextBuffer;

public interface OffsetDescriptionProvider {
    String getDescription(TextBuffer buffer, int offset);
}
