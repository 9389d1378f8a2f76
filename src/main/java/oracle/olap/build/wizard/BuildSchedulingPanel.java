/*
 * Provides the wizard page that chooses how the build runs: at once in the current session, or as
 * a job-queue job started now or at a chosen time, with a job class and a parallel process count.
 * onEntry copies the run mode, process count and job-class list from the traversal context into
 * the controls. The radio listeners enable the job-queue controls only while that mode is chosen
 * and refresh the wizard buttons. onExit writes the choices back under BuildProcessWizard keys,
 * and the page always exits toward the summary.
 */
package oracle.olap.build.wizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.dateEditor.DateEditor;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.olap.OLAPArb;

public class BuildSchedulingPanel extends DefaultTraversablePanel{
  
  /**
   * Set by onEntry; fixButtons reaches the wizard's button callbacks through it.
   */
  private TraversableContext m_ctx;
  private MultiLineLabel multiLineLabelTop = new MultiLineLabel();
  private JRadioButton m_generateJobInQ;
  private JRadioButton m_generateJobInSession;
  private TitledPane titledPane1 = new TitledPane();
  private JLabel titledPane1Label = new JLabel();
  private DateEditor m_jobSchedulerDateEditor = new DateEditor();
  private JRadioButton m_runForegroundJobInQ;
  private JRadioButton m_runBackgroundJobInQ;
  /**
   * This digits-only field is capped at two characters in initUI, so a typed count ranges from 0
   * to 99.
   */
  private myNumberTextField m_proctextField = new myNumberTextField(2);
  private JLabel m_procLabel = new JLabel();
  private JLabel m_jobClassLabel = new JLabel();
  private JComboBox m_jobClassComboBox = new JComboBox();
  private JButton m_browseDirButton = new JButton();
  private JLabel m_dirChooseLabel = new JLabel();
  private JTextField m_dirName = new JTextField(1024);
  
  public BuildSchedulingPanel() {
    initUI();
  }

  private void createDateEditor()
  {
    // The pattern is month/day/four-digit year, then an hour without a leading zero, minutes and
    // seconds, followed by a trailing space.
    SimpleDateFormat formatter =
      new SimpleDateFormat("MM/dd/yyyy H:mm:ss ");
    
    GregorianCalendar date = new GregorianCalendar(Locale.getDefault());
    m_jobSchedulerDateEditor = new DateEditor(date.getTime(), date, formatter);
    // The minimum is the instant taken when the panel was built, so earlier times are refused and
    // the editor starts at that same moment.
    m_jobSchedulerDateEditor.setMinimumDate(date.getTime());
  }
  /**
   * Switches the job-queue sub-controls together; callers that want the date editor to follow the
   * now/later choice set it afterwards, as the job-queue listener and onEntry do.
   */
  private void setEnabledJobQUI(boolean value)
  {
    m_runForegroundJobInQ.setEnabled(value);
    m_runBackgroundJobInQ.setEnabled(value);
    m_jobSchedulerDateEditor.setEnabled(value);
    m_jobClassComboBox.setEnabled(value);
  }
  private void initUI() {
    setLayout(new GridBagLayout());
    titledPane1Label.setText(OLAPArb.get("BUILD_WIZARD_SCHED_INSTRUCTION_MSG"));
        
    createDateEditor();
    String labelTrans = OLAPArb.get("BUILD_WIZARD_SCHED_RUN_NOW_LABEL");
    // Every translated label below goes through the same steps: the display text has the mnemonic
    // stripped, and the mnemonic's index and key are taken from the raw text.
    m_generateJobInSession = new JRadioButton(StringUtils.stripMnemonic(labelTrans), true);
    int index = StringUtils.getMnemonicIndex(labelTrans);
    m_generateJobInSession.setDisplayedMnemonicIndex(index);
    m_generateJobInSession.setMnemonic(StringUtils.getMnemonicKeyCode(labelTrans));

    m_generateJobInSession.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // In-session runs need none of the job-queue controls but keep the process count editable.
        if (m_generateJobInSession.isSelected() == true) {
          setEnabledJobQUI(false);
          m_proctextField.setEnabled(true);
        }
        fixButtons();
      }
    });
    
    labelTrans = OLAPArb.get("BUILD_WIZARD_SCHED_RUN_IN_JOBQ_LABEL");
    m_generateJobInQ = new JRadioButton(StringUtils.stripMnemonic(labelTrans), false);
    index = StringUtils.getMnemonicIndex(labelTrans);
    m_generateJobInQ.setDisplayedMnemonicIndex(index);
    m_generateJobInQ.setMnemonic(StringUtils.getMnemonicKeyCode(labelTrans));
    m_generateJobInQ.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Choosing the job queue defaults to run-now, so the date editor that setEnabledJobQUI
        // just turned on is disabled again.
        if (m_generateJobInQ.isSelected() == true) {
          setEnabledJobQUI(true);
          m_runForegroundJobInQ.setSelected(true);
          m_jobSchedulerDateEditor.setEnabled(false);
        }
        else
        {
          setEnabledJobQUI(false);
        }
        fixButtons();
      }
    });

    // The two run modes are grouped, so selecting one clears the other.
    ButtonGroup bgroup2 = new ButtonGroup();
    bgroup2.add(m_generateJobInSession);
    bgroup2.add(m_generateJobInQ);
   
    labelTrans = OLAPArb.get("BUILD_WIZARD_SCHED_RUN_IN_JOBQ_NOW_LABEL");
    m_runForegroundJobInQ = new JRadioButton(StringUtils.stripMnemonic(labelTrans), false);
    index = StringUtils.getMnemonicIndex(labelTrans);
    m_runForegroundJobInQ.setDisplayedMnemonicIndex(index);
    m_runForegroundJobInQ.setMnemonic(StringUtils.getMnemonicKeyCode(labelTrans));
    
    m_runForegroundJobInQ.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Running now needs no date, so the editor is disabled.
        if (m_runForegroundJobInQ.isSelected() == true) {
          m_jobSchedulerDateEditor.setEnabled(false);
        }
      }
    });
    
    labelTrans = OLAPArb.get("BUILD_WIZARD_SCHED_RUN_IN_JOBQ_LATER_LABEL");
    m_runBackgroundJobInQ = new JRadioButton(StringUtils.stripMnemonic(labelTrans), true);
    index = StringUtils.getMnemonicIndex(labelTrans);
    m_runBackgroundJobInQ.setDisplayedMnemonicIndex(index);
    m_runBackgroundJobInQ.setMnemonic(StringUtils.getMnemonicKeyCode(labelTrans));
    
    m_runBackgroundJobInQ.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (m_runBackgroundJobInQ.isSelected() == true) {
          m_jobSchedulerDateEditor.setEnabled(true);
        }
      }
    });    
    
    labelTrans = OLAPArb.get("BUILD_WIZARD_SCHED_MAX_PROC_NUM_LABEL");
    m_procLabel.setText(StringUtils.stripMnemonic(labelTrans));
    index = StringUtils.getMnemonicIndex(labelTrans);
    m_procLabel.setDisplayedMnemonicIndex(index);
    m_procLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(labelTrans));
    // RestrictedDocument enforces this two-digit limit on every insert, including setText.
    m_proctextField.setMaximumLength(2);
    m_procLabel.setLabelFor(m_proctextField);
    
    labelTrans = OLAPArb.get("BUILD_WIZARD_SCHED_JOB_CLASS");
    m_jobClassLabel.setText(StringUtils.stripMnemonic(labelTrans));
    index = StringUtils.getMnemonicIndex(labelTrans);
    m_jobClassLabel.setDisplayedMnemonicIndex(index);
    m_jobClassLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(labelTrans));
    m_jobClassLabel.setLabelFor(m_jobClassComboBox);
    
    labelTrans = OLAPArb.get("BUILD_WIZARD_SCHED_FILE_NAME_LABEL");
    m_dirChooseLabel.setText(StringUtils.stripMnemonic(labelTrans));
    index = StringUtils.getMnemonicIndex(labelTrans);
    m_dirChooseLabel.setDisplayedMnemonicIndex(index);
    m_dirChooseLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(labelTrans));
    m_dirChooseLabel.setLabelFor(m_dirName);
    
    m_browseDirButton.setText("...");

    titledPane1.setTitle(titledPane1Label);
        
    multiLineLabelTop.setTextWrapper(WordWrapper.getTextWrapper());
    multiLineLabelTop.setText(OLAPArb.get("BUILD_WIZARD_SCHED_INSTRUCTION_MSG"));
    // The now/later timing options form their own group, separate from the run-mode group.
    ButtonGroup bgroup = new ButtonGroup();
    bgroup.add(m_runForegroundJobInQ);
    bgroup.add(m_runBackgroundJobInQ);
       
    // One constraints object is reused for every add; GridBagLayout copies it at add time, so each
    // field changed below affects only the components added after it.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets(5, 0, 0, 0);
    add(multiLineLabelTop, gridBagConstraints);
    
    JPanel pan = new JPanel();
    pan.setLayout(new GridBagLayout());
    //Button panel 2
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 1;
    // The inner panel spans nine rows and takes 0.9 of the extra height, against 0.1 for the
    // instruction label above it.
    gridBagConstraints.gridheight = 9;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.9;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets(5, 0, 0, 0);
    add(pan, gridBagConstraints);
        
      // Rows inside pan restart at 0, and gridx is still 0 from the outer layout.
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 0, 10, 0);
      pan.add(m_generateJobInSession, gridBagConstraints);
      gridBagConstraints.gridy++;
      pan.add(m_generateJobInQ, gridBagConstraints);
    
      gridBagConstraints.gridy++;
      // A left inset of 20 indents the timing options under the job-queue choice.
      gridBagConstraints.insets = new Insets(0, 20, 0, 0);
      pan.add(m_runForegroundJobInQ, gridBagConstraints);
      
      gridBagConstraints.gridy++;
      gridBagConstraints.insets = new Insets(0, 20, 0, 0);
      pan.add(m_runBackgroundJobInQ, gridBagConstraints);

      gridBagConstraints.gridy++;
      gridBagConstraints.gridwidth = 1;
      // The label column gets no horizontal weight, so the control in column 1 takes the extra
      // width.
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.weighty = 0.0;
      gridBagConstraints.insets = new Insets(0, 0, 0, 12);
      labelTrans = OLAPArb.get("BUILD_WIZARD_SCHED_DATE_TIME_LABEL");
      JLabel timeLabel = new JLabel(StringUtils.stripMnemonic(labelTrans));
      index = StringUtils.getMnemonicIndex(labelTrans);
      timeLabel.setDisplayedMnemonicIndex(index);
      timeLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(labelTrans));
      pan.add(timeLabel, gridBagConstraints);
      
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(10, 0, 0, 10);
      m_jobSchedulerDateEditor.setMinimumSize(new Dimension(300, 20));
      pan.add(m_jobSchedulerDateEditor, gridBagConstraints);
      
      timeLabel.setLabelFor(m_jobSchedulerDateEditor);
      
      // The layout returns to column 0 on the next row; the job-class and process rows repeat the
      // label/control pairing.
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy++;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.insets = new Insets(0, 0, 0, 12);
      pan.add(m_jobClassLabel, gridBagConstraints);
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(10, 0, 0, 10);
      pan.add(m_jobClassComboBox, gridBagConstraints);
      
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy++;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.insets = new Insets(0, 0, 0, 12);
      pan.add(m_procLabel, gridBagConstraints);
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(10, 0, 0, 10);
      pan.add(m_proctextField, gridBagConstraints);
      
      m_proctextField.setMinimumSize(new Dimension(30, 20));

      // Runs last so it overrides construction defaults; for example, run-later was created
      // selected but starts disabled here.
      initialSettings();
  }

  private void initialSettings(){
    m_generateJobInSession.setSelected(true);
    m_generateJobInQ.setSelected(false);   
    m_runBackgroundJobInQ.setEnabled(false);
    m_runForegroundJobInQ.setEnabled(false);
    m_jobSchedulerDateEditor.setEnabled(false);
    m_jobClassComboBox.setEnabled(false);
    m_proctextField.setEnabled(true);
    m_dirName.setEnabled(false);
    m_browseDirButton.setEnabled(false);
  }
  
  private void fixButtons()
  {
    // All three button flags are passed true when a run mode is chosen; otherwise only the first
    // stays true.
    boolean canMoveNext = m_generateJobInSession.isSelected() || m_generateJobInQ.isSelected();
    if (!canMoveNext)
    {
      m_ctx.getWizardCallbacks().wizardEnableButtons(true, false, false);
    }
    else
    {
      m_ctx.getWizardCallbacks().wizardEnableButtons(true, true, true);
    }
  }
  
  public void setProcField(boolean val){
    // The field stays editable only for a job-queue run when val is true. Any other case forces
    // the text to 1 and locks the field; for example, in-session with val true still yields 1.
    if(m_generateJobInQ.isSelected() && val){
      m_proctextField.setEnabled(true);
    }
    else{
      m_proctextField.setText("1");
      m_proctextField.setEnabled(false);
    }
  }
  
  public int getNumberOfProcesses(){
    // An empty field maps to 0. The document holds only digits, at most two of them, so the parse
    // sees 0 to 99 and cannot overflow; "07" gives 7.
    if(m_proctextField.getText().length() ==0)
      return 0;
    return Integer.valueOf(m_proctextField.getText()).intValue();
  }
  
  public String getSQLFileName(){
    return m_dirName.getText();
  }
  
  public void onEntry(TraversableContext ctx) {
    m_ctx = ctx;
    // These entries must be present as Integer and Boolean, or the cast or the unboxing throws.
    int parallelDegree = ((Integer)ctx.get(BuildProcessWizard.KEY_PARALLEL_PROC_NUM)).intValue();
    boolean runInSession = ((Boolean)ctx.get(BuildProcessWizard.KEY_RUN_IN_SESSION)).booleanValue();
    boolean runInJobQ = ((Boolean)ctx.get(BuildProcessWizard.KEY_RUN_IN_JOBQ)).booleanValue();
    boolean runInJobQNow = ((Boolean)ctx.get(BuildProcessWizard.KEY_RUN_IN_JOBQ_NOW)).booleanValue();

    // This entry must be a List of String, or the loop below throws.
    List classNames = (List)ctx.get("BUILD_JOB_CLASSES");
    // setText passes through RestrictedDocument. A degree of 100 has three digits, so it is
    // rejected and the field is left empty, which getNumberOfProcesses reads as 0.
    m_proctextField.setText(Integer.toString(parallelDegree));
    // setSelected fires no ActionEvent, so the listeners above do not run here. For a job-queue
    // entry the sub-options are enabled below; otherwise enabled states stay as initialSettings
    // or the user's last clicks on this page left them.
    if(runInSession)
      m_generateJobInSession.setSelected(runInSession);
    else
    {
      // Either job-queue flag selects job-queue mode, and the date editor is enabled only for the
      // scheduled-later case.
      m_generateJobInQ.setSelected(runInJobQ || runInJobQNow);
      setEnabledJobQUI(runInJobQ || runInJobQNow);
      m_jobSchedulerDateEditor.setEnabled(runInJobQ);
      if(runInJobQ)
          m_runBackgroundJobInQ.setSelected(runInJobQ);
      else
          m_runForegroundJobInQ.setSelected(true);
    }
    
    // The combo box is cleared first so that re-entering the page does not duplicate the job
    // classes.
    m_jobClassComboBox.removeAllItems();
    Iterator iterator = classNames.iterator(); 
    while(iterator.hasNext())
    {
      m_jobClassComboBox.addItem((String)iterator.next());
    }
    
    // If DEFAULT_JOB_CLASS is not among the items, this non-editable combo box keeps its current
    // selection.
    m_jobClassComboBox.setSelectedItem("DEFAULT_JOB_CLASS");
    fixButtons();
  }

  public void onExit(TraversableContext ctx) throws TraversalException {
    // The int count is autoboxed to Integer for the context.
    Integer procNum = getNumberOfProcesses();
    Boolean runInSession = m_generateJobInSession.isSelected();
    // A timing option counts only if it is also enabled, so a choice left selected while
    // in-session mode is active is not reported; the shared group allows at most one of the two to
    // be true.
    Boolean runInJobQ = !m_generateJobInSession.isSelected() && m_runBackgroundJobInQ.isEnabled() && m_runBackgroundJobInQ.isSelected();
    Boolean runInJobQNow = !m_generateJobInSession.isSelected() && m_runForegroundJobInQ.isEnabled() && m_runForegroundJobInQ.isSelected();
    
    ctx.put(BuildProcessWizard.KEY_PARALLEL_PROC_NUM, procNum);
    ctx.put(BuildProcessWizard.KEY_RUN_IN_SESSION, runInSession);
    ctx.put(BuildProcessWizard.KEY_RUN_IN_JOBQ, runInJobQ);
    ctx.put(BuildProcessWizard.KEY_RUN_IN_JOBQ_NOW, runInJobQNow);
    // The calendar is stored whatever run mode is chosen.
    ctx.put(BuildProcessWizard.KEY_JOBQ_SCHED_TIME, m_jobSchedulerDateEditor.getCalendar());
    ctx.put("BUILD_JOB_CLASS", m_jobClassComboBox.getSelectedItem()); 
    // The SQL file name entry is set to null on every exit.
    ctx.put(BuildProcessWizard.KEY_SQL_FILENAME, null);
  }

  /**
   * Always leads to STATE_SUMMARY, the final state of BuildProcessWizard's machine.
   */
  public Object getExitTransition() {
    return BuildProcessWizard.TRANSITION_SUMMARY;
  }
  
  /**
   * A text field whose document strips non-digits and rejects any insert that would push the
   * length past m_maxlen.
   */
  class myNumberTextField extends JTextField
  {
    /**
     * Defaults to 10, the digit count of Integer.MAX_VALUE. It is read at insert time, so it is
     * valid even though createDefaultModel runs inside the super constructor, before this
     * initializer.
     */
    private int m_maxlen = Integer.toString(Integer.MAX_VALUE).length();
    public myNumberTextField(int numChar)
    {
      super(numChar);
    }
      
    public void setMaximumLength(int maxlen)
    {
      m_maxlen=maxlen;
    }
    
    protected Document createDefaultModel()
    {
      return new RestrictedDocument();
    }
    

    
    class RestrictedDocument extends PlainDocument
    {
        public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException
        {
            // A null insert is ignored and changes nothing.
            if (str == null)
            {
                return;
            }
            // Digits are kept in order and everything else is dropped; pasting "1a2" inserts "12".
            char[] upper = new char[str.length()];
            int j = 0;
            for (int i = 0; i < str.length(); i++)
            {
                if (Character.isDigit(str.charAt(i)))
                {
                  upper[j++] = str.charAt(i);
                }
            }
            String numString = new String(upper, 0, j);
            // A filtered string that does not fit is rejected whole, not truncated: with one digit
            // present and a limit of 2, inserting "34" adds nothing.
            if((getLength() + numString.length()) <= m_maxlen)
              super.insertString(offs, numString, a);
        }
    }
  }

}
