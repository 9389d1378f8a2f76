// Stand-in for the host IDE's code insight texts (oracle.ide.ceditor.insight.InsightBundle).
package oracle.ide.ceditor.insight;

public class InsightBundle {
    public static String get(String key) {
        return key;
    }
}
