package oracle.olap.dml.editor.language;

import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.AbstractLanguageSupport;
import oracle.javatools.editor.language.BraceProvider;
import oracle.javatools.editor.language.DocumentRenderer;
import oracle.javatools.editor.language.OffsetDescriptionProvider;

/**
 * The class which provides support for language specific services, such as UI
 * contributions.
 */
public final class OLAPDMLLanguageSupport extends AbstractLanguageSupport
{

    /** 
     * Construct an object.
     */
    public OLAPDMLLanguageSupport()
    {
    }


    /* ----------------------------------------------------------------------------
     * Methods from parent.
     * ----------------------------------------------------------------------------
     */

    /**
     * Get a language specific property.
     * @param property the property to get.
     * @return the property value.
     */
    protected Object getPropertyImpl(String property)
    {
        // OLAP DML line comments begin with a double quote. Every other property falls back to
        // null.
        if (property.equals("line-comment-start"))
            return "\"";
        
        return null;
    }

    /**
     * Get a new instance of a document renderer.
     * @return the document renderer.
     */
    protected DocumentRenderer createDocumentRenderer()
    {
        return new OLAPDMLDocumentRenderer(this);
    }
    

    /**
     * Get a new instance of a brace provider.
     * @return the brace provider.
     */
    protected BraceProvider createBraceProvider()
    {
        return new OLAPDMLBraceProvider(this);
    }

    
    /**
     * Get a new instance of an offset description provider.
     * @return the offset description provider.
     */
    protected OffsetDescriptionProvider createOffsetDescriptionProvider()
    {
        // The provider reads the buffer afresh on every call and does not use the offset, so every
        // position gets the same description.
        return new OffsetDescriptionProvider()
        {
            /**
             * Get a description for the location of an offset within a buffer.
             * @param buffer the text buffer.
             * @param offset the offset within that buffer.
             * @return the description of the offset, or null is no description.
             */
            public String getDescription(TextBuffer buffer, int offset)
            {
                String category = null;
                String name = null;
                String desc = null;
                // Only the first 10000 characters are lexed, which bounds the cost on large
                // buffers; the header scan below looks at no more than 10 tokens anyway.
                String str = buffer.getLength() > 10000 ? buffer.getString(0, 10000) : buffer.getString(0, buffer.getLength());
                List lt = LexerToken.parse(str);
                // The scan stops at "(", RETURN, IS, AS, BEFORE or AFTER, since the declaration
                // header ends there.
                for (int i = 0; i < lt.size() && i < 10; i++) {
                    LexerToken token = (LexerToken)lt.get(i);
                    if ("(".equalsIgnoreCase(token.content) || "RETURN".equalsIgnoreCase(token.content) || 
                        "IS".equalsIgnoreCase(token.content) || 
                        "AS".equalsIgnoreCase(token.content) || "BEFORE".equalsIgnoreCase(token.content) ||
                        "AFTER".equalsIgnoreCase(token.content))
                        break;
                    // The first PACKAGE, PROCEDURE, FUNCTION, TRIGGER or TYPE sets the category,
                    // and a later BODY is appended to it, so "package body x" gives "PACKAGE
                    // BODY". The next token becomes the name, and a "." clears it so the token
                    // after the dot replaces it.
                    if (category == null && "PACKAGE".equalsIgnoreCase(token.content))
                        category = token.content.toUpperCase();
                    else if (category == null && "PROCEDURE".equalsIgnoreCase(token.content))
                        category = token.content.toUpperCase();
                    else if (category == null && "FUNCTION".equalsIgnoreCase(token.content))
                        category = token.content.toUpperCase();
                    else if (category == null && "TRIGGER".equalsIgnoreCase(token.content))
                        category = token.content.toUpperCase();
                    else if (category == null && "TYPE".equalsIgnoreCase(token.content))
                        category = token.content.toUpperCase();
                    else if (category != null && "BODY".equalsIgnoreCase(token.content))
                        category = category + " " + token.content.toUpperCase();
                    else if (category != null && (!"BODY".equalsIgnoreCase(token.content)) && name == null)  
                        name = token.content.toUpperCase();
                    else if (".".equalsIgnoreCase(token.content)) {
                        name = null;
                    }
                }

                // The result is the category alone, or null when no header keyword appears in the
                // scanned tokens.
                if (desc == null) {
                    desc = category;
                }
                if (name != null && name.startsWith("\"") && name.endsWith("\""))
                    name.substring(1, name.length() - 1);
                return desc;
            }
        };
    }

}
