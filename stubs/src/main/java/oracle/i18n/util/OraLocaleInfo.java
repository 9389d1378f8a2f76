// Stand-in for the locale library's language list (oracle.i18n.util.OraLocaleInfo).
package oracle.i18n.util;

public class OraLocaleInfo {
    /** Database language names with their short names, in pairs. */
    static final String[] LANGUAGES = {
        "AMERICAN", "US", "ENGLISH", "GB", "FRENCH", "F", "GERMAN", "D", "ITALIAN", "I", "SPANISH", "E",
        "DUTCH", "NL", "SWEDISH", "S", "DANISH", "DK", "NORWEGIAN", "N", "FINNISH", "SF", "PORTUGUESE", "PT",
        "BRAZILIAN PORTUGUESE", "PTB", "POLISH", "PL", "CZECH", "CS", "HUNGARIAN", "HU", "RUSSIAN", "RU",
        "GREEK", "EL", "TURKISH", "TR", "JAPANESE", "JA", "KOREAN", "KO", "SIMPLIFIED CHINESE", "ZHS",
        "TRADITIONAL CHINESE", "ZHT", "ARABIC", "AR", "HEBREW", "IW", "THAI", "TH" };

    /**
     * Gives just the 26 languages listed here, while the locale library knows many more database
     * languages, such as CATALAN and ROMANIAN.
     */
    public static String[] getAvailableLanguages() {
        String[] names = new String[LANGUAGES.length / 2];
        for (int i = 0; i < names.length; i++) names[i] = LANGUAGES[2 * i];
        return names;
    }
}
