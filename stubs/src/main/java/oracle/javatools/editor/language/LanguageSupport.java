// Stand-in for the editor library's language support (oracle.javatools.editor.language.LanguageSupport).
package oracle.javatools.editor.language;

import oracle.javatools.editor.BasicDocument;

/** The language behaviour of one document: colouring and brace matching. */
public interface LanguageSupport {
    void setDocument(BasicDocument document);

    BasicDocument getDocument();

    DocumentRenderer getDocumentRenderer();

    BraceProvider getBraceProvider();

}
