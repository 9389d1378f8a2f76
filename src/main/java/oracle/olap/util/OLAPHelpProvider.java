/*
 * Registers the given help topic for a component with the IDE help system, then shows that
 * component's help.
 */
package oracle.olap.util;

import javax.swing.JComponent;

import oracle.ide.help.HelpSystem;
import oracle.olap.app.ui.HelpProvider;

public class OLAPHelpProvider implements HelpProvider
{
  public void showHelp(JComponent comp, String url)
  {
    HelpSystem.getHelpSystem().registerTopic(comp, url);
    HelpSystem.getHelpSystem().showHelp(comp);
  }
}
