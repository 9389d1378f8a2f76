/*
 * Runs a given SQL query and shows its rows in a single-selection result grid. The grid sits
 * inside a scroll pane under a title bar labelled with the report title. The constructor lays out
 * the panel and then runs the query immediately, using the qualified name of the supplied database
 * as the connection name. If running the query fails, the exception is logged at SEVERE level and
 * a red label with its message appears beneath the grid instead.
 */
package oracle.olap.actions;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.ui.ComponentWithTitlebar;

public class BuildActionReportPanel extends JPanel {
    private ResultSetTable resultSetTable;
    private String buildQuery;
    private OracleDatabaseImpl db; 
    private String objName;
    private String reportTitle;
    /**
     * The field is named Log, but it is an instance logger registered under this class's name.
     */
    private Logger Log = Logger.getLogger(BuildActionReportPanel.class.getName());
    
    public BuildActionReportPanel(String objName, String buildQuery, Database db, String reportTitle) {
        this.objName = objName;
        this.buildQuery = buildQuery;
        // The constructor requires an OracleDatabaseImpl; any other Database implementation fails
        // this cast.
        this.db = (OracleDatabaseImpl)db;
        this.reportTitle = reportTitle;
        setLayoutComponents();
        showBuildActionReport();
    }
    
    private void setLayoutComponents() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        // The title bar fills row 0 and takes all extra space in both directions.
        gbc.insets = new Insets(5,5,5,5);

        resultSetTable = new ResultSetTable();
        resultSetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        resultSetTable.setBackground(Color.WHITE);
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(resultSetTable);
        // Stretches the white table background over the whole viewport even when the query returns
        // few rows.
        resultSetTable.setFillsViewportHeight(true);
        scrollPane.setBackground(Color.WHITE);
        ComponentWithTitlebar titlebar = new ComponentWithTitlebar();
        titlebar.setLabel(new JLabel(this.reportTitle));    
        titlebar.setComponent(scrollPane);
        this.add(titlebar, gbc);
    }
    
    private void showBuildActionReport() {
        try {
            // The grid looks up its connection by this qualified name, not by a Connection object.
            String connName = db.getQualifiedName();
            resultSetTable.setQuery(connName, buildQuery, null, null);
            resultSetTable.refresh();
            resultSetTable.allRowsFetched();
        } catch (Exception e) {
            Log.log(Level.SEVERE, e.getMessage(), e);
            // Row 1 places the error label under the title bar. No fill is set, so the label keeps
            // its natural size.
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(0,5,5,5);
            // Falls back to toString when the exception carries no message.
            JLabel errorLabel = new JLabel(e.getMessage() != null ? e.getMessage() : e.toString());
            errorLabel.setForeground(Color.RED);
            this.add(errorLabel, gbc);
        }
    }
}
