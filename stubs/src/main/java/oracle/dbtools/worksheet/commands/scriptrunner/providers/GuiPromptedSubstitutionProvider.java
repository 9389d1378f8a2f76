// Stand-in for the host IDE's substitution variable prompt of a script (oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedSubstitutionProvider).
package oracle.dbtools.worksheet.commands.scriptrunner.providers;

public class GuiPromptedSubstitutionProvider {
}
