/*
 * Holds one key with either a text value, read by CurrentValues, or a ParseNode pattern, read by
 * ParamPatterns; addParseNode replaces any earlier pattern rather than collecting several.
 */
package oracle.olap.app.syntaxparser.testing;

public class Entry
{
    private String key;

    private String value;

    private ParseNode pattern;

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return this.key;
    }

    public void addParseNode(ParseNode pattern)
    {
        this.pattern = pattern;
    }

    public ParseNode getPattern()
    {
        return pattern;
    }

    public void setText(String value)
    {
        this.value = value;
    }

    public String getText()
    {
        return this.value;
    }
}
