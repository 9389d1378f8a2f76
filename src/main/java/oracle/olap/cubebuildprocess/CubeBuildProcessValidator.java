/*
 * Validates property changes on cube build processes. It does nothing for objects flagged to skip
 * validation and for any description property. All other properties go to the schema-object
 * checks, and names are checked in the schema namespace.
 */
package oracle.olap.cubebuildprocess;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.SchemaObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.olap.cubebuildprocess.model.CubeBuildProcess;

public class CubeBuildProcessValidator extends SchemaObjectValidator<CubeBuildProcess> {
    public CubeBuildProcessValidator(DBObjectProvider provider) {
        super(provider);
    }
    
    @Override
    public void validateObjectProperty(CubeBuildProcess originalObject,
                                       CubeBuildProcess object,
                                       String property)
        throws ValidationException {
    	if(object.isSkipValidation()) {
    		return;
    	}
    	// A case-insensitive substring test, so "description", "shortDescription" and
    	// "longDescription" all match.
    	if (property.toLowerCase().indexOf("description") != -1) {
            return;//descriptions are not validated
        }
    	super.validateObjectProperty(originalObject, object, property);
    }
    
    @Override
    public DBObjectValidator.NamespaceType getNamespaceType() {
    	// Names must be unique among the objects of one schema.
    	return DBObjectValidator.NamespaceType.SCHEMA;
    }
}
