package oracle.olap.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.olap.util.UiFixture.await;
import static oracle.olap.util.UiFixture.find;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ideimpl.Manifest;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectLister;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.actions.ConfirmDialog;
import oracle.olap.actions.CreatePolicyAction;
import oracle.olap.actions.DropDataSecurityRealmAction;
import oracle.olap.actions.OLAPFixture;
import oracle.olap.app.Resources;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** ACLs and realms committed through their panel libraries; a policy saved from a dimension's realm folder, then dropped. */
@Timeout(120)
class DataSecurityTest {
    static OLAPFixture fx;
    static Database db;
    static Schema schema;

    @BeforeAll
    static void connect() throws Exception {
        fx = new OLAPFixture("SECTEST");
        db = Connections.getInstance().getDatabase(fx.connName);
        schema = db.getSchema(fx.connName);
    }

    static AccessControlEntry ace(String principal, String privilege) {
        AccessControlEntry ace = new AccessControlEntry();
        ace.setPrincipal(principal);
        ace.setPrivilege(privilege);
        return ace;
    }

    static void commit(PanelLibrary library, SystemObject original, SystemObject updated) {
        DBEditorConfig config = new DBEditorConfig(db, original, updated);
        library.commitToProvider(config);
        assertEquals(DBEditorConfig.Result.SUCCESS, config.getResult());
    }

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

        AccessControlList loaded = ((AbstractDBObjectProvider) db).getObject("OLAPACL", schema, "SALES_ROLE");
        assertEquals("Sales staff", loaded.getDescription());
        assertEquals("SCOTT SELECT", loaded.getAces()[0].getPrincipal() + " " + loaded.getAces()[0].getPrivilege());

        AccessControlList updated = (AccessControlList) loaded.copyTo(null, true);
        updated.setDescription("All sales staff");
        updated.addAce(ace("OLAP_USER", "UPDATE"));
        commit(new AccessControlListPanelLibrary(), loaded, updated);
        assertEquals(List.of("SALES_ROLE All sales staff OlapPrivileges"),
                     fx.rows("select name, description, security_class from user_xs_acls"));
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
        assertEquals(List.of("SCOTT SELECT", "SCOTT UPDATE"),
                     fx.rows("select principal, privilege from user_xs_aces where acl = 'PRODUCT_ACL' order by 2"));
        assertEquals(List.of("PRODUCT_XS_POLICY PRODUCT_ACL PRODUCT.ITEM_ID <> 'B'"),
                     fx.rows("select policy, acl, realm from user_xs_realm_constraints"));
        assertEquals(List.of("PRODUCT_XS_POLICY 1"),
                     fx.rows("select policy_name, enable from sys.xs$olap_policy where logical_name = 'PRODUCT'"));
    }

    /** Clicks the button of the text; on the event queue later when it opens a modal dialog. */
    static void press(Container c, String text, boolean later) throws Exception {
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
        throw new AssertionError("no button " + text);
    }

    static void apply(Container c) throws Exception {
        press(c, StringUtils.stripMnemonic(OLAPArb.get("DIALOG_APPLY_BUTTON_TEXT")), false);
    }

    static void collect(Container c, List<JButton> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton)
                out.add((JButton) child);
            if (child instanceof Container)
                collect((Container) child, out);
        }
    }

    @Test
    void policySavedForDimensionIsReadBackAndDropped() throws Exception {
        OLAPFixture px = new OLAPFixture("SECPOLICY");
        ObjectFolder folder = new ObjectFolder(DBURLFormatHelper.getEnclosedTypeURL(px.node("CUBE DIMENSION", "PRODUCT").getURL(), RealmConstraint.TYPE));
        folder.setProperty("DIMENSION_NAME", "PRODUCT");
        CreatePolicyAction create = new CreatePolicyAction();
        create.setContext(Context.newIdeContext(folder));
        SwingUtilities.invokeLater(create::launch);
        DimensionDataSecurityDialog dialog = await(DimensionDataSecurityDialog.class);
        Resources texts = new OLAPResources();
        press(dialog, texts.getString("GENERAL_DATA_SECURITY_PANEL_ADD_USER_BUTTON"), true);
        UserSelectionDialog picker = await(UserSelectionDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = find(picker, JTree.class);
            for (int row = 0; row < tree.getRowCount(); row++)
                tree.expandRow(row);
            for (int row = 0; row < tree.getRowCount(); row++)
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals("OLAP_USER"))
                    picker.getCheckTreeManager().getSelectionModel().addSelectionPath(tree.getPathForRow(row));
        });
        press(picker, texts.getString("USER_SELECTION_DIALOG_OK"), false);
        ACEAccessSettingPanel aces = find(dialog, ACEAccessSettingPanel.class);
        for (int i = 0; i < 100 && aces.m_tableModel.getRowCount() == 0; i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> aces.m_tableModel.setValueAt(Boolean.TRUE, 0, 2));
        apply(dialog);

        DataSecurityPolicy policy = ORASUtil.getInstance().getDSPDO(px.conn, "PRODUCT_XS_POLICY");
        assertNotNull(policy);
        assertEquals(1, policy.getRealmDOs().size());
        assertTrue(px.rows("select principal, privilege from user_xs_aces").contains("OLAP_USER SELECT"));
        assertEquals(List.of("PRODUCT_XS_POLICY 1"),
                     px.rows("select policy_name, enable from sys.xs$olap_policy where logical_name = 'PRODUCT'"));

        // the dimension's realm folder lists the realm by its ACL; its Drop item removes realm and ACL
        String acl = policy.getRealmDOs().get(0).getACLName();
        String query = null;
        for (org.w3c.dom.Element f : Manifest.load().all("folder"))
            if (f.getAttribute("type").equals(RealmConstraint.TYPE) && f.getAttribute("parent").equals("CUBE DIMENSION"))
                query = f.getAttribute("query");
        List<?> rows = DBUtil.getInstance(px.conn).executeReturnList(query, Map.of("SCHEMA", px.connName, "DIMENSION_NAME", "PRODUCT"));
        assertEquals(acl, ((Map<?, ?>) rows.get(0)).get("NAME"));

        ObjectNode node = px.node(RealmConstraint.TYPE, acl);
        node.setProperty("DIMENSION_NAME", "PRODUCT");
        DropDataSecurityRealmAction drop = new DropDataSecurityRealmAction();
        drop.setContext(Context.newIdeContext(node));
        SwingUtilities.invokeLater(drop::launch);
        apply(await(ConfirmDialog.class));
        for (int i = 0; i < 200 && !px.rows("select acl from user_xs_realm_constraints").isEmpty(); i++)
            Thread.sleep(100);
        assertEquals(List.of(), px.rows("select acl from user_xs_realm_constraints"));
        assertEquals(List.of(), px.rows("select name from user_xs_acls"));
    }
}
