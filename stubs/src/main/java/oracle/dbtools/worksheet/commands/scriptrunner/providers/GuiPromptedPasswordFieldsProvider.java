// Stand-in for the host IDE's password prompt of a script (oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedPasswordFieldsProvider).
package oracle.dbtools.worksheet.commands.scriptrunner.providers;

public class GuiPromptedPasswordFieldsProvider {
}
