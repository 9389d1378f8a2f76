/*
 * Parses text that the user edits by first inserting it into a wrapper format string at its %s,
 * and then translates every offset back by the position of that %s. setSyntax and
 * parseSyntax(String, ParseNode) format the text into the wrapper, while unwrappedSyntax keeps the
 * bare text for getSyntax and for replace bounds. Token offsets, token boundaries, parse-node
 * bounds and ParseException offsets are all shifted by DUMMY_OFFSET, so callers only see positions
 * within the bare text. formatSyntax cuts the formatted text back out of the formatted wrapper.
 */
package oracle.olap.syntaxbuilder.olapihelpers;

import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.ParseException;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxTokenListener;
import oracle.olapi.syntax.SyntaxObject;

/**
 * This implementation of SyntaxParser performs OLAPI specific parsing.
 */
public class WrappedSyntaxParser extends OLAPISyntaxParser 
{
    
    /**
     * Index of %s in the wrapper, for example 4 for a wrapper of ABC(%s), so bare offset 0 becomes
     * wrapped offset 4. It is -1 if the wrapper has no %s.
     */
    private final int DUMMY_OFFSET;
    private final String wrapper;
    private String unwrappedSyntax;
    
    public WrappedSyntaxParser(Schema schema, Properties props, String dummySyntax) 
    {
        // The visitor gets the same %s index as DUMMY_OFFSET, read from the wrapper before the
        // fields are assigned.
        super(schema, props, new WrappedSyntaxVisitor(dummySyntax.indexOf("%s")));
        this.wrapper = dummySyntax;
        this.DUMMY_OFFSET = dummySyntax.indexOf("%s");
    }
    
    /**
     * Formats the syntax string passed in.
     * <b>This does not change current tokenized Syntax</b>
     *
     * @param pSyntax The syntax to format in the builder's expected format
     * @return The formatted string
     */
    @Override
    public String formatSyntax(String pSyntax) 
    {
        String tokenizeString = null;
        SyntaxObject obj = null;
        
        if (pSyntax == null) 
        {
            // With null input the text already held by the parent parser is formatted. If that
            // fails, the catch leaves pSyntax unchanged, so null is returned.
            tokenizeString = syntax;
        } 
        else 
        {
            tokenizeString = String.format(wrapper, pSyntax);
        }
        
        try {
            //tokenize the huge thing and then cut it out here
            obj = SyntaxObject.fromSyntax(tokenizeString, null);
            String full = obj.toSyntax();
            
            //for the left and right parenthesis
            String wrapOutput = full.substring(full.indexOf('(') + 2, full.lastIndexOf(')') - 1);
            // Removes two leading spaces at the start of every line, undoing one level of the
            // indentation that toSyntax adds inside the wrapper.
            Pattern patt = Pattern.compile("^  ", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
            StringBuffer sb = new StringBuffer();
            Matcher matcher = patt.matcher(wrapOutput);
            
            while (matcher.find()) 
            {
                matcher.appendReplacement(sb, "");
            }
            
            matcher.appendTail(sb);
            pSyntax = sb.toString();
        }
        catch (Exception ex) 
        {
            // return it as is
        }
        // On any formatting or parsing failure the input comes back unchanged.
        return pSyntax;
    }
    
    @Override
    public void setSyntax(String value) 
    {
        if (value == null) 
        {
            // Null clears both the parsed text and the unwrapped syntax.
            super.setSyntax("");
            this.unwrappedSyntax = "";
        } 
        else 
        {
            // The parser receives the upper-cased text inside the wrapper, while getSyntax still
            // returns the text exactly as given.
            String upperValue = value.toUpperCase();
            super.setSyntax(String.format(wrapper, upperValue));
            this.unwrappedSyntax = value;
        }
    }
    
    @Override
    public int[] getTokenBoundaries(int offset) 
    {
        // The offset is moved into wrapped coordinates before lookup, and each returned boundary
        // is moved back; for offset 2 with DUMMY_OFFSET 4, the lookup uses 6 and a result of 9
        // comes back as 5.
        int[] out = super.getTokenBoundaries(offset + DUMMY_OFFSET);
        int[] boundaries = new int[out.length];

        for (int i = 0; i < out.length; i++) {
            boundaries[i] = out[i] - DUMMY_OFFSET;
        }
        
        return boundaries;
    }
    
    @Override
    public ParseNode getParseNode(final int offset, final int end) {
        // The bare text is passed so that the node is built against what the user sees rather than
        // the wrapped string.
        return super.getParseNode(offset, end, unwrappedSyntax);
    }
    
    @Override
    protected void notifyTokenCallback(SyntaxTokenListener callback, String substring, Type type, int offset) {
        // Token offsets arrive in wrapped coordinates and are shifted back before listeners see
        // them.
        offset -= DUMMY_OFFSET;
        super.notifyTokenCallback(callback, substring, type, offset);
    }
    
    @Override
    public boolean parseSyntax(final ParseNode pParentNode)
    {
        ParseNode parentNode = pParentNode;
        if(parentNode == null)
        {
            // A fresh root is created when none is given, so the offset shift below always has a
            // tree to walk.
            parentNode = new ParseNode();
        }
        boolean hasError = super.parseSyntax(parentNode);
        // parseSyntax returns true when the parse succeeds, and only then are node offsets
        // shifted back. Exception offsets below are shifted on every call.
        if(hasError == true)
        {
            Enumeration nodes =  parentNode.breadthFirstEnumeration(); 
            while (nodes.hasMoreElements()) 
            {
                ParseNode node = (ParseNode) nodes.nextElement();               
                // Every node in the tree is shifted, including the root and any nodes that were
                // already there before this parse.
                node.setOffset(node.getOffset() - DUMMY_OFFSET);
                node.setEnd(node.getEnd() - DUMMY_OFFSET);
                node.setReplaceBounds(
                        node.getReplaceOffset() - DUMMY_OFFSET,
                        node.getReplaceEnd() - DUMMY_OFFSET, unwrappedSyntax);
            }
        }
        
        for(final Throwable t : this.getExceptions())
        {
            if(t instanceof ParseException)
            {
                final ParseException exception = (ParseException)t;
                exception.setOffset(exception.getOffset() - DUMMY_OFFSET);               
            }
        }
        
        return hasError;
    }
    
    @Override
    public boolean parseSyntax(String pSyntax, final ParseNode pParentNode) 
    {
        String save = unwrappedSyntax;
        // unwrappedSyntax is swapped in for the length of the super call, so overridden methods
        // reached during that call see the text being parsed rather than the editor's current
        // text.
        unwrappedSyntax = pSyntax;
        pSyntax = String.format(wrapper, pSyntax);
        boolean retVal = super.parseSyntax(pSyntax, pParentNode);
        unwrappedSyntax = save;
        return retVal;
    }
    
    @Override
    public String getSyntax() 
    {
        return unwrappedSyntax;
    }
    
    public String getWrapper() 
    {
        return wrapper;
    }
}
