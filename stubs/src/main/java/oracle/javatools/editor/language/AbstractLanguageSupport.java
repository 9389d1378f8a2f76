// Stand-in for the editor library's language support base (oracle.javatools.editor.language.AbstractLanguageSupport).
package oracle.javatools.editor.language;

import oracle.javatools.editor.BasicDocument;

/** Creates its renderer and brace provider on first use, once a document is set. */
public abstract class AbstractLanguageSupport implements LanguageSupport {
    private BasicDocument document;
    private DocumentRenderer renderer;
    private BraceProvider braceProvider;

    public void setDocument(BasicDocument document) {
        this.document = document;
        renderer = null;
        braceProvider = null;
    }

    public BasicDocument getDocument() {
        return document;
    }

    public DocumentRenderer getDocumentRenderer() {
        if (renderer == null && document != null)
            renderer = createDocumentRenderer();
        return renderer;
    }

    public BraceProvider getBraceProvider() {
        if (braceProvider == null && document != null)
            braceProvider = createBraceProvider();
        return braceProvider;
    }

    protected abstract DocumentRenderer createDocumentRenderer();

    protected abstract BraceProvider createBraceProvider();
}
