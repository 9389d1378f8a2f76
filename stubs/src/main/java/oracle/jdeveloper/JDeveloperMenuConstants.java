// Stand-in for the host IDE's menu sections and weights (oracle.jdeveloper.JDeveloperMenuConstants).
package oracle.jdeveloper;

public class JDeveloperMenuConstants {
    public static final float SECTION_RUN_CTXT_MENU = 3.0f;
    public static final float SECTION_DYNAMIC_CTXT_MENU = 5.0f;
    public static final float WEIGHT_RUN_RUN_FILE = 1.0f;
}
