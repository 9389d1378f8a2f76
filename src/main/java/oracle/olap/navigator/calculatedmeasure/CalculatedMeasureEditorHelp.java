/*
 * Editor plugin that, on install, registers itself with the pane's code editor as a help provider
 * and removes itself on deinstall. Every help request gets the same help topic id, whatever
 * helpable is passed.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.beans.PropertyChangeEvent;

import oracle.ide.ceditor.CodeEditor;
import oracle.ide.help.HelpInfo;
import oracle.ide.help.Helpable;
import oracle.ide.help.HelpableProvider;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class CalculatedMeasureEditorHelp implements EditorPlugin, HelpableProvider
{
    public CalculatedMeasureEditorHelp()
    {
    }

    @Override
    public void install(BasicEditorPane editor)
    {
        CodeEditor.getCodeEditor(editor).addHelpableProvider(this);
    }

    @Override
    public void deinstall(BasicEditorPane editor)
    {
    	CodeEditor.getCodeEditor(editor).removeHelpableProvider(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
    }

    public HelpInfo getHelpInfo(Helpable helpable)
    {
        HelpInfo info = new HelpInfo("olap_code_editing_window_calcs");
        return info;
    }
}
