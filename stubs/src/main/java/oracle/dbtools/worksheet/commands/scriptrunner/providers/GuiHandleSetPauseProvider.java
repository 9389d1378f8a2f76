// Stand-in for the host IDE's SET PAUSE handling of a script (oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiHandleSetPauseProvider).
package oracle.dbtools.worksheet.commands.scriptrunner.providers;

public class GuiHandleSetPauseProvider {
}
