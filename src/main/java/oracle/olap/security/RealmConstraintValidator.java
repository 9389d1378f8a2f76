package oracle.olap.security;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.SchemaObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.olap.OLAPArb;

public class RealmConstraintValidator extends SchemaObjectValidator<RealmConstraint>
{
  public RealmConstraintValidator(DBObjectProvider provider)
  {
    super( provider);
  }
  /**
   * @param base  an object before editing or null if the object is new
   * @param target  an object representing the edits
   * @param property  the dot separated path to the property
   * @throws ValidationException  if the property value is unacceptable
   */
  @Override
  public void validateObjectProperty( RealmConstraint base, RealmConstraint target, String property) throws ValidationException
  {
    AccessControlEntry[] aces = target.getAces();
    target.getName();
    
    // Skipping validation is checked before any rule, so such objects pass even with no ACEs.
    if( target.isSkipValidation())
    {
      return;
    }

    // Don't complain about blank AW
    if( property.equalsIgnoreCase( "analyticWorkspace"))
    {
      return;
    }
    
    // a realm constraint needs at least one ACE
    if( aces.length == 0)
    {
      throw new ValidationException( target, OLAPArb.getString( "REALM_VALIDATE_ACES_ERROR"));
    }
    
    // description properties need no further validation
    if( property.toLowerCase().indexOf( "description") != -1)
    {
      return;
    }
       
    // All remaining properties go through the standard schema-object checks.
    super.validateObjectProperty( base, target, property);
  }


  public DBObjectValidator.NamespaceType getNamespaceType()
  {
    // Realm constraint names are checked for uniqueness within the schema namespace.
    return DBObjectValidator.NamespaceType.SCHEMA;
  }
  
}
