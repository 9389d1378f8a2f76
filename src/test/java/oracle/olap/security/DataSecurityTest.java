/*
 * Integration tests for OLAP data security against a database. ACLs and realm constraints are
 * committed through their panel libraries and checked through dictionary queries. Dialog flows are
 * then driven on the Swing event queue: policy creation, the realm editor and its member picker,
 * parent ACLs, and drop confirmation. A click that opens a modal dialog is posted with
 * invokeLater, because invokeAndWait would block until that dialog closed. await then picks up the
 * new window. Bounded sleep loops wait for tables, trees and rows that fill asynchronously. Most
 * tests create their own fixture or connection name, so their rows do not mix with each other's.
 */
package oracle.olap.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.olap.util.UiFixture.await;
import static oracle.olap.util.UiFixture.closed;
import static oracle.olap.util.UiFixture.find;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.db.DBNavigatorManager;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ideimpl.MainFrame;
import oracle.ideimpl.Manifest;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectLister;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.actions.ConfirmDialog;
import oracle.olap.actions.CreatePolicyAction;
import oracle.olap.actions.DropDataSecurityRealmAction;
import oracle.olap.actions.OLAPFixture;
import oracle.olap.app.Resources;
import oracle.olap.app.hyper.HyperLabel;
import oracle.olap.hierarchyviewer.HierarchyViewerDialog;
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** ACLs and realms committed through their panel libraries; a policy saved from a dimension's realm folder, then dropped. */
@Timeout(120)
class DataSecurityTest {
    /**
     * Shared by the two panel-library tests. It is set once in connect, and db and schema are its
     * database and schema.
     */
    static OLAPFixture fx;
    static Database db;
    static Schema schema;

    @BeforeAll
    static void connect() throws Exception {
        fx = new OLAPFixture("SECTEST");
        db = Connections.getInstance().getDatabase(fx.connName);
        schema = db.getSchema(fx.connName);
    }

    /**
     * Builds one access control entry from a principal and a privilege.
     */
    static AccessControlEntry ace(String principal, String privilege) {
        AccessControlEntry ace = new AccessControlEntry();
        ace.setPrincipal(principal);
        ace.setPrivilege(privilege);
        return ace;
    }

    /**
     * A null original makes the library create the object; a loaded original makes it alter the
     * object toward updated. The test fails unless the result is SUCCESS.
     */
    static void commit(PanelLibrary library, SystemObject original, SystemObject updated) {
        DBEditorConfig config = new DBEditorConfig(db, original, updated);
        library.commitToProvider(config);
        assertEquals(DBEditorConfig.Result.SUCCESS, config.getResult());
    }

    /**
     * Returns the names the lister reports for the pattern within the fixture's schema.
     */
    static List<String> listed(DBObjectLister lister, String pattern) throws Exception {
        List<String> out = new ArrayList<String>();
        for (DBObjectLister.ObjectInfo info : lister.listObjects(new DBObjectCriteria(null, fx.connName, pattern)))
            out.add(info.getName());
        return out;
    }

    @Test
    void aclIsCreatedListedLoadedAndAltered() throws Exception {
        AccessControlList acl = new AccessControlList();
        acl.setName("SALES_ROLE");
        acl.setSchema(schema);
        acl.setDescription("Sales staff");
        acl.addAce(ace("SCOTT", "SELECT"));
        commit(new AccessControlListPanelLibrary(), null, acl);
        assertEquals(List.of("SALES_ROLE"), listed(new AccessControlListLister(db), "%"));

        // Reads the object back through the provider under the type name "OLAPACL", separately
        // from the object that was committed.
        AccessControlList loaded = ((AbstractDBObjectProvider) db).getObject("OLAPACL", schema, "SALES_ROLE");
        assertEquals("Sales staff", loaded.getDescription());
        assertEquals("SCOTT SELECT", loaded.getAces()[0].getPrincipal() + " " + loaded.getAces()[0].getPrivilege());

        // Copies the loaded object so it stays unchanged as the original for the alter, while the
        // copy carries the changes.
        AccessControlList updated = (AccessControlList) loaded.copyTo(null, true);
        updated.setDescription("All sales staff");
        updated.addAce(ace("OLAP_USER", "UPDATE"));
        commit(new AccessControlListPanelLibrary(), loaded, updated);
        assertEquals(List.of("SALES_ROLE All sales staff OlapPrivileges"),
                     fx.rows("select name, description, security_class from user_xs_acls"));
        // Ordering by principal puts OLAP_USER before SCOTT.
        assertEquals(List.of("OLAP_USER UPDATE", "SCOTT SELECT"),
                     fx.rows("select principal, privilege from user_xs_aces where acl = 'SALES_ROLE' order by 1"));
    }

    @Test
    void realmIsCreatedListedLoadedAndAltered() throws Exception {
        RealmConstraint realm = new RealmConstraint();
        realm.setName("PRODUCT_ACL");
        realm.setACLName("PRODUCT_ACL");
        realm.setSchema(schema);
        realm.setPolicy("PRODUCT_XS_POLICY");
        realm.setRealmCondition("PRODUCT.ITEM_ID = 'A'");
        realm.setDescription("Items of A");
        realm.addAce(ace("SCOTT", "SELECT"));
        commit(new RealmConstraintPanelLibrary(), null, realm);
        // Only realms whose names match PRODUCT% are listed, so one name is expected.
        assertEquals(List.of("PRODUCT_ACL"), listed(new RealmConstraintLister(db), "PRODUCT%"));

        RealmConstraint loaded = ((AbstractDBObjectProvider) db).getObject("REALM CONSTRAINT", schema, "PRODUCT_ACL");
        assertEquals("PRODUCT_XS_POLICY", loaded.getPolicy());
        assertEquals("PRODUCT.ITEM_ID = 'A'", loaded.getRealmCondition());
        assertEquals("Items of A", loaded.getDescription());
        assertEquals(1, loaded.getAces().length);

        RealmConstraint updated = (RealmConstraint) loaded.copyTo(null, true);
        updated.addAce(ace("SCOTT", "UPDATE"));
        updated.setRealmCondition("PRODUCT.ITEM_ID <> 'B'");
        commit(new RealmConstraintPanelLibrary(), loaded, updated);
        // Ordering by privilege (column 2) puts SELECT before UPDATE; both belong to SCOTT.
        assertEquals(List.of("SCOTT SELECT", "SCOTT UPDATE"),
                     fx.rows("select principal, privilege from user_xs_aces where acl = 'PRODUCT_ACL' order by 2"));
        assertEquals(List.of("PRODUCT_XS_POLICY PRODUCT_ACL PRODUCT.ITEM_ID <> 'B'"),
                     fx.rows("select policy, acl, realm from user_xs_realm_constraints"));
        // Creating the realm is expected to also give the PRODUCT dimension a policy row with
        // enable 1.
        assertEquals(List.of("PRODUCT_XS_POLICY 1"),
                     fx.rows("select policy_name, enable from sys.xs$olap_policy where logical_name = 'PRODUCT'"));
    }

    /** Clicks the button of the text; on the event queue later when it opens a modal dialog. */
    static void press(Container c, String text, boolean later) throws Exception {
        // Collects every button depth first and clicks the first one whose text matches.
        List<JButton> found = new ArrayList<JButton>();
        collect(c, found);
        for (JButton b : found)
            if (text.equals(b.getText())) {
                if (later)
                    SwingUtilities.invokeLater(b::doClick);
                else
                    SwingUtilities.invokeAndWait(b::doClick);
                return;
            }
        // Reached only when no button has the text.
        throw new AssertionError("no button " + text);
    }

    static void apply(Container c) throws Exception {
        // The resource text is passed through stripMnemonic before it is compared with the button
        // texts.
        press(c, StringUtils.stripMnemonic(OLAPArb.get("DIALOG_APPLY_BUTTON_TEXT")), false);
    }

    /**
     * JButton is itself a Container, so the search also goes into a button's children after adding
     * the button.
     */
    static void collect(Container c, List<JButton> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton)
                out.add((JButton) child);
            if (child instanceof Container)
                collect((Container) child, out);
        }
    }

    /** A policy's realm with a typed description and a Data Security Policy ticked as its parent. */
    @Test
    void policySavedForDimensionIsReadBackAndDropped() throws Exception {
        // This test uses its own fixture and connection, separate from fx.
        OLAPFixture px = new OLAPFixture("SECPOLICY");
        Database pdb = Connections.getInstance().getDatabase(px.connName);
        AccessControlList managers = new AccessControlList();
        managers.setName("MANAGERS");
        managers.setSchema(pdb.getSchema(px.connName));
        managers.addAce(ace("SCOTT", "SELECT"));
        // MANAGERS is committed without checking the result; the picker below offers it as a
        // choice.
        new AccessControlListPanelLibrary().commitToProvider(new DBEditorConfig(pdb, null, managers));
        // Builds a realm folder under the PRODUCT cube dimension node. DIMENSION_NAME is set on it
        // for the action to use.
        ObjectFolder folder = new ObjectFolder(DBURLFormatHelper.getEnclosedTypeURL(px.node("CUBE DIMENSION", "PRODUCT").getURL(), RealmConstraint.TYPE));
        folder.setProperty("DIMENSION_NAME", "PRODUCT");
        CreatePolicyAction create = new CreatePolicyAction();
        create.setContext(Context.newIdeContext(folder));
        // Launched later because the action opens a modal dialog; await then returns the dialog
        // once it shows.
        SwingUtilities.invokeLater(create::launch);
        DimensionDataSecurityDialog dialog = await(DimensionDataSecurityDialog.class);
        SwingUtilities.invokeAndWait(() -> find(dialog, GeneralDataSecurityPanel.class).getDescriptionFld().setText("Product viewers"));
        Resources texts = new OLAPResources();
        press(dialog, texts.getString("GENERAL_DATA_SECURITY_PANEL_ADD_USER_BUTTON"), true);
        UserSelectionDialog picker = await(UserSelectionDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = find(picker, JTree.class);
            // getRowCount is read again on each pass, so rows that appear as parents expand are
            // expanded as well.
            for (int row = 0; row < tree.getRowCount(); row++)
                tree.expandRow(row);
            // Checks the rows for OLAP_USER and MANAGERS in the check-tree selection model.
            for (int row = 0; row < tree.getRowCount(); row++)
                if (List.of("OLAP_USER", "MANAGERS").contains(tree.getPathForRow(row).getLastPathComponent().toString()))
                    picker.getCheckTreeManager().getSelectionModel().addSelectionPath(tree.getPathForRow(row));
        });
        press(picker, texts.getString("USER_SELECTION_DIALOG_OK"), false);
        ACEAccessSettingPanel aces = find(dialog, ACEAccessSettingPanel.class);
        // The ACE table fills asynchronously after the picker closes. This polls up to 100 times
        // 100 ms, about 10 seconds, for its first row.
        for (int i = 0; i < 100 && aces.m_tableModel.getRowCount() == 0; i++)
            Thread.sleep(100);
        // Sets the third column of the first row to true through the model before Apply.
        SwingUtilities.invokeAndWait(() -> aces.m_tableModel.setValueAt(Boolean.TRUE, 0, 2));
        apply(dialog);

        // Reads the saved policy back by name and checks that it has exactly one realm.
        DataSecurityPolicy policy = ORASUtil.getInstance().getDSPDO(px.conn, "PRODUCT_XS_POLICY");
        assertNotNull(policy);
        assertEquals(1, policy.getRealmDOs().size());
        assertTrue(px.rows("select principal, privilege from user_xs_aces").contains("OLAP_USER SELECT"));
        // The realm's ACL is expected to hold the typed description and MANAGERS as its parent.
        assertEquals(List.of("Product viewers MANAGERS"),
                     px.rows("select description, parent_acl from user_xs_acls where name = '" + policy.getRealmDOs().get(0).getACLName() + "'"));
        assertEquals(List.of("PRODUCT_XS_POLICY 1"),
                     px.rows("select policy_name, enable from sys.xs$olap_policy where logical_name = 'PRODUCT'"));

        // the dimension's realm folder lists the realm by its ACL; its Drop item removes realm and ACL
        String acl = policy.getRealmDOs().get(0).getACLName();
        String query = null;
        // Takes the query of the manifest folder for realm constraints under a cube dimension; if
        // several match, the last one wins.
        for (org.w3c.dom.Element f : Manifest.load().all("folder"))
            if (f.getAttribute("type").equals(RealmConstraint.TYPE) && f.getAttribute("parent").equals("CUBE DIMENSION"))
                query = f.getAttribute("query");
        // Runs the folder query with SCHEMA and DIMENSION_NAME bound, as the navigator would.
        List<?> rows = DBUtil.getInstance(px.conn).executeReturnList(query, Map.of("SCHEMA", px.connName, "DIMENSION_NAME", "PRODUCT"));
        assertEquals(acl, ((Map<?, ?>) rows.get(0)).get("NAME"));

        ObjectNode node = px.node(RealmConstraint.TYPE, acl);
        node.setProperty("DIMENSION_NAME", "PRODUCT");
        DropDataSecurityRealmAction drop = new DropDataSecurityRealmAction();
        drop.setContext(Context.newIdeContext(node));
        SwingUtilities.invokeLater(drop::launch);
        // Confirms the drop by pressing Apply in the confirmation dialog.
        apply(await(ConfirmDialog.class));
        // The drop runs asynchronously, so this polls up to 200 times 100 ms until no realm rows
        // remain.
        for (int i = 0; i < 200 && !px.rows("select acl from user_xs_realm_constraints").isEmpty(); i++)
            Thread.sleep(100);
        assertEquals(List.of(), px.rows("select acl from user_xs_realm_constraints"));
        // Only MANAGERS remains, so the realm's own ACL was dropped along with the realm.
        assertEquals(List.of("MANAGERS"), px.rows("select name from user_xs_acls"));
    }

    /** The condition-type buttons of a dimension's policy dialog switch its Member Selection and DML tabs. */
    @Test
    void policyDialogsConditionTypeButtonsSwitchItsTabs() throws Exception {
        OLAPFixture rx = new OLAPFixture("SECTYPE");
        ObjectFolder folder = new ObjectFolder(DBURLFormatHelper.getEnclosedTypeURL(rx.node("CUBE DIMENSION", "PRODUCT").getURL(), RealmConstraint.TYPE));
        folder.setProperty("DIMENSION_NAME", "PRODUCT");
        CreatePolicyAction create = new CreatePolicyAction();
        create.setContext(Context.newIdeContext(folder));
        SwingUtilities.invokeLater(create::launch);
        DimensionDataSecurityDialog dialog = await(DimensionDataSecurityDialog.class);
        try {
            GeneralDataSecurityPanel general = find(dialog, GeneralDataSecurityPanel.class);
            JTabbedPane tabs = find(dialog, JTabbedPane.class);
            // The DML button is clicked first and the member selection button second, so each tab
            // state is checked after a change.
            for (String button : List.of("m_DMLSelectionRadioButton", "m_memberSelectionRadioButton")) {
                // UiFixture.field reads the named radio-button field from the panel.
                SwingUtilities.invokeAndWait(((JRadioButton) UiFixture.field(general, button))::doClick);
                boolean dml = button.startsWith("m_DML");
                // Tab 1 is expected enabled only for member selection, and tab 2 only for DML.
                assertEquals(List.of(!dml, dml), List.of(tabs.isEnabledAt(1), tabs.isEnabledAt(2)));
            }
        } finally {
            // Disposes the dialog and any other windows even when an assertion fails.
            UiFixture.disposeWindows();
        }
    }

    /** The host's window on a database of its own with a built PRODUCT (TOTAL > CLASS > ITEM); its navigator's tree. */
    static JTree navigator(String name) throws Exception {
        // The connection and the host are started before the main frame is opened.
        ViewerFixture.connect(name, name, true);
        UiFixture.startHost();
        // A one-element array lets the event-queue lambda hand the tree back.
        JTree[] tree = new JTree[1];
        SwingUtilities.invokeAndWait(() -> {
            MainFrame.open(Ide.getManifest());
            tree[0] = find((Container) DBNavigatorManager.getInstance().getNavigatorWindow().getGUI(), JTree.class);
        });
        return tree[0];
    }

    /** Clicks the item of the context menu of the node of the path, later: it opens a modal dialog. */
    static void menu(JTree tree, String item, String... path) throws Exception {
        JMenuItem mi = UiFixture.contextMenu(tree, path).get(item);
        // The item's text is the failure message when the menu lacks it.
        assertNotNull(mi, item);
        SwingUtilities.invokeLater(mi::doClick);
    }

    /** Opens the member picker by the page's member link and picks the members of the names; the members it opened on. */
    static List<String> pick(Container page, String... members) throws Exception {
        // The link's text is kept so the loop below can see when the pick has been applied.
        HyperLabel link = find(page, HyperLabel.class);
        String before = link.getText();
        SwingUtilities.invokeLater(() -> {
            // Sends a synthesized single click directly to the link's mouse listeners, posted
            // later because it opens the modal picker.
            MouseEvent e = new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
            for (MouseListener l : link.getMouseListeners())
                l.mouseClicked(e);
        });
        HierarchyViewerDialog picker = await(HierarchyViewerDialog.class);
        List<String> opened = new ArrayList<String>();
        JTree t = find(picker, JTree.class);
        // The rows selected when the picker opens are the members it started from, and they are
        // returned to the caller.
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < t.getRowCount(); row++)
                if (t.isRowSelected(row))
                    opened.add(t.getPathForRow(row).getLastPathComponent().toString());
        });
        // the members' levels may load after their parents are expanded
        List<String> shown = new ArrayList<String>();
        // Each pass expands every row and rebuilds the shown list until all requested members
        // appear. It tries at most 100 times with 50 ms between.
        for (int i = 0; i < 100 && !shown.containsAll(List.of(members)); i++, Thread.sleep(50))
            SwingUtilities.invokeAndWait(() -> {
                shown.clear();
                for (int row = 0; row < t.getRowCount(); row++) {
                    t.expandRow(row);
                    shown.add(t.getPathForRow(row).getLastPathComponent().toString());
                }
            });
        // Replaces the starting selection with exactly the requested members.
        SwingUtilities.invokeAndWait(() -> {
            t.clearSelection();
            for (int row = 0; row < t.getRowCount(); row++)
                if (List.of(members).contains(t.getPathForRow(row).getLastPathComponent().toString()))
                    t.addSelectionRow(row);
        });
        press(picker, OLAPArb.get("DIALOG_OK_BUTTON_TEXT"), false);
        // Waits up to 200 times 50 ms, about 10 seconds, for the link text to change after OK.
        for (int i = 0; i < 200 && link.getText().equals(before); i++)
            Thread.sleep(50);
        // An empty invokeAndWait returns only after the events queued before it have run.
        SwingUtilities.invokeAndWait(() -> { });
        return opened;
    }

    /** Gives the user the realm's first privilege, as Add Users does. */
    static void addUser(Container dialog, String user) throws Exception {
        // Adds the user to the ACE table as a USERS entry, on the event thread.
        ACEAccessSettingPanel aces = find(dialog, ACEAccessSettingPanel.class);
        SwingUtilities.invokeAndWait(() -> aces.updateTableWithSelectedUsers(List.of(user), GeneralDataSecurityPanel.USERS));
    }

    /** Each row of the query as its values joined by blanks. */
    static List<String> rows(Connection conn, String sql) throws Exception {
        // Only the first two columns are read. SQL NULL comes back from getString as null, and
        // concatenation writes it as "null", as in "SOUTH null".
        List<String> out = new ArrayList<String>();
        try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
            while (rs.next())
                out.add(rs.getString(1) + " " + rs.getString(2));
        }
        return out;
    }

    /** The condition shown on the Member Selection page. */
    static String condition(Container c) {
        // Returns the text of the first showing text area, depth first. Text areas that are not
        // showing are skipped, so an area on a hidden page does not answer.
        for (Component child : c.getComponents()) {
            String text = child instanceof JTextArea && child.isShowing() ? ((JTextArea) child).getText()
                : child instanceof Container ? condition((Container) child) : null;
            if (text != null)
                return text;
        }
        return null;
    }

    /** Shows the page of the index of the editor dialog's page list, as a click on it does. */
    static void page(JEWTDialog dialog, int index) throws Exception {
        // Selects the index in the first list found in the dialog.
        SwingUtilities.invokeAndWait(() -> find(dialog, JList.class).setSelectedIndex(index));
    }

    @Test
    void realmEditorStoresTheMembersPickedOnItsMemberSelectionPageAndStartsFromThemOnEdit() throws Exception {
        JTree tree = navigator("SECEDIT");
        try {
            // Navigator path from the connection down to PRODUCT's realm folder.
            String[] folder = { "SECEDIT", "SECEDIT", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT", "Data Security Realms" };
            menu(tree, OLAPArb.get("REALM_NEW_MENU_TEXT"), folder);
            JEWTDialog editor = await(JEWTDialog.class);
            // A user is added before the members are picked.
            addUser(editor, "SECEDIT");
            // Page 1 is the Member Selection page.
            page(editor, 1);
            pick(editor, "HW", "SW");
            // Picking HW and SW builds a quoted IN list on the dimension key.
            assertEquals("PRODUCT.DIM_KEY IN ('HW','SW')", condition(editor));
            press(editor, "OK", true);
            closed(editor);
            Connection conn = Connections.getInstance().getConnection("SECEDIT");
            // The new realm's ACL gets the name REALM_CONSTRAINT.
            assertEquals(List.of("REALM_CONSTRAINT PRODUCT.DIM_KEY IN ('HW','SW')"), rows(conn, "select acl, realm from user_xs_realm_constraints"));

            // The realm node's path is the folder path plus the ACL name.
            String[] node = Arrays.copyOf(folder, folder.length + 1);
            node[folder.length] = "REALM_CONSTRAINT";
            menu(tree, "Edit...", node);
            editor = await(JEWTDialog.class);
            page(editor, 1);
            assertEquals("PRODUCT.DIM_KEY IN ('HW','SW')", condition(editor));
            // the member link and its picker start from the stored members
            assertEquals("'HW','SW'", find(editor, HyperLabel.class).getText());
            // The picker opens on HW and SW, and only SW is picked, so the stored condition
            // narrows to ('SW').
            assertEquals(List.of("HW", "SW"), pick(editor, "SW"));
            press(editor, "OK", true);
            closed(editor);
            assertEquals(List.of("REALM_CONSTRAINT PRODUCT.DIM_KEY IN ('SW')"), rows(conn, "select acl, realm from user_xs_realm_constraints"));
        } finally {
            UiFixture.disposeWindows();
        }
    }

    /** A Data Security Policy added in a realm's Edit becomes the parent of its ACL and shows at the next Edit; removed there, the parent is cleared. */
    @Test
    void realmEditSetsAndClearsTheParentOfItsAcl() throws Exception {
        JTree tree = navigator("SECPARENT");
        try {
            Database pdb = Connections.getInstance().getDatabase("SECPARENT");
            AccessControlList managers = new AccessControlList();
            managers.setName("MANAGERS");
            managers.setSchema(pdb.getSchema("SECPARENT"));
            managers.addAce(ace("SECPARENT", "SELECT"));
            new AccessControlListPanelLibrary().commitToProvider(new DBEditorConfig(pdb, null, managers));
            RealmConstraint realm = new RealmConstraint();
            realm.setName("SOUTH");
            realm.setACLName("SOUTH");
            realm.setSchema(pdb.getSchema("SECPARENT"));
            realm.setPolicy("PRODUCT_XS_POLICY");
            realm.setRealmCondition("PRODUCT.DIM_KEY IN ('SW')");
            realm.addAce(ace("SECPARENT", "SELECT"));
            new RealmConstraintPanelLibrary().commitToProvider(new DBEditorConfig(pdb, null, realm));
            Connection conn = Connections.getInstance().getConnection("SECPARENT");
            // The first pass sets MANAGERS as the parent; the second removes it and expects the
            // parent cleared ("SOUTH null").
            for (String parent : Arrays.asList("MANAGERS", null)) {
                menu(tree, "Edit...", "SECPARENT", "SECPARENT", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT", "Data Security Realms", "SOUTH");
                JEWTDialog editor = await(JEWTDialog.class);
                ACEAccessSettingPanel aces = find(editor, ACEAccessSettingPanel.class);
                if (parent != null) {
                    // Adds MANAGERS as a DSACL entry, which is expected to become the ACL's
                    // parent.
                    SwingUtilities.invokeAndWait(() -> aces.updateTableWithSelectedUsers(List.of(parent), GeneralDataSecurityPanel.DSACL));
                } else {
                    // the next Edit shows the parent; its row is removed
                    assertEquals("MANAGERS", aces.m_tableModel.getValueAt(1, 0));
                    // Selects the second row, which holds MANAGERS, before pressing Remove.
                    SwingUtilities.invokeAndWait(() -> aces.m_table.setRowSelectionInterval(1, 1));
                    press(editor, "Remove", false);
                }
                press(editor, "OK", true);
                closed(editor);
                assertEquals(List.of("SOUTH " + parent), rows(conn, "select name, parent_acl from user_xs_acls where name = 'SOUTH'"));
            }
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void policyDialogMakesEachRealmOfThePickedMembersWithAnAclOfItsOwnAndShowsAFailure() throws Exception {
        JTree tree = navigator("SECPICK");
        try {
            String[] folder = { "SECPICK", "SECPICK", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT", "Data Security Realms" };
            // Two policies are created in turn, one for HW and SW and one for DESK and LAPTOP.
            for (List<String> members : List.of(List.of("HW", "SW"), List.of("DESK", "LAPTOP"))) {
                menu(tree, OLAPArb.get("ACTION_MENU_CREATE_POLICY"), folder);
                DimensionDataSecurityDialog dialog = await(DimensionDataSecurityDialog.class);
                // The dialog's title is expected to be the create title.
                assertEquals(OLAPArb.get("REALM_CREATE_TITLE"), dialog.getTitle());
                addUser(dialog, "SECPICK");
                // Tab 1 holds the member link used by pick.
                SwingUtilities.invokeAndWait(() -> find(dialog, JTabbedPane.class).setSelectedIndex(1));
                pick(dialog, members.toArray(new String[0]));
                apply(dialog);
                closed(dialog);
            }
            Connection conn = Connections.getInstance().getConnection("SECPICK");
            // The second realm's ACL gets the suffix _1; ordering by acl lists REALM_CONSTRAINT
            // first.
            assertEquals(List.of("REALM_CONSTRAINT PRODUCT.DIM_KEY IN ('HW','SW')", "REALM_CONSTRAINT_1 PRODUCT.DIM_KEY IN ('DESK','LAPTOP')"),
                         rows(conn, "select acl, realm from user_xs_realm_constraints order by acl"));

            // an ACL of the next realm's name already stands: the database's refusal is shown
            Database pdb = Connections.getInstance().getDatabase("SECPICK");
            AccessControlList acl = new AccessControlList();
            // Takes the name REALM_CONSTRAINT_2, which the third realm is expected to use next.
            acl.setName("REALM_CONSTRAINT_2");
            acl.setSchema(pdb.getSchema("SECPICK"));
            acl.addAce(ace("SECPICK", "SELECT"));
            new AccessControlListPanelLibrary().commitToProvider(new DBEditorConfig(pdb, null, acl));
            menu(tree, OLAPArb.get("ACTION_MENU_CREATE_POLICY"), folder);
            DimensionDataSecurityDialog dialog = await(DimensionDataSecurityDialog.class);
            addUser(dialog, "SECPICK");
            // Apply is pressed later because the failure is expected to show in a modal dialog.
            press(dialog, StringUtils.stripMnemonic(OLAPArb.get("DIALOG_APPLY_BUTTON_TEXT")), true);
            JDialog error = null;
            // Scans all windows up to 200 times 50 ms for a showing dialog titled SQLException.
            for (int i = 0; i < 200 && error == null; i++, Thread.sleep(50))
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && "SQLException".equals(((JDialog) w).getTitle()))
                        error = (JDialog) w;
            assertNotNull(error, "no error shown");
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void dropOfOneRealmShowsItsQueryAndKeepsARealmWithoutCondition() throws Exception {
        OLAPFixture dx = new OLAPFixture("SECDROP");
        Database ddb = Connections.getInstance().getDatabase(dx.connName);
        // Two realms with the same condition are created, and each commit must succeed.
        for (String name : List.of("KEEP_ACL", "DROP_ACL")) {
            RealmConstraint realm = new RealmConstraint();
            realm.setName(name);
            realm.setACLName(name);
            realm.setSchema(ddb.getSchema(dx.connName));
            realm.setPolicy("PRODUCT_XS_POLICY");
            realm.setRealmCondition("PRODUCT.DIM_KEY IN ('DESK')");
            realm.addAce(ace("SCOTT", "SELECT"));
            DBEditorConfig config = new DBEditorConfig(ddb, null, realm);
            new RealmConstraintPanelLibrary().commitToProvider(config);
            assertEquals(DBEditorConfig.Result.SUCCESS, config.getResult());
        }
        // Clears KEEP_ACL's condition directly in the database, so the drop must handle a realm
        // without a condition.
        dx.conn.createStatement().executeUpdate("update user_xs_realm_constraints set realm = null where acl = 'KEEP_ACL'");

        ObjectNode node = dx.node(RealmConstraint.TYPE, "DROP_ACL");
        node.setProperty("DIMENSION_NAME", "PRODUCT");
        DropDataSecurityRealmAction drop = new DropDataSecurityRealmAction();
        drop.setContext(Context.newIdeContext(node));
        SwingUtilities.invokeLater(drop::launch);
        ConfirmDialog confirm = await(ConfirmDialog.class);
        // Tab 1 of the confirmation dialog shows the statements the drop will run.
        SwingUtilities.invokeAndWait(() -> find(confirm, JTabbedPane.class).setSelectedIndex(1));
        String query = find(confirm, BasicEditorPane.class).getText();
        // The statements are expected to delete DROP_ACL's ACL and to name KEEP_ACL in a name
        // list.
        assertTrue(query.contains("XS_ACL.DELETE_ACL('DROP_ACL')") && query.contains("XS$NAME_LIST('KEEP_ACL')"), query);
        apply(confirm);
        // Polls up to 200 times 50 ms until at most one realm row remains.
        for (int i = 0; i < 200 && dx.rows("select acl from user_xs_realm_constraints").size() > 1; i++)
            Thread.sleep(50);
        // KEEP_ACL survives with a null condition, written as "null" by the string concatenation
        // in rows.
        assertEquals(List.of("KEEP_ACL null"), dx.rows("select acl, realm from user_xs_realm_constraints"));
        assertEquals(List.of("KEEP_ACL"), dx.rows("select name from user_xs_acls"));
    }
}
