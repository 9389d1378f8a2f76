// Stand-in for the host IDE's ACCEPT prompt of a script (oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedAcceptProvider).
package oracle.dbtools.worksheet.commands.scriptrunner.providers;

public class GuiPromptedAcceptProvider {
}
