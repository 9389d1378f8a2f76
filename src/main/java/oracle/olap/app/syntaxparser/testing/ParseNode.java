/*
 * Extends the parser's ParseNode with setters that take text, so a node tree can be rebuilt from
 * the attribute strings that PermutationPersistence.marshallParseNode writes. Each setter converts
 * its text to the field's type, and the constructors only pass their arguments to the parent.
 */
package oracle.olap.app.syntaxparser.testing;

public class ParseNode extends oracle.olap.app.syntaxparser.ParseNode
{

    public ParseNode(String fullValue,
                     String value,
                     PatternType patternType)
    {
        super(fullValue, value, patternType);
    }

    public ParseNode(String fullValue,
                     String value,
                     int offset,
                     int end)
    {
        super(fullValue, value, offset, end);
    }

    public ParseNode(String fullValue,
                     String value,
                     boolean typeCheckOnly,
                     int offset,
                     int end)
    {
        super(fullValue, value, typeCheckOnly, offset, end);
    }

    public ParseNode(String fullValue,
                     String value,
                     boolean typeCheckOnly)
    {
        super(fullValue, value, typeCheckOnly);
    }

    public ParseNode(String fullValue,
                     String value)
    {
        super(fullValue, value);
    }

    public ParseNode()
    {
        super();
    }

    public void setFullValue(String fullValue)
    {
        this.fullValue = fullValue;
    }

    public void setReplaceEnd(String replaceEnd)
    {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text; "12" becomes
        // 12. The same holds for the three numeric setters below.
        this.replaceEnd = Integer.parseInt(replaceEnd);
    }

    public void setReplaceOffset(String replaceOffset)
    {
        this.replaceOffset = Integer.parseInt(replaceOffset);
    }

    public void setEnd(String end)
    {
        this.end = Integer.parseInt(end);
    }

    public void setOffset(String offset)
    {
        this.offset = Integer.parseInt(offset);
    }

    public void setUserObject(String value)
    {
        this.userObject = value;
    }

    public void setCheckName(String checkName)
    {
        // Boolean.parseBoolean gives true only for "true" in any letter case; null, "yes" or "1"
        // give false.
        this.checkName = Boolean.parseBoolean(checkName);
    }

    public void setPatternType(String patternType)
    {
        // The text must match a PatternType constant name exactly, or valueOf throws
        // IllegalArgumentException.
        this.patternType = oracle.olap.app.syntaxparser.ParseNode.PatternType.valueOf(patternType);
    }

    public void setParamName(String paramName)
    {
        // Appends to the parent's parameter-name list rather than replacing it, so one call per
        // name element rebuilds the list in order.
        super.addParamName(paramName);
    }

    public void addParseNode(ParseNode parseNode)
    {
        // Adds the node as a child; call order sets the child order.
        super.add(parseNode);
    }

    public void setType(String type)
    {
        this.type = type;
    }

}
