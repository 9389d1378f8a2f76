/*
 * Checks proposed edits to a cube dimension one property at a time. validateObjectProperty sends
 * each property name to a dedicated check here, or otherwise to the superclass. Each check reads
 * the proposed newObject, sometimes compares it with oldObject, and reports a problem by throwing
 * ValidationException with a localized message. The hierarchy check can also show a confirmation
 * dialog. The user's answer comes back through setUserDeleteChoice into a field that is read right
 * after setVisible returns, so it must already be stored by then.
 */
package oracle.olap.cubedimension;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.ide.Ide;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.olap.OLAPArb;
import oracle.olap.actions.DropCascadeAction;
import oracle.olap.actions.DropCascadeConfirmDialog;
import oracle.olap.actions.model.CascadeDeleteDimensionWrapper;
import oracle.olap.actions.model.CascadeDeleteRemovedHierarchyLevel;
import oracle.olap.cube.model.DependentTransactionalCubes;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.db.AbstractSchemaObjectValidator;
import oracle.olap.db.model.LanguageDescription;
import oracle.olap.util.UIUtilities;
import oracle.olapi.syntax.SyntaxObject;

public class CubeDimensionValidator extends AbstractSchemaObjectValidator<CubeDimension> implements DropCascadeAction {
    public CubeDimensionValidator(DBObjectProvider objectProvider) {
	super(objectProvider);
    }

    /**
     * Holds the last choice passed to setUserDeleteChoice, and the value persists across calls on
     * this validator. validateHierarchies treats zero as consent to remove hierarchy levels and
     * any other value as refusal.
     */
    private int doCascadeDelete;

    @Override
    public void setUserDeleteChoice(int choice) {
	doCascadeDelete = choice;
    }

    @Override
    public void validateObjectProperty(CubeDimension oldObject, CubeDimension newObject, String propertyName)
	throws ValidationException {

	// Objects flagged to skip validation accept every property change without any check.
	if (newObject.isSkipValidation()) {
	    return;
	}

	// Workspace changes are never checked here. languageDescriptions must be tested before the
	// generic description match below, because its lowercased name also contains description and
	// would otherwise be skipped.
	if (propertyName.equalsIgnoreCase("analyticWorkspace")) {
	    return;
	} else if (propertyName.equalsIgnoreCase("languageDescriptions")) {
	    this.validateLanguageDescriptions(oldObject, newObject);
	} else if (propertyName.toLowerCase().indexOf("description") != -1) {
	    // skip description changes
	    return;
	} else if (propertyName.toLowerCase().indexOf("mapWhereClause") != -1) {
	    this.validateWhereClause(oldObject, newObject);
	} else {
	    // Every remaining property is left to the superclass.
	    super.validateObjectProperty(oldObject, newObject, propertyName);
	}
    }

    //-------------------- validation methods --------------------------
    @PropertyValidator("attributes")
    public void validateAttributes(CubeDimension oldObject, CubeDimension newObject) throws ValidationException {

	// check unique attribute names
	HashMap attribs = new HashMap();
	// Names are compared with exact String equality through the map keys, so Sales and SALES both
	// pass. The first repeat throws and is named in the message.
	for (CubeDimensionAttribute attr : newObject.getAttributes()) {
	    if (attribs.containsKey(attr.getName())) {
		throw new ValidationException(newObject,
					      OLAPArb.format("VALIDATION_ERROR_DUPLICATE_ATTRIBUTE_NAME_MSG",
							     attr.getName()));
	    }
	    attribs.put(attr.getName(), attr.getName());
	}

	// a typed dimension needs exactly one end date and one time span attribute
	if (newObject.getDimensionType() != null) {
	    // Roles match ignoring case. With roles end_date and END_DATE, the second one throws too
	    // many, while having no time_span at all throws missing only after the loop.
	    boolean foundEndDate = false;
	    boolean foundTimeSpan = false;
	    CubeDimensionAttribute[] attrs = newObject.getAttributes();

	    for (CubeDimensionAttribute a : attrs) {
		String role = a.getRole();
		if (role != null) {
		    if (role.equalsIgnoreCase("end_date")) {
			if (foundEndDate == true) {
			    throw new ValidationException(newObject, OLAPArb.getString("VALIDATE_ATTRIBUTE_ERROR_TOO_MANY_END_DATES"));
			}
			foundEndDate = true;
		    } else if (role.equalsIgnoreCase("time_span")) {
			if (foundTimeSpan == true) {
			    throw new ValidationException(newObject, OLAPArb.getString("VALIDATE_ATTRIBUTE_ERROR_TOO_MANY_TIME_SPANS"));
			}
			foundTimeSpan = true;
		    }
		}
	    }
	    // The missing checks run only after every attribute has been scanned, so a duplicate role
	    // is reported before an absent one.
	    if (foundEndDate == false) {
		throw new ValidationException(newObject, OLAPArb.getString("VALIDATE_ATTRIBUTE_ERROR_MISSING_END_DATE"));
	    }
	    if (foundTimeSpan == false) {
		throw new ValidationException(newObject, OLAPArb.getString("VALIDATE_ATTRIBUTE_ERROR_MISSING_TIME_SPAN"));
	    }
	}

	// at most one long and one short description attribute
	boolean foundLongDesc = false;
	// These rules apply to every dimension, typed or not, and unlike the time roles both
	// description roles may be absent entirely.
	boolean foundShortDesc = false;
	CubeDimensionAttribute[] attrs = newObject.getAttributes();

	for (CubeDimensionAttribute a : attrs) {
	    String role = a.getRole();
	    if (role != null) {
		if (role.equalsIgnoreCase("long_description")) {
		    if (foundLongDesc == true) {
			throw new ValidationException(newObject, OLAPArb.getString("VALIDATE_ATTRIBUTE_ERROR_TOO_MANY_LONG_DESC"));
		    }
		    foundLongDesc = true;
		} else if (role.equalsIgnoreCase("short_description")) {
		    if (foundShortDesc == true) {
			throw new ValidationException(newObject, OLAPArb.getString("VALIDATE_ATTRIBUTE_ERROR_TOO_MANY_SHORT_DESC"));
		    }
		    foundShortDesc = true;
		}
	    }
	}

	// The first attribute in array order that is both indexed and multi-language is the one named
	// in the error.
	for (CubeDimensionAttribute currAttr : newObject.getAttributes()) {
	    if (currAttr.isIndex() && currAttr.isNls()) {
		throw new ValidationException(newObject,
					      OLAPArb.format("BOTH_INDEX_AND_MULTI_LANGUAGE_ATTRIBUTE_SELECTED_ERROR_MSG",
							     currAttr.getName()));
	    }
	}

	for (CubeDimensionAttribute currAttr : newObject.getAttributes()) {
	    String datatype = currAttr.getDataType();
	    // Any data type containing INTERVAL, matched case-sensitively, rules out both the isStar
	    // option and indexing. isStar is tested first, so an attribute with both options reports
	    // the isStar message.
	    if (datatype != null && datatype.contains("INTERVAL")) {
		if (currAttr.isStar()) {
		    throw new ValidationException(newObject,
						  OLAPArb.format("INTERVAL_DATATYPE_AND_SPREADED_ATTRIBUTES_ERROR_MSG",
								 currAttr.getName()));
		}
		if (currAttr.isIndex()) {
		    throw new ValidationException(newObject,
						  OLAPArb.format("INTERVAL_DATATYPE_AND_INDEX_OPTION_ERROR_MSG",
								 currAttr.getName()));
		}
	    }
	}
    }

    @PropertyValidator("levels")
    public void validateLevels(CubeDimension oldObject, CubeDimension newObject) throws ValidationException {

	// check unique level names
	HashMap levels = new HashMap();

	// Level names follow the same exact-match uniqueness rule as attribute names.
	for (CubeDimensionLevel level : newObject.getLevels()) {
	    if (levels.containsKey(level.getName())) {
		throw new ValidationException(newObject,
					      OLAPArb.format("VALIDATION_ERROR_DUPLICATE_LEVEL_NAME_MSG",
							     level.getName()));
	    }
	    levels.put(level.getName(), level.getName());
	}
    }

    @PropertyValidator("hierarchies")
    public void validateHierarchies(CubeDimension oldObject, CubeDimension newObject) throws ValidationException {

	// A hierarchy whose getHierarchyLevelType is true must contain at least one hierarchy level.
	// This runs before the name check, so an empty hierarchy is reported even if its name is also
	// duplicated.
	for (CubeDimensionHierarchy hier : newObject.getHierarchies()) {
	    if ((hier.getHierarchyLevelType() == true) &&
		(hier.getHierarchyLevels().length == 0)) {
		throw new ValidationException(newObject,
					      OLAPArb.format("VALIDATION_ERROR.NO.LEVELS.IN.HIERARCHY.MSG",
							     hier.getName()));
	    }
	}
	// check unique hierarchy names
	HashMap hierarchies = new HashMap();

	for (CubeDimensionHierarchy hier : newObject.getHierarchies()) {
	    if (hierarchies.containsKey(hier.getName())) {
		throw new ValidationException(newObject,
					      OLAPArb.format("VALIDATION_ERROR_DUPLICATE_HIERARCHY_NAME_MSG",
							     hier.getName()));
	    }
	    hierarchies.put(hier.getName(), hier.getName());
	}
	// A null result from getSortedLevels is treated as a cycle among the levels and rejects the
	// change.
	CubeDimensionLevel[] allLevels = null;
	allLevels = newObject.getSortedLevels();

	if (allLevels == null) {
	    throw new ValidationException(newObject,
					  OLAPArb.getString("VALIDATION_ERROR_LEVELS_CYCLE_HIERARCHY_MSG"));
	}
	
	// an existing hierarchy may not change its level type
	if (oldObject != null && newObject != null)
	{
		// Hierarchies are paired by name through findHierarchy. Ones absent from oldObject, such
		// as new or renamed hierarchies, are not compared.
		CubeDimensionHierarchy[] currentHiers = newObject.getHierarchies();
		for (CubeDimensionHierarchy currentHier : currentHiers)
		{
			String currentHierName = currentHier.getName();
			CubeDimensionHierarchy oldHier = oldObject.findHierarchy(currentHierName);
			if(oldHier != null)
			{
				boolean oldTypeVal = oldHier.getHierarchyLevelType();
				boolean newTypeVal = currentHier.getHierarchyLevelType();
				if(oldTypeVal != newTypeVal)
				{
					throw new ValidationException(newObject, 
							OLAPArb.format("VALIDATE_HIERARCHY_ERROR_CHANGING_TYPE",
							currentHier.getName()));
				}
			}
		}
	}
	
	// This step needs both versions. Once the user has accepted a removal, the getInstance object
	// keeps a warned flag, and later calls return early while it stays set.
	if (oldObject != null && newObject != null) {
	    DependentTransactionalCubes depTA = DependentTransactionalCubes.getInstance();
	    
	    if (depTA.getWarnedUserOnHierLevelDelete()) return;
	    
	    List levels = depTA.getRemovedLevelsFromHierarchy(oldObject, newObject);
	    if (levels.size() > 0) {
		
		List cubeDDLsWithLevel = depTA.getCubeDDLStatementsNoHierLevel();
		List cubeDDLsWithoutLevel = depTA.getCubeDDLStatements(oldObject, newObject);

		boolean warnUser = false;
		
		// The two statement lists are paired by index. When their lengths differ, no pairing is
		// attempted and the change passes without a warning.
		if (cubeDDLsWithLevel.size() != cubeDDLsWithoutLevel.size()) return;

		for (int i=0; i<cubeDDLsWithoutLevel.size(); i++) {  
		    CubeDDLStatements cubeStmtWithLevel = (CubeDDLStatements)cubeDDLsWithLevel.get(i);
		    CubeDDLStatements cubeStmtWithoutLevel = (CubeDDLStatements)cubeDDLsWithoutLevel.get(i);
		    Collection list1 = cubeStmtWithLevel.getCubeDDLs();
		    Collection list2 = cubeStmtWithoutLevel.getCubeDDLs();
		    // The user is warned when, for any pair, the list from getCubeDDLStatements(oldObject,
		    // newObject) holds more statements than the one from getCubeDDLStatementsNoHierLevel.
		    // For example, 3 against 2 warns, while 2 against 2 does not.
		    if (list2.size() > list1.size()) {
			// the removed hierarchy level adds cube DDL statements, so warn user
			warnUser = true;
			break;
		    }
		}
		   
		if (warnUser == true) {
		    CascadeDeleteDimensionWrapper removedHierLevels = depTA.getAllRemovedHierarchyLevelDetails(levels);
		    String hierarchyLevelsList = getHierarchyLevelsList(levels);
       
		    DropCascadeConfirmDialog vDlg = new DropCascadeConfirmDialog(this, 
		       removedHierLevels,              
		       hierarchyLevelsList,
		       OLAPArb.getString("REMOVE_LEVEL_FROM_HIERARCHY_TITLE"),
		       false,
		       null
		       );                               
		    
		    // The dialog is centered on the IDE main window at 650 by 400.
		    vDlg.setBounds(UIUtilities.centerWindow(Ide.getMainWindow(), 650, 400));
		    vDlg.setVisible(true);
		
		    // Zero accepts the removal and sets the warned flag, while any other stored choice
		    // rejects the whole change.
		    if (doCascadeDelete != 0) { // user declined warning
			throw new ValidationException(newObject,
						      OLAPArb.getString("USER_DECLINED_HIER_LEVEL_REMOVAL_MSG"));
		    } else { 
			depTA.setWarnedUserOnHierLevelDelete(); 
		    } 
		}
	    }
	}
	
    }

    /**
     * Joins the removed levels as hierarchy.level with a comma and space between them, for example
     * TIME.MONTH, TIME.QUARTER. An empty list gives an empty string, and every element must be a
     * CascadeDeleteRemovedHierarchyLevel or the cast fails.
     */
    private String getHierarchyLevelsList(List levels) { 
        StringBuffer hierLevels = new StringBuffer();
        boolean firstHL= true;
        for (Iterator iter = levels.iterator(); iter.hasNext(); ) {
            CascadeDeleteRemovedHierarchyLevel hLevel = (CascadeDeleteRemovedHierarchyLevel)iter.next();
            if (firstHL == false) hierLevels.append(", ");
            hierLevels.append(hLevel.getHierarchyName() + "." + hLevel.getLevelName());
            firstHL = false;
	}
	return hierLevels.toString();
    }

    @PropertyValidator("mapWhereClause")
    public void validateWhereClause(CubeDimension oldObject, CubeDimension newObject) throws ValidationException {
	String where = newObject.getWhereClause();
	// A null where clause is accepted. Otherwise it is parsed with SyntaxObject.fromSyntax and
	// only success or failure matters, since the parse result is discarded.
	if (where != null) {
	    try {
		SyntaxObject.fromSyntax(where, null);
	    } catch (Throwable te) {
		String msg = te.getMessage();
		throw new ValidationException(newObject, OLAPArb.format("VALIDATION_WHERE_MSG", msg));
	    }
	}
    }

    @PropertyValidator("languageDescriptions")
    public void validateLanguageDescriptions(CubeDimension oldObject,
					     CubeDimension newObject) throws ValidationException {
	// If language descriptions were added, check them across the dimension and its parts
	if (this.getAddedLanguageDescriptions(newObject).length > 0) {
	    // One map gathers entries from the dimension first, then its levels, hierarchies and
	    // attributes, and is judged as a whole at the end. This check runs only when at least one
	    // of those parts has a description.
	    HashMap langToShortDesc = new HashMap();
	    this.validateLanguageDescriptionsForObject(langToShortDesc, newObject);
	    CubeDimensionLevel[] levels = newObject.getLevels();
	    for (CubeDimensionLevel level : levels) {
		this.validateLanguageDescriptionsForObject(langToShortDesc, level);
	    }

	    CubeDimensionHierarchy[] hierarchies = newObject.getHierarchies();
	    for (CubeDimensionHierarchy hierarchy : hierarchies) {
		this.validateLanguageDescriptionsForObject(langToShortDesc,
							   hierarchy);
	    }

	    CubeDimensionAttribute[] attributes = newObject.getAttributes();
	    for (CubeDimensionAttribute attribute : attributes) {
		this.validateLanguageDescriptionsForObject(langToShortDesc,
							   attribute);
	    }

	    if (!areLanguageDescriptionsValid(langToShortDesc)) {
		throw new ValidationException(newObject,
					      OLAPArb.getString("DESCRIPTION_PANEL_EMPTY_DESCRIPTIONS_ERROR"));
	    }
	}
    }

    /**
     * Searches the dimension, then its levels, hierarchies and attributes, and returns the first
     * non-empty array found. If all are empty it returns the last array examined, which is empty,
     * so callers only test its length.
     */
    private LanguageDescription[] getAddedLanguageDescriptions(CubeDimension object) {
	LanguageDescription[] descriptions = object.getLanguageDescriptions();
	if (descriptions.length > 0) {
	    return descriptions;
	}

	CubeDimensionLevel[] levels = object.getLevels();
	for (CubeDimensionLevel level : levels) {
	    descriptions = level.getLanguageDescriptions();
	    if (descriptions.length > 0) {
		return descriptions;
	    }
	}

	CubeDimensionHierarchy[] hierarchies = object.getHierarchies();
	for (CubeDimensionHierarchy hierarchy : hierarchies) {
	    descriptions = hierarchy.getLanguageDescriptions();
	    if (descriptions.length > 0) {
		return descriptions;
	    }
	}

	CubeDimensionAttribute[] attributes = object.getAttributes();
	for (CubeDimensionAttribute attribute : attributes) {
	    descriptions = attribute.getLanguageDescriptions();
	    if (descriptions.length > 0) {
		return descriptions;
	    }
	}

	return descriptions;
    }

    @Override
    public void validateName(CubeDimension object) throws InvalidNameException {
	// Passes the fixed object kind CUBE DIMENSION together with the name to the inherited name
	// check.
	validateName("CUBE DIMENSION", object.getName());
    }

    /**
     * Cube dimension names are checked in the schema-level namespace.
     */
    public DBObjectValidator.NamespaceType getNamespaceType() {
	return DBObjectValidator.NamespaceType.SCHEMA;
    }

}
