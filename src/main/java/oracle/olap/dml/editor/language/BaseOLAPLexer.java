/*
 * Hand-written lexer for OLAP DML text held in a TextBuffer: each lex call skips whitespace from
 * currentPos, reads one token and stores its numeric code and offsets in the given token. Latin-1
 * characters are classified through a 256-entry table of flag bits and single-character operator
 * codes. Multi-character operators, comments, strings and numbers are handled by a switch and
 * helper skip methods that advance currentPos. Running off the end of the buffer is detected by
 * catching IndexOutOfBoundsException from getChar, which closes the token at the buffer end.
 * Subclasses can snapshot and restore the scanning state through Context.
 */
package oracle.olap.dml.editor.language;

import oracle.javatools.parser.AbstractLexer;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.plsql.SqlTokens;
import oracle.javatools.parser.plsql.syntax.ParserException;
import oracle.javatools.parser.util.KeywordTable;

abstract class BaseOLAPLexer extends AbstractLexer implements SqlTokens
{
  protected static final int CONTEXT_SIZE = 5;

  /**
   * Flags live in the high byte and the low byte (MASK_TK) holds a simple operator's token code,
   * so one int per character carries both.
   */
  private final static int FL_WHITESPACE = 0x01000000;
  private final static int FL_SIMPLE_OP  = 0x02000000;
  private final static int FL_ID_START   = 0x04000000;
  private final static int FL_ID_PART    = 0x08000000;
  private final static int FL_DIGIT      = 0x10000000;

  private final static int MASK_TK       = 0x000000FF;

  protected final static int TK_NOT_FOUND = -1;

  /**
   * Indexed by chars below 256 only; filled once by the static initializer before any lexer is
   * built.
   */
  private static int[] lookupTable;

  static
  {
    initLookup();
  }

  /** Hash of the current identifier */
  protected int hash;

  /** Token type */
  protected int lastToken;

  /** Token start */
  protected int startOffset;

  /** Token end */
  protected int endOffset;

  /**
   * When true, comment tokens are not returned; lex resets the code and keeps scanning for the
   * next real token.
   */
  private boolean skipComments;

  private KeywordTable keywordTable;

  /**
   * The buffer starts unset, so lex can only run after a text buffer is supplied through the
   * inherited setter.
   */
  protected BaseOLAPLexer(KeywordTable keywordTable)
  {
    this.keywordTable = keywordTable;
    lastToken = -1;
    startOffset = -1;
    endOffset = -1;
    skipComments = false;
    setTextBuffer(null);
    setPosition(0);
  }

  public void setSkipComments(boolean skip)
  {
    skipComments = skip;
  }

  /**
   * Returns the code of the next token from currentPos and leaves currentPos just past it. Codes
   * come from the lookup table, the switch below, or the keyword table for identifiers.
   */
  public int lex(LexerToken token)
  {
    // Zero means no token yet; the end-of-text handler relies on it to emit an empty token.
    lastToken = 0;

    try
    {
      LOOP:
        for(;;)
        {
          // Reset on every pass so whitespace and skipped comments are not included in the token.
          startOffset = currentPos;
          char codePoint = textBuffer.getChar(currentPos++);

          // Characters at or above 256, and table entries with no matching flag, fall through to
          // the switch.
          if (codePoint < 256)
          {
            int lkup = lookupTable[codePoint];
                      
            if ((lkup & FL_WHITESPACE) != 0)
            {
              continue;
            }

            if ((lkup & FL_ID_START) != 0)
            {
              handleIdentifier(codePoint);
              break;
            }
            else if ((lkup & FL_SIMPLE_OP) != 0)
            {
              lastToken = lkup & MASK_TK;
              break;
            }
            else if ((lkup & FL_DIGIT) != 0)
            {
              // Token 32 is the number code; skipNumericLiteral extends it over digits, a fraction
              // and an exponent.
              lastToken = 32;
              skipNumericLiteral(codePoint);
              break;
            }
          }

          startOffset = currentPos - 1;

          switch (codePoint)
          {
            // Each operator case peeks at the next character without advancing and consumes it
            // only if it completes a longer operator, e.g. "~=" gives 87 while a lone "~" gives 8.
            case '~' :
            {
              lastToken = 8;

              codePoint = textBuffer.getChar(currentPos);

              if (codePoint == '=')
              {
                lastToken = 87;
                ++currentPos;
              }
              break LOOP;
            }
            case '/' :
            {
              lastToken = 96;

              codePoint = textBuffer.getChar(currentPos);

              if (codePoint == '*')
              {
                lastToken = 49;
                ++currentPos;
                skipMultiLineComment();
                if (skipComments)
                {
                  lastToken = 0;
                  // continue LOOP rescans from the end of the comment; zeroing lastToken first
                  // lets the end-of-text handler see no pending token.
                  continue LOOP;
                } 
              }
              break LOOP;
            }
            case '.' :
            {
              lastToken = 72;

              codePoint = textBuffer.getChar(currentPos);

              // Three dots give 73, two give 71, one gives 72, and a dot followed by a digit
              // starts a number such as .5.
              if (codePoint == '.')
              {
                lastToken = 71;
                ++currentPos;
                
                codePoint = textBuffer.getChar(currentPos);

                if (codePoint == '.')
                {
                  lastToken = 73;
                  ++currentPos;
                }
              }
              else if (isDecimalDigit(codePoint))
              {
                // .123, found numeric literal starting with decimal point
                lastToken = 32;
                skipFloatLiteral();
              }
              break LOOP;
            }
            case '(' :
            {
              lastToken = 80;

              codePoint = textBuffer.getChar(currentPos);

              // Check for SQL Outer Join Operator (+)
              if (codePoint == '+')
              {
                // Only the full "(+)" becomes token 98; "(+x" leaves the "(" alone, and the next
                // call reads the "+".
                if (textBuffer.getChar(currentPos + 1) == ')')
                {
                  lastToken = 98;
                  currentPos += 2;
                }
              }
              break LOOP;
            }
            case '-' :
            {
              lastToken = 83;

              codePoint = textBuffer.getChar(currentPos);

              // A "--" comment runs up to, but not over, the line break.
              if (codePoint == '-')
              {
                lastToken = 48;
                ++currentPos;
                skipLineComment();
                if (skipComments)
                {
                  lastToken = 0;
                  continue LOOP;
                } 
              }
              break LOOP;
            }
            case '^' :
            {
              lastToken = 8;
              codePoint = textBuffer.getChar(currentPos);

              if (codePoint == '=')
              {
                lastToken = 86;
                ++currentPos;
              }
              break LOOP;
            }
            case '!' :
            {
              lastToken = 95;
              codePoint = textBuffer.getChar(currentPos);

              if (codePoint == '=')
              {
                lastToken = 85;
                ++currentPos;
              }
              break LOOP;
            }
            case ':' :
            {
              lastToken = 69;

              codePoint = textBuffer.getChar(currentPos);

              if (codePoint == '=')
              {
                lastToken = 66;
                ++currentPos;
                break LOOP;
              }

              // A colon followed by an identifier start or a digit becomes one token 18 covering
              // the name, e.g. ":x1" or ":2"; otherwise a lone ":" stays 69.
              if (codePoint < 256)
              {
                if ((lookupTable[codePoint] & (FL_ID_START | FL_DIGIT)) != 0)
                  lastToken = 18;
              }
              else
              {
                if (Character.isJavaIdentifierStart(codePoint))
                  lastToken = 18;
              }

              if (lastToken == 18)
              {
                // The character after the colon was already checked, so scanning resumes after it.
                ++currentPos;

                LOOP1:
                  for(;;)
                  {
                    codePoint = textBuffer.getChar(currentPos);

                    if (codePoint < 256)
                    {
                       if ((lookupTable[codePoint] & FL_ID_PART) == 0)
                         break LOOP1;
                    }
                    else if (!Character.isJavaIdentifierPart(codePoint))
                    {
                      break LOOP1;
                    }
                    ++currentPos;
                  }
              }
              break LOOP;
            }
            case '*' :
            {
              lastToken = 97;

              codePoint = textBuffer.getChar(currentPos);

              if (codePoint == '*')
              {
                lastToken = 75;
                ++currentPos;
              }
              break LOOP;
            }
            case '<' :
            {
              lastToken = 79;

              codePoint = textBuffer.getChar(currentPos);

              switch (codePoint)
              {
                case '=' :
                {
                  lastToken = 81;
                  ++currentPos;
                  break;
                }
                case '<' :
                {
                  lastToken = 82;
                  ++currentPos;
                  break;
                }
                case '>' :
                {
                  lastToken = 84;
                  ++currentPos;
                  break;
                }
              }
              break LOOP;
            }
            case '=' :
            {
              lastToken = 74;

              codePoint = textBuffer.getChar(currentPos);

              if (codePoint == '>')
              {
                lastToken = 65;
                ++currentPos;
              }
              break LOOP;
            }
            case '>' :
            {
              lastToken = 76;

              codePoint = textBuffer.getChar(currentPos);

              switch (codePoint)
              {
                case '=' :
                {
                  lastToken = 77;
                  ++currentPos;
                  break;
                }
                case '>' :
                {
                  lastToken = 93;
                  ++currentPos;
                  break;
                }
              }
              break LOOP;
            }
            case '|' :
            {
              lastToken = 88;

              codePoint = textBuffer.getChar(currentPos);

              if (codePoint == '|')
              {
                lastToken = 68;
                ++currentPos;
              }
              break LOOP;
            }
            case '"' :
            {
              // Any double-quoted text gets code 48, which the block renderer shows as a comment;
              // a quote closed on the same line ends the token just after the closing quote.
              lastToken = 48;

              int p0 = currentPos;
              skipDoubleQuotedIdentifier();                
              if (p0 == currentPos)
              {
                // No closing quote on this line: the rest of the line is a comment
                skipLineComment();
              }
              if (skipComments)
              {
                lastToken = 0;
                continue LOOP;
              }
              break LOOP;
            }
            case '\'':
            {
              // skipStringLiteral starts after the opening quote, which the loop has already
              // consumed.
              lastToken = 33;
              skipStringLiteral();
              break LOOP;
            }
            default:
            {
              // Non-Latin-1 letters can still start an identifier.
              if (Character.isJavaIdentifierStart(codePoint))
              {
                handleIdentifier(codePoint);
                break LOOP;
              }
              else 
              {
                // Unsupported, unknown token
                lastToken = 0;
                // Unrecognized characters are dropped like whitespace and scanning goes on.
                continue;
              }
            }
          } // switch(codePoint)
        } // for(;;)
    } // try
    catch(IndexOutOfBoundsException e)
    {
      // getChar throws once past the buffer, so whatever token was in progress is closed at the
      // buffer end.
      currentPos = textBuffer.getLength();
      if (lastToken == 0)
      {
        startOffset = currentPos;
      }
      else if (lastToken == 16)
      {
        // An identifier at the very end of the text never reached the keyword lookup in
        // handleIdentifier, e.g. a trailing "set", so it is looked up here.
        int keyword = keywordTable.lookupKeyword(textBuffer, startOffset, 
                                                currentPos, hash);
        if (keyword != TK_NOT_FOUND)
          lastToken = keyword;
      }
      // An unterminated comment at the end becomes an empty token when comments are skipped.
      if (skipComments && (lastToken == 48 || lastToken == 49))
      {
        lastToken = 0;
        startOffset = currentPos;
      }
    }
    endOffset = currentPos;
    fillLexerToken(token);
    return lastToken;
  }

  public void backup()
  {
    // Stepping back is refused; restore_context is the shown way to return to a saved position.
    throw new ParserException("Unsupported operation");
  }

  /**
   * Skip String Literal. String Literal is enclosed in
   * single quote. To include quote inside String Literal
   * it must be doubled Ex: 'aaa''bbb'
   */
  protected final void skipStringLiteral()
  {
    char codePoint;

    for (;;)
    {
      // Entered with currentPos past the opening quote; a doubled quote is consumed as text and
      // scanning continues, so 'aaa''bbb' ends with currentPos just past the final quote.
      codePoint = textBuffer.getChar(currentPos++);

      switch (codePoint)
      {
        case '\'' :
        {
          codePoint = textBuffer.getChar(currentPos);
          if (codePoint != '\'')
            return;
          ++currentPos;
        }
      }
    }
  }

  /**
   * Skip String Literal. String Literal is enclosed in
   * an alternative quoting mechanizm 
   * Ex: q'[<user_name>'s annual salary]'
   * Where '[' is a delimiter, throughout the string literal.
   * There is no escape character for either quote or delimiter
   */
  protected final void skipQuotedStringLiteral()
  {
    char codePoint;

    lastToken = 33;

    // Entered with currentPos on the quote after the prefix; the character after it is the
    // delimiter.
    ++currentPos;                 // skip the opening quote
    codePoint = textBuffer.getChar(currentPos++);

    char endLiteral;
    switch (codePoint)
    {
      // Bracket delimiters close with their partner; any other non-whitespace character closes
      // with itself, e.g. q'!x!'.
      case '(' : endLiteral = ')'; break;
      case '{' : endLiteral = '}'; break;
      case '[' : endLiteral = ']'; break;
      case '<' : endLiteral = '>'; break;
      default :
      {
        // A whitespace delimiter ends the token right after it, still coded as a string.
        if (Character.isWhitespace(codePoint)) 
        {
          // Invalid string literal delimiter
          return;
        }
        endLiteral = codePoint;
      }
    }

    codePoint = textBuffer.getChar(currentPos++);

    // The literal ends only at the closing delimiter immediately followed by a quote; if another
    // character follows, that character is tested next without rereading, so q'[a]]' ends after
    // its final quote with content a].
    for(;;)
    {
      if (codePoint == endLiteral)
      {
        codePoint = textBuffer.getChar(currentPos++);
        if (codePoint == '\'')
          return;
      }
      else
        codePoint = textBuffer.getChar(currentPos++);
    }
  }

  /**
   * Skip Double Quoted Identifier. 
   */
  private void skipDoubleQuotedIdentifier()
  {
    // Scans with a local index so currentPos moves only when the closing quote is found on the
    // same line; the caller detects the unclosed case by an unchanged currentPos.
    int position = currentPos;
DQ_ID:
    for(;;)
    {
      switch(textBuffer.getChar(position++))
      {
        case '\n' : case '\r' : 
          return; 
        case '"' :
        {
          currentPos = position;
          break DQ_ID;
        }
      }
    }
  }

  /**
   * Skip Line Comment
   */
  private void skipLineComment()
  {
    // Stops on the line break without consuming it, so the next lex call reads it as whitespace.
    for(;;)
    {
      switch(textBuffer.getChar(currentPos))
      {
        case '\n':
        case '\r':
          return;
        default:
          ++currentPos;
      }
    }
  }

  /**
   * Skip Multi line Comment
   */
  private void skipMultiLineComment()
  {
    ++currentPos; // step past the first character after the opening '/*'

    char ch1;

    for(;;)
    {
      ch1 = textBuffer.getChar(currentPos);
      switch(ch1)
      {
        case '*' :
          if (textBuffer.getChar(currentPos + 1) == '/')
          {
            currentPos += 2;
            return;
          }
          break;
        case '/' :
          if (textBuffer.getChar(currentPos - 1) == '*')
          {
            ++currentPos;
            return;
          }
          break;
      }
      currentPos += 2;
    }
  }

  /**
   * Called with currentPos already past the first digit; the integer part may be followed by an
   * exponent or a fraction, e.g. "12e3" or "12.5".
   */
  private void skipNumericLiteral(int ch)
  {
    switch(ch)
    {
      case '.' :
      {
        ++currentPos;
        lastToken = 32;
        skipFloatLiteral();
        break;
      }
      case '0' : case '1' : case '2' : case '3' : case '4' :
      case '5' : case '6' : case '7' : case '8' : case '9' :
      {
        skipDecimalDigits();

        switch(textBuffer.getChar(currentPos))
        {
          case 'E' : case 'e' :
          {
            lastToken = 32;
            skipFloatLiteral();
            break;
          }  
          case '.' :
          {
            lastToken = 32;

            // A dot followed by another dot is not a fraction, so "1..5" lexes as 1, "..", 5.
            if (textBuffer.getChar(currentPos + 1) != '.')
            {
              lastToken = 32;
              ++currentPos;
              skipFloatLiteral();
            }
          }
        }
      }
    }
  }

  /**
   * Reads fraction digits, then an optional exponent with an optional sign, e.g. "5e-3" after the
   * dot of "2.5e-3".
   */
  private void skipFloatLiteral()
  {
    char ch;

    ch = textBuffer.getChar(currentPos);

    while(isDecimalDigit(ch))
    {
      ++currentPos;
      ch = textBuffer.getChar(currentPos);
    }

    switch(ch)
    {
      case 'E':
      case 'e':
      {
        ++currentPos;

        ch = textBuffer.getChar(currentPos);
        if ((ch == '+') || (ch == '-'))
        {
          ++currentPos;
          ch = textBuffer.getChar(currentPos);
        }

        while(isDecimalDigit(ch))
        {
          ++currentPos;
          ch = textBuffer.getChar(currentPos);
        }
      }
    }
  }

  private void skipDecimalDigits()
  {
    char ch;

    ch = textBuffer.getChar(currentPos);

    while(isDecimalDigit(ch))
    {
      ++currentPos;
      ch = textBuffer.getChar(currentPos);
    }
  }

  /*
   * Scans an identifier, looks it up as a keyword and handles REM
   * comments and prefixed string literals (n'..', u'..', q'..', nq'..', uq'..').
   */
  private void handleIdentifier(char codePoint)
  {
    // Token 16 is the identifier code unless the keyword table matches; the hash is built
    // case-insensitively, one character at a time, for that lookup.
    lastToken = 16;
    final char firstChar = codePoint;
    hash = KeywordTable.computeInsensitivePartialHash(codePoint, 0);

    for(;;)
    {
      codePoint = textBuffer.getChar(currentPos);

      if (codePoint < 256)
      {
         // '#' also counts here, as set in initLookup.
         if ((lookupTable[codePoint] & FL_ID_PART) == 0)
         {
           break;
         }
      }
      else if (!Character.isJavaIdentifierPart(codePoint))
      {
        break;
      }
      hash = KeywordTable.computeInsensitivePartialHash(codePoint, hash);
      ++currentPos;
    }

    // Only the whole word rem, in any case, turns the rest of the line into part of this token,
    // which keeps code 16; a word such as remark is scanned normally.
    if ("rem".equalsIgnoreCase(textBuffer.getString(startOffset, currentPos - startOffset)))
    {
      // handle rem or REM comments by skipping the rest of the line
      skipLineComment();
      return;
    }

    int keyword = keywordTable.lookupKeyword(textBuffer, startOffset, currentPos, hash);
    if (keyword != TK_NOT_FOUND)
      lastToken = keyword;

    // Handle Quoted String Literals
    if (codePoint == '\'')
    {
      boolean stringLiteral = false;
      boolean quotedStringLiteral = false;
      
      switch(currentPos - startOffset)
      {
        case 1 : // one-character prefix
        {
          switch(firstChar)
          {
            // No break: q falls through and also sets stringLiteral.
            case 'Q' : case 'q' :
              quotedStringLiteral = true;
            case 'N' : case 'n' :
            case 'U' : case 'u' :
              stringLiteral = true;
              break;
          }
          break;
        }
        case 2 : // two-character prefix
        {
          // (n|u)q'y'
          if (firstChar == 'n' || // lower case
              firstChar == 'N' || // upper case
              firstChar == 'u' || // lower case
              firstChar == 'U')   // upper case
          {
            char secondChar = textBuffer.getChar(startOffset + 1);

            if (secondChar == 'q' || secondChar == 'Q')
            {
              stringLiteral = true;
              quotedStringLiteral = true;
            }
          }
          break;
        }
      }

      if (quotedStringLiteral)
      {
        // currentPos still points at the quote, which skipQuotedStringLiteral steps over.
        skipQuotedStringLiteral();
        return;
      }  
      if (stringLiteral)
      {
        lastToken = 33;
        ++currentPos;             // skip the opening quote
        skipStringLiteral();
      }
    }
  }

  private void fillLexerToken(LexerToken token)
  {
    // A null token is allowed; lex still advances and returns the code.
    if (token == null)
      return;

    // Tokens passed in must be DefaultLexerToken instances, or the cast fails.
    DefaultLexerToken t = (DefaultLexerToken)token;
    t.setToken(lastToken);
    t.setStartOffset(startOffset);
    t.setEndOffset(endOffset);
  } 

  public static boolean isDecimalDigit(char ch)
  {
    // Digits outside Latin-1 are never treated as decimal here.
    if (ch < 256)
       return((lookupTable[ch] & FL_DIGIT) != 0);

    return false;
  }

  /**
   * Copies every field that a lex call changes, so restore_context rewinds the lexer to exactly
   * this point.
   */
  protected void save_context(Context ctx)
  {
    ctx.currentPos = currentPos;
    ctx.lastToken = lastToken;
    ctx.startOffset = startOffset;
    ctx.endOffset = endOffset;
    ctx.hash = hash;
  }

  protected void restore_context(Context ctx)
  {
    currentPos = ctx.currentPos;
    lastToken = ctx.lastToken;
    startOffset = ctx.startOffset;
    endOffset = ctx.endOffset;
    hash = ctx.hash;
  }

  protected static class Context
  {
      /** current position */
      protected int currentPos;
  
      /** Hash of the current identifier */
      protected int hash;

      /** Token type */
      protected int lastToken;

      /** Token start */
      protected int startOffset;

      /** Token end */
      protected int endOffset;
  }

  /**
   * Set up the lookup table
   */
  private static void initLookup()
  {
    // Each Latin-1 character gets whitespace, identifier-start, identifier-part and digit flags
    // from the Character class; the single-character operators are added afterwards.
    lookupTable = new int[256];
    for( int i = 0; i < 256; i++ )
    {
      int val = 0;
      if(Character.isWhitespace((char)i))
      {
        val |= FL_WHITESPACE;
      }
      if(Character.isJavaIdentifierStart((char)i))
      {
        val |= FL_ID_START;
      }
      // '#' is allowed inside identifiers, though not at the start.
      if(Character.isJavaIdentifierPart((char)i) || i == '#')
     {
        val |= FL_ID_PART;
      }
      if(Character.isDigit((char)i))
      {
        val |= FL_DIGIT;
      }

      lookupTable[i] = val;
    }
    setSimpleOp( '&', 64 );
    setSimpleOp( '+', 90 );
    setSimpleOp( '%', 89 );
    setSimpleOp( ')', 92 );
    setSimpleOp( ',', 70 );
    setSimpleOp( '@', 67 );
    setSimpleOp( ';', 94 );
    setSimpleOp( '[', 78 );
    setSimpleOp( ']', 91 );
  }

  private static void setSimpleOp( int ch, int token )
  {
    // & binds tighter than |, so the code is cut to the low byte before the flag is added; e.g.
    // '+' gets FL_SIMPLE_OP plus 90.
    lookupTable[ch] |= FL_SIMPLE_OP | token & 0x000000ff;
  }
}
