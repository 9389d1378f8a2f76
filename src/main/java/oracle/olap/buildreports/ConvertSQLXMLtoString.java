/*
 * Extracts SQL text by stripping an outer <SQL>...</SQL> wrapper, surrounding whitespace, leading
 * newlines and a CDATA wrapper, each only when present at its matching end.
 */
package oracle.olap.buildreports;

public class ConvertSQLXMLtoString {

    public static String convertToText(String xmlIn) {
        String text = xmlIn;
        String tokenIn = "<SQL>";
        String tokenOut = "</SQL>";
        String cdataIn = "<![CDATA[";
        String cdataOut = "]]>";

        if (text.startsWith(tokenIn)) {
            text = text.substring(tokenIn.length(), text.length());
        }
        if (text.endsWith(tokenOut)) {
            text = text.substring(0, (text.length() - (tokenOut.length())));
        }

        text = text.trim();
        while (text.startsWith("\n")) {
            text = text.substring(1, text.length());
        }

        // Checked after trimming, so a CDATA marker preceded by whitespace inside the SQL tags is
        // still found.
        if (text.startsWith(cdataIn)) {
            text = text.substring(cdataIn.length(), text.length());
        }
        if (text.endsWith(cdataOut)) {
            // Removes the three characters of cdataOut.
            text = text.substring(0, (text.length() - cdataOut.length()));
        }

        // Newlines right after the CDATA marker are dropped; trailing whitespace before ]]> is
        // kept.
        while (text.startsWith("\n")) {
            text = text.substring(1, text.length());
        }

        return text;
    }

}
