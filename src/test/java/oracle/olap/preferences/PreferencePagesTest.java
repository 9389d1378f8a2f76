/*
 * Checks that the OLAP preference pages write their edited fields into the shared settings on
 * onExit and show stored values again on onEntry. Each test first records the values it will
 * change and puts them back in a finally block, because the settings come from getInstance and
 * outlive the test. Two helpers search the component tree depth first: one finds a component by
 * its name, the other finds a text field by its current text.
 */
package oracle.olap.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import oracle.ide.config.Preferences;
import oracle.ide.panels.TraversableContext;
import oracle.olap.OLAPArb;
import oracle.olap.util.ColumnSelectionDialog;
import oracle.olap.util.OLAPHelpProvider;
import oracle.olap.util.SourceMetadata;

import org.junit.jupiter.api.Test;

class PreferencePagesTest {
    /**
     * Returns the first component, depth first, whose name equals the given name, or null if none
     * does. A null result makes the caller's cast-and-call fail with a NullPointerException.
     */
    private static Component named(Container c, String name) {
        for (Component k : c.getComponents()) {
            if (name.equals(k.getName()))
                return k;
            if (k instanceof Container && named((Container) k, name) != null)
                return named((Container) k, name);
        }
        return null;
    }

    /**
     * Finds a text field by the text it shows. This lets a test reach the row-limit field by a
     * value it stored beforehand, without knowing the field's name.
     */
    private static JTextField withText(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextField && text.equals(((JTextField) k).getText()))
                return (JTextField) k;
            if (k instanceof Container && withText((Container) k, text) != null)
                return withText((Container) k, text);
        }
        return null;
    }

    @Test
    void pagesStoreTheirFieldsAndShowThemAgain() throws Exception {
        TraversableContext ctx = new TraversableContext(null);
        OLAPPreferenceSettings olap = OLAPPreferenceSettings.getInstance(Preferences.getPreferences());
        OLAPBuildLogPreferenceSettings logSettings = OLAPBuildLogPreferenceSettings.getInstance();
        int rows = olap.getCubeDataViewerMaxRows();
        String level = logSettings.getLogLevelName();
        // Stores 123 first so the field showing "123" after onEntry can be found with withText.
        olap.setCubeDataViewerMaxRows(123);
        try {
            OLAPPreferencesPanel page = new OLAPPreferencesPanel();
            page.onEntry(ctx);
            withText(page, "123").setText("75");
            // onExit is what writes the edited text back to the settings; without it the assertion
            // would still see 123.
            page.onExit(ctx);
            assertEquals(75, olap.getCubeDataViewerMaxRows());

            OLAPBuildLogPreferencesPanel log = new OLAPBuildLogPreferencesPanel();
            log.onEntry(ctx);
            ((JComboBox<?>) named(log, "logLevelComboBox")).setSelectedItem(OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_STATS"));
            log.onExit(ctx);
            assertEquals("DBMS_CUBE_LOG.LEVEL_HIGH", logSettings.getLogLevel());
            // A new panel shows that the selection comes back from the stored setting and not from
            // the old panel's combo box.
            OLAPBuildLogPreferencesPanel again = new OLAPBuildLogPreferencesPanel();
            again.onEntry(ctx);
            assertEquals(OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_STATS"), ((JComboBox<?>) named(again, "logLevelComboBox")).getSelectedItem());
        } finally {
            olap.setCubeDataViewerMaxRows(rows);
            logSettings.setLogLevel(level);
        }
    }

    @Test
    void anEmptyRowLimitKeepsTheStoredOne() {
        TraversableContext ctx = new TraversableContext(null);
        OLAPPreferenceSettings olap = OLAPPreferenceSettings.getInstance(Preferences.getPreferences());
        int rows = olap.getCubeDataViewerMaxRows();
        olap.setCubeDataViewerMaxRows(123);
        try {
            OLAPPreferencesPanel page = new OLAPPreferencesPanel();
            page.onEntry(ctx);
            // An empty field must leave the stored limit unchanged, so 123 is still expected after
            // onExit.
            withText(page, "123").setText("");
            page.onExit(ctx);
            assertEquals(123, olap.getCubeDataViewerMaxRows());
        } finally {
            olap.setCubeDataViewerMaxRows(rows);
        }
    }

    @Test
    void disablingDefaultTableLoadingReachesTheSourceDialog() {
        TraversableContext ctx = new TraversableContext(null);
        OLAPAdvancedPreferencesPanel page = new OLAPAdvancedPreferencesPanel();
        // The loop runs true and then false, so both directions are checked and default loading
        // ends up enabled again. The same page is re-entered on each pass.
        for (boolean disable : new boolean[] { true, false }) {
            page.onEntry(ctx);
            ((JCheckBox) named(page, "disableTableDefaultLoading")).setSelected(disable);
            page.onExit(ctx);
            ColumnSelectionDialog dialog = new ColumnSelectionDialog(null, new SourceMetadata(), new OLAPHelpProvider());
            // The dialog is built after onExit, so it reads the preference just written. Disabling
            // loading is expected to give false.
            assertEquals(!disable, dialog.defaultTableLoading());
            dialog.dispose();
        }
    }
}
