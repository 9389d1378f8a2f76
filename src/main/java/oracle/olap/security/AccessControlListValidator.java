/*
 * Validates an edited access control list one property at a time. Unless validation is skipped,
 * any list with no entries is rejected. Description properties are otherwise accepted as they are,
 * and all other properties go to the base schema object checks.
 */
package oracle.olap.security;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.SchemaObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.olap.OLAPArb;

public class AccessControlListValidator
  extends SchemaObjectValidator<AccessControlList> {
    public AccessControlListValidator(DBObjectProvider provider) {
      super(provider);
  }

  public void validateObjectProperty(AccessControlList def, AccessControlList ndef,
                                        String property) throws ValidationException {

      AccessControlEntry  aces[]     = ndef.getAces();
      ndef.getName();

     

      if (ndef.isSkipValidation()) {
          return;
      }
      // The entry check runs for every property, so validating "description" on a list with zero
      // entries still throws.
      if (aces.length == 0) {
          throw new ValidationException(ndef, OLAPArb.getString("REALM_VALIDATE_ACES_ERROR"));
      }
      else if (property.toLowerCase().indexOf("description") != -1) {
        return;
      } else {
          super.validateObjectProperty(def, ndef, property);
      }

       
  }

    public DBObjectValidator.NamespaceType getNamespaceType() {
        return DBObjectValidator.NamespaceType.SCHEMA;
    }

}
