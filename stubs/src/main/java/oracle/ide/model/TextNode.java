// Stand-in for the host IDE's text document node (oracle.ide.model.TextNode).
package oracle.ide.model;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;

public class TextNode extends Node {
    private TextBuffer buffer;

    public TextNode() {
    }

    public TextNode(URL url) {
        super(url);
    }

    protected Reader createReader(URL url) throws IOException {
        return new InputStreamReader(url.openStream(), StandardCharsets.UTF_8);
    }

    /** The node's text, read through createReader on first use. */
    public synchronized TextBuffer acquireTextBuffer() {
        if (buffer == null) {
            buffer = TextBufferFactory.createArrayTextBuffer();
            if (getURL() != null) {
                try (Reader r = createReader(getURL())) {
                    StringBuilder sb = new StringBuilder();
                    char[] chunk = new char[4096];
                    for (int n = r.read(chunk); n >= 0; n = r.read(chunk)) {
                        sb.append(chunk, 0, n);
                    }
                    buffer.append(sb.toString().toCharArray());
                } catch (IOException e) {
                    // an unreadable source gives an empty text
                }
            }
        }
        return buffer;
    }

    /**
     * Does nothing here, so the acquired buffer stays cached, unlike the IDE, which counts acquire
     * and release calls.
     */
    public void releaseTextBuffer() {
    }
}
