// Stand-in for the locale library's name mapper (oracle.i18n.util.LocaleMapper).
package oracle.i18n.util;

public class LocaleMapper {
    /** The short name of a database language name, or null for an unknown one. */
    public static String getOraShortNameFromLanguage(String language) {
        String[] l = OraLocaleInfo.LANGUAGES;
        for (int i = 0; i < l.length; i += 2) {
            if (l[i].equalsIgnoreCase(language)) return l[i + 1];
        }
        return null;
    }
}
