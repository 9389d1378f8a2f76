/*
 * Defines String constants for an OLAP metadata model: the properties and object kinds of cubes,
 * dimensions, levels, hierarchies, attributes, measures, build specifications, partitions, maps
 * and realm constraints. The class has no state and no methods, so code can use these names
 * instead of repeating the literals. The string values, not the field names, are what a comparison
 * or lookup sees. Values come in two styles, upper-case words such as CUBE or BUILDSPECIFICATION
 * and camel-case words such as dimensionType, and several fields share one value.
 */
package oracle.olap.db;

/**
 * Holds only constants and has the implicit public no-argument constructor, so it can be
 * instantiated although every member is static.
 */
public class OLAPProperty
  {
  /**
   * The value holds a space, as does REALM_CONSTRAINT, so code that splits text on whitespace
   * would see two words; most other values are single words.
   */
  public static final String CUBE_DIMENSION="CUBE DIMENSION";
  public static final String CUBE="CUBE";
  public static final String ANALYTIC_WORKSPACE="analyticWorkspace";
  // Multiple languages
  public static final String DESCRIPTION="description";
  public static final String LANGUAGE_DESCRIPTIONS="languageDescriptions";
  /**
   * The plural key is camel-case while this singular one is upper-case without separators, so the
   * two differ by more than a trailing s and neither can be built from the other by adding or
   * removing it.
   */
  public static final String LANGUAGE_DESCRIPTION="LANGUAGEDESCRIPTION";
  public static final String LANGUAGE="language";
  public static final String SHORT_DESCRIPTION="shortDescription";
  public static final String LONG_DESCRIPTION="longDescription";
  /**
   * Each dirty key is the matching description key with Dirty appended; for example,
   * shortDescription becomes shortDescriptionDirty.
   */
  public static final String DESCRIPTION_DIRTY="descriptionDirty";
  public static final String SHORT_DESCRIPTION_DIRTY="shortDescriptionDirty";
  public static final String LONG_DESCRIPTION_DIRTY="longDescriptionDirty";
  //Mapping
  public static final String MAP="map";
  //SQLXML mapping info
  public static final String SQLXMLMAP="sqlxmlmap";
  // Dimension
  public static final String DIMENSION_MAP="map";
  /**
   * DIMENSION_MAP, declared just above, has the same value as MAP, so the two names are
   * interchangeable wherever the string is compared or used as a key.
   */
  public static final String DIMENSION_ATTRIBUTE_MAPS="attributeMaps";
  public static final String DIMENSION="dimension";
  public static final String DIMENSION_TYPE="dimensionType";
  public static final String DIMENSION_TYPE_TIME="TIME";
  public static final String DIMENSION_CLASS_TYPE="dimensionClassType";
  /**
   * Same value as the MEASURE constant in the measure section, so a string equal to one also
   * equals the other.
   */
  public static final String DIMENSION_CLASS_TYPE_MEASURE="MEASURE";
  public static final String DIMENSION_CLASS_TYPE_NONE="NONE";
  public static final String DIMENSION_ADD_UNIQUE_KEYS="addUniqueKeys";
  public static final String DIMENSION_HIERARCHY_CONSISTENCY_RULE="hierarchyConsistencyRule";
  public static final String DIMENSION_HIERARCHY_ORIGINAL_NAME="originalHierarchyName";
  public static final String DIMENSION_DEFAULT_HIERARCHY_NAME="dimensionDefaultHierarchyName";
  public static final String DIMENSION_SORT_ATTRIBUTE_NAME="dimensionSortAttributeName";
  public static final String DIMENSION_SORT_ORDER="dimensionSortOrder";
  /**
   * The null-ordering value is dimensionNullSortOrder, with Null placed inside rather than
   * appended, so it cannot be derived from DIMENSION_SORT_ORDER by adding a suffix.
   */
  public static final String DIMENSION_SORT_ORDER_FOR_NULLS="dimensionNullSortOrder";
  public static final String DIMENSION_USED_IN_CUBE="dimensionUsedInCube";
  public static final String DIMENSION_CUBE_NAMES="dimensionCubeNames";
  public static final String DIMENSION_MV_ENABLED="dimensionMVEnabled";
  // Level
  public static final String LEVELS = "levels";
  public static final String LEVEL_ORIGINAL_NAME = "originalLevelName";
  // Hierarchy
  public static final String HIERARCHIES="hierarchies";
  // Attribute
  public static final String ATTRIBUTES="attributes";
  public static final String VISIBLE_ATTRIBUTES = "visibleAttributes";

  /**
   * All three values end in CONSISTENT, so a contains or endsWith test on that word matches each
   * of them; only an equals comparison tells them apart.
   */
  public static final String DIMENSION_HIERARCHY_CONSISTENT="CONSISTENT";
  public static final String DIMENSION_HIERARCHY_SOLVE_CONSISTENT="SOLVE_CONSISTENT";
  public static final String DIMENSION_HIERARCHY_STAR_CONSISTENT="STAR_CONSISTENT";
  //Attribute
  public static final String ATTRIBUTE_ROLE_END_DATE="END_DATE";
  public static final String ATTRIBUTE_ROLE_TIME_SPAN="TIME_SPAN";
  /**
   * Differs from SHORT_DESCRIPTION (shortDescription) by case and by the underscore, so even
   * equalsIgnoreCase keeps the two apart; the long-description pair behaves the same way.
   */
  public static final String ATTRIBUTE_ROLE_SHORT_DESCRIPTION="SHORT_DESCRIPTION";
  public static final String ATTRIBUTE_ROLE_LONG_DESCRIPTION="LONG_DESCRIPTION";
  public static final String ATTRIBUTE_INDEX="index";
  public static final String ATTRIBUTE_IS_STAR="star";
  public static final String ATTRIBUTE_NLS="nls";
  public static final String ATTRIBUTE_GROUP_NAME="groupName";        
  public static final String ATTRIBUTE_ORIGINAL_NAME="originalAttributeName";
  public static final String ATTRIBUTE_MAP_ATTRIBUTE="mapAttribute";
  public static final String ATTRIBUTE_ORIGINAL_MAP_ATTRIBUTE_NAME="originalMapAttributeName";       
  /**
   * Equal to LANGUAGE, while ATTRIBUTE_LANGUAGE further down is attributeLanguage, so these two
   * attribute-related names do not share a value.
   */
  public static final String ATTRIBUTE_MAP_LANGUAGE = "language";
  public static final String ATTRIBUTE_PERSISTED_OR_SPECIAL = "persistedOrSpecial";
  public static final String ATTRIBUTE_SPREADED = "spreadedAttributes";
  public static final String ATTRIBUTE_ALLOW_AUTO_DATATYPE_CHANGE ="attributeAllowAutoDataTypeChange";

  // Hierarchy level
  public static final  String HIERARCHY_LEVELS = "hierarchyLevels";
  public static final String HIERARCHY_LEVEL = "hierarchyLevel";
  public static final String HIERARCHY_LEVELIDS = "levelIDs";
  public static final String HIERARCHY_LEVEL_TYPE = "hierarchyLevelType";
  public static final String HIERARCHY_VALUE_TYPE = "hierarchyValueType";
  public static final String HIERARCHY_NOT_SKIP_LEVEL = "notSkipLevel";
  public static final String HIERARCHY_NOT_RAGGED = "notRagged";
  public static final String HIERARCHY_ET_VIEW_NAME = "etViewName"; 
  public static final String HIERARCHY_DEFAULT = "hierarchyDefault";
    
  /**
   * The value is attributeType, not attributeRole, so a search for the stored text must use the
   * value rather than the field name.
   */
  public static final String ATTRIBUTE_ROLE="attributeType";
  public static final String ATTRIBUTE_LANGUAGE="attributeLanguage";
  public static final String ATTRIBUTE_AT_LEVEL="attributeAtLevel";
  public static final String ATTRIBUTE_AT_HIERARCHY="attributeAtHierarchy";
  public static final String ATTRIBUTE_VISIBLE_FOR_ALL="attributeVisibleForAll";
    
  public static final String DIMENSIONS="dimensions";
  public static final String DIMENSION_NAMES="dimensionNames";
  // measure
  public static final String MEASURE="MEASURE";
  public static final String CALCULATED_MEASURE="CALCULATED_MEASURE";
  public static final String MEASURES="measures";
  // measure folder
  public static final String MEASURE_FOLDERS="measureFolders";
  public static final String MEASURE_FOLDER_PARENT_NAME = "parentMeasureFolderName";
    
  public static final String CALCULATED_MEASURES="calculatedMeasures";
  public static final String CUBE_CALCULATED_MEASURE_EXPRESSION="measureExpression";
  public static final String CUBE_CALCULATED_MEASURE_TYPE="measureType";
  public static final String CUBE_MEASURE_DEFAULT="measureDefault";
  public static final String CUBE_MEASURE_ALLOW_AUTO_DATATYPE_CHANGE ="measureAllowAutoDataTypeChange";

  /**
   * The singular value keeps the CUBE_ prefix while the plural one is just partitions; the
   * build-specification pair below follows the same split between an upper-case singular and a
   * camel-case plural.
   */
  public static final String CUBE_PARTITION = "CUBE_PARTITION";
  public static final String CUBE_PARTITIONS = "partitions";
  public static final String CUBE_PRECOMPUTE_CONDITION = "precomputeCondition";
  public static final String CUBE_PRECOMPUTE_PERCENT = "precomputePercent";
  public static final String CUBE_PRECOMPUTE_PERCENT_TOP="precomputePercentTop";

  /**
   * defaultBuildSpecifications is a separate key from buildSpecificationIsDefault further down;
   * neither is a spelling of the other.
   */
  public static final String CUBE_DEFAULT_BUILD_SPEC="defaultBuildSpecifications";
    
  public static final String CUBE_BUILD_SPECIFICATION="BUILDSPECIFICATION";
  public static final String CUBE_BUILD_SPECIFICATIONS="buildSpecifications";
  public static final String CUBE_BUILD_SPECIFICATION_IS_DEFAULT="buildSpecificationIsDefault";
  public static final String CUBE_BUILD_SPECIFICATION_SYNTAX="buildSpecificationSyntax";
  public static final String CUBE_BUILD_SPECIFICATION_COMMANDS="buildSpecificationCommands";
  public static final String CUBE_BUILD_COMMAND_TYPE="buildCommandType";
  public static final String CUBE_BUILD_COMMAND_OPTION="buildCommandOption";
  public static final String CUBE_BUILD_COMMAND_EXPRESSION="buildCommandExpression";
  public static final String CUBE_BUILD_COMMAND_MEASURE_SELECTION="buildCommandMeasureSelection";
  public static final String CUBE_BUILD_COMMAND_DIMENSION_CONDITION="buildCommandDimensionCondition";
  
  public static final String AGGREGATION_PRECOMPUTE_LEVELS="aggregationPreComputeLevels";
  public static final String AGGREGATION_PRECOMPUTE_LEVEL="aggregationPreComputeLevel";
  public static final String AGGREGATION_PRECOMPUTE_LEVEL_SELECTED="aggregationPreComputeLevelSelected";
  public static final String CUBE_SPARSE_TYPE="sparseType";
  public static final String CUBE_MEASURE_STORAGE="measureStorage";
  /**
   * sqlCubeStorageType and cubeStorageType are two distinct values; the sql prefix is the only
   * difference.
   */
  public static final String CUBE_SQL_CUBE_STORAGE_TYPE="sqlCubeStorageType";
  public static final String CUBE_CUBE_STORAGE_TYPE = "cubeStorageType";
  public static final String CUBE_PARTITION_DIMENSION="partitionDimension";
  public static final String CUBE_PARTITION_HIERARCHY="partitionHierarchy";
  public static final String CUBE_PARTITION_LEVEL="partitionLevel";
  public static final String CONSISTENT_SOLVE_SPEC="consistentSolveSpec";
  public static final String CUBE_STORAGE_DIMENSION_IS_SPARSE="dimIsSparse";
  public static final String CUBE_STORAGE_DIMENSION_ORDER="dimOrder";
  /**
   * Unlike the surrounding camel-case values, MVOption and SQLExpressions begin with capitals, so
   * a case-sensitive comparison against a lower-cased string will not match them.
   */
  public static final String CUBE_MVOPTION="MVOption";
  public static final String CUBE_SQL_EXPRESSION="SQLExpressions";
  public static final String DATATYPE="dataType";
  public static final String CUBE_DIMENSIONALITY_NAME="dimensionalityName";
  public static final String CUBE_DIMENSIONALITY_ORIGINAL_NAME="dimensionalityOriginalName";
  public static final String AGGREGATION_METHOD="aggregationMethod"; 
  public static final String MAP_NAME="mapName"; 
  public static final String MAP_QUERY="mapQuery"; 
  public static final String MAP_WHERE_CLAUSE="mapWhereClause";
  public static final String MAP_JOIN_CONDITION="mapJoinCondition";  
  public static final String KEY_EXPRESSION="keyExpression";
  public static final String PARENT_KEY_EXPRESSION="parentKeyExpression";
  public static final String MAP_EXPRESSION="mapExpression";
  public static final String MAPPED_DIMENSION="mappedDimension";
  public static final String FROM_CLAUSE="fromClause";
  public static final String CLASSIFICATION="classification";
    
  public static final String CUBE_BUILD_PROCESS_BUILD_ITEMS="buildItems"; 
  public static final String CUBE_MV_ENABLED="cubeMVEnabled";

  //Realm Constraint attributes
  public static final String REALM_CONSTRAINT="REALM CONSTRAINT";
  public static final String REALM_POLICY="policy";
  public static final String REALM_ORDER="realmOrder";
  public static final String REALM_TYPE="realmType";
  public static final String REALM_STATIC="realmStatic";
  public static final String REALM_CONDITION="realmCondition"; 
  /**
   * aclName and accessControlList are distinct values despite the similar field names REALM_ACL
   * and REALM_ACLDO.
   */
  public static final String REALM_ACL="aclName";
  public static final String REALM_ACLDO="accessControlList";
  public static final String REALM_ACL_OWNER="aclOwner";
  public static final String REALM_PARENT_OBJECT="realmParentObject";
  public static final String REALM_PARENT_SCHEMA="realmParentSchema";
  /**
   * Again an upper-case singular, REALM_ACE, beside a short camel-case plural, aces.
   */
  public static final String REALM_ACE="REALM_ACE";
  public static final String REALM_ACES="aces";
  public static final String REALM_ACE_PRINCIPAL="realmACEPrincipal";
  public static final String REALM_ACE_PRIVILEGE="realmACEPrivilege";
  public static final String OLAPACL="OLAPACL";
  /**
   * conditionType lacks the realm prefix that REALM_CONDITION's value realmCondition carries.
   */
  public static final String REALM_CONDITION_TYPE="conditionType"; 
  
  }
