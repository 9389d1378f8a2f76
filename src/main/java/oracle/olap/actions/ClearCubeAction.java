/*
 * Clears a cube with a user-composed USING clause instead of the fixed CLEAR script that
 * ClearAction uses. launch builds a template panel for the current object before calling the
 * inherited launch. getConfirmPromptPanel and getBuildScript both read that panel, so they work
 * only after launch has created it. If building the panel throws, the exception text is shown in
 * an error dialog and nothing else runs.
 */
package oracle.olap.actions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;

public class ClearCubeAction extends ClearAction
{

	private ClearCubeBuildSpecTemplatePanel clearCubePanel = null;

	public ClearCubeAction()
	{
		super();
	}
	public void launch()
	{
		try
		{
			// A new panel is built on each launch, so it always reflects the object selected at
			// that time.
			clearCubePanel = new ClearCubeBuildSpecTemplatePanel(getDBObject());
		}
		catch (Exception e)
		{
			MessageDialog.error(Ide.getMainWindow(), e.toString(), null, null);
			return;
		}
		// The inherited launch still runs the isMVOn check, after the panel already exists.
		super.launch();
	}

	/**
	 * Override to set our favorite panel to a custom cube template panel
	 */
	protected JComponent getConfirmPromptPanel(String objectName) 
	{
		JPanel promptPanel = new JPanel(new GridBagLayout());
		promptPanel.add(clearCubePanel.getPanel(),new GridBagConstraints(0,0,1,1,0.5,0.5,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
		return promptPanel;
	}  // getConfirmPromptPanel()


	/**
	 * Override to set the proper script from the custom panel
	 */
	protected String getBuildScript(String objectFullName)
	{
		String script = "";
		try 
		{
			// For "SH.SALES" and expression E this gives "SH.SALES USING (E)". If getExpression
			// throws, the exception is ignored and the empty script is returned.
			script = String.format("%s USING (%s)",objectFullName,clearCubePanel.getExpression());
		} 
		catch (Exception ignored)
		{		}
		return script;
	} // getBuildScript()

	@Override
	protected void showSuccessfulCompletionDialog(String objectName) 
	{
		String title = getBuildProgressBarDialogTitle(objectName);
		String description =null;
		String message = OLAPArb.format("BUILD_CLEAR_CUBE_CONFIRMATION_MSG",objectName);
		MessageDialog.information(Ide.getMainWindow(), message, title,
			description);
	}

}  // class
