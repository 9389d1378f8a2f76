/*
 * Generates and previews the PL/SQL that builds OLAP cubes and dimensions, and lets the user save
 * it to a .sql file. Each time the panel is entered, getPLSQL reads the build objects and options
 * from the wizard namespace, and getBuildItems turns the objects into the DBMS_CUBE.BUILD object
 * list and refresh-method string. On 11.2-compatible databases it also creates the build log
 * tables and prepends a log-enabling script. If a job-queue option is set, the build call is
 * rebuilt with a job name taken from a sequence, and getDBMSSchedPLSQL wraps it in a
 * dbms_scheduler.create_job block. Save writes whatever text the editor last received.
 */
package oracle.olap.build.wizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.dbtools.db.DBUtil;
import oracle.ide.component.NewFilePanel;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFilter;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.Namespace;
import oracle.ideimpl.db.DBUILayoutHelper;
import oracle.ideimpl.db.DBUIResourceHelper;
import oracle.ideimpl.db.dialogs.DBMessageDialog;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.util.ModelUtil;
import oracle.olap.OLAPArb;
import oracle.olap.build.BuildObject;
import oracle.olap.build.log.BuildLog;
import oracle.olap.build.log.BuildLog112;
import oracle.olap.db.OracleDatabaseInfo;

/**
 *
 * BuildSummaryPanel generates the build pl/sql call
 * for both a direct build and the dbms scheduler.
 */
public class BuildSummaryPanel extends DefaultTraversablePanel implements ActionListener {

  /**
   * Used both as the save filter's extension and as the suffix appended when the chosen file name
   * has none.
   */
  private static final String EXT = ".sql";
  private static URLFilter SQL_FILTER = new DefaultURLFilter(UIBundle.get("SQL_URLFILTER_TEXT"), EXT);
  private JButton m_btnSave;
  /**
   * Holds the generated script; the Save action writes its text, so it is made read-only in
   * layoutComponents.
   */
  private final BasicEditorPane m_txtSQL = new BasicEditorPane();
  private DBEditorConfig m_config; // used for layout via DBUILayoutHelper

  public BuildSummaryPanel() {
    layoutComponents();
  }

  /**
   * Regenerated on every entry, so option changes made on earlier wizard pages show up when the
   * user returns here.
   */
  public void onEntry(TraversableContext context) {
    updatePLSQL(context);
  }

  private void updatePLSQL(TraversableContext context) {
    // b is false, so the document always gets the .sql language support.
    boolean b = false;
    String plsql = getPLSQL(context);
    // A fresh buffer and document replace the old one each time; a null script leaves an empty
    // editor.
    TextBuffer tb = TextBufferFactory.createArrayTextBuffer();
    if (plsql != null) tb.insert(0, plsql.toCharArray());
    BasicDocument doc = new BasicDocument(tb);
    doc.setLanguageSupport(b ? "foo.txt" : "foo.sql");
    m_txtSQL.setDocument(doc);
  }

  public void onExit(TraversableContext context) throws TraversalException {
  }

  /**
   * Preconditions: BUILD_OBJECTS must be non-empty, because the first object's connection and
   * owner stand for all of them, and every Boolean and Integer key read below must be present, or
   * unboxing throws a NullPointerException.
   */
  public static String getPLSQL(Namespace context) {
    int maxLogErrors = 0, parallelProcNum=0;
    String ownerName=null, dbmsBuildCallStr=null;

    List<BuildObject> buildObjects = (List<BuildObject>) context.get("BUILD_OBJECTS");
    String buildobjectsStr = "";
    String reMethod = "";
    Connection connection = buildObjects.get(0).getConnection();
    ownerName = buildObjects.get(0).getOwner();
    DBUtil dbutil = DBUtil.getInstance(connection);

    // get the Database version
    boolean uses_11g_features = OracleDatabaseInfo.isDatabaseCompatible11_2_OrGreater(connection);

    boolean showpl_runnow = ((Boolean) context.get("RUNNOW")).booleanValue();

    boolean showpl_runinJobQ = ((Boolean) context.get("RUN_IN_JOBQ")).booleanValue();
    // If checked the scheduler job gets no start time and runs immediately.
    boolean showpl_runinJobQnow = ((Boolean) context.get("RUN_IN_JOBQ_NOW")).booleanValue();
    String sqlfileName = (String) context.get("SQL_FILENAME");
    String logLevel = (String) context.get("BUILD_LOG_LEVEL");
    maxLogErrors = ((Integer) context.get("BUILD_LOG_MAX_ERRORS")).intValue();
    String[] items = getBuildItems(buildObjects);
    buildobjectsStr = items[0];
    reMethod = items[1];


    // The list is placed inside the quoted literal '%1$s', so each single quote is doubled; a
    // quoted name 'A' becomes ''A''.
    buildobjectsStr = buildobjectsStr.replaceAll("'", "''");

    boolean atomic_refresh = ((Boolean) context.get("ISATOMIC")).booleanValue();
    boolean refreshAfterErrors = ((Boolean) context.get("REFRESH_AFTER_ERROR")).booleanValue();
    boolean automatic_order = ((Boolean) context.get("AUTOORDER")).booleanValue();
    boolean add_dim = ((Boolean) context.get("ADDDIM")).booleanValue();
    parallelProcNum = ((Integer) context.get("PARALLEL_PROC_NUM")).intValue();

    // %b prints true or false as PL/SQL boolean literals, and the int parallelism prints as a
    // plain number through %s.
    dbmsBuildCallStr = String.format("BEGIN%n" + "  DBMS_CUBE.BUILD(%n" + "    '%1$s',%n" + "    '%2$s', -- refresh method%n" + "    %3$b, -- refresh after errors%n" + "    %4$s, -- parallelism%n" + "    %5$b, -- atomic refresh%n" + "    %6$b, -- automatic order%n" +
                                          "    %7$b); -- add dimensions%n" + "END;", buildobjectsStr, reMethod, refreshAfterErrors, //
                                                                                 parallelProcNum, atomic_refresh, automatic_order, add_dim);

    String sqlfileHeader = "";

    // For 11.2-compatible databases, log tables are created through the connection while the
    // preview is produced; if that throws, the header stays empty and the script is generated
    // without it.
    if (uses_11g_features) {

      BuildLog log = null;
      // create the log tables
      log = new BuildLog112(connection);
      try {
        log.createAllBuildLogTables(logLevel, maxLogErrors);
        sqlfileHeader = log.getEnableAllLogsScript();
      } catch (Exception e) {
      }

    } // END compatability check for version of Oracle
    // With an empty header, the outer block holds only the build call.
    String tmp = String.format("begin%n" + " %s %n" + " %s %n" + "end;", sqlfileHeader, dbmsBuildCallStr);

    // Either job-queue flag replaces the direct script with a scheduler job; RUN_IN_JOBQ_NOW also
    // leaves the job without a start time.
    if (showpl_runinJobQ || showpl_runinJobQnow) {
      String jobName = null;
      int job_id = 0;

      // The sequence lives in the first object's owner schema. A null result keeps job_id at 0,
      // giving job name OLAP$_0; a non-numeric result would throw NumberFormatException.
      String o = dbutil.executeReturnOneCol("select " + ownerName + ".CUBE_BUILD_ID.nextval from dual");
      if (o != null) {
        job_id = Integer.valueOf(o);
      }

      // For example, nextval 42 gives job name OLAP$_42.
      jobName = "OLAP$_" + job_id;

      // Update the call that is used within the call to dbms_scheduler
      if (uses_11g_features) {
        // Same call as above but with the job name and the numeric job id as two extra trailing
        // arguments.
        dbmsBuildCallStr = String.format("BEGIN%n" + "  DBMS_CUBE.BUILD(%n" + "    '%1$s',%n" + "    '%2$s', %n" + "    %3$b, %n" + "    %4$s, %n" + "    %5$b, %n" + "    %6$b, %n" + "    %7$b, %n" + "    '%8$s',%n" + "    %9$d); %n" + "END;",
                                         buildobjectsStr, reMethod, refreshAfterErrors, //
                                         parallelProcNum, atomic_refresh, automatic_order, add_dim, jobName, job_id);
      } else {
        // Same but without the build id.
        dbmsBuildCallStr = String.format("BEGIN%n" + "  DBMS_CUBE.BUILD(%n" + "    '%1$s',%n" + "    '%2$s', %n" + "    %3$b, %n" + "    %4$s, %n" + "    %5$b, %n" + "    %6$b, %n" + "    %7$b,%n" + "    '%8$s'); %n" + "END;",
                                         buildobjectsStr, reMethod, refreshAfterErrors, //
                                         parallelProcNum, atomic_refresh, automatic_order, add_dim, jobName);
      }
      // wrap the build call in a dbms_scheduler job
      tmp = getDBMSSchedPLSQL(connection, context, String.format("begin%n" + " %s %n" + " %s %n" + "end;", sqlfileHeader, dbmsBuildCallStr),
                              showpl_runinJobQnow, jobName);
    }



    return tmp;
  }


  /**
   * The build script items of the objects, comma-separated, and their refresh methods, one per
   * cube or dimension in the same order.
   */
  public static String[] getBuildItems(List<BuildObject> buildObjects) {
    // Refresh methods are concatenated with no separator, in the same order as the objects; only
    // CUBE and CUBE DIMENSION types add entries.
    String buildobjectsStr = "";
    String reMethod = "";
    boolean bs_synch, bs_sort;

    for (BuildObject buildObject : buildObjects) {

      String bo_cubeBuildScriptName = null;
      String bo_inlineScript = null;
      String bo_type = buildObject.getType();
      // getInlineBuildSpecification must not return null, as isEmpty is called on it below.
      bo_inlineScript = buildObject.getInlineBuildSpecification(); // inline script
      // a cube without scripts may have no script name: none is named then
      bo_cubeBuildScriptName = java.util.Objects.toString(buildObject.getCubeScriptName(), "");
      String defaultBuildSpecificationName = buildObject.getDefaultBuildSpecificationName();

      // A comma goes before every object after the first.
      if (!buildobjectsStr.isEmpty()) {
        buildobjectsStr += ",";
      }

      // Cube: an inline script, a stored build script name, otherwise the default build specification
      if (bo_type.equalsIgnoreCase("CUBE")) {

        // Precedence: an inline script wins, as in NAME USING (script); next a stored script whose
        // name differs, ignoring case, from the default specification; otherwise the bare name, so
        // the default applies.
        if (!bo_inlineScript.isEmpty()) {
          buildobjectsStr += buildObject.getFullyQualifiedName() + " USING (" + bo_inlineScript + ")";
        } else { // case 2
          if (!bo_cubeBuildScriptName.isEmpty() && !bo_cubeBuildScriptName.equalsIgnoreCase(defaultBuildSpecificationName)) {

            if (!bo_cubeBuildScriptName.isEmpty()) {
              buildobjectsStr += buildObject.getFullyQualifiedName() + " USING " + bo_cubeBuildScriptName;
            }
          } else {
            buildobjectsStr += buildObject.getFullyQualifiedName();
          } // end of  Inner if bo_cubeBuildScriptName is null
        }
        reMethod += buildObject.getRefreshMethod();
      } // END Type = CUBE


      // A dimension gets its name plus a USING clause, except in the default case tested below.
      if (bo_type.equalsIgnoreCase("CUBE DIMENSION")) {
        bs_sort = buildObject.isSortOn();
        bs_synch = buildObject.isSynchOn();
        String bs_using_clause = generateDimensionUsingClause(buildObject.getLoadOption(), bs_sort, bo_cubeBuildScriptName, bo_inlineScript);

        reMethod += buildObject.getRefreshMethod();
        buildobjectsStr += buildObject.getFullyQualifiedName();
        // With synch and sort both on and no script, generateDimensionUsingClause would yield
        // (LOAD SYNCH,COMPILE SORT), which is left out as redundant.
        if (bs_synch && bs_sort && bo_cubeBuildScriptName.isEmpty() && bo_inlineScript.isEmpty()) {
          continue; // default synch and sort need no USING clause
        }
        buildobjectsStr += bs_using_clause;

      }
    } // end of loop
    return new String[] { buildobjectsStr, reMethod };
  }

  /** generateDimensionUsingClause
       * Create the using clause for a dimension.
       */
  private static String generateDimensionUsingClause(String loadOption, boolean bs_sort, String buildSpecName, String inlineScript) {

    // Results: " USING (script)" for an inline script, " USING SPEC" for a stored script name,
    // else a LOAD/COMPILE pair such as " USING (LOAD NO SYNCH,COMPILE NO SORT)".
    StringBuffer value = new StringBuffer(" USING ");
    StringBuffer loaddim = new StringBuffer("LOAD ");
    StringBuffer comp = new StringBuffer("COMPILE ");

    // Either the inline script, the build script name, or a LOAD/COMPILE clause; Example: '(LOAD SYNCH,COMPILE SORT)'
    if (!inlineScript.isEmpty()) {
      value.append("(");
      value.append(inlineScript + ")");
    } else {
      if (!buildSpecName.isEmpty()) {
        value.append(buildSpecName);

      } else {

        if (loadOption.equalsIgnoreCase("SYNCH")) {
          loaddim.append("SYNCH");
        } else if (loadOption.equalsIgnoreCase("NOSYNCH")) {
          // NOSYNCH maps to the two-word clause NO SYNCH.
          loaddim.append("NO SYNCH");
        } else if (loadOption.equalsIgnoreCase("RETAIN")) {
          loaddim.append("RETAIN");
        }


        value.append("(");
        value.append(loaddim);
        value.append(",");
        if (bs_sort) {
          comp.append("SORT");
        } else {
          comp.append("NO SORT");
        }

        value.append(comp);

        value.append(")");

      }
    }
    return value.toString();
  }

  /**
   * JOBQ_SCHED_TIME must be present even when running now, since the date string and offset are
   * computed from it before bool_runNow is checked.
   */
  private static String getDBMSSchedPLSQL(final Connection conn, final Namespace ctx, String theplsql, final boolean bool_runNow,
                                   final String jobName) {

    final String jobClass = (String) ctx.get("BUILD_JOB_CLASS");
    final GregorianCalendar calSchedTime = (GregorianCalendar) ctx.get("JOBQ_SCHED_TIME");

    // The whole block becomes the quoted job_action argument, so its quotes are doubled once more.
    theplsql = theplsql.replaceAll("'", "''");
    final String buildCall = theplsql;
    // time conversion work for scheduler time
    String _dateTz = (calSchedTime.get(Calendar.MONTH) + 1) + "-" + (calSchedTime.get(Calendar.DAY_OF_MONTH)) + "-" +
        (calSchedTime.get(Calendar.YEAR)) + " " + (calSchedTime.get(Calendar.HOUR_OF_DAY)) + ":" + (calSchedTime.get(Calendar.MINUTE));

    // compute current time offset
    java.util.Date date1 = calSchedTime.getTime();
    long timex = date1.getTime();
    TimeZone tz = calSchedTime.getTimeZone();
    // The offset is taken at the scheduled instant, so daylight saving in effect then is included;
    // it is converted from milliseconds to seconds.
    long offs_time = tz.getOffset(timex) / 1000;

    // TZH:TZM
    String tzOffsetStr =
      String.format("%1$02d:%2$02d", (offs_time / 3600),     // UTC hours offset
                    Math.abs((offs_time / 60) % 60)); // UTC Min offset

    Timestamp calSchedTime_ts = null;

    // A null timestamp leaves dbmsJobStartTime null, which %s prints as the word null, giving the
    // job a NULL start time so it runs as soon as it is enabled.
    if (!bool_runNow) {
      calSchedTime_ts = new Timestamp(calSchedTime.getTimeInMillis());
    }

    String dbmsJobStartTime = null;

    if (calSchedTime_ts != null) {
      dbmsJobStartTime =
          String.format("to_timestamp_tz('%s %s', 'MM-DD-YYYY HH24:MI TZH:TZM')", _dateTz, tzOffsetStr);
    }

    // Positional create_job arguments: job name, job type, action, zero arguments, start date, no
    // repeat interval, no end date, job class, enabled, auto drop, and a comment.
    String job_plsql_block =
      String.format("begin %n" + "  dbms_scheduler.create_job(%n" + "    '%s', -- job name%n" + "    'plsql_block',%n" + "    '%s', -- dbms_cube.build call%n" + "    0,%n" +
                    "    %s, -- start time%n" + "    null,%n" + "    null,%n" + "    '%s',%n" + "    true,%n" + "    true,%n" + "    'OLAP Build');%n" +
                    "  end;", jobName, buildCall, dbmsJobStartTime, jobClass);

    return job_plsql_block;
  }

  private void layoutComponents() {

    // Guards against adding the components twice.
    if (getComponentCount() == 0) {
      DBUIResourceHelper helper = new DBUIResourceHelper("DDLPanel");
      // m_config is not set by the time the constructor calls this, so the layout is vertical
      // here.
      boolean horizontal = m_config != null && m_config.isInFlatEditor();
      DBUILayoutHelper layout = new DBUILayoutHelper(this, horizontal);

      JLabel label = new JLabel();
      helper.resLabel(label, m_txtSQL, OLAPArb.get("OLAPDDL_PANEL_LABEL"), "SQL");

      //Buttons
      m_btnSave = new JButton();
      m_btnSave.addActionListener(this);
      helper.resButton(m_btnSave, UIBundle.get("DDL_BUTTON_SAVE"), "Save");

      m_txtSQL.setEditable(false);
      JScrollPane scrollPane = new JScrollPane(m_txtSQL);

      layout.add(label);
      layout.nextRow();
      layout.add(scrollPane, 3, 1);
      layout.add(Box.createVerticalStrut(200), 1, 1, false, false);
      layout.nextRow();
      layout.nextColumn();
      layout.nextColumn();
      layout.add(m_btnSave);
      // Anchors the Save button to the right edge of its cell.
      layout.getConstraints(m_btnSave).anchor = GridBagConstraints.EAST;
      layout.layout();
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == m_btnSave) {
      URLChooser chooser = DialogUtil.newURLChooser();
      chooser.clearChooseableURLFilters();
      chooser.setURLFilter(SQL_FILTER);
      URL url = null;
      // Reopens the dialog until a validated URL is obtained or the user cancels; a name without a
      // suffix, such as build, becomes build.sql.
      while (chooser.showSaveDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION) {
        url = chooser.getSelectedURL();
        if (!ModelUtil.hasLength(URLFileSystem.getSuffix(url))) {
          url = URLFactory.replacePathPart(url, URLFileSystem.getPath(url) + EXT);
        }
        try {
          // A validation failure shows its message and ends the loop with no file; a null result
          // reopens the dialog.
          url = NewFilePanel.validateURL(this, url, UIBundle.get("SQLFILE_TYPE"), true);
        } catch (TraversalException ex) {
          ex.showMessageDialog(this);
          url = null;
          break;
        }
        if (url != null) {
          break;
        }
      }
      if (url != null) {
        // Both streams close when the block exits, and the text is written in the IDE's encoding.
        try (OutputStream os = URLFileSystem.openOutputStream(url);
             Writer writer = new BufferedWriter(new OutputStreamWriter(os, IdeUtil.getIdeEncoding()))) {
          writer.write(m_txtSQL.getText());
          writer.flush();
          writer.close();
        } catch (IOException ex) {
          // Write failures are shown in an error dialog rather than thrown to the caller.
          DBMessageDialog.showErrorDialog(ex, this, Level.SEVERE, null, UIBundle.get("DDL_ERROR_SAVE_TITLE"), null);
        }

      }
      return;
    }
  }

}
