/*
 * Modal dialog that hosts a BuildStatusPanel for one build id and validation build id, and holds
 * the connection and the abort and error flags that callers share with it. runDialog applies the
 * refresh time from the build log preferences and then shows the dialog, blocking until it is
 * hidden or disposed. Disposing it fires windowClosed, whose cleanup releases the panel and drops
 * the dialog's references.
 */
package oracle.olap.buildreports;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import oracle.bali.ewt.util.WindowUtils;
import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.preferences.OLAPBuildLogPreferenceSettings;

public class BuildStatusDialog extends JDialog
{
	public BuildStatusDialog(JFrame parent, Connection connection, int validationbuild,int buildid)
	{
		super( parent, OLAPArb.getString("BUILD_WIZARD.STATUS.BUILD_LOG_HEADER"), true );
		m_parentFrame = parent;
		m_validBuildId = validationbuild; 
		m_buildid = buildid; 
			
		initialize(connection,buildid);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    	
	}

	private void initialize(Connection connection,int buildid) 
	{
    	// Must be set before the panel is built, since BuildStatusPanel's constructor copies the
    	// connection and both build ids from this dialog.
    	m_connection = connection;
    	m_buildid = buildid;
    	
		m_buildPanel = new BuildStatusPanel(this);
		setContentPane(m_buildPanel);

		setMinimumSize(new Dimension(500, 400));
		setSize(new Dimension(1000, 750));

		toFront();
	    setLocationRelativeTo(m_parentFrame);
	    
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				cleanup();
			}
		});
	}

	
	public Connection getConnection()
	{
		return m_connection;
	}

	public int getBuildId()
	{
		return m_buildid;
	}
	  public int getValidationBuildId()
	  {
	    return m_validBuildId;
	  }

	/**
	 * Called during the JDialog constructor; Escape hides the dialog only after abortBuild has set
	 * cancelEnabled, and hiding does not dispose it, so cleanup does not run.
	 */
	protected JRootPane createRootPane()
	{
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				if (cancelEnabled)
				{
					setVisible(false);
				}
			}
		};

		JRootPane rootPane = new JRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	
		return rootPane;
	}

	public void runDialog()
	{
		runDialog(false);
	}
	/**
	 * A true flag runs the panel's finishing steps first, including its message dialogs and
	 * enabling Close, before the refresh time is applied.
	 */
	public void runDialog(boolean disableClose)
	{
		if ( disableClose == true)
			enableClose();
		showBuildStatus(OLAPBuildLogPreferenceSettings.getInstance().getQueriesRefreshTime());
	}
	
	public void showBuildStatus(int refreshTimer)
	{
		setAbortInvoked(false);
		setErrorOccured(false);
		// Centering over the IDE main window replaces the position chosen in initialize;
		// setVisible below blocks because the dialog is modal.
		WindowUtils.centerWindow(this, Ide.getMainWindow());
		
		m_buildPanel.showBuildStatus(refreshTimer);

		setVisible(true);
		
		
	}

	private void cleanup()
	{
		if ( m_buildPanel != null )
		{
			m_buildPanel .cleanup();
		}
		// After this, enableClose and showBuildStatus would throw NullPointerException, so the
		// dialog cannot be shown again once closed.
		m_buildPanel = null;
		m_connection = null;
		m_parentFrame = null;
		
	}
	  public void closeBuildDialog() 
	  {
		  dispose();
	  }

	  
	  
	
	public void enableClose()
	{
		m_buildPanel.enableCloseButton();
	}
	public void abortBuild()
	{
		cancelEnabled = true;
	}
	  public void  setAbortInvoked(boolean abort)
	    {
	      abortInvoked = abort;
	    }
	    
	    public boolean  getAbortInvoked()
	    {
	      return abortInvoked;
	    }
	    
	    public boolean getErrorOccured()
	    {
	      return errorOccured; 
	    }
	    
	    public void setErrorOccured( boolean errorOccured )
	    {
	      this.errorOccured = errorOccured;
	    }
	    public void setErrorException( Exception ex )
	    {
	      errorException = ex;
	    }
	    public Exception getErrorException( )
	    {
	      return errorException;
	    }
	    
	    private boolean cancelEnabled = false;
	    private boolean abortInvoked = false ;
	    private boolean errorOccured = false;
	    private Exception errorException;

	    private Connection m_connection;
	    private JFrame m_parentFrame;
	  	private String m_title;
	  	private BuildStatusPanel m_buildPanel;
	  	private int m_buildid;
	    private int m_validBuildId;
	  }
