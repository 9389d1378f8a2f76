/*
 * Checks the rules that the ACL validator and the realm-constraint validator apply, using one
 * database object set up before all tests. Each test builds an object, shows validation failing
 * while the object has no access entry, and shows it passing once an entry is added.
 */
package oracle.olap.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Properties;

import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.Database;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.validators.ValidationException;
import oracle.jdbc.OracleDriver;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class SecurityValidatorRulesTest {
    static Database db;

    @BeforeAll
    static void connect() throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "SECRULES");
        props.setProperty("password", "x");
        // The connection is handed over as a lambda under the name "SECRULES", and that same name
        // is the key getDatabase reads back on the next line.
        Connections.getInstance().addConnection("SECRULES", () -> new OracleDriver().connect("jdbc:h2:mem:secrules", props));
        db = Connections.getInstance().getDatabase("SECRULES");
    }

    @Test
    void aclNeedsAnEntryUnlessValidationIsSkipped() throws Exception {
        AccessControlListValidator v = new AccessControlListValidator(db);
        AccessControlList acl = new AccessControlList();
        acl.setName("SALES_ROLE");
        acl.setSchema(db.getSchema("SECRULES"));
        acl.setDescription("Sales staff");
        // With no entry added, validating only the description property still fails with the
        // empty-entry message.
        ValidationException e = assertThrows(ValidationException.class, () -> v.validateObjectProperty(null, acl, "description"));
        assertEquals("Grant at least one privilege to a user or role.", e.getMessage());
        // Skipping validation lets the same call pass. The flag is cleared again so that the
        // checks after it run the real rules.
        acl.setSkipValidation(true);
        v.validateObjectProperty(null, acl, "description");
        acl.setSkipValidation(false);
        acl.addAce(DataSecurityTest.ace("SCOTT", "SELECT"));
        v.validate(null, acl);
        // Once an entry exists, the name is the only thing left to fail. The hyphen shows up as
        // InvalidNameException, not ValidationException.
        acl.setName("SALES-ROLE");
        assertThrows(InvalidNameException.class, () -> v.validate(null, acl));
    }

    @Test
    void realmNeedsAnEntryButNotAWorkspace() throws Exception {
        RealmConstraintValidator v = new RealmConstraintValidator(db);
        RealmConstraint realm = new RealmConstraint();
        realm.setName("PRODUCT_ACL");
        realm.setSchema(db.getSchema("SECRULES"));
        realm.setPolicy("PRODUCT_XS_POLICY");
        realm.setRealmCondition("1=1");
        // Validating the workspace property passes even though no workspace is set. The condition
        // property fails until an access entry is added.
        v.validateObjectProperty(null, realm, "analyticWorkspace");
        assertThrows(ValidationException.class, () -> v.validateObjectProperty(null, realm, "realmCondition"));
        realm.addAce(DataSecurityTest.ace("SCOTT", "SELECT"));
        v.validate(null, realm);
    }
}
