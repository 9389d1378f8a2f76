// Stand-in for the host IDE's switches of code editor features (oracle.ideimpl.db.ceditor.PlSqlFeatures).
package oracle.ideimpl.db.ceditor;

public class PlSqlFeatures {
    private static volatile boolean breadcrumbs = true;
    private static volatile boolean gutterNavigation = true;

    public static boolean isSupportedBreadcrumbs() {
        return breadcrumbs;
    }

    public static void setSupportedBreadcrumbs(boolean on) {
        breadcrumbs = on;
    }

    public static boolean isSupportedGutterNavigation() {
        return gutterNavigation;
    }

    public static void setSupportedGutterNavigation(boolean on) {
        gutterNavigation = on;
    }
}
