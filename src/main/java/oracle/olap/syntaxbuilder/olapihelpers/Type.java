/*
 * Lists the kinds of token or syntax fragment, each paired with a display string. valueFrom maps
 * that string back to its constant by comparing it with every constant in turn.
 */
package oracle.olap.syntaxbuilder.olapihelpers;

/**
 * The type of a token or syntax fragment
 */
public enum Type 
{
    CUBE("cube"),
    MEASURE("measure"),
    DMLPROGRAM("dmlprogram"),
    QDR("qdr"),
    KEYWORD("keyword"),
    STRING("string"),
    NUMBER("number"),
    TEXT("text"),
    RESERVED("reserved"),
    OPERATOR("operator"),
    SOLVE("SOLVE"),
    BUILDSPEC("buildspec"),
    BUILDPROCESS("buildprocess"),
    BUILDITEM("builditem"),
    SIMPLE_COMMAND("simplecommand"),
    GROUP_COMMAND("groupcommand"),
    FUNCTION("function"),
    PAREN("paren"),
    DEFAULT("default"),
    BAD_NAME("badname"),
    WHITESPACE("whitespace"),
    NEWLINE("new line"),
    DIMENSION("dimension"),
    HIERARCHY("hierarchy"),
    LEVEL("hierarchy_level"),
    ATTRIBUTE("attribute"),
    BLOCK_COMMENT("block comment"),
    LINE_COMMENT("line comment"),
    AGGREGATION_COMMAND("aggregation command");
    
    private String value;

    private Type(String value) 
    {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive, so solve gives null while SOLVE gives the SOLVE
     * constant; null or unknown input also returns null.
     */
    public static Type valueFrom(String value) 
    {
        for (final Type entry : Type.values()) 
        {
            if (entry.value.equals(value)) 
            {
                return entry;
            }
        }
        
        return null;
    }

    @Override
    public String toString() 
    {
        // toString returns the display string, for example new line for NEWLINE, so Enum.valueOf
        // cannot reverse it; use valueFrom instead.
        return this.value;
    }
}
