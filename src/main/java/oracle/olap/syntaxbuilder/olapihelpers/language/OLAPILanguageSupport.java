/*
 * Gives the editor the OLAPI language's line-comment marker "--" and creates its document renderer
 * and brace provider, each built with a reference to this support object.
 */
package oracle.olap.syntaxbuilder.olapihelpers.language;

import oracle.javatools.editor.language.AbstractLanguageSupport;
import oracle.javatools.editor.language.BraceProvider;
import oracle.javatools.editor.language.DocumentRenderer;

public final class OLAPILanguageSupport extends AbstractLanguageSupport {

    protected Object getPropertyImpl(String propName) {
        // Every other property name yields null; propName must not be null, because equals is
        // called on it.
        if (propName.equals("line-comment-start"))
            return "--";
        return null;
    }

    protected DocumentRenderer createDocumentRenderer() {
        return new OLAPIDocumentRenderer(this);
    }

    protected BraceProvider createBraceProvider() {
        return new OLAPIBraceProvider(this);
    }

}
