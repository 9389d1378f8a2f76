/*
 * Lays out the build log view: a step panel and a summary panel side by side above a tabbed pane
 * of log queries, with a Close button underneath. All of these are driven by queries from one XML
 * layout and parameterized by the dialog's build ids. The summary panel receives refreshAllViews,
 * which reruns populateAllBuildModels to refresh the tabs, the summary and the steps, and
 * showBuildStatus hands it the refresh delay. enableCloseButton finishes the run from any thread:
 * a last refresh, pending steps shown as succeeded, notices about rejected records or dimension
 * compile rows, then Close is enabled. cleanup releases the child panels once the dialog has
 * closed.
 */
package oracle.olap.buildreports;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.app.table.Query;
import oracle.olap.app.table.QueryComponent;
import oracle.olap.app.table.QueryComponentBuilder;
import oracle.olap.app.table.QueryPanel;
import oracle.olap.app.table.QueryTabbedPane;

public class BuildStatusPanel extends JPanel
{

	/**
	 * One Runnable shared by the summary panel and enableCloseButtonImpl, so every refresh path
	 * runs the same populateAllBuildModels.
	 */
	private Runnable refreshAllViews;
	private BuildStatusDialog m_buildparent;

	  private BuildStepPanel m_stepPanel; 
	  private BuildSummaryPanel m_buildSummaryPanel;
	  private QueryTabbedPane m_queryTabPanel;
	  private JPanel buttonPanel;
	  private JSplitPane splitPane;	
	  private JSplitPane leftSplitPane;	
	  private GridBagConstraints splitConstraints;	
	  private JButton m_stopButton;
	  private JButton m_helpButton;
	  private JButton m_cancelButton;
	  
	  private GridBagConstraints conButtonPanel;
	  private Query m_validQuery;
	  private Query m_statusQuery;
	  
	    public BuildStatusPanel(BuildStatusDialog parent)
	    {
	        super();
	        m_buildparent = parent ;
	        

	    	// The dialog must already hold its connection and ids here, because jbInit uses them
	    	// immediately to build the queries.
	    	m_connection = parent.getConnection();
	    	m_buildid = parent.getBuildId();
	    	m_validBuildId = parent.getValidationBuildId();

	    	errorDialogTitle = OLAPArb.get("BUILD_ERROR_DLG_TITLE");
	        jbInit();
	    }

	    private void jbInit()
	    {
	    	
	        setMinimumSize(new Dimension(1000, 750));
	        setLayout( new GridBagLayout() );
	        QueryComponentBuilder b1 = new QueryComponentBuilder( m_connection,
	                                 getClass(), QUERY_LAYOUT_XML_FILE,
	                                 QUERY_LAYOUT_NAME_ADVANCED,
	                                 errorDialogTitle );
	        
	        // These two queries are not shown directly; both are handed to BuildStepPanel together
	        // with stepparams.
	        m_validQuery = b1.getQuery("querysteps"); 
	        m_statusQuery = b1.getQuery("statusmessage");
	        Map<String, Object> params = new HashMap<String, Object>();
	        // The log tabs are filtered by BUILDID only, while the step panel also gets VBUILDID.
	        params.put( "BUILDID", m_buildid );
	      
	        m_queryTabPanel = (QueryTabbedPane) b1.getQueryViewComponent(QUERY_VIEW_BUILD_LOG, params);
	        

	        Map<String,Object> params1 = new HashMap<String,Object> ();

	        params1.put("FORCE", "?");
	        params1.put("BUILDID", m_buildid);
	        
	        QueryComponent m_summaryPanel =  b1.getQueryViewComponent(QUERY_VIEW_LOAD_SUMMARY,params1);

	        refreshAllViews = new Runnable(){
	        	  public void run() 
	        	  {
	        		  populateAllBuildModels();
	        	  }
	        };	
	        m_buildSummaryPanel = new BuildSummaryPanel( m_summaryPanel,refreshAllViews);
	        
	        stepparams.put("VBUILDID", m_validBuildId);
	        stepparams.put("BUILDID", m_buildid);

	        m_stepPanel = new BuildStepPanel(m_connection,m_validQuery,stepparams,m_statusQuery,m_buildid); 
	        // Resize weight 0.1 gives the step panel a tenth of any added width, for example 40 of
	        // 400 extra pixels, and the summary panel the rest; the outer split below shares extra
	        // height the same way with the log tabs.
	        leftSplitPane =  new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_stepPanel, m_buildSummaryPanel );
	        leftSplitPane.setOneTouchExpandable(true); 
	        leftSplitPane.setResizeWeight(0.1);
	        splitPane =  new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftSplitPane, m_queryTabPanel );
	        splitPane.setOneTouchExpandable(true);
	        splitConstraints = new GridBagConstraints();
	        splitConstraints.gridx = 0;
	        splitConstraints.gridy = 0;
	        splitConstraints.gridwidth = 1;
	        splitConstraints.gridheight = 1;
	        splitConstraints.weightx = 1.0;
	        splitConstraints.weighty = 1.0;
	        splitConstraints.fill = GridBagConstraints.BOTH  ;
	        splitConstraints.anchor = GridBagConstraints.NORTH;
	        splitConstraints.insets = getPanelInsets();
	        splitPane.setResizeWeight(0.1);
	        
	        add( splitPane, splitConstraints );
   
	        
	        
	        
	          // Close button
	        String cancelBtn = OLAPArb.get( "WIZARD_CLOSE" );
	        m_cancelButton = new JButton( cancelBtn ); 
	        // Close stays disabled until enableCloseButtonImpl reaches its last step, so the
	        // button cannot end the dialog while the build is still being reported.
	        m_cancelButton.setEnabled(false);
	        m_cancelButton.setSize(100, 10);
	        m_cancelButton.setMinimumSize(new Dimension(100,10));
	        m_cancelButton.addActionListener(
	              new ActionListener()
	              {
	                public void actionPerformed( ActionEvent e )
	                {
	                  try
	                  {
	                      // Disposing fires the dialog's windowClosed handler, which in turn calls
	                      // cleanup on this panel.
	                      m_buildparent.closeBuildDialog();
	                    
	                  }
	                  catch( Exception ex )
	                  {
	                    showException( ex );
	                  }
	                }
	              } );
	        
	        
	        // Help button
	        String helpWord = OLAPArb.get( "APP.MENU.HELP.NAME" );
	        m_helpButton = new JButton( helpWord );      
	        m_helpButton.addActionListener(
	              new ActionListener()
	              {
	                public void actionPerformed( ActionEvent e )
	                {
	                  // No help action is attached to this button.
	                }
	              } );
	        
	        
	        // Button panel
	        buttonPanel =  new JPanel ();
	        buttonPanel.setLayout( new GridBagLayout() );
	        conButtonPanel = new GridBagConstraints();  
	        conButtonPanel.fill = GridBagConstraints.NONE;
	        conButtonPanel.anchor = GridBagConstraints.WEST ;
	        conButtonPanel.gridx = 1;
	        conButtonPanel.gridy = 0;
	        conButtonPanel.gridwidth = 3;
	        conButtonPanel.gridheight = 1;
	        conButtonPanel.weightx = 1.0;
	        conButtonPanel.weighty = 0.0;
	        conButtonPanel.insets =  new Insets( 0, 20, 0, 20);
	        
	        m_helpButton.setSize(100, 10);
	        

	        // Only the Close button is placed with these constraints; gridy, gridheight and the
	        // 20-pixel side insets carry over from above, while the other values are overridden.
	        conButtonPanel.weightx = 0.0;
	        conButtonPanel.weighty = 0.0;
	        conButtonPanel.gridwidth = 2;
	        conButtonPanel.anchor = GridBagConstraints.EAST  ;
	        conButtonPanel.fill = GridBagConstraints.HORIZONTAL;
	        conButtonPanel.gridx = 14;
	        conButtonPanel.gridx = 16;
	        buttonPanel.add(m_cancelButton,conButtonPanel);
	        
	        // Add button panel to the main panel
	        splitConstraints.gridwidth = GridBagConstraints.REMAINDER;
	        splitConstraints.gridheight = GridBagConstraints.REMAINDER;
	        splitConstraints.weightx = 1.0;
	        splitConstraints.weighty = 0.0;
	        splitConstraints.fill =  GridBagConstraints.HORIZONTAL;
	        splitConstraints.anchor = GridBagConstraints.CENTER;
	        // Reusing splitConstraints is allowed because GridBagLayout copies constraints on add;
	        // moving gridy from 0 to 1 puts the buttons below the split pane, and weighty 0 leaves
	        // all extra height to the split pane.
	        splitConstraints.gridy++;
	        add( buttonPanel, splitConstraints );
	        

	    }

	    
	  public void showBuildStatus(int refreshTimer)
	  {
          // Only the delay reaches the summary panel, passed on in whatever unit the caller
          // supplies.
          m_buildSummaryPanel.setDelayTimer( refreshTimer);
	  }
	  


	  /**
	   * Synchronized so refresh requests from different threads do not overlap on this panel; the
	   * order is tabs, summary, steps, and the first exception skips the rest and is shown in an
	   * error dialog.
	   */
	  public synchronized void populateAllBuildModels() 
	  {
	    try
	    {
	    	m_queryTabPanel.refresh();
	    	m_buildSummaryPanel.refresh(); 
	    	m_stepPanel.populateBuildStepModel();
	    	// The step panel is laid out again because its rows may have changed.
	    	m_stepPanel.validate();
	      
	    }
	    catch( Exception ex )
	    {
	      showException( ex );
	    }
	  }
	  


	  /**
	   * Callable from any thread: off the event dispatch thread it waits on invokeAndWait and
	   * rethrows any exception the task captured, so exceptions from the task or from
	   * invokeAndWait itself end in showException.
	   */
	  public void enableCloseButton()
	  {
	    try
	    {
	      if (SwingUtilities.isEventDispatchThread())
	      {
	        enableCloseButtonImpl();
	      }
	      else
	      {
	        RunEnableCloseButton run = new RunEnableCloseButton();
	        SwingUtilities.invokeAndWait(run);
	        Exception ex = run.getException();
	        if (ex != null)
	        {
	          throw ex;
	        }
	      }
	    }
	    catch (Exception ex)
	    {
	      showException(ex);
	    }
	  }

	  /**
	   * Used only as the Runnable given to invokeAndWait, so run executes on the event dispatch
	   * thread and keeps its exception for the waiting caller.
	   */
	  private class RunEnableCloseButton extends Thread
	  {
	    private Exception exception = null;
	    public void run()
	    {
	      try
	      {
	        enableCloseButtonImpl();
	      }
	      catch (Exception ex)
	      {
	        exception = ex;
	      }
	    }
	    public Exception getException()
	    {
	      return exception;
	    }
	  }
	  /**
	   * Runs on the event dispatch thread, which enableCloseButton ensures; the timer is stopped
	   * and totals updated before one last refresh, then any step still pending is marked
	   * succeeded.
	   */
	  protected void enableCloseButtonImpl() throws Exception
	  {
	      m_buildSummaryPanel.stopTimer(); 
	      m_buildSummaryPanel.updateTotalsLabel();
	      refreshAllViews.run();

	      m_stepPanel.changeAllPendingToSucceeded();
	      int tabCount = m_queryTabPanel.getTabCount();
	      String rejectedLogTitle = OLAPArb.get("BUILD_WIZARD.STATUS.BUILD_REJECTEDRECTABLELOG");
	      String dimensionCompTitle = OLAPArb.get("BUILD_WIZARD.STATUS.BUILD_DIMENSIONCOMPTABLELOG");
	      String tabName;
	      boolean displayRejectedMessage = false;
	      boolean displayDimCompMessage = false;
	      
	      // Tabs are matched by localized title, ignoring case; if a title repeats, the last
	      // matching tab decides the flag.
	      for (int i=0;i<tabCount; i++)
	      {
	    	  tabName = m_queryTabPanel.getTitleAt(i);
	    	  if (tabName.equalsIgnoreCase(rejectedLogTitle))
	    	  {
	    		  // A matching tab that is not a QueryPanel throws ClassCastException, which skips
	    		  // the rest of this method, so Close is never enabled.
	    		  QueryPanel panel = (QueryPanel) m_queryTabPanel.getComponent(i);
	    		  displayRejectedMessage= panel.isRecordsExist();
	    	  }
	    	  if (tabName.equalsIgnoreCase(dimensionCompTitle))
	    	  {
	    		  QueryPanel panel = (QueryPanel) m_queryTabPanel.getComponent(i);
	    		  displayDimCompMessage= panel.isRecordsExist();
	    	  }
	      }
	      // At most one notice is shown: both flags true gives the combined message, while rows in
	      // only the rejected-records tab give just the rejected message.
	      if (displayRejectedMessage && displayDimCompMessage)
	      {
	    	  JOptionPane.showMessageDialog(m_buildparent,
	    			  						OLAPArb.get("BUILD_WIZARD_STATUS_REJECTEDRECORD_DIMENSIONCOMPILE_MESSAGE"),
	    	                                                OLAPArb.get("BUILD_WIZARD_STATUS_REJECTEDRECORD_AND_DIMENSIONCOMPILE_TITLE"),
	    	                                                JOptionPane.PLAIN_MESSAGE);
	      }
	      else if (displayRejectedMessage)
	      {
	    	  JOptionPane.showMessageDialog(m_buildparent,
	                  OLAPArb.get("BUILD_WIZARD_STATUS_REJECTEDRECORD_MESSAGE"),
	                  OLAPArb.get("BUILD_WIZARD_STATUS_REJECTEDRECORD_TITLE"),
	                  JOptionPane.PLAIN_MESSAGE);
	      }
	      else if (displayDimCompMessage)
	      {
	    	  JOptionPane.showMessageDialog(m_buildparent,
	                  OLAPArb.get("BUILD_WIZARD_STATUS_DIMENSIONCOMPILE_MESSAGE"),
	                  OLAPArb.get("BUILD_WIZARD_STATUS_DIMENSIONCOMPILE_TITLE"),
	                  JOptionPane.PLAIN_MESSAGE);
	      }
	      
	      // The completion message follows in every case; each dialog is modal, so the next step
	      // waits until the user dismisses it.
	      JOptionPane.showMessageDialog(m_buildparent,
	                                          OLAPArb.get("BUILD_WIZARD.STATUS.BUILD_COMPLETED_MESSAGE"),
	                                          OLAPArb.get("BUILD_WIZARD.STATUS.BUILD_COMPLETED_TITLE"),
	                                          JOptionPane.PLAIN_MESSAGE);
	      
	      // Enabled last, so Close becomes usable only after every message above has been
	      // dismissed.
	      m_cancelButton.setEnabled(true);
	  }
	  


	  



	  

	  
	  /**
	   * Prints the stack trace, then shows the localized message or, when that is null or empty,
	   * the class's toString, e.g. "class java.lang.NullPointerException"; the dialog is parented
	   * to the IDE main window and has no details.
	   */
	  private void showException( Exception ex )
	  {
	    ex.printStackTrace();
	    
	    String queryRefinementTitle = errorDialogTitle;
	    String details = null;
	    String message = ex.getLocalizedMessage();

	    if ( message == null || message.length() == 0 )
	    {
	      Class exClass = ex.getClass();
	      message = exClass.toString();
	    }
	    MessageDialog.error(
	        Ide.getMainWindow(),
	                 message,
	        queryRefinementTitle,
	        details );
	  }
	  
	  /**
	   * Ten pixels on every side, as a new Insets object per call.
	   */
	  private Insets getPanelInsets()
	  {
	    int top, left, bottom, right;
	    top = left = bottom = right = 10;
	    Insets insets = new Insets(top, left, bottom, right);
	    return insets;
	  }
	  
	  /**
	   * Called from the dialog's cleanup after it closes; a second call would throw
	   * NullPointerException on m_stepPanel, and a later populateAllBuildModels would end in
	   * showException.
	   */
	  public void cleanup()
	  {
	      m_stepPanel.cleanup(); 
	      m_stepPanel = null;
	      m_buildSummaryPanel.cleanup();
	      m_buildSummaryPanel = null;
	      m_queryTabPanel.cleanup();
	      m_queryTabPanel = null;
	      buttonPanel = null;
	      splitPane = null;
	      leftSplitPane = null;	
	      splitConstraints = null;	
	      m_helpButton = null;
	      m_cancelButton = null;

	      conButtonPanel = null;
	      m_validQuery = null;
	      m_statusQuery = null;
	      stepparams =  null;
	      m_connection = null;
	  }
	  
	  /**
	   * Filled in jbInit with VBUILDID and BUILDID and passed to BuildStepPanel; cleanup drops it.
	   */
	  private Map<String,Object> stepparams = new HashMap<String,Object>();

	  private int m_buildid;
	    private int m_validBuildId;

	  private Connection m_connection;
	  /**
	   * Assigned in the constructor before jbInit, since the query builder and showException both
	   * use it.
	   */
	  private String errorDialogTitle = null;
	  

	// Query layout definition file.
	  private final String QUERY_LAYOUT_XML_FILE = "buildquerylayout.xml";
	  

	// Name of the layout used from the layout definition file.
	  private final String QUERY_LAYOUT_NAME_ADVANCED = "advanced";
	  
	// Name of the view that shows the build log tabs.
	  private final String QUERY_VIEW_BUILD_LOG = "build_log";
	  

	// Name of the view that shows the load summary.
	  private final String QUERY_VIEW_LOAD_SUMMARY = "load_summary";

	}
