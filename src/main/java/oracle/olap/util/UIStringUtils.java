package oracle.olap.util;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Provides several static methods that provide String transformation functions common to several
 * UI components.
 *
 */
public class UIStringUtils
{
    /**
     * Replaces every underline character with a space.
     */
    public static String convertDescription(String s)
    {
        // Only underscores change and case is kept, so "SALES_TOTAL" becomes "SALES TOTAL". A null
        // argument throws.
        return s.replace("_", " ");
    }

    /**
     * @param name Name of a dimension, level, attribute or other object.
     * @param description Description of that object, without capitalization or underlines.
     * @return Whether or not the names are the same, within context of OLAP Worksheet
     * where spaces and underlines are treated as the same character
     */
    public static boolean isObjectNameAndDescriptionEqual(String name, String description)
    {
        // Spaces and underscores only ever swap one for one, so strings of different length can
        // never match. Null on either side counts as not equal.
        if (name == null || description == null || name.length() != description.length())
            return false;
        Character nameChar, descriptionChar;
        boolean stilEqual = true;
        for (int i = 0; i < name.length(); i++)
        {
            // Upper-casing both sides makes the comparison ignore case, so "Sales_Amt" matches
            // "SALES AMT".
            nameChar = Character.toUpperCase(name.charAt(i));
            descriptionChar = Character.toUpperCase(description.charAt(i));
            // A space against an underscore, in either order, counts as the same character.
            if ((nameChar == ' ' && descriptionChar == '_') ||
                    (nameChar == '_' && descriptionChar == ' '))
                continue;
            if (nameChar.charValue() != descriptionChar.charValue())
            {
                stilEqual = false;
                break;
            }
        }
        return stilEqual;
    }

    public static String capitalizeFirstLetter(String s)
    {
        // An empty string is returned as is, because substring(0, 1) would throw on it. Null
        // throws.
        if (s.length() == 0)
            return "";

        return String.format("%s%s", s.substring(0, 1).toUpperCase(), s.substring(1));
    }

    /**
     * takes the given name and converts it to a default description
     */
    public static String setupTextForDescriptions(String name)
    {
        // Lower-casing first means only the first letter of each part ends up capitalized:
        // "TOTAL_SALES" gives "Total Sales".
        name = name.toLowerCase();
        StringBuffer s = new StringBuffer();
        // Consecutive underscores give empty parts, so "A__B" becomes "A  B" with two spaces.
        // Split drops trailing empty parts.
        String[] parts = name.split("_");
        for (int i = 0; i < parts.length; i++)
            s.append(String.format("%s ", capitalizeFirstLetter(parts[i])));
        return s.toString().trim();
    }

    /**
     * Rejects spaces, periods and double quotes typed into the given name field.
     */
    public static void setKeyAdapterToNameField(JTextField nameField)
    {
        nameField.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent e)
                {

                }
                @Override
                public void keyTyped(KeyEvent e)
                {
                    // Consuming the event in keyTyped keeps the character out of the field, and
                    // the beep signals the rejection.
                    if (e.getKeyChar() == ' ' || e.getKeyChar() == '.' || e.getKeyChar() == '"')
                    {
                        Toolkit.getDefaultToolkit().beep();
                        e.consume();
                    }
                    else if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
                    {
                        return;
                    }
                }
            });
    }


}
