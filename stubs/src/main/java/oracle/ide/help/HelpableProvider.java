// Stand-in for the host IDE's provider of help for an item (oracle.ide.help.HelpableProvider).
package oracle.ide.help;

public interface HelpableProvider {
    HelpInfo getHelpInfo(Helpable helpable);
}
