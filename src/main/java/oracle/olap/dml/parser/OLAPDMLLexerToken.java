package oracle.olap.dml.parser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Token;

//this token holds on to its own text
//This is good for small amount of text (OLAP DML) 
public class OLAPDMLLexerToken extends LexerToken
{
  public OLAPDMLLexerToken(CharSequence orig, int begin, int end, Token type)
  {
    super(orig, begin, end, type);
    // The constructor argument is the token's own text, not the whole input; interning lets
    // repeated keywords and whitespace share one String.
    content = orig.toString().intern();
  }
 
  /**tokenize using StringTokenizer, possibly concatenating
   * content of tokens with the previous token if markers quotes (', ") are encountered
   * The quote chars are not discarded in any case.
   * @param input  string to tokenize
   * @param quotes look for single quotes
   * @return list of tokens, empty if input has no tokens
   */
  private static LinkedList<OLAPDMLLexerToken> tokenize(String input, boolean quotes)
  {
  
    LinkedList<OLAPDMLLexerToken> tokens = new LinkedList<OLAPDMLLexerToken>();
    // Delimiters are returned as tokens, so each whitespace char arrives as its own one-char piece
    // and offsets stay contiguous with the input.
    StringTokenizer tokenizer = new StringTokenizer(input, " \n\r\t'\"", true);
    int stringIndex = 0; //index of input string part just processed

    //watch for quotes and concatenate text inside quotes
    //into a single token
    //watch for comments and tag more info like quotes, newline comment
    
    String endOfString = null;

    while (tokenizer.hasMoreTokens())
    {
      String token = tokenizer.nextToken().intern();
      // From here stringIndex is the end offset of the current piece; for "do x", "do" ends at 2,
      // " " at 3, "x" at 4.
      stringIndex += token.length();
      
      OLAPDMLLexerToken prevToken = null;
      if (tokens.size() > 0)
        prevToken = tokens.getLast();
    
      // An open line comment takes in every piece up to the next newline.
      if (prevToken != null && prevToken.type == Token.LINE_COMMENT && !"\n".equals(token))
      {       
        prevToken.content += token;
        continue;
      }
      else
      {
        // On the newline the comment closes with end derived from begin plus the collected text
        // length; the newline itself goes on to become a WS token.
        if (prevToken != null && prevToken.type == Token.LINE_COMMENT && "\n".equals(token))
        {
          //set end of the comment token to where comment ended (end of new line sequence)
          prevToken.end = stringIndex - token.length();
          //update token end value
          prevToken.end = prevToken.begin + prevToken.content.length();
        }
      }
      
      // A string is open while its content is only the opening quote or does not yet end with a
      // quote; pieces are appended until then.
      if (prevToken != null && prevToken.type == Token.QUOTED_STRING && !"'".equals(token) && 
          (!prevToken.content.endsWith("\'") || prevToken.content.length() <= 1))
      {

        // Content is kept short: past 100 chars it is replaced by a placeholder prefix plus the
        // latest piece, and it is re-read from the input when the closing quote arrives.
        if (prevToken.content.length() < 100)
          prevToken.content += token;
        else
          //optimization. String token replaces past start string
          //to avoid creating a mammoth string
          prevToken.content = "dumMy" + token;
          
        prevToken.end = prevToken.begin + prevToken.content.length();     
        continue;
      }

      // Closing quote: end becomes the offset just after it and content is re-read from the input;
      // for "' a '" the string spans [0,5) with content "' a '".
      if (prevToken != null && prevToken.type == Token.QUOTED_STRING && "'".equals(token) &&
          (endOfString == null || prevToken.content.endsWith(quoteDelimiter(endOfString))) &&
          //don't allow empty strings
          (!prevToken.content.endsWith("\'") || prevToken.content.length() <= 1))
      {
        endOfString = null;
        //set end of the quote token to where quote ended
        prevToken.end = stringIndex;
        //update content to full string value
        prevToken.content = input.substring(prevToken.begin, prevToken.end).intern();
        continue;
      }

      // A lone double quote starts a line comment as a new token beginning at the quote.
      if ("\"".equals(token))
      {
        tokens.add(new OLAPDMLLexerToken(token, stringIndex - 1, stringIndex, Token.LINE_COMMENT));
        continue;
      }

      // A tag token starting with @ and marked with end -11 collects every piece until the line
      // ends.
      if (prevToken!=null && 
          prevToken.type == Token.IDENTIFIER && prevToken.end == -11 && prevToken.content.startsWith("@") && 
          !"\n".equals(token) && !"\r".equals(token))
      {
        //inside a command tag starting with @: append to it
        prevToken.content += token;
        continue;
      }
      
      //special analysis if we're currently inside a command tag.
      //handle end of command by pretending white space was detected between command sign and 
      //newline char
      if (prevToken!=null && prevToken.type == Token.IDENTIFIER && prevToken.end == -11 && prevToken.content.startsWith("@") && 
            ("\n".equals(token) || "\r".equals(token)))
      {
        // The tag ends at the offset of the line break, which is then added as whitespace.
        prevToken.end = stringIndex-1;
        //newline is whitespace
        tokens.add(new OLAPDMLLexerToken(token, stringIndex-1, stringIndex, Token.WS));
        continue;
      }
      
      // With quotes off, a quote char is just an identifier; otherwise it opens a string whose end
      // stays -10 until it closes.
      if (quotes && ("'".equals(token)))
      {
        //added a quote element but also set type to QUOTED_STRING for compatibility
        // so we know this is immediately subject to a merge
        tokens.add(new OLAPDMLLexerToken(token, stringIndex - 1, -10, Token.QUOTED_STRING));
        continue;
      }


      //after quote handling, make add single newline char as a WS token,
      //so that we can update line number when creating a token
      // later, instead of parsing the token content

      if (" \n\r\t".contains(token))
      {
        //whitespace. Added content is one char
        tokens.add(new OLAPDMLLexerToken(token, stringIndex - 1, stringIndex, Token.WS));
        continue;
      }

      // Pieces starting with a digit are numbers; ones containing e, f or d are split instead.
      if ('0' <= token.charAt(0) && token.charAt(0) <= '9')
      {
        //added as digit element, as long as not 1e5 or 1234d
        if (!fixedExponent(token, tokens, stringIndex - token.length()))
        {
          tokens.add(new OLAPDMLLexerToken(token, stringIndex - token.length(), stringIndex, Token.DIGITS));
        }
        continue;
      }

      //added as identifier move on to next 
      tokens.add(new OLAPDMLLexerToken(token, stringIndex - token.length(), stringIndex, Token.IDENTIFIER));
    }

    return tokens;
  }
   
  //split string starting with number and with expoenent e, f, or d
  //into digit and identifier tokens
  private static boolean fixedExponent(String token, LinkedList<OLAPDMLLexerToken> tokens, int stringIndex)
  {
    // Splits on e, f and d, keeping them as identifiers: "1e5" at offset 10 gives DIGITS "1"
    // [10,11), IDENTIFIER "e" [11,12), DIGITS "5" [12,13); "1234d" gives "1234" and "d".
    // stringIndex is the piece's start offset.
    if (!token.contains("e") && !token.contains("f")&& !token.contains("d"))
      return false;
    StringTokenizer tokenizer = new StringTokenizer(token, "efd", true);
    while (tokenizer.hasMoreTokens())
    {
      String numToken = tokenizer.nextToken();
      stringIndex += numToken.length();
      if ('0' <= numToken.charAt(0) && numToken.charAt(0) <= '9')
        tokens.add(new OLAPDMLLexerToken(numToken, stringIndex - numToken.length(), stringIndex, Token.DIGITS));
      else
        tokens.add(new OLAPDMLLexerToken(numToken, stringIndex - numToken.length(), stringIndex, Token.IDENTIFIER));
    }
    return true;
  }
  
  /**parse string argument into LexerToken
   * tokenizing using tokenize method.
   * 
   * @param input a single query/dml string
   * @return list of tokens. Empty list if input is a 0-length string, or only contains whitespace
   */
  public static List<LexerToken> parse(String input)
  {
    // Defaults: drop whitespace and comments, handle quotes.
    return parse(input, false, true);
  }

  public static List<LexerToken> parse(String input, boolean ignoreMarkers)
  {
    return parse(input, ignoreMarkers, true);
  }

  /**parse a block of text to a list of tokens.
   * @param input text
   * @param ignoreMarkers keep whitespace and comment tokens in the result
   * @param quotes look for quotes 
   * @return list of tokens
   */
  public static List<LexerToken> parse(String input, boolean ignoreMarkers, boolean quotes)
  {
    List<LexerToken> result = new ArrayList<LexerToken>();
    parse(input, ignoreMarkers, quotes, result);
    return result;
  }

  private static void parse(String input, boolean ignoreMarkers, boolean quotes, List<LexerToken> result)
  {
    OLAPDMLLexerToken prevToken = null;

    for (OLAPDMLLexerToken token : tokenize(input, quotes))
    {
      //merge all sequentially following quoted tokens.
      if (token.type == Token.QUOTED_STRING)
      {
        // Consecutive quoted-string tokens collapse into the first, which takes the later end.
        if (prevToken != null && prevToken.type == Token.QUOTED_STRING)
        {
          prevToken.content += token.content;
          prevToken.end = token.end;
          continue;
        }
        else
        {
          // An identifier n ending exactly where a string begins takes over the string's span,
          // type and text.
          if (prevToken != null && prevToken.type == Token.IDENTIFIER && "n".equalsIgnoreCase(prevToken.content) && prevToken.end == token.begin)
          {
            //copy quoted string into prev token (to start with n)
            //n'string' is unicode string
            prevToken.begin = token.begin;
            prevToken.end = token.end;
            prevToken.type = token.type;
            prevToken.content = token.content;
            continue;
          }
        }
      }
      //tokens starting with @: end is recomputed from the content
      if (token.content.startsWith("@"))
      {
        token.end = token.begin + token.content.length();
      }

      // When ignoreMarkers is false, whitespace and comment tokens are left out of the result.
      if (ignoreMarkers == false
          && (token.type == Token.WS || token.type == Token.COMMENT
              || token.type == Token.LINE_COMMENT))
      {
        //no op. Do not process these token types when ignoreMarkers = false.
      }
      else
        result.add(token);
      // prevToken advances even over dropped tokens, so strings separated by whitespace are never
      // merged.
      prevToken = token;
    }
  }

  /**
   * Maps an opening bracket to its closer; any other delimiter closes itself, so "[" gives "]" and
   * "'" gives "'".
   */
  private static String quoteDelimiter(String startQuote)
  {
    if ("<".equals(startQuote))
      return ">";
    if ("[".equals(startQuote))
      return "]";
    if ("{".equals(startQuote))
      return "}";
    if ("(".equals(startQuote))
      return ")";
    return startQuote;

  }

  /* print list of tokens
   * 
   */
  public static void main(String[] argv) throws Exception
  {
    String input = "for MP_INT_PTILE_PREV_PT_COMP\n" +
                    "do\n" +
                    "        v_temp_Log = joinchars('<BR> Period: ' periods ' Track: '  tracks)\n" +
                    "        v_Log = joinlines( v_Log, v_temp_Log )\n" +
                    "        v_period_id = periods\n" +
                    "        v_track_id  = tracks\n" +
                    "        tempstat periods\n" +
                    "        do\n" +
                    "           tempstat tracks\n" +
                    "           do\n" +
                    "                v_temp_Log = MP_INTL_PTILES(v_period_id,v_track_id)\n" +
                    "            doend\n" +
                    "        doend\n" +
                    "        v_Log = joinlines( v_Log, v_temp_Log,'<BR>')\n" +
                    "doend"; 

    // Collect garbage first so the memory figure mostly reflects the token list.
    System.gc();
    long t1 = System.currentTimeMillis();
    
    long m0 = Runtime.getRuntime().totalMemory();
    long m1 = Runtime.getRuntime().freeMemory();
    System.out.println("mem=" + (m0 - m1));
    
    // Parsed without markers and without quote handling.
    List<LexerToken> tokens = parse(input, false, false);
    long t2 = System.currentTimeMillis();
    System.out.println("Lexer time = " + (t2 - t1));
    
    System.gc();
    long m2 = Runtime.getRuntime().totalMemory();
    long m3 = Runtime.getRuntime().freeMemory();
    System.out.println("mem1=" + (m2 - m3));

    
    System.out.println("#Tokens=" + tokens.size());
    print(tokens);
  }
}
