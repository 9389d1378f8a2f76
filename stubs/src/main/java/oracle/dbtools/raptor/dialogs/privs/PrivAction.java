// Stand-in for the host IDE's grant and revoke action on a database object (oracle.dbtools.raptor.dialogs.privs.PrivAction).
package oracle.dbtools.raptor.dialogs.privs;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * The argument names the operation, GRANT or REVOKE. The dialog asks for the users, the privileges
 * and the options; OK with no user says so and shows the dialog again; OK runs the statement on the
 * object followed by getCustomSql, each statement ended by ";".
 */
public class PrivAction extends AbstractMenuAction {
    private static final String[] PRIVILEGES = { "SELECT", "INSERT", "UPDATE", "DELETE", "ALTER" };

    public String getDBObjectName() {
        return getDBObject().getObjectName();
    }

    public String getDbObjectType() {
        return getDBObject().getObjectType();
    }

    /** Further inputs of the dialog, or null. */
    protected List<ActionControl> getCustomControls(Connection c) {
        // In this stub there are no further inputs and the connection is not used.
        return null;
    }

    /** Statements run after the main one, each ended by ";". */
    protected String getCustomSql(ActionDialog.Values values) {
        // Always empty in this stub, so only the main statement runs.
        return "";
    }

    private static ActionControl text(String id, String label, String value, boolean editable) {
        JTextField f = new JTextField(value, 20);
        f.setEditable(editable);
        return new ActionControl(id, label) {
            public JComponent getUI() {
                return f;
            }

            public String getValue() {
                return f.getText().trim();
            }
        };
    }

    @Override
    public void launch() {
        DBObject o = getDBObject();
        Connection c = o.getConnection();
        // Only the first comma separated token of the arguments is read; anything but REVOKE, or
        // no arguments at all, means grant.
        boolean grant = !"REVOKE".equalsIgnoreCase(getArgs() == null ? "" : getArgs().split(",")[0].trim());
        JList<String> privs = new JList<>(PRIVILEGES);
        List<ActionControl> controls = new ArrayList<>();
        controls.add(text("schema", "Schema", o.getSchemaName(), false));
        controls.add(text("object", "Object", getDBObjectName(), false));
        controls.add(text("users", "Users", "", true));
        controls.add(new BooleanCheckBoxActionControl(grant ? "grantAll" : "revokeAll", "All privileges", false));
        if (grant) {
            controls.add(new BooleanCheckBoxActionControl("withGrant", "With grant option", false));
        }
        List<ActionControl> custom = getCustomControls(c);
        if (custom != null) {
            controls.addAll(custom);
        }
        controls.add(new ActionControl("shuttle", "Privileges") {
            public JComponent getUI() {
                return new JScrollPane(privs);
            }

            public String getValue() {
                return String.join(",", privs.getSelectedValuesList());
            }
        });
        ActionDialog dialog = new ActionDialog(grant ? "Grant" : "Revoke", controls);
        ActionDialog.Values v = dialog.show();
        while (v != null && v.get("users").isEmpty()) {
            JOptionPane.showMessageDialog(null, "Enter one or more users.", grant ? "Grant" : "Revoke", JOptionPane.ERROR_MESSAGE);
            v = dialog.show();
        }
        if (v == null) {
            return;
        }
        v.putList("shuttle", grant ? "added" : "selected", privs.getSelectedValuesList());
        boolean all = "true".equals(v.get(grant ? "grantAll" : "revokeAll"));
        String what = all ? "all" : String.join(", ", privs.getSelectedValuesList());
        String target = "\"" + o.getSchemaName() + "\".\"" + getDBObjectName() + "\"";
        String users = "\"" + v.get("users") + "\"";
        String sql = grant ? "grant " + what + " on " + target + " to " + users
                + ("true".equals(v.get("withGrant")) ? " with grant option" : "")
                : "revoke " + what + " on " + target + " from " + users;
        // With All unchecked and no privilege selected, the main statement is dropped and only the
        // custom statements run.
        String script = what.isEmpty() ? getCustomSql(v) : sql + ";\r" + getCustomSql(v);
        DBUtil u = DBUtil.getInstance(c);
        // The script is split at a ";" that ends a line or the script; the loop stops at the first
        // statement for which execute returns false, and no message is shown then.
        for (String stmt : script.split(";\\s*(\\r?\\n|\\r|$)")) {
            if (!stmt.trim().isEmpty() && !u.execute(stmt.trim())) {
                return;
            }
        }
        JOptionPane.showMessageDialog(null, (grant ? "Granted" : "Revoked") + " on " + target);
    }
}
