/*
 * Checks a measure folder's properties before they are accepted, requiring at least one measure
 * unless the folder skips validation or the property concerns descriptions.
 */
package oracle.olap.measurefolder;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.SchemaObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.olap.OLAPArb;
import oracle.olap.measurefolder.model.MeasureFolder;
import oracle.olap.measurefolder.model.MeasureID;

public class MeasureFolderValidator extends SchemaObjectValidator<MeasureFolder> {
	
	public MeasureFolderValidator(DBObjectProvider provider) {
		super(provider);
	}
	
	/**
	 * Checks run in order: the folder's skip flag returns first, then any property whose
	 * lowercased name contains "description" (for example "shortDescription") returns, then an
	 * empty measure array throws, and only after that does the schema-level check run.
	 */
	public void validateObjectProperty(MeasureFolder oldObject, MeasureFolder newObject, String prop) throws ValidationException {
		MeasureID[] measurefolderID = newObject.getMeasures();
		if(newObject.isSkipValidation()) return;
		
		if(prop.toLowerCase().indexOf("description") != -1)return;
		
		else if(measurefolderID.length == 0){
			String message = OLAPArb.getString("VALIDATION_MEASURE_FOLDER_ATLEAST_ONE_MEASURE");
			throw new ValidationException(newObject, message);	
		}
		
		super.validateObjectProperty(oldObject, newObject, prop);
	}
	
	public DBObjectValidator.NamespaceType getNamespaceType() {
		return DBObjectValidator.NamespaceType.SCHEMA;
	}

}
