package oracle.olap.db.model;

/**
 * The class description. The class is used to generate description from a name.
 */
public class DescriptionGenerator {

    /**
     * generates descrption for the provided name
     * @param name value generate the description from
     * @return generated description
     */
    public static String generate(String name) {
        if (name == null) {
            return name;
        }
        // Turns underscores into spaces while the first one is past index 0. A leading underscore
        // stops the loop and leaves every underscore in place.
        while (name.indexOf("_") > 0) {
            int pos = name.indexOf("_");
            if (pos > 0) {
                name = name.substring(0, pos) + " " + name.substring(pos + 1, name.length());
            }
        }
        StringBuffer buffer = new StringBuffer(name);
        // Lowercases each character that does not follow a space; "SALES AMOUNT" becomes "Sales
        // Amount".
        for (int i = 1; i < buffer.length(); i++) {
            char p = buffer.charAt(i - 1);
            char c = buffer.charAt(i);
            if (!Character.isSpaceChar(p)) {
                buffer.setCharAt(i, Character.toLowerCase(c));
            }
        }
        return buffer.toString();
    }
}
