// Stand-in for the UI library's info tip styles (oracle.javatools.ui.infotip.InfoTipStyles).
package oracle.javatools.ui.infotip;

public enum InfoTipStyles {
    CODE
}
