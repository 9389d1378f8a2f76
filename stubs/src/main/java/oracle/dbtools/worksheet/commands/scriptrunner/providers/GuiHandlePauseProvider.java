// Stand-in for the host IDE's pause prompt of a script (PAUSE) (oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiHandlePauseProvider).
package oracle.dbtools.worksheet.commands.scriptrunner.providers;

public class GuiHandlePauseProvider {
}
