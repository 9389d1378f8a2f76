// Stand-in for the host IDE's template variable handler (oracle.dbtools.raptor.templates.TemplateVariableHandler).
package oracle.dbtools.raptor.templates;

public class TemplateVariableHandler {
}
