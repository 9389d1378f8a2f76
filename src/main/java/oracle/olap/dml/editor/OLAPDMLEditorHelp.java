/*
 * Editor plugin that offers the OLAPDML code editing help topic for a pane's code editor. install
 * adds it as a helpable provider and deinstall removes it again.
 */
package oracle.olap.dml.editor;

import java.beans.PropertyChangeEvent;

import oracle.ide.ceditor.CodeEditor;
import oracle.ide.help.HelpInfo;
import oracle.ide.help.Helpable;
import oracle.ide.help.HelpableProvider;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class OLAPDMLEditorHelp implements EditorPlugin, HelpableProvider
{
    public OLAPDMLEditorHelp()
    {
    }

    public void install(BasicEditorPane basic)
    {
        CodeEditor codeEditor = CodeEditor.getCodeEditor(basic);
        codeEditor.addHelpableProvider(this);
    }

    public void propertyChange(PropertyChangeEvent propertychangeevent)
    {
    }

    public void deinstall(BasicEditorPane basic)
    {
        CodeEditor codeEditor = CodeEditor.getCodeEditor(basic);
        codeEditor.removeHelpableProvider(this);
    }

  /**
   * Gives the same topic whichever helpable is asked about.
   */
  public HelpInfo getHelpInfo(Helpable helpable)
  {
    return new HelpInfo("olap_code_editing_window_dml");

  }
}
