/*
 * Contract for validating expression text, with isValid returning its outcome as a String.
 */
package oracle.olap.syntaxbuilder.editor;

public interface SyntaxChecker 
{
    public String isValid (String text);
}
