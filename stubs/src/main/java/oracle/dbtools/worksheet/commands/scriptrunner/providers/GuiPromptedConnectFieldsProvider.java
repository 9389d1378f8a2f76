// Stand-in for the host IDE's CONNECT prompt of a script (oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedConnectFieldsProvider).
package oracle.dbtools.worksheet.commands.scriptrunner.providers;

public class GuiPromptedConnectFieldsProvider {
}
