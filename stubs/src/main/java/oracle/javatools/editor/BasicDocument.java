// Stand-in for the editor library's document (oracle.javatools.editor.BasicDocument).
package oracle.javatools.editor;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyleContext;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.editor.language.DocumentRenderer;
import oracle.javatools.editor.language.LanguageModule;
import oracle.javatools.editor.language.LanguageSupport;

/** A styled Swing document whose content is a TextBuffer; a language support colours it. */
public class BasicDocument extends DefaultStyledDocument {
    private final TextBufferFactory.Buffer buffer;
    private LanguageSupport languageSupport;
    private boolean renderPending;

    public BasicDocument() {
        this(null, TextBufferFactory.createGapTextBuffer());
    }

    public BasicDocument(String fileName) {
        this(fileName, TextBufferFactory.createGapTextBuffer());
    }

    public BasicDocument(TextBuffer buffer) {
        this(null, buffer);
    }

    public BasicDocument(String fileName, TextBuffer buffer) {
        this(buffer.getString(0, buffer.getLength()), adopt(buffer), fileName);
    }

    private BasicDocument(String text, TextBufferFactory.Buffer buffer, String fileName) {
        super(buffer, new StyleContext());
        this.buffer = buffer;
        buffer.setDocument(this);
        try {
            insertString(0, text, null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                scheduleRender();
            }

            public void removeUpdate(DocumentEvent e) {
                scheduleRender();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        if (fileName != null)
            setLanguageSupport(fileName);
    }

    /** Empties the caller's buffer (its text is inserted again through the document). */
    private static TextBufferFactory.Buffer adopt(TextBuffer tb) {
        if (tb instanceof TextBufferFactory.Buffer) {
            TextBufferFactory.Buffer b = (TextBufferFactory.Buffer) tb;
            try {
                b.remove(0, b.getLength());
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
            return b;
        }
        return (TextBufferFactory.Buffer) TextBufferFactory.createGapTextBuffer();
    }

    public TextBuffer getTextBuffer() {
        return buffer;
    }

    public LanguageSupport getLanguageSupport() {
        return languageSupport;
    }

    public void setLanguageSupport(LanguageSupport support) {
        languageSupport = support;
        if (support != null)
            support.setDocument(this);
        scheduleRender();
    }

    /** Picks the language module registered for the file type (the name's extension, or the name). */
    public void setLanguageSupport(String fileName) {
        String type = fileName.substring(fileName.lastIndexOf('.') + 1);
        setLanguageSupport(LanguageModule.createSupportForFileType(type));
    }

    public int getLineCount() {
        return getDefaultRootElement().getElementCount();
    }

    public int getLineStartOffset(int line) {
        Element root = getDefaultRootElement();
        return line < root.getElementCount() ? root.getElement(line).getStartOffset() : getLength();
    }

    private void scheduleRender() {
        if (languageSupport == null || renderPending)
            return;
        renderPending = true;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                renderPending = false;
                DocumentRenderer r = languageSupport == null ? null : languageSupport.getDocumentRenderer();
                if (r != null)
                    r.renderDocument();
            }
        });
    }
}
