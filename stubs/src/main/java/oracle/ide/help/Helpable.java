// Stand-in for the host IDE's item with help (oracle.ide.help.Helpable).
package oracle.ide.help;

public interface Helpable {
    HelpInfo getHelpInfo();
}
