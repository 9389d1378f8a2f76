/*
 * Builds an incremental XML change description for an OLAP cube dimension by appending elements to
 * one bound StandardDimension, or TimeDimension, held in xmldim and handed out by getDimension.
 * The public set, add, modify, rename and remove methods each append new entries to the
 * dimension's level, attribute, hierarchy and description lists instead of editing existing ones.
 * Those entries usually carry an ADD or REMOVE action. When an existing dimension is being edited,
 * the original and updated CubeDimension models from the base wrapper are consulted. This keeps
 * the per-level spread attributes of STAR-classified attributes, and their attribute maps, in step
 * with level, hierarchy, visibility and rename changes. setTypeTime(true) replaces xmldim, so it
 * must run before any other setter whose output should survive.
 */
package oracle.olap.app.cubeddl.wrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.SystemObject;
import oracle.olap.app.cubeddl.AttributeMapKey;
import oracle.olap.app.cubeddl.AttributeProperties;
import oracle.olap.app.cubeddl.DescriptionProperties;
import oracle.olap.app.cubeddl.DimensionMapProperties;
import oracle.olap.app.cubeddl.HierarchyProperties;
import oracle.olap.app.cubeddl.LangDescProp;
import oracle.olap.app.cubeddl.LevelProperties;
import oracle.olap.app.cubeddl.model.DimElement;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionAttributeMap;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.cubedimension.model.CubeDimensionMap;
import oracle.olap.cubedimension.model.CubeDimensionSpreadedAttribute;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;
import oracle.olap.db.IdentifierElement;
import oracle.olap.db.LanguageDBSettings;
import oracle.olap.xmlbind.AWPrimaryDimensionOrganization;
import oracle.olap.xmlbind.Attribute;
import oracle.olap.xmlbind.AttributeMap;
import oracle.olap.xmlbind.AttributeOrganization;
import oracle.olap.xmlbind.BaseAttribute;
import oracle.olap.xmlbind.Classification;
import oracle.olap.xmlbind.Description;
import oracle.olap.xmlbind.DimensionLevel;
import oracle.olap.xmlbind.Hierarchy;
import oracle.olap.xmlbind.HierarchyLevel;
import oracle.olap.xmlbind.HierarchyLevelMap;
import oracle.olap.xmlbind.LevelHierarchy;
import oracle.olap.xmlbind.MemberListMap;
import oracle.olap.xmlbind.Organization;
import oracle.olap.xmlbind.SolvedValueHierarchyMap;
import oracle.olap.xmlbind.StandardDimension;
import oracle.olap.xmlbind.TimeDimension;
import oracle.olap.xmlbind.ValueHierarchy;
import oracle.olap.xmlbind.VisibleAttribute;

public class CubeDimensionWrapper extends BaseWrapper
{
  public static final String STAR_CONSISTENT = "STAR_CONSISTENT";
  public static final String CONSISTENT = "CONSISTENT";
  public static final String SOLVE_CONSISTENT = "SOLVE_CONSISTENT";
  private static final String STAR = "STAR";
  /**
   * Template for the custom order clause: the column expression, then ASC or DESC, then FIRST or
   * LAST. For example, PRODUCT.NAME, ascending, nulls last gives ORDER BY PRODUCT.NAME ASC NULLS
   * LAST.
   */
  private static final String ORDER_BY = "ORDER BY %s %s NULLS %s";
  private static final String EMPTY_STRING = "";
  /**
   * setHierarchyProperties treats this value from getHierarchyTypeStatus as meaning the dimension
   * holds no hierarchy of that name.
   */
  private static final int NOT_FOUND_INDICATOR = -1;

  /**
   * Hierarchy kinds that setHierarchyProperties compares against the status from
   * CubeDimension.getHierarchyTypeStatus. 0 routes to the level hierarchy element and 1 to the
   * value hierarchy element.
   */
  private static final int LEVEL_HIERARCHY_TYPE = 0;
  private static final int VALUE_HIERARCHY_TYPE = 1;

  /**
   * Name of a language-specific attribute map: the attribute name, an underscore, then the
   * language code from LanguageDBSettings. getAttributeMaps shortens results longer than 30
   * characters.
   */
  private static final String MULTI_LANGUAGE_ATTRIBUTE_NAME_FORMAT = "%s_%s";

  /**
   * Latches once setDefaultHierarchy receives a non-null name, so a later null call does not clear
   * the default. setProperties and the defaultReset flags set the default hierarchy without
   * touching this flag.
   */
  private boolean setDefaultHierarchyOn = false;
  /**
   * Bound XML dimension that every method appends to. setTypeTime(true) replaces it wholesale.
   */
  private StandardDimension xmldim;
  
  /**
   * Only this constructor passes a context to the base wrapper; the other two rely on the base
   * class's no-argument constructor.
   */
  public CubeDimensionWrapper(MetadataContext context)
  {
    super(context);
    xmldim = new StandardDimension();
  }
  
  public CubeDimensionWrapper()
  {
    xmldim = new StandardDimension();
  }

  /**
   * Wraps an existing bound dimension, so every later change is appended to the caller's own
   * object rather than to a fresh one.
   */
  public CubeDimensionWrapper(StandardDimension val)
  {
    xmldim = val;
  }

  public StandardDimension getDimension()
  {
    return xmldim;
  }

  @Override
  public String getName()
  {
    return xmldim.getName();
  }

  /**
   * True when the base wrapper holds an original system object, meaning an existing dimension is
   * being changed rather than created. Several spread attribute paths run only in that case.
   */
  private boolean isEditing()
  {
    boolean editing = false;
    if (getOriginalSystemObject() != null)
    {
      editing = true;
    }
    return editing;
  }
  
  /**
   * Passing true swaps in an empty TimeDimension, dropping everything appended to the previous
   * xmldim; false leaves it untouched. The end date and time span flags in addSubDimension only
   * take effect after this swap.
   */
  public void setTypeTime(boolean val)
  {
    if (val)
    {
      xmldim = new TimeDimension();
    }
  }

  /**
   * With useEmpty true the caller's map is ignored and an empty map is handed to the
   * classification setter instead. The setter writes into whatever xmldim is current, so call
   * order against setTypeTime matters.
   */
  public void setMeasureDimensionClassification(Map<String, String> val, boolean useEmpty)
  {
    if (useEmpty)
    {
      val = new HashMap<String, String>();
    }
    CubeDimensionClassificationSetter setter = this.new CubeDimensionClassificationSetter();
    setter.setClassifications(xmldim, val);
  }

  /**
   * Splits a possibly owner-qualified name through the base wrapper's getName and getOwner. The
   * owner is written only when getOwner yields one, so an earlier owner survives an unqualified
   * name.
   */
  @Override
  public void setName(String val)
  {
    xmldim.setName(getName(val));
    String owner = getOwner(val);
    if (owner != null)
    {
      xmldim.setOwner(owner);
    }
  }

  /**
   * Applies several dimension-wide settings in one call, each only when its argument is non-null.
   * The unique-key boolean and the consistency rule are used only when awName is given. The
   * default hierarchy set here does not latch setDefaultHierarchyOn.
   */
  public void setProperties(String awName, boolean sourceKeysAreUnique,
                            String consistencyRule, String defaultHierarchy, String sortAttr, boolean ascending,
                            boolean nullsFirst, Map<String, String> classification)
  {
    // When editing, the original dimension wins over the updated one, so the sort expression is
    // qualified with the dimension's name as it was before any rename in this change.
    CubeDimension cubeDim = (CubeDimension)this.getUpdatedSystemObject();
    if (this.getOriginalSystemObject() != null)
    {
      cubeDim = (CubeDimension)this.getOriginalSystemObject();
    }
    
    if (defaultHierarchy != null)
    {
      xmldim.setDefaultHierarchy(processName(defaultHierarchy));
    }
    if (sortAttr != null)
    {
      Object sortAttrObject = null;
      IdentifierElement xmdIdentifier = new IdentifierElement(sortAttr);
      sortAttrObject = sortAttr;
      
      // A two-part sort attribute keeps its own qualifier; otherwise the dimension name is
      // prefixed, and either qualifier passes through QuoteIfReserved. Example: NAME on dimension
      // PRODUCT, ascending, nulls last gives ORDER BY PRODUCT.NAME ASC NULLS LAST, while
      // SALES.NAME keeps SALES as the qualifier.
      if (xmdIdentifier.getCount() == 2)
      {
        sortAttrObject = ReservedWordsSyntaxHandler.QuoteIfReserved(xmdIdentifier.getFirst()) + "." + xmdIdentifier.getSecond();
      }
      else
      {
        sortAttrObject = ReservedWordsSyntaxHandler.QuoteIfReserved(cubeDim.getName()) + "." + sortAttr;
      }
      String newDirection = ascending ? "ASC" : "DESC";
      String nullsFirstLast = nullsFirst ? "FIRST" : "LAST";

      String customOrder = String.format(ORDER_BY, sortAttrObject, newDirection, nullsFirstLast);
      xmldim.setCustomOrder(customOrder);
    }
    if (awName != null)
    {
      AWPrimaryDimensionOrganization awConfig = getAWOrganization();
      awConfig.setAW(processName(awName));
      // The flag is inverted: keys that are not unique ask for a unique key prefix with True, and
      // unique keys write False.
      if (sourceKeysAreUnique == false)
      {
        awConfig.setAddUniqueKeyPrefix("True");
      }
      else
      {
        awConfig.setAddUniqueKeyPrefix("False");
      }
      // The rule is stored as given, including null.
      awConfig.setHierarchyConsistencyRule(consistencyRule);
    }
    if (classification != null)
    {
      CubeDimensionClassificationSetter setter = this.new CubeDimensionClassificationSetter();
      setter.setClassifications(xmldim, classification);
    }
  }
  
  /**
   * Writes the rule into the AW organization, creating it on first use. A null rule leaves
   * everything unchanged.
   */
  public void setHierarchyDataConsistency(String val)
  {
    if (val != null)
    {
      AWPrimaryDimensionOrganization awConfig = getAWOrganization();
      awConfig.setHierarchyConsistencyRule(val);
    }
  }
  
  /**
   * Unlike setProperties, the sort attribute is always qualified with the dimension name, even
   * when it already has two parts. A null sortAttr, or the literal text null in any case, stores
   * an empty custom order instead of keeping the old value.
   */
  public void setDefaultOrderByAttribute(String sortAttr, boolean ascending, boolean nullsFirst)
  {
    String defaultOrderByExpression = null;
    CubeDimension cubeDim = (CubeDimension)this.getUpdatedSystemObject();
    if (this.getOriginalSystemObject() != null)
    {
      cubeDim = (CubeDimension)this.getOriginalSystemObject();
    }
    
    if (sortAttr != null && !sortAttr.equalsIgnoreCase("null"))
    {
      defaultOrderByExpression = ReservedWordsSyntaxHandler.QuoteIfReserved(cubeDim.getName()) + "." + sortAttr;

      String newDirection = ascending ? "ASC" : "DESC";
      String nullsFirstLast = nullsFirst ? "FIRST" : "LAST";

      String customOrder = String.format(ORDER_BY, defaultOrderByExpression, newDirection, nullsFirstLast);
      xmldim.setCustomOrder(customOrder);
    }
    else
    {
      xmldim.setCustomOrder(EMPTY_STRING);
    }
  }

  /**
   * A null name clears the default only if no non-null name has been set through this method
   * before; see setDefaultHierarchyOn.
   */
  public void setDefaultHierarchy(String val)
  {
    if (val != null)
    {
      xmldim.setDefaultHierarchy(processName(val));
      this.setDefaultHierarchyOn = true;
    }
    else
    {
      if (!setDefaultHierarchyOn)
      {
        xmldim.setDefaultHierarchy(null);
      }
    }
  }

  /**
   * Same inversion as in setProperties: false yields AddUniqueKeyPrefix True.
   */
  public void setSourceKeysAreUnique(boolean val)
  {
    AWPrimaryDimensionOrganization awConfig = getAWOrganization();
    if (val == false)
    {
      awConfig.setAddUniqueKeyPrefix("True");
    }
    else
    {
      awConfig.setAddUniqueKeyPrefix("False");
    }
  }

  /**
   * Stores the processName result in the AW organization, creating the organization when absent.
   */
  public void setAW(String val)
  {
    AWPrimaryDimensionOrganization awConfig = getAWOrganization();
    new AWPrimaryDimensionOrganization();
    awConfig.setAW(processName(val));
  }
  
  /**
   * Lazily creates an Organization holding a new AW primary organization and attaches it to
   * xmldim. When an Organization already exists, the AW organization it holds is returned as it
   * is. All AW settings of this wrapper therefore accumulate in one object.
   */
  private AWPrimaryDimensionOrganization getAWOrganization()
  {
    AWPrimaryDimensionOrganization awConfig = null;
    Organization organization = xmldim.getOrganization();
    if (organization == null)
    {
      organization = new Organization();
      awConfig = new AWPrimaryDimensionOrganization();
      organization.setAWPrimaryDimensionOrganization(awConfig);
      xmldim.setOrganization(organization);
    }
    else
    {
      awConfig = organization.getAWPrimaryDimensionOrganization();
    }
    return awConfig;
  }

  /**
   * Adds either a dimension level (isLevel true) or an attribute. In the attribute branch
   * attrProps is read before any null test, so it must be non-null there. The level branch reads
   * only mapProps, descriptions, languageDescriptions and visibleAttributes.
   */
  public void addSubDimension(String name, boolean isLevel, AttributeProperties attrProps, DimensionMapProperties mapProps,
                              List<DescriptionProperties> descriptions, List<String> visibleAttributes,
                              List<LangDescProp> languageDescriptions)
  {
    if (isLevel)
    {
      DimensionLevel level = new DimensionLevel();
      level.setName(processName(name));
      List dimensionLevel = xmldim.getDimensionLevel();
      dimensionLevel.add(level);
      
      // The member list map carries the level's source query, key expression, filter and attribute
      // maps. Attribute maps for removed or empty expressions are dropped for a new dimension and
      // become REMOVE entries when editing.
      if (mapProps != null)
      {
        MemberListMap map = new MemberListMap();
        if (mapProps.query != null)
        {
          String tableName = getProcessedSource(mapProps.query);
          map.setQuery(tableName);
        }
        if (mapProps.keyExpr != null)
        {
          String keyExpr = processExpression(mapProps.keyExpr);
          map.setKeyExpression(keyExpr);
        }
        if (mapProps.whereClause != null)
        {
          // The where clause only goes through stripQuotes, while the key expression goes through
          // processExpression.
          String whereClause = stripQuotes(mapProps.whereClause);
          map.setWhereClause(whereClause);
        }

        List<AttributeMap> attrMapList = getAttributeMaps(map.getContent(), mapProps);
        map.getContent().addAll(attrMapList);
        
        level.getContent().add(map);
      }
      if (descriptions != null)
      {
        for (DescriptionProperties desc : descriptions)
        {
          Description myDesc = createDescriptionObject(desc.type, desc.value);
          level.getContent().add(myDesc);
        }
      }
      // Each language entry contributes one description per DescriptionProperties, tagged with the
      // stripQuotes form of its language.
      if ((languageDescriptions != null) && !languageDescriptions.isEmpty())
      {
        for (LangDescProp languageDesc : languageDescriptions)
        {
          for (DescriptionProperties desc : languageDesc.descs)
          {
            Description myDesc = createDescriptionObject(desc.type, desc.value);
            myDesc.setLanguage(stripQuotes(languageDesc.language));
            level.getContent().add(myDesc);
          }
        }
      }
      if (visibleAttributes != null)
      {
        for (String attrName : visibleAttributes)
        {
          VisibleAttribute visAttr = new VisibleAttribute();
          visAttr.setName(attrName);
          visAttr.setAction("ADD");
          level.getContent().add(visAttr);
        }
      }
      // Runs after the level has been appended, so the visible attribute entries for its spreads
      // land inside this same level element.
      generateSpreadedAttributesForNewLevel(level);
    }
    else
    {
      BaseAttribute baseAttr = new BaseAttribute();
      baseAttr.setName(processName(name));
      // AllowAutoDataTypeChange is always written, as True or False. IsVisibleForAll below is
      // written only when true.
      if (attrProps.autoDetectDataType == true)
      {
        baseAttr.setAllowAutoDataTypeChange("True");
      }
      else
      {
        baseAttr.setAllowAutoDataTypeChange("False");
      }
      if (attrProps.dataType != null)
      {
        baseAttr.setSQLDataType(attrProps.dataType);
      }
      if (attrProps.visibleForAll == true)
      {
        baseAttr.setIsVisibleForAll("True");
      }

      // The attribute is appended to xmldim before its descriptions and flags are filled in. The
      // list holds the same object, so later additions still appear in the output.
      Attribute attr = new Attribute();
      attr.getContent().add(baseAttr);
      List attributes = xmldim.getAttribute();
      attributes.add(attr);
      
      if (descriptions != null)
      {
        for (DescriptionProperties desc : descriptions)
        {
          Description myDesc = createDescriptionObject(desc.type, desc.value);
          baseAttr.getContent().add(myDesc);
        }
      }
      if ((attrProps != null) ? true : false)
      {
        if ((attrProps.languageDescriptions != null) && !attrProps.languageDescriptions.isEmpty())
        {
          for (LangDescProp languageDesc : attrProps.languageDescriptions)
          {
            for (DescriptionProperties desc : languageDesc.descs)
            {
              Description myDesc = createDescriptionObject(desc.type, desc.value);
              myDesc.setLanguage(stripQuotes(languageDesc.language));
              baseAttr.getContent().add(myDesc);
            }
          }
        }
        if (attrProps.nls == true)
        {
          baseAttr.setIsMultiLingual("True");
        }
        // Indexing is expressed as an AttributeOrganization entry inside the AW organization, not
        // as a property on the attribute itself.
        if (attrProps.indexed == true)
        {
          AWPrimaryDimensionOrganization awOrg = getAWOrganization();
          AttributeOrganization awConfig = new AttributeOrganization();
          awConfig.setAttribute(baseAttr.getName());
          awConfig.setCreateIndex("True");
          awOrg.getContent().add(awConfig);
        }
        
        // End date and time span attributes are recorded only on a TimeDimension; on a standard
        // dimension these flags have no effect, so setTypeTime(true) must come first.
        if (attrProps.endDate == true)
        {
          if (xmldim instanceof TimeDimension)
          {
            ((TimeDimension)xmldim).setEndDateAttribute(baseAttr.getName());
          }
        }
        if (attrProps.timeSpan == true)
        {
          if (xmldim instanceof TimeDimension)
          {
            ((TimeDimension)xmldim).setTimeSpanAttribute(baseAttr.getName());
          }
        }
        // Each of these makes the new attribute the dimension's long or short value description
        // attribute, replacing any earlier choice.
        if (attrProps.long_description == true)
        {
          xmldim.setValueDescriptionAttribute(baseAttr.getName());
        }
        if (attrProps.short_description == true)
        {
          xmldim.setShortValueDescriptionAttribute(baseAttr.getName());
        }
        // For a new dimension only the STAR classification is written. When editing, spread
        // attributes are also generated for each level where the attribute is visible, using the
        // processed name and the requested data type.
        if (attrProps.star == true)
        {
          Classification clas = new Classification();
          clas.setAction("ADD");
          clas.setValueToFixError2(STAR);
          baseAttr.getContent().add(clas);
          if (this.isEditing())
          {
            generateSpreadedAttributesForNewAttribute(processName(name), attrProps.dataType);
          }
        }
      } 
    } 
  }

  /**
   * Appends an already built level hierarchy, such as the one the other addLevelHierarchy overload
   * returns, inside a fresh Hierarchy wrapper.
   */
  public void addLevelHierarchy(LevelHierarchy hierarchy)
  {
    List hierarchies = xmldim.getHierarchy();
    Hierarchy newHierarchy = new Hierarchy();
    hierarchies.add(newHierarchy);
    newHierarchy.setLevelHierarchy(hierarchy);
  }

  /**
   * Removal is expressed as new entries with action REMOVE, not by deleting from the xmldim lists.
   * The element kind is tested in the order level, hierarchy, language description; anything else
   * is treated as an attribute.
   */
  public void removeDimElement(DimElement element)
  {
    if (element.isLevel())
    {
      List levels = xmldim.getDimensionLevel();
      DimensionLevel level = new DimensionLevel();
      level.setName(processName(element.getName()));
      // STAR attribute spreads at the level are removed first. Their REMOVE attributes and
      // per-level visible attribute removals are therefore appended before the level's own REMOVE
      // entry.
      removeSpreadedAttributesAtLevel(xmldim.getAttribute(), element.getName());
      level.setAction("REMOVE");
      levels.add(level);
    }
    else if (element.isHierarchy())
    {
      List hierarchies = xmldim.getHierarchy();
      Hierarchy hierarchy = new Hierarchy();
      hierarchies.add(hierarchy);
      hierarchy.setAction("REMOVE");
      LevelHierarchy levelHierarchy = new LevelHierarchy();
      levelHierarchy.setName(processName(element.getName()));
      hierarchy.setLevelHierarchy(levelHierarchy);
    }
    else if (element.isLanguageDescription())
    {
      // A language description removal emits three REMOVE descriptions for that language:
      // ShortDescription, LongDescription and Description.
      String language = stripQuotes(element.getName());
      Description desc1 = new Description();
      desc1.setAction("REMOVE");
      desc1.setLanguage(language);
      desc1.setType("ShortDescription");
      this.xmldim.getDescription().add(desc1);
      
      Description desc2 = new Description();
      desc2.setAction("REMOVE");
      desc2.setLanguage(language);
      desc2.setType("LongDescription");
      this.xmldim.getDescription().add(desc2);

      Description desc3 = new Description();
      desc3.setAction("REMOVE");
      desc3.setLanguage(language);
      desc3.setType("Description");
      this.xmldim.getDescription().add(desc3);
    }
    else
    {
      List attributes = xmldim.getAttribute();
      Attribute attribute = new Attribute();
      attribute.setAction("REMOVE");
      attributes.add(attribute);
      BaseAttribute attr = new BaseAttribute();
      attribute.getContent().add(attr);
      attr.setName(processName(element.getName()));
      // Also removes the spreads the attribute had in the original dimension if it was STAR there.
      // Nothing more is added for a new dimension.
      removeSpreadedAttributes(attributes, attr.getName());
    }
  }

  /**
   * Emits one hierarchy entry without an action, whose levels are each marked REMOVE. An empty
   * levelNames list yields a hierarchy entry with no levels.
   */
  public void removeHierarchyLevels(String hierName, List<String> levelNames)
  {
    List hierarchies = xmldim.getHierarchy();
    Hierarchy hierarchy = new Hierarchy();
    hierarchies.add(hierarchy);
    LevelHierarchy levelHierarchy = new LevelHierarchy();
    levelHierarchy.setName(processName(hierName));
    hierarchy.setLevelHierarchy(levelHierarchy);
    for (String levelName : levelNames)
    {
      HierarchyLevel level = new HierarchyLevel();
      levelHierarchy.getHierarchyLevel().add(level);
      level.setAction("REMOVE");
      level.setDimensionLevel(processName(levelName));
    }
  }

  /**
   * Builds a level hierarchy, appends it, and returns it so the caller can apply constraints.
   * levels is reversed in place: the caller's list stays reversed, and the XML lists levels
   * opposite to the given order.
   */
  public LevelHierarchy addLevelHierarchy(String name, List<LevelProperties> levels, List<DescriptionProperties> descriptions,
                                        boolean defaultReset, List<LangDescProp> languageDescriptions)
  {
    LevelHierarchy hierarchy = new LevelHierarchy();
    hierarchy.setName(processName(name));
    // Iterate through the list, and set the HierarchyLevel elements.
    
    Collections.reverse(levels);
    
    String previousKeyExpr = null;
    // previousKeyExpr carries the raw key expression of the preceding level in the reversed list,
    // so each level map can join its parent key to it. Example: reversed levels CITY then STATE,
    // with keys CITY_ID and STATE_ID, give STATE a join from its parent key expression to CITY_ID.
    // A level without a map resets the chain, so the next level gets no join.
    for (LevelProperties level : levels)
    {
      HierarchyLevel hierLevel = new HierarchyLevel();
      String name1 = level.name;
      // Level names here are upper-cased as given rather than passed through processName as in
      // most other methods.
      hierLevel.setDimensionLevel(name1.toUpperCase());

      if ((level.visibleAttributes != null) && (level.visibleAttributes.size() > 0))
      {
        for (String attrName : level.visibleAttributes)
        {
          VisibleAttribute visAttr = new VisibleAttribute();
          visAttr.setName(attrName);
          visAttr.setAction("ADD");
          hierLevel.getContent().add(visAttr);
        }
      }

      DimensionMapProperties props = level.dimMapProps;
      if (props != null)
      {
        HierarchyLevelMap map = setHierarchyLevelMapProps(props, previousKeyExpr);
        hierLevel.getContent().add(map);
        previousKeyExpr = props.keyExpr;
      }
      else
      {
        previousKeyExpr = null;
      }
      hierarchy.getHierarchyLevel().add(hierLevel);
    }
    List hierarchies = xmldim.getHierarchy();
    Hierarchy newHierarchy = new Hierarchy();
    hierarchies.add(newHierarchy);
    newHierarchy.setLevelHierarchy(hierarchy);
    // defaultReset makes this hierarchy the dimension's default without latching
    // setDefaultHierarchyOn.
    if (defaultReset)
    {
      xmldim.setDefaultHierarchy(processName(name));
    }
    if (descriptions != null)
    {
      for (DescriptionProperties desc : descriptions)
      {
        Description myDesc = createDescriptionObject(desc.type, desc.value);
        hierarchy.getDescription().add(myDesc);
      }
    }
    if ((languageDescriptions != null) && !languageDescriptions.isEmpty())
    {
      for (LangDescProp languageDesc : languageDescriptions)
      {
        for (DescriptionProperties desc : languageDesc.descs)
        {
          Description myDesc = createDescriptionObject(desc.type, desc.value);
          myDesc.setLanguage(stripQuotes(languageDesc.language));
          hierarchy.getDescription().add(myDesc);
        }
      }
    }
    return hierarchy;
  }

  /**
   * Builds the map for one hierarchy level. A join condition is set only when both the level's
   * parent key expression and the previous level's key expression are present.
   */
  private HierarchyLevelMap setHierarchyLevelMapProps(DimensionMapProperties props, String previousKeyExpr)
  {
    HierarchyLevelMap map = new HierarchyLevelMap();
    if (props.query != null)
    {
      String tableName = getProcessedSource(props.query);
      map.setQuery(tableName);
    }
    if (props.keyExpr != null)
    {
      String keyExpr = processExpression(props.keyExpr);
      map.setKeyExpression(keyExpr);
    }
    // Example: a processed parent key P and a processed previous key K give P=K after stripQuotes.
    // If P comes back empty the text starts with = and no join condition is written.
    if ((props.parentKeyExpr != null) && (previousKeyExpr != null))
    {
      String keyExpr = stripQuotes(String.format("%s=%s", processExpression(props.parentKeyExpr),
                                                 processExpression(previousKeyExpr)));
      if (!keyExpr.startsWith("="))
      {
        map.setJoinCondition(keyExpr);
      }
    }
    if (props.whereClause != null)
    {
      String whereClause = stripQuotes(props.whereClause);
      map.setWhereClause(whereClause);
    }

    List<AttributeMap> attrMapList = getAttributeMaps(map.getContent(), props);

    // With an empty or no key expression, the map is marked REMOVE when every attribute map is a REMOVE,
    // and also when there are none. In that case the attribute maps are not attached. With a key
    // expression present, they are always attached.
    boolean removeAll = true;
    if ((map.getKeyExpression() == null) || map.getKeyExpression().isEmpty())
    {
      for (AttributeMap attrMap : attrMapList)
      {
        if ((attrMap.getAction() != null) && (attrMap.getAction().equals("REMOVE")))
        {
          continue;
        }
        else
        {
          removeAll = false;
          break;
        }
      }
      if (removeAll)
      {
        map.setAction("REMOVE");
      }
    }
    else
    {
      removeAll = false;
    }
    if (!removeAll)
    {
      map.getContent().addAll(attrMapList);
    }
    return map;
  }

  /**
   * Splits an optional owner qualifier off the source. Example: SALES.ORDERS keeps SALES as it is,
   * passes ORDERS through processSource, and rejoins them with a dot. A one-part name only goes
   * through processSource.
   */
  private String getProcessedSource(String query)
  {
    String owner = "";
    IdentifierElement xmdIdentifier = new IdentifierElement(query);
    if (xmdIdentifier.getCount() == 2)
    {
      owner = xmdIdentifier.getFirst();
      query = xmdIdentifier.getSecond();
    }
    String tableName = processSource(query);
    if (!owner.isEmpty())
    {
      tableName = String.format("%s.%s", owner, tableName);
    }
    return tableName;
  }

  /**
   * Builds and appends a value hierarchy. Its visible attributes carry no ADD action, unlike those
   * on levels, and the solved map is built only when props is given.
   */
  public ValueHierarchy addValueHierarchy(String name, DimensionMapProperties props,
                                          List<DescriptionProperties> descriptions, List<String> visibleAttributes,
                                          boolean defaultReset, List<LangDescProp> languageDescriptions)
  {
    ValueHierarchy hierarchy = new ValueHierarchy();
    hierarchy.setName(processName(name));

    List hierarchies = xmldim.getHierarchy();
    Hierarchy newHierarchy = new Hierarchy();
    hierarchies.add(newHierarchy);
    newHierarchy.setValueHierarchy(hierarchy);

    if (descriptions != null)
    {
      for (DescriptionProperties desc : descriptions)
      {
        Description myDesc = createDescriptionObject(desc.type, desc.value);
        hierarchy.getDescription().add(myDesc);
      }
    }
    if ((languageDescriptions != null) && !languageDescriptions.isEmpty())
    {
      for (LangDescProp languageDesc : languageDescriptions)
      {
        for (DescriptionProperties desc : languageDesc.descs)
        {
          Description myDesc = createDescriptionObject(desc.type, desc.value);
          myDesc.setLanguage(stripQuotes(languageDesc.language));
          hierarchy.getDescription().add(myDesc);
        }
      }
    }
    if ((visibleAttributes != null) && (visibleAttributes.size() > 0))
    {
      for (String attrName : visibleAttributes)
      {
        VisibleAttribute visAttr = new VisibleAttribute();
        visAttr.setName(attrName);
        hierarchy.getVisibleAttribute().add(visAttr);
      }
    }
    if (defaultReset)
    {
      xmldim.setDefaultHierarchy(processName(name));
    }
    if (props != null)
    {
      SolvedValueHierarchyMap solvedMap = createSolveValueHierarchyMap(props);
      hierarchy.setSolvedValueHierarchyMap(solvedMap);
    }
    return hierarchy;
  }

  /**
   * Builds the solved value hierarchy map. Attribute maps are attached unless every one is a
   * REMOVE or there are none. In that case the whole map is marked REMOVE only when the
   * stripQuotes key expression is empty. A map that still has a key keeps no attribute maps and no
   * action.
   */
  private SolvedValueHierarchyMap createSolveValueHierarchyMap(DimensionMapProperties props)
  {
    SolvedValueHierarchyMap map = new SolvedValueHierarchyMap();
    if (props.query != null)
    {
      String tableName = getProcessedSource(props.query);
      map.setQuery(tableName);
    }
    if (props.keyExpr != null)
    {
      String keyExpr = processExpression(props.keyExpr);
      map.setKeyExpression(keyExpr);
    }
    if (props.parentKeyExpr != null)
    {
      String parentKeyExpr = processExpression(props.parentKeyExpr);
      map.setParentKeyExpression(parentKeyExpr);
    }
    if (props.whereClause != null)
    {
      String whereClause = stripQuotes(props.whereClause);
      map.setWhereClause(whereClause);
    }

    List<AttributeMap> attrMapList = getAttributeMaps(map.getAttributeMap(), props);

    boolean removeAll = this.isAttributeMapRemoveAll(attrMapList);
    if (!removeAll)
    {
      map.getAttributeMap().addAll(attrMapList);
    }
    if (removeAll)
    {
      String query = stripQuotes(props.keyExpr);
      if (query.isEmpty())
      {
        map.setAction("REMOVE");
      }
    }
    return map;
  }

  /**
   * Null props leave the hierarchy untouched.
   */
  public void setHierarchyConstraints(LevelHierarchy levelHier, HierarchyProperties props)
  {
    if (props != null)
    {
      setHierarchyConstraints(levelHier, props.isSkipLevel, props.isRagged);
    }
  }

  /**
   * Both flags are always written explicitly as True or False whenever a hierarchy is given,
   * overwriting any earlier value for either.
   */
  public void setHierarchyConstraints(LevelHierarchy levelHier, boolean isSkipLevel, boolean isRagged)
  {
    if (levelHier != null)
    {
      if (isRagged)
      {
        levelHier.setIsRagged("True");
      }
      else
      {
        levelHier.setIsRagged("False");
      }
      if (isSkipLevel)
      {
        levelHier.setIsSkipLevel("True");
      }
      else
      {
        levelHier.setIsSkipLevel("False");
      }
    }
  }

  /**
   * Both lists are reversed in place before comparison. They differ when their sizes differ or any
   * position holds a different name, ignoring case; map properties are not compared. When they
   * differ, one entry removes every old level and a second adds every new level with chained join
   * conditions. Otherwise nothing is emitted.
   */
  public void setHierarchyList(String name, List<LevelProperties> oldList, List<LevelProperties> newList)
  {
    List hierarchies = xmldim.getHierarchy();

    // Build the new list and compare with the old.
    Collections.reverse(oldList);
    Collections.reverse(newList);
    
    boolean listsAreDifferent = false;
    if (oldList.size() != newList.size())
    {
      listsAreDifferent = true;
    }
    if (!listsAreDifferent)
    {
      int i = 0;
      int max = oldList.size();
      for (; i < max; i++)
      {
        LevelProperties oldLevel = oldList.get(i);
        LevelProperties newLevel = newList.get(i);
        if (!oldLevel.name.equalsIgnoreCase(newLevel.name))
        {
          listsAreDifferent = true;
          break;
        }
      }
    }
    // Example: old A,B and new A,C become B,A and C,A after reversal and differ at position 0. The
    // result is REMOVE B, REMOVE A in one entry, then ADD C, ADD A in another.
    if (listsAreDifferent)
    {
      LevelHierarchy oldHier = new LevelHierarchy();
      Hierarchy hierarchy = new Hierarchy();
      hierarchies.add(hierarchy);
      oldHier.setName(processName(name));
      hierarchy.setLevelHierarchy(oldHier);
      for (LevelProperties level : oldList)
      {
        HierarchyLevel keepLevel = new HierarchyLevel();
        keepLevel.setAction("REMOVE");
        keepLevel.setDimensionLevel(processName(level.name));
        oldHier.getHierarchyLevel().add(keepLevel);
      }
      LevelHierarchy newHier = new LevelHierarchy();
      newHier.setName(processName(name));
      String previousKeyExpr = null;
      for (LevelProperties level : newList)
      {
        HierarchyLevel addLevel = new HierarchyLevel();
        addLevel.setAction("ADD");
        addLevel.setDimensionLevel(processName(level.name));
        newHier.getHierarchyLevel().add(addLevel);

        DimensionMapProperties mapProps = level.dimMapProps;
        if (mapProps != null)
        {
          HierarchyLevelMap map = setHierarchyLevelMapProps(mapProps, previousKeyExpr);
          addLevel.getContent().add(map);
          previousKeyExpr = mapProps.keyExpr;
        }
        else
        {
          previousKeyExpr = null;
        }
      }
      Hierarchy hierarchy2 = new Hierarchy();
      hierarchies.add(hierarchy2);
      hierarchy2.setLevelHierarchy(newHier);
    }
  }

  /**
   * Emits one modification entry for an existing hierarchy, shaped by its kind. A level hierarchy
   * carries constraints, levels and descriptions; a value hierarchy carries the solved map and
   * descriptions. levels is reversed in place.
   */
  public void setHierarchyProperties(String name, HierarchyProperties props, List<LevelProperties> levels,
                                     DimensionMapProperties solvedProps, List<DescriptionProperties> descriptions,
                                     List<LangDescProp> languageDescriptions, List<String> remove)
  {
    CubeDimension cubeDim = (CubeDimension)this.getUpdatedSystemObject();
    List hierarchies = xmldim.getHierarchy();
    
    // Nothing at all is emitted when every optional argument is null.
    if ((props == null) && (levels == null) && (solvedProps == null) && (descriptions == null) &&
        (languageDescriptions == null) && (remove == null))
    {
      return;
    }
    
    if (levels != null)
    {
      Collections.reverse(levels);
    }
    
    // The kind is looked up in the updated dimension, then the original, and defaults to a level
    // hierarchy; the VALUE starting value is always overwritten. The original dimension must exist
    // whenever the updated one does not know the name.
    int type = VALUE_HIERARCHY_TYPE;
    int hierTypeStatus = cubeDim.getHierarchyTypeStatus(name);
    if (hierTypeStatus != NOT_FOUND_INDICATOR)
    {
      type = hierTypeStatus;
    }
    else
    {
      // Fall back to the original dimension when the hierarchy is not in the updated one.
      hierTypeStatus = ((CubeDimension)this.getOriginalSystemObject()).getHierarchyTypeStatus(name);
      if (hierTypeStatus != NOT_FOUND_INDICATOR)
      {
        type = hierTypeStatus;
      }
      else
      {
        type = LEVEL_HIERARCHY_TYPE;
      }
    }
    ValueHierarchy valHier = new ValueHierarchy();
    valHier.setName(processName(name));
    LevelHierarchy levelHier = new LevelHierarchy();
    levelHier.setName(processName(name));
    
    // Constraints apply only to level hierarchies; setHierarchyConstraints does nothing when props
    // is null.
    if (type == LEVEL_HIERARCHY_TYPE)
    {
      setHierarchyConstraints(levelHier, props);
    }

    if (levels != null)
    {
      String previousKeyExpr = null;
      for (LevelProperties level : levels)
      {
        HierarchyLevel addLevel = new HierarchyLevel();
        String levelName = level.name;
        addLevel.setDimensionLevel(processName(levelName));
        levelHier.getHierarchyLevel().add(addLevel);

        // Get the key expression of the previous level to fill in parent key expression if set.
        DimensionMapProperties mapProps = level.dimMapProps;
        if (mapProps != null)
        {
          // Finds the key expression of the level preceding levelName in the stored hierarchy's
          // reverse order. Each non-matching level sets previousKeyExpr from its map, or to null,
          // and the walk stops at the match. If the match comes first, the value carried from the
          // previous iteration stays. Names compare case-sensitively, and the hierarchy must exist
          // in the updated dimension.
          CubeDimensionHierarchy cubeHier = cubeDim.findHierarchy(name);
          for (CubeDimensionHierarchyLevel cubeLevel : cubeHier.getHierarchyLevelsReverse())
          {
            if (!cubeLevel.getLevelName().equals(levelName))
            {
              previousKeyExpr = null;
              CubeDimensionMap map = cubeLevel.getMap();
              if (map != null)
              {
                previousKeyExpr = map.getKeyExpression();
              }
              continue;
            }
            break;
          }
          HierarchyLevelMap map = setHierarchyLevelMapProps(mapProps, previousKeyExpr);
          addLevel.getContent().add(map);
          previousKeyExpr = mapProps.keyExpr;
        }
        else
        {
          previousKeyExpr = null;
        }
      }
    }
    // A solved map applies only to value hierarchies; for a level hierarchy solvedProps is
    // ignored.
    if (solvedProps != null)
    {
      if (type == VALUE_HIERARCHY_TYPE)
      {
        SolvedValueHierarchyMap solvedMap = createSolveValueHierarchyMap(solvedProps);
        valHier.setSolvedValueHierarchyMap(solvedMap);
      }
    }
    if (descriptions != null)
    {
      for (DescriptionProperties desc : descriptions)
      {
        Description myDesc = createDescriptionObject(desc.type, desc.value);
        if (type == VALUE_HIERARCHY_TYPE)
        {
          valHier.getDescription().add(myDesc);
        }
        else
        {
          levelHier.getDescription().add(myDesc);
        }
      }
    }
    if (languageDescriptions != null)
    {
      for (LangDescProp languageDesc : languageDescriptions)
      {
        for (DescriptionProperties desc : languageDesc.descs)
        {
          Description myDesc = createDescriptionObject(desc.type, desc.value);
          myDesc.setLanguage(stripQuotes(languageDesc.language));
          if (type == VALUE_HIERARCHY_TYPE)
          {
            valHier.getDescription().add(myDesc);
          }
          else
          {
            levelHier.getDescription().add(myDesc);
          }
        }
      }
    }
    // Each removed language yields the same three REMOVE descriptions as removeDimElement, placed
    // on the hierarchy element that matches the kind.
    if (remove != null)
    {
      for (String removeLang : remove)
      {
        String lang = stripQuotes(removeLang);
        Description desc1 = new Description();
        desc1.setAction("REMOVE");
        desc1.setLanguage(lang);
        desc1.setType("ShortDescription");
        if (type == VALUE_HIERARCHY_TYPE)
        {
          valHier.getDescription().add(desc1);
        }
        else
        {
          levelHier.getDescription().add(desc1);
        }
        Description desc2 = new Description();
        desc2.setAction("REMOVE");
        desc2.setLanguage(lang);
        desc2.setType("LongDescription");
        if (type == VALUE_HIERARCHY_TYPE)
        {
          valHier.getDescription().add(desc2);
        }
        else
        {
          levelHier.getDescription().add(desc2);
        }
        Description desc3 = new Description();
        desc3.setAction("REMOVE");
        desc3.setLanguage(lang);
        desc3.setType("Description");
        if (type == VALUE_HIERARCHY_TYPE)
        {
          valHier.getDescription().add(desc3);
        }
        else
        {
          levelHier.getDescription().add(desc3);
        }
      }
    }
    // Only one of the two hierarchy elements built above is emitted; the other is discarded.
    Hierarchy hierarchy = new Hierarchy();
    hierarchies.add(hierarchy);
    if (type == VALUE_HIERARCHY_TYPE)
    {
      hierarchy.setValueHierarchy(valHier);
    }
    else
    {
      hierarchy.setLevelHierarchy(levelHier);
    }
  }
  
  /**
   * True when the list is empty or every map's action is REMOVE; one map with a null or other
   * action makes it false. Example: REMOVE, REMOVE gives true; REMOVE, ADD gives false.
   */
  private boolean isAttributeMapRemoveAll(List<AttributeMap> list)
  {
    boolean removeAll = true;
    for (AttributeMap attrMap : list)
    {
      if ((attrMap.getAction() != null) && (attrMap.getAction().equals("REMOVE")))
      {
        continue;
      }
      else
      {
        removeAll = false;
        break;
      }
    }
    return removeAll;
  }

  /**
   * Replaces the dimension's member list map with a new one and changes props. props.query is
   * stored as the stripQuotes result, and props.keyExpr is replaced by the processSource result
   * before processExpression builds the map's key. The map is marked REMOVE when only removals
   * remain and the key expression is empty.
   */
  public void setMap(DimensionMapProperties props)
  {
    MemberListMap map = new MemberListMap();

    xmldim.setMemberListMap(map);

    // Set the table name.
    props.query = stripQuotes(props.query);
    map.setQuery(getProcessedSource(props.query));

    // Set the key expression.
    if (props.keyExpr != null)
    {
      String processedKeyExpr = processSource(props.keyExpr);
      props.keyExpr = processedKeyExpr;
      map.setKeyExpression(processExpression(props.keyExpr));
    }
    
    List<AttributeMap> attrMapList = getAttributeMaps(map.getContent(), props);

    boolean removeAll = this.isAttributeMapRemoveAll(attrMapList);
    if (!removeAll)
    {
      map.getContent().addAll(attrMapList);
    }
    if (removeAll)
    {
      if (props.keyExpr.isEmpty())
      {
        map.setAction("REMOVE");
      }
    }
  }

  /**
   * Turns each attribute map key into an AttributeMap, in key order. Keys with a language get a
   * language-specific name. A key marked remove, or with an empty expression, becomes a REMOVE
   * entry when an original object exists and is skipped entirely for a new dimension.
   */
  private List<AttributeMap> getAttributeMaps(List mapContents, DimensionMapProperties props)
  {
    List<AttributeMap> attrMapList = new ArrayList<AttributeMap>();
    for (AttributeMapKey key : props.attrMapKeys)
    {
      String language = "";
      String expr = key.expr;
      if (key.language != null)
      {
        language = stripQuotes(key.language);
      }

      // An expression made of just two double quote characters counts as empty.
      if (expr != null && expr.equals("\"\""))
      {
        expr = "";
      }
      
      AttributeMap attrMap = new AttributeMap();
      if (!language.isEmpty())
      {
        String langAbbr = LanguageDBSettings.getLanguageCodeForLanguage(language);
        attrMap.setLanguage(language);
        String attrMapName = String.format(MULTI_LANGUAGE_ATTRIBUTE_NAME_FORMAT, key.attribute, langAbbr);
        // Names over 30 characters are cut so the language code fits, then tagged to stay unique
        // among the maps built so far in this call. Example: a 30-character attribute with a
        // two-letter code gives 33 characters. The first 21 are kept, then _ and the code, then _1
        // or the first free number, giving 26 characters.
        if (attrMapName.length() > 30)
        {
          StringBuilder name = new StringBuilder();
          name.append(attrMapName.substring(0, attrMapName.length() - langAbbr.length() - 10));
          name.append(String.format("_%s", langAbbr));
          int tag = findAttrMapNameIndex(name.toString(), attrMapList);
          name.append(String.format("_%s", tag));
          attrMapName = name.toString();
        }
        attrMap.setName(attrMapName);
        CubeDimension cube = (CubeDimension)this.getUpdatedSystemObject();
      }
      else
      {
        attrMap.setName(key.attribute);
      }
      attrMap.setAttribute(key.attribute);
      // For a new dimension there is nothing to drop, so such a key produces no map at all.
      if (key.remove || expr.isEmpty())
      {
        if (!(getOriginalObject() == null))
        {
          attrMap.setAction("REMOVE");
        }
        else
        {
          continue;
        }
      }
      else
      {
        if (key.expr != null)
        {
          String attrExpr = processExpression(expr);
          attrMap.setExpression(attrExpr);
        }
      }
      attrMapList.add(attrMap);
    }
    return attrMapList;
  }
  
  /**
   * Returns the smallest tag from 1 upward for which name_tag matches no map name, ignoring case.
   * The caller appends _tag itself.
   */
  private int findAttrMapNameIndex(String name, List<AttributeMap> attrMapList)
  {
    int tag = 1;
    while (true)
    {
      String newName = String.format("%s_%s", name, tag);
      if (this.attrMapNameExists(newName, attrMapList))
      {
        tag++;
        continue;
      }
      else
      {
        break;
      }
    }
    return tag;
  }
  
  /**
   * Case-insensitive linear scan; every map in the list must have a non-null name.
   */
  private boolean attrMapNameExists(String name, List<AttributeMap> attrMapList)
  {
    boolean exists = false;
    
    for (AttributeMap attrMap : attrMapList)
    {
      if (attrMap.getName().equalsIgnoreCase(name))
      {
        exists = true;
        break;
      }
    }
    return exists;
  }

  /**
   * Appends language-neutral descriptions to the dimension itself; a null list is ignored.
   */
  public void setDescriptions(List<DescriptionProperties> list)
  {
    if (list != null)
    {
      for (DescriptionProperties desc : list)
      {
        Description myDesc = createDescriptionObject(desc.type, desc.value);
        this.xmldim.getDescription().add(myDesc);
      }
    }
  }

  /**
   * Same as setLanguageDescriptions: both append and neither replaces existing descriptions.
   */
  public void addLanguageDescriptions(List<LangDescProp> list)
  {
    this.setLanguageDescriptions(list);
  }

  public void setLanguageDescriptions(List<LangDescProp> list)
  {
    if (list != null)
    {
      for (LangDescProp languageDesc : list)
      {
        for (DescriptionProperties desc : languageDesc.descs)
        {
          Description myDesc = createDescriptionObject(desc.type, desc.value);
          myDesc.setLanguage(stripQuotes(languageDesc.language));
          this.xmldim.getDescription().add(myDesc);
        }
      }
    }
  }

  /**
   * Emits a level entry that carries only description changes. These are new descriptions,
   * per-language descriptions and, for each language in removeLang, three REMOVE descriptions.
   */
  public void modifyLevel(String name, DimensionMapProperties props, List<DescriptionProperties> descriptions,
                          List<LangDescProp> langDesc, List<String> removeLang)
  {
    List dimensionLevels = xmldim.getDimensionLevel();
    DimensionLevel level = new DimensionLevel();
    level.setName(processName(name));
    dimensionLevels.add(level);
    if (descriptions != null)
    {
      for (DescriptionProperties desc : descriptions)
      {
        Description myDesc = createDescriptionObject(desc.type, desc.value);
        level.getContent().add(myDesc);
      }
    }
    
    if (langDesc != null)
    {
      for (LangDescProp languageDesc : langDesc)
      {
        for (DescriptionProperties desc : languageDesc.descs)
        {
          Description myDesc = createDescriptionObject(desc.type, desc.value);
          myDesc.setLanguage(stripQuotes(languageDesc.language));
          level.getContent().add(myDesc);
        }
      }
    }
    if (removeLang != null)
    {
      for (String removeLanguage : removeLang)
      {
        String lang = stripQuotes(removeLanguage);
        Description desc1 = new Description();
        desc1.setAction("REMOVE");
        desc1.setLanguage(lang);
        desc1.setType("ShortDescription");
        level.getContent().add(desc1);
        Description desc2 = new Description();
        desc2.setAction("REMOVE");
        desc2.setLanguage(lang);
        desc2.setType("LongDescription");
        level.getContent().add(desc2);
        Description desc3 = new Description();
        desc3.setAction("REMOVE");
        desc3.setLanguage(lang);
        desc3.setType("Description");
        level.getContent().add(desc3);
      }
    }
  }

  /**
   * Emits one attribute entry naming only the changed properties. A boolean property mostly
   * changes only on a transition: the flag true with its Added marker writes True, the flag false
   * with its Deleted marker writes False, and nothing otherwise. For data type detection only the
   * Deleted marker is tested. Most changes also adjust the attribute's spreads.
   */
  public void modifyAttribute(String name, AttributeProperties attributeProps, List<DescriptionProperties> descriptions,
                              List<LangDescProp> langDesc, List<String> removeLang)
  {
    List attributes = xmldim.getAttribute();
    Attribute myAttribute = new Attribute();
    attributes.add(myAttribute);
    BaseAttribute baseAttr = new BaseAttribute();
    myAttribute.getContent().add(baseAttr);
    baseAttr.setName(processName(name));

    // A non-empty data type is also copied to every existing spread of a STAR attribute.
    if ((attributeProps != null) &&
        (attributeProps.dataType != null)
        && (attributeProps.dataType.length() > 0))
    {
      baseAttr.setSQLDataType(attributeProps.dataType);
      // Handle spreaded attributes. 
      this.synchronizeSpreadedAttributesForDataType(name, attributeProps.dataType);
    }
    if (descriptions != null)
    {
      for (DescriptionProperties desc : descriptions)
      {
        Description myDesc = createDescriptionObject(desc.type, desc.value);
        baseAttr.getContent().add(myDesc);
      }
    }
    if (langDesc != null)
    {
      for (LangDescProp languageDesc : langDesc)
      {
        for (DescriptionProperties desc : languageDesc.descs)
        {
          Description myDesc = createDescriptionObject(desc.type, desc.value);
          myDesc.setLanguage(stripQuotes(languageDesc.language));
          baseAttr.getContent().add(myDesc);
        }
      }
    }
    if (removeLang != null)
    {
      for (String removeLanguage :removeLang)
      {
        String lang = stripQuotes(removeLanguage);
        Description desc1 = new Description();
        desc1.setAction("REMOVE");
        desc1.setLanguage(lang);
        desc1.setType("ShortDescription");
        baseAttr.getContent().add(desc1);
        Description desc2 = new Description();
        desc2.setAction("REMOVE");
        desc2.setLanguage(lang);
        desc2.setType("LongDescription");
        baseAttr.getContent().add(desc2);
        Description desc3 = new Description();
        desc3.setAction("REMOVE");
        desc3.setLanguage(lang);
        desc3.setType("Description");
        baseAttr.getContent().add(desc3);
      }
    }
    if ((attributeProps != null) && (attributeProps.autoDetectDataType == true) && (attributeProps.autoDetectDataTypeAdded == true))
    {
      baseAttr.setAllowAutoDataTypeChange("True");
      // Handle spreaded attributes
      this.synchronizeSpreadedAttributesForDetectDataType(name, true);
    }
    else if ((attributeProps != null) && (attributeProps.autoDetectDataTypeDeleted == true))
    {
      baseAttr.setAllowAutoDataTypeChange("False");
      // Handle spreaded attributes
      this.synchronizeSpreadedAttributesForDetectDataType(name, false);
    }
    // Adding STAR scans the content built so far in this call for a STAR classification before
    // adding one. It then generates spreads with a null data type, so they fall back to the
    // attribute's model data type.
    if ((attributeProps != null) && (attributeProps.star == true) && (attributeProps.starAdded == true))
    {
      Classification clas = new Classification();
      clas.setValueToFixError2(STAR);
      clas.setAction("ADD");

      List children = baseAttr.getContent();
      boolean starFound = false;
      for (Object child : children)
      {
        if (child instanceof Classification)
        {
          Classification testClas = (Classification)child;
          if (testClas.getValueToFixError2().equalsIgnoreCase(STAR))
          {
            starFound = true;
            break;
          }
        }
      }
      if (!starFound)
      {
        baseAttr.getContent().add(clas);
        this.generateSpreadedAttributesForNewAttribute(processName(name), null);
      }
    }
    else if ((attributeProps != null) && (attributeProps.star == false) && (attributeProps.starDeleted == true))
    {
      // Removing STAR drops every spread the attribute had in the original dimension, together
      // with each spread's visible attribute at its level.
      Classification clas = new Classification();
      clas.setValueToFixError2(STAR);
      clas.setAction("REMOVE");
      baseAttr.getContent().add(clas);

      // Handle spreaded attributes
      this.removeSpreadedAttributesForNoStarAttribute(attributes, processName(name));
    }
    // Index changes go through an AttributeOrganization entry in the AW organization, with True to
    // create and False to drop.
    if ((attributeProps != null) && (attributeProps.indexed == true) && (attributeProps.indexedAdded == true))
    {
      AWPrimaryDimensionOrganization awOrg = getAWOrganization();
      AttributeOrganization awConfig = new AttributeOrganization();
      awConfig.setAttribute(baseAttr.getName());
      awConfig.setCreateIndex("True");
      awOrg.getContent().add(awConfig);
    }
    else if ((attributeProps != null) && (attributeProps.indexed == false) && (attributeProps.indexedDeleted == true))
    {
      AWPrimaryDimensionOrganization awOrg = getAWOrganization();
      AttributeOrganization awConfig = new AttributeOrganization();
      awConfig.setAttribute(baseAttr.getName());
      awConfig.setCreateIndex("False");
      awOrg.getContent().add(awConfig);
    }
    if ((attributeProps != null) && (attributeProps.nls == true) && (attributeProps.nlsAdded == true))
    {
      baseAttr.setIsMultiLingual("True");
    }
    else if ((attributeProps != null) && (attributeProps.nls == false) && (attributeProps.nlsDeleted == true))
    {
      baseAttr.setIsMultiLingual("False");
    }
    // Becoming visible for all adds spreads at original levels that lack one. Losing it removes
    // spreads at levels where the attribute is no longer visible through any level hierarchy.
    if ((attributeProps != null) && (attributeProps.visibleForAll == true) && (attributeProps.visibleForAllAdded == true))
    {
      baseAttr.setIsVisibleForAll("True");
      // Handle spreaded attributes
      this.generateSpreadedAttributesForVisibleToAll(attributes, processName(name));
    }
    else if ((attributeProps != null) && (attributeProps.visibleForAll == false) && (attributeProps.visibleForAllDeleted == true))
    {
      baseAttr.setIsVisibleForAll("False");
      // Handle spreaded attributes
      cleanupSpreadedAttributes(processName(name), attributes);
    }
  }

  @Override
  public void drop()
  {
    // Marks the whole dimension REMOVE; entries appended before or after stay in xmldim.
    xmldim.setAction("REMOVE");
  }

  public void rename(String val)
  {
    // Writes an empty ETViewName alongside the new name.
    xmldim.setNewName(processName(val));
    xmldim.setETViewName("");
  }
  
  /**
   * Emits a level rename with an empty ETKeyColumnName, then renames spreads at the level using
   * the new name. The updated model must therefore already carry that name.
   */
  public void renameLevel(String name1, String name2)
  {
    List levels = xmldim.getDimensionLevel();
    DimensionLevel level = new DimensionLevel();
    level.setName(processName(name1));
    level.setNewName(processName(name2));
    level.setETKeyColumnName("");
    levels.add(level);
    renameSpreadedAttributesForLevel(name2);
  }

  /**
   * Handles each STAR attribute that exists in the original dimension, did not gain STAR in this
   * change, and keeps its name. Every spread at levelName still visible through a hierarchy is
   * renamed to the name generateLevelAttrName derives from the level and attribute. Matching
   * attribute maps in hierarchies are renamed too.
   */
  public void renameSpreadedAttributesForLevel(String levelName)
  {
    CubeDimension origCube = (CubeDimension)this.getOriginalSystemObject();
    SystemObject updatedCube = this.getUpdatedSystemObject();
    
    List attributes = xmldim.getAttribute();

    if (updatedCube instanceof CubeDimension)
    {
      CubeDimension cube = (CubeDimension)updatedCube;
      for (CubeDimensionAttribute dimAttr : cube.getAttributes())
      {
        if (isAttributePersisted(dimAttr.getOriginalAttributeName()) && dimAttr.isStar())
        {
          if (!this.isAttributeNewStarAttribute(origCube, dimAttr))
          {
            String name1 = dimAttr.getName();
            if (name1.equalsIgnoreCase(dimAttr.getOriginalAttributeName()))
            {
              for (CubeDimensionSpreadedAttribute spreadAttr : dimAttr.getSpreadedAttributes())
              {
                if (spreadAttr.getLevelName().equalsIgnoreCase(levelName) && this.isAttributeVisibleCheck(cube, dimAttr, spreadAttr.getLevelOriginalName()))
                {
                  Attribute newAttribute = new Attribute();
                  BaseAttribute baseAttribute = new BaseAttribute();
                  String spreadedAttributeName = spreadAttr.getName();
                  String newSpreadedAttributeName = generateLevelAttrName((CubeDimension)updatedCube,
                                                                          spreadAttr.getLevelName(),
                                                                          name1);
                  baseAttribute.setName(spreadedAttributeName);
                  baseAttribute.setNewName(processName(newSpreadedAttributeName));
                  if (dimAttr.isAttributeAllowAutoDataTypeChange())
                  {
                    baseAttribute.setAllowAutoDataTypeChange("True");
                  }
                  else
                  {
                    baseAttribute.setAllowAutoDataTypeChange("False");
                  }
                  baseAttribute.setPopulateLineage("True");
                  baseAttribute.setAttributeGroupName(name1);
                  baseAttribute.setETAttributeColumnName("");
                  newAttribute.getContent().add(baseAttribute);
                  attributes.add(newAttribute);
                  this.renameSpreadedAttributeMap(name1, levelName, spreadedAttributeName, newSpreadedAttributeName);
                }
              }
            }
          }
        }
      }
    }

  }

  /**
   * For every hierarchy in the updated dimension, emits a level hierarchy entry renaming each map
   * of the attribute now called newName from originalName to the processed new name. Language maps
   * keep their code suffix. Each mapped level gets an entry even without a match, but a hierarchy
   * is appended only when at least one map was renamed.
   */
  public void renameAttributeMap(String originalName, String newName)
  {
    SystemObject updatedCube = this.getUpdatedSystemObject();
    if (updatedCube instanceof CubeDimension)
    {
      CubeDimension dim = (CubeDimension)updatedCube;
      for (CubeDimensionHierarchy hier : dim.getHierarchies())
      {
        LevelHierarchy newHier = new LevelHierarchy();
        newHier.setName(hier.getName());
        boolean addModifyHier = false;
        for (CubeDimensionHierarchyLevel hLevel : hier.getHierarchyLevels())
        {
          String levelName = hLevel.getLevel().getName();
          String levelOriginalName = hLevel.getLevel().getOriginalLevelName();
          CubeDimensionMap map = hLevel.getMap();
          if (map != null)
          {
            HierarchyLevel newHLevel = new HierarchyLevel();
            newHLevel.setDimensionLevel(levelOriginalName);
            newHier.getHierarchyLevel().add(newHLevel);
            HierarchyLevelMap newMap = new HierarchyLevelMap();
            newHLevel.getContent().add(newMap);

            for (CubeDimensionAttributeMap attrMap : map.getAttributeMaps())
            {
              if (newName.equals(attrMap.getAttribute().getName()))
              {
                AttributeMap newAttrMap = new AttributeMap();
                // Example: a map in a language with code XX, for COLOR renamed to SHADE, goes from
                // COLOR_XX to SHADE_XX.
                if ((attrMap.getLanguage() != null) && !attrMap.getLanguage().isEmpty())
                {
                  String langAbbr = LanguageDBSettings.getLanguageCodeForLanguage(attrMap.getLanguage());
                  newAttrMap.setName(String.format(MULTI_LANGUAGE_ATTRIBUTE_NAME_FORMAT, originalName, langAbbr));
                  newAttrMap.setNewName(String.format(MULTI_LANGUAGE_ATTRIBUTE_NAME_FORMAT, processName(newName), langAbbr));
                }
                else
                {
                  newAttrMap.setName(originalName);
                  newAttrMap.setNewName(processName(newName));
                }
                newMap.getContent().add(newAttrMap);
                addModifyHier = true;
              }
            }
          }
        }
        if (addModifyHier)
        {
          Hierarchy modifyHier = new Hierarchy();
          modifyHier.setLevelHierarchy(newHier);
          this.xmldim.getHierarchy().add(modifyHier);
        }
      }
    }
  }

  /**
   * Like renameAttributeMap, but limited to levels named levelName. A map entry is emitted only
   * when the spread's name actually changes.
   */
  public void renameSpreadedAttributeMap(String attributeName, String levelName, String originalSpreadedAttributeName,
                                         String newSpreadedAttributeName)
  {
    SystemObject updatedCube = this.getUpdatedSystemObject();
    if (updatedCube instanceof CubeDimension)
    {
      CubeDimension dim = (CubeDimension)updatedCube;
      for (CubeDimensionHierarchy hier : dim.getHierarchies())
      {
        LevelHierarchy newHier = new LevelHierarchy();
        newHier.setName(hier.getName());
        boolean addModifyHier = false;
        for (CubeDimensionHierarchyLevel hLevel : hier.getHierarchyLevels())
        {
          String myLevelName = hLevel.getLevel().getName();
          String levelOriginalName = hLevel.getLevel().getOriginalLevelName();
          if (myLevelName.equals(levelName))
          {
            CubeDimensionMap map = hLevel.getMap();
            if (map != null)
            {
              HierarchyLevel newHLevel = new HierarchyLevel();
              newHLevel.setDimensionLevel(levelOriginalName);
              newHier.getHierarchyLevel().add(newHLevel);
              HierarchyLevelMap newMap = new HierarchyLevelMap();
              newHLevel.getContent().add(newMap);

              for (CubeDimensionAttributeMap attrMap : map.getAttributeMaps())
              {
                if (attributeName.equals(attrMap.getAttribute().getName()))
                {
                  AttributeMap newAttrMap = new AttributeMap();
                  if (!originalSpreadedAttributeName.equals(newSpreadedAttributeName))
                  {
                    newAttrMap.setName(originalSpreadedAttributeName);
                    newAttrMap.setNewName(processName(newSpreadedAttributeName));
                    newMap.getContent().add(newAttrMap);
                    addModifyHier = true;
                  }
                }
              }
            }
          }
        }
        if (addModifyHier)
        {
          Hierarchy modifyHier = new Hierarchy();
          modifyHier.setLevelHierarchy(newHier);
          this.xmldim.getHierarchy().add(modifyHier);
        }
      }
    }

  }

  /**
   * Order matters: the attribute rename comes first, then its attribute maps across hierarchies,
   * then its spreads. The spread step looks the attribute up by its new name in the updated model.
   * ETAttributeColumnName is written empty.
   */
  public void renameAttribute(String name1, String name2)
  {
    List attributes = xmldim.getAttribute();
    Attribute newAttr = new Attribute();
    BaseAttribute attr = new BaseAttribute();
    attr.setName(processName(name1));
    attr.setNewName(processName(name2));
    attr.setETAttributeColumnName("");
    newAttr.getContent().add(attr);
    attributes.add(newAttr);

    this.renameAttributeMap(name1, name2);
    this.renameSpreadedAttributes(name2);
  }

  /**
   * Finds the attribute now named newName that exists in the original dimension. If it is not
   * STAR, or only became STAR in this change, the method returns at once and skips all other
   * attributes. Otherwise, at each level where it is visible, it emits a spread rename from the
   * name derived from the original attribute name to the one derived from newName, plus the
   * matching map renames.
   */
  public void renameSpreadedAttributes(String newName)
  {
    CubeDimension origCube = (CubeDimension)this.getOriginalSystemObject();
    SystemObject updatedCube = this.getUpdatedSystemObject();
    
    List attributes = xmldim.getAttribute();

    if (updatedCube instanceof CubeDimension)
    {
      CubeDimension cube = (CubeDimension)updatedCube;
      for (CubeDimensionAttribute dimAttribute : cube.getAttributes())
      {
        String myAttrName = dimAttribute.getName();
        if (isAttributePersisted(dimAttribute.getOriginalAttributeName()) && dimAttribute.getName().equalsIgnoreCase(newName))
        {
          if (!dimAttribute.isStar() || this.isAttributeNewStarAttribute(origCube, dimAttribute))
          {
            return;
          }
          for (CubeDimensionLevel level : cube.getLevels())
          {
            String levelName = level.getName();
            String levelOriginalName = level.getOriginalLevelName();
            CubeDimensionAttribute visibleAttributes[] = level.getVisibleAttributes();
            boolean visible = false;
            for (CubeDimensionAttribute visibleAttr : visibleAttributes)
            {
              if (visibleAttr.getOriginalAttributeName().equalsIgnoreCase(dimAttribute.getOriginalAttributeName()))
              {
                visible = true;
                break;
              }
            }
            if (!visible)
            {
              visible = this.isAttributeVisibleCheck(cube, dimAttribute, levelOriginalName);
            }
            if (visible == true)
            {
              Attribute newAttribute = new Attribute();
              BaseAttribute baseAttribute = new BaseAttribute();
              CubeDimensionSpreadedAttribute attrArray[] = dimAttribute.getSpreadedAttributes();
              boolean isNewLevel = true;
              for (CubeDimensionSpreadedAttribute s : attrArray)
              {
                if (s.getLevelName().equalsIgnoreCase(levelName))
                {
                  isNewLevel = false;
                  break;
                }
              }
              // When the attribute already has a spread at this level, the old spread name is
              // derived from the level's original name rather than its current one.
              if (isNewLevel == false)
              {
                levelName = level.getOriginalLevelName();
              }
              String originalSpreadedAttributeName = generateLevelAttrName((CubeDimension)updatedCube, levelName,
                                                                           dimAttribute.getOriginalAttributeName());
              String newSpreadedAttributeName = generateLevelAttrName((CubeDimension)updatedCube, level.getName(), newName);
              baseAttribute.setName(originalSpreadedAttributeName);
              baseAttribute.setNewName(processName(newSpreadedAttributeName));
              if (dimAttribute.isAttributeAllowAutoDataTypeChange())
              {
                baseAttribute.setAllowAutoDataTypeChange("True");
              }
              else
              {
                baseAttribute.setAllowAutoDataTypeChange("False");
              }
              baseAttribute.setPopulateLineage("True");
              baseAttribute.setAttributeGroupName(newName);
              baseAttribute.setETAttributeColumnName("");
              newAttribute.getContent().add(baseAttribute);
              attributes.add(newAttribute);
              this.renameSpreadedAttributeMap(myAttrName, level.getName(),
                                              generateLevelAttrName((CubeDimension)updatedCube,
                                                                    level.getOriginalLevelName(),
                                                                    dimAttribute.getOriginalAttributeName()),
                                              generateLevelAttrName((CubeDimension)updatedCube, level.getName(),
                                                                    newName));
            }
          }
        }
      }
    }
  }

  /**
   * The hierarchy is looked up under the old name, then under the new one; when neither is known
   * nothing is emitted. The stored kind selects either a level hierarchy rename with an empty
   * ETViewName or a value hierarchy rename.
   */
  public void renameHierarchy(String name1, String name2)
  {
    CubeDimensionHierarchy hierarchy = this.findHierarchy(name1);
    if (hierarchy == null)
    {
      hierarchy = this.findHierarchy(name2);
    }
    if (hierarchy == null)
    {
      return;
    }
    if (hierarchy.getHierarchyLevelType()==true)
    {
      // Level Hierarchy
      List hierarchies = xmldim.getHierarchy();
      Hierarchy newHierarchy = new Hierarchy();
      hierarchies.add(newHierarchy);
      LevelHierarchy myHier = new LevelHierarchy();
      myHier.setName(processName(name1));
      myHier.setNewName(processName(name2));
      myHier.setETViewName("");
      newHierarchy.setLevelHierarchy(myHier);
    }
    else
    {
      // Value Hierarchy
      this.renameValueHierarchy(name1, name2);
    }
  }

  /**
   * Renames a level hierarchy and, when it is found under name1, re-lists its levels. Every level
   * is first listed as REMOVE, then as ADD, both in getHierarchyLevelsReverse order and by current
   * level name.
   */
  public void renameLevelHierarchy2(String name1, String name2)
  {
    List hierarchies = xmldim.getHierarchy();
    Hierarchy newHierarchy = new Hierarchy();
    hierarchies.add(newHierarchy);
    LevelHierarchy myHier = new LevelHierarchy();
    myHier.setName(processName(name1));
    myHier.setNewName(processName(name2));
    myHier.setETViewName("");
    newHierarchy.setLevelHierarchy(myHier);
    CubeDimensionHierarchy hier = this.findHierarchy(name1);
    if (hier != null)
    {
      for (CubeDimensionHierarchyLevel hierLevel : hier.getHierarchyLevelsReverse())
      {
        HierarchyLevel modifyHierLevel = new HierarchyLevel();
        modifyHierLevel.setAction("REMOVE");
        modifyHierLevel.setDimensionLevel(hierLevel.getLevel().getName());
        myHier.getHierarchyLevel().add(modifyHierLevel);
      }

      for (CubeDimensionHierarchyLevel hierLevel : hier.getHierarchyLevelsReverse())
      {
        HierarchyLevel modifyHierLevel = new HierarchyLevel();
        modifyHierLevel.setAction("ADD");
        modifyHierLevel.setDimensionLevel(hierLevel.getLevel().getName());
        myHier.getHierarchyLevel().add(modifyHierLevel);
      }
    }
  }

  /**
   * A value hierarchy rename carries only the old and new processed names.
   */
  public void renameValueHierarchy(String name1, String name2)
  {
    List hierarchies = xmldim.getHierarchy();
    Hierarchy newHierarchy = new Hierarchy();
    hierarchies.add(newHierarchy);
    ValueHierarchy myHier = new ValueHierarchy();
    myHier.setName(processName(name1));
    myHier.setNewName(processName(name2));
    newHierarchy.setValueHierarchy(myHier);
  }

  /**
   * The level entry is appended first so that spread generation can add its visible attribute
   * entries into the same level; visibleAttributes must be non-null. On removal, a spread is
   * dropped only when the attribute is no longer visible at that level through a level hierarchy.
   */
  public void modifyLevelVisibleAttribute(String levelName, boolean removeVisibility, List<String> visibleAttributes)
  {
    List levels = xmldim.getDimensionLevel();
    DimensionLevel level = new DimensionLevel();
    levels.add(level);
    level.setName(processName(levelName));
    if (!removeVisibility)
    {
      for (String attrName : visibleAttributes)
      {
        VisibleAttribute visAttr = new VisibleAttribute();
        visAttr.setName(attrName);
        visAttr.setAction("ADD");
        level.getContent().add(visAttr);
        this.generateSpreadedAttributeForAttributeVisibleLevel(attrName, level);
      }
    }
    else
    {
      List attributes = xmldim.getAttribute();
      for (String attrName : visibleAttributes)
      {
        VisibleAttribute visAttr = new VisibleAttribute();
        visAttr.setName(attrName);
        visAttr.setAction("REMOVE");
        level.getContent().add(visAttr);
        this.removeSpreadedAttributeForAttributeVisibleLevel(attributes, attrName, levelName);
      }
    }
  }

  
  /**
   * Adds a spread at a hierarchy level's dimension level when a STAR attribute becomes visible
   * there only through the hierarchy. It must not be visible for all or directly, must be visible
   * per isAttributeVisibleCheck, and must have no spread at that level yet. Levels match by
   * original name. A matching attribute that only became STAR in this change stops the whole scan.
   */
  private void generateSpreadedAttributeForAttributeVisibleHierarchyLevel(String attrName, HierarchyLevel level)
  {
    CubeDimension origCube = null;
    SystemObject obj = this.getOriginalSystemObject();
    if (obj != null)
    {
      origCube = (CubeDimension)obj;
    }

    SystemObject dimBase = this.getSystemObject();

    List levelAttributes = new ArrayList();

    if (dimBase instanceof CubeDimension)
    {
      CubeDimension dim = (CubeDimension)dimBase;
      for (CubeDimensionAttribute attr : dim.getAttributes())
      {
        if (attr.isStar())
        {
          if (attr.getOriginalAttributeName().equalsIgnoreCase(attrName))
          {
            if (this.isAttributeNewStarAttribute(origCube, attr) == true)
            {
              break;
            }
            for (CubeDimensionLevel myLevel : dim.getLevels())
            {
              if (myLevel.getOriginalLevelName().equalsIgnoreCase(level.getDimensionLevel()))
              {
                boolean visibleAt = false;
                if (attr.isAttributeVisibleForAll())
                {
                  visibleAt = true;
                }
                else
                {
                  if (this.isAttributeVisibleAtLevel(myLevel, attr))
                  {
                    visibleAt = true;
                  }
                }
                // Only attributes not directly visible at the level but visible through a hierarchy level.
                if (!visibleAt && isAttributeVisibleCheck(dim, attr, myLevel.getOriginalLevelName()))
                {
                  boolean found = false;
                  CubeDimensionSpreadedAttribute[] spreadArray = attr.getSpreadedAttributes();
                  for (CubeDimensionSpreadedAttribute a : spreadArray)
                  {
                    if (a.getLevelOriginalName().equalsIgnoreCase(level.getDimensionLevel()))
                    {
                      found = true;
                    }
                  }
                  if (!found)
                  {
                    Attribute newAttr = new Attribute();
                    // createSpreadAttributeForLevel needs a DimensionLevel to receive the visible
                    // attribute ADD, so one is emitted here under the processed original level
                    // name.
                    DimensionLevel xmlLevel = new DimensionLevel();
                    xmlLevel.setName(processName(myLevel.getOriginalLevelName()));
                    xmldim.getDimensionLevel().add(xmlLevel);
                    
                    Attribute myAttr = this.createSpreadAttributeForLevel(dim, xmlLevel, myLevel.getName(),
                                                                          attr.getOriginalAttributeName(),
                                                                          attr.isAttributeAllowAutoDataTypeChange(),
                                                                          attr.getDataType());
                    levelAttributes.add(myAttr);
                  }
                }
              }
            }
          }
        }
      }
    }
    // The spreads are appended after the scan, in the order found.
    xmldim.getAttribute().addAll(levelAttributes);
  }

  /**
   * Emits a REMOVE for the attribute's spread at levelName when the attribute is no longer visible
   * there for all or through any level hierarchy. Only the first spread whose original level name
   * matches is considered. Unlike the level variant, no visible attribute removal is emitted.
   */
  private void removeSpreadedAttributeForAttributeVisibleHierarchyLevel(List attributes, String attrName, String levelName)
  {
    String name = processName(levelName);
    String spreadedAttributeName = null;
    SystemObject obj = this.getSystemObject();
    if (obj instanceof CubeDimension)
    {
      CubeDimension cube = (CubeDimension)obj;
      boolean isVisibleAnywhere = false;
      for (CubeDimensionAttribute attr : cube.getAttributes())
      {
        if (attr.isStar())
        {
          if (attr.getOriginalAttributeName().equalsIgnoreCase(attrName))
          {
            // We have the star attribute of interest.
            for (CubeDimensionSpreadedAttribute spreadedAttr : attr.getSpreadedAttributes())
            {
              String sLevelName = spreadedAttr.getLevelOriginalName();
              if (name.equalsIgnoreCase(sLevelName))
              {
                spreadedAttributeName = spreadedAttr.getName();
              }
              else
              {
                continue;
              }
              boolean isVisibleAtLevel = isAttributeVisibleCheck(cube, attr, sLevelName);
              isVisibleAnywhere = isVisibleAtLevel;
              break;
            }
            if (!isVisibleAnywhere && (spreadedAttributeName != null))
            {
              // We need to generate the remove attribute visible at level spread attribute.
              Attribute rmAttr = new Attribute();
              rmAttr.setAction("REMOVE");
              attributes.add(rmAttr);
              BaseAttribute baseAttr = new BaseAttribute();
              rmAttr.getContent().add(baseAttr);
              baseAttr.setName(processName(spreadedAttributeName));
            }
          }
        }
      }
    }
  }
  
  /**
   * Adds a spread at the given level when a matching STAR attribute is visible there for all or
   * directly and has no spread at that level yet. The visible attribute ADD goes into the passed
   * level entry. A matching attribute that only became STAR in this change stops the whole scan.
   */
  private void generateSpreadedAttributeForAttributeVisibleLevel(String attributeName, DimensionLevel level)
  {
    CubeDimension origCube = null;
    SystemObject obj = this.getOriginalSystemObject();
    if (obj != null)
    {
      origCube = (CubeDimension)obj;
    }

    SystemObject dimBase = this.getSystemObject();

    List levelAttributes = new ArrayList();

    if (dimBase instanceof CubeDimension)
    {
      CubeDimension dim = (CubeDimension)dimBase;
      for (CubeDimensionAttribute attr : dim.getAttributes())
      {
        if (attr.isStar())
        {
          if (attr.getOriginalAttributeName().equalsIgnoreCase(attributeName))
          {
            if (this.isAttributeNewStarAttribute(origCube, attr) == true)
            {
              break;
            }
            for (CubeDimensionLevel myLevel : dim.getLevels())
            {
              if (myLevel.getOriginalLevelName().equalsIgnoreCase(level.getName()))
              {
                boolean visibleAt = false;
                if (attr.isAttributeVisibleForAll())
                {
                  visibleAt = true;
                }
                else
                {
                  if (this.isAttributeVisibleAtLevel(myLevel, attr))
                  {
                    visibleAt = true;
                  }
                }
                if (visibleAt)
                {
                  // attribute is visible at level of interest.
                  boolean found = false;
                  CubeDimensionSpreadedAttribute[] spreadArray = attr.getSpreadedAttributes();
                  for (CubeDimensionSpreadedAttribute a : spreadArray)
                  {
                    if (a.getLevelOriginalName().equalsIgnoreCase(level.getName()))
                    {
                      found = true;
                    }
                  }
                  if (!found)
                  {
                    Attribute newAttr = new Attribute();
                    
                    Attribute myAttr = this.createSpreadAttributeForLevel(dim, level, myLevel.getName(),
                                                                          attr.getOriginalAttributeName(),
                                                                          attr.isAttributeAllowAutoDataTypeChange(),
                                                                          attr.getDataType());
                    levelAttributes.add(myAttr);
                  }
                }
              }
            }
          }
        }
      }
    }
    xmldim.getAttribute().addAll(levelAttributes);
  }

  /**
   * For each spread of the STAR attribute at levelName, emits a REMOVE attribute and a new level
   * entry removing its visibility. This is skipped when isAttributeVisibleCheck still reports the
   * attribute visible at that level.
   */
  private void removeSpreadedAttributeForAttributeVisibleLevel(List attributes, String attributeName, String levelName)
  {
    String name = processName(levelName);
    SystemObject obj = this.getSystemObject();
    if (obj instanceof CubeDimension)
    {
      CubeDimension cube = (CubeDimension)obj;
      for (CubeDimensionAttribute attr : cube.getAttributes())
      {
        if (attr.isStar())
        {
          if (attr.getOriginalAttributeName().equalsIgnoreCase(attributeName))
          {
            // We have the star attribute of interest.
            for (CubeDimensionSpreadedAttribute spreadedAttr : attr.getSpreadedAttributes())
            {
              String levelOriginalName = spreadedAttr.getLevelOriginalName();
              if (name.equalsIgnoreCase(levelOriginalName))
              {
                boolean isVisibleAtLevel = isAttributeVisibleCheck(cube, attr, name);
                if (!isVisibleAtLevel)
                {
                  Attribute attribute = new Attribute();
                  attribute.setAction("REMOVE");
                  attributes.add(attribute);
                  BaseAttribute baseAttr = new BaseAttribute();
                  attribute.getContent().add(baseAttr);
                  baseAttr.setName(processName(spreadedAttr.getName()));

                  VisibleAttribute visAttr = new VisibleAttribute();
                  visAttr.setName(processName(spreadedAttr.getName()));
                  visAttr.setAction("REMOVE");
                  
                  DimensionLevel dimLevel = new DimensionLevel();
                  dimLevel.setName(processName(levelName));
                  this.xmldim.getDimensionLevel().add(dimLevel);
                  
                  dimLevel.getContent().add(visAttr);
                }
              }
              else
              {
                continue;
              }
            }
          }
        }
      }
    }
  }

  
  /**
   * Builds one hierarchy level entry holding a visible attribute change per name and appends it
   * inside a level hierarchy entry; the level name is upper-cased as given. Adds generate
   * hierarchy-only spreads. Removals drop spreads no longer visible through hierarchies, using the
   * raw level name.
   */
  public void modifyHierLevelVisibleAttribute(String hierName, String levelName, boolean removeVisibility, List<String> visibleAttributes)
  {
    LevelHierarchy hier = new LevelHierarchy();
    hier.setName(processName(hierName));
    HierarchyLevel level = new HierarchyLevel();
    level.setDimensionLevel(levelName.toUpperCase());
    for (String attrName : visibleAttributes)
    {
      VisibleAttribute visAttr = new VisibleAttribute();
      visAttr.setName(attrName);
      if (!removeVisibility)
      {
        visAttr.setAction("ADD");
        this.generateSpreadedAttributeForAttributeVisibleHierarchyLevel(attrName, level);
      }
      else
      {
        List attributes = xmldim.getAttribute();
        visAttr.setAction("REMOVE");
        this.removeSpreadedAttributeForAttributeVisibleHierarchyLevel(attributes, attrName, levelName);
      }
      level.getContent().add(visAttr);
    }
    hier.getHierarchyLevel().add(level);

    List hierarchies = xmldim.getHierarchy();
    Hierarchy newHierarchy = new Hierarchy();
    hierarchies.add(newHierarchy);
    newHierarchy.setLevelHierarchy(hier);
  }

  /**
   * Only the visible attribute entries are emitted; value hierarchies get no spread handling.
   */
  public void modifyValueHierVisibleAttribute(String hierName, boolean removeVisibility, List<String> visibleAttributes)
  {
    ValueHierarchy hier = new ValueHierarchy();
    hier.setName(processName(hierName));
    for (String attrName : visibleAttributes)
    {
      VisibleAttribute visAttr = new VisibleAttribute();
      visAttr.setName(attrName);
      if (!removeVisibility)
      {
        visAttr.setAction("ADD");
      }
      else
      {
        visAttr.setAction("REMOVE");
      }
      hier.getVisibleAttribute().add(visAttr);
    }

    List hierarchies = xmldim.getHierarchy();
    Hierarchy newHierarchy = new Hierarchy();
    hierarchies.add(newHierarchy);
    newHierarchy.setValueHierarchy(hier);
  }

  /**
   * Looks up the processed name with an exact, case-sensitive match, first in getSystemObject's
   * dimension and then in the updated dimension. Returns null when neither holds it or neither is
   * a CubeDimension.
   */
  private CubeDimensionHierarchy findHierarchy(String name)
  {
    CubeDimensionHierarchy hier = null;
    String myName = processName(name);
    SystemObject obj = this.getSystemObject();
    if (obj instanceof CubeDimension)
    {
      CubeDimension cube = (CubeDimension)obj;
      for (CubeDimensionHierarchy h : cube.getHierarchies())
      {
        if (h.getName().equals(myName))
        {
          return h;
        }
      }
    }
    obj = this.getUpdatedSystemObject();
    if (obj instanceof CubeDimension)
    {
      CubeDimension cube = (CubeDimension)obj;
      for (CubeDimensionHierarchy h : cube.getHierarchies())
      {
        if (h.getName().equals(myName))
        {
          hier = h;
          break;
        }
      }
    }
    return hier;
  }

  /**
   * Adds spreads for a STAR attribute, found by original name, at every level where it is visible
   * for all, directly, or through a level hierarchy. Each such level gets its own level entry for
   * the visible attribute ADD. A null datatype falls back to the attribute's model data type; a
   * missing or non-STAR attribute yields nothing.
   */
  private void generateSpreadedAttributesForNewAttribute(String attrName, String datatype)
  {
    SystemObject dimBase = this.getSystemObject();

    List levelAttributes = new ArrayList();

    if (dimBase instanceof CubeDimension)
    {
      CubeDimension dim = (CubeDimension)dimBase;
      CubeDimensionAttribute attr = dim.findAttributeFromOriginalName(attrName);
      if (attr != null)
      {
        if (attr.isStar())
        {
          String myDatatype = datatype;
          if (myDatatype == null)
          {
            myDatatype = attr.getDataType();
          }
          for (CubeDimensionLevel myLevel : dim.getLevels())
          {
            boolean visibleAt = false;
            if (attr.isAttributeVisibleForAll())
            {
              visibleAt = true;
            }
            else
            {
              if (this.isAttributeVisibleAtLevel(myLevel, attr))
              {
                visibleAt = true;
              }
            }
            if (visibleAt == false)
            {
              visibleAt = isAttributeVisibleCheck(dim, attr, myLevel.getOriginalLevelName());
            }
            if (visibleAt)
            {
              // attribute is visible at level of interest.
              DimensionLevel myLevel2 = new DimensionLevel();
              myLevel2.setName(processName(myLevel.getOriginalLevelName()));
              xmldim.getDimensionLevel().add(myLevel2);
              Attribute newAttribute = new Attribute();
              Attribute newSpreadAttr = this.createSpreadAttributeForLevel(dim, myLevel2, myLevel.getName(),
                                                                           attr.getName(),
                                                                           attr.isAttributeAllowAutoDataTypeChange(),
                                                                           myDatatype);
              levelAttributes.add(newSpreadAttr);
            }
          }
          xmldim.getAttribute().addAll(levelAttributes);
        }
      }
    }
  }

  /**
   * Adds spreads in a newly added level for every STAR attribute visible there, skipping
   * attributes that only became STAR in this change. A spread is named after the original
   * attribute name when editing, and after the current name otherwise. The level must already
   * exist in the model under the same name, ignoring case.
   */
  private void generateSpreadedAttributesForNewLevel(DimensionLevel level)
  {
    CubeDimension origCube = null;
    SystemObject obj = this.getOriginalSystemObject();
    if (obj != null)
    {
      origCube = (CubeDimension)obj;
    }

    SystemObject dimBase = this.getSystemObject();

    List levelAttributes = new ArrayList();

    if (dimBase instanceof CubeDimension)
    {
      CubeDimension dim = (CubeDimension)dimBase;
      for (CubeDimensionAttribute attr : dim.getAttributes())
      {
        if (attr.isStar())
        {
          if (this.isAttributeNewStarAttribute(origCube, attr) == true)
          {
            continue;
          }
          for (CubeDimensionLevel myLevel : dim.getLevels())
          {
            if (myLevel.getName().equalsIgnoreCase(level.getName()))
            {
              boolean visibleAt = false;
              if (attr.isAttributeVisibleForAll())
              {
                visibleAt = true;
              }
              else
              {
                if (this.isAttributeVisibleAtLevel(myLevel, attr))
                {
                  visibleAt = true;
                }
              }
              if (visibleAt == false)
              {
                visibleAt = isAttributeVisibleCheck(dim, attr, myLevel.getName());
              }
              if (visibleAt)
              {
                Attribute newAttribute = new Attribute();
                Attribute newSpreadAttr = null;
                // attribute is visible at level of interest.
                if (this.isEditing())
                {
                  newSpreadAttr = this.createSpreadAttributeForLevel(dim, level, level.getName(),
                                                                     attr.getOriginalAttributeName(),
                                                                     attr.isAttributeAllowAutoDataTypeChange(),
                                                                     attr.getDataType());
                }
                else
                {
                  newSpreadAttr = this.createSpreadAttributeForLevel(dim, level, level.getName(),
                                                                     attr.getName(),
                                                                     attr.isAttributeAllowAutoDataTypeChange(),
                                                                     attr.getDataType());
                }
                levelAttributes.add(newSpreadAttr);
              }
            }
          }
        }
      }
      xmldim.getAttribute().addAll(levelAttributes);
    }
  }

  /**
   * For every spread of the STAR attribute found by current name, emits an attribute entry setting
   * AllowAutoDataTypeChange to match. Non-STAR or unknown attributes yield nothing.
   */
  private void synchronizeSpreadedAttributesForDetectDataType(String attrName, boolean starDetectDataType)
  {
    SystemObject dimBase = this.getSystemObject();

    List attributes = xmldim.getAttribute();

    if (dimBase instanceof CubeDimension)
    {
      CubeDimension dim = (CubeDimension)dimBase;
      CubeDimensionAttribute dimAttr = dim.findAttribute(attrName);
      if (dimAttr != null)
      {
        if (dimAttr.isStar())
        {
          CubeDimensionSpreadedAttribute[] attrArray = dimAttr.getSpreadedAttributes();
          for (CubeDimensionSpreadedAttribute spreadAttr : attrArray)
          {
            Attribute myAttr = new Attribute();
            attributes.add(myAttr);
            BaseAttribute baseAttr = new BaseAttribute();
            myAttr.getContent().add(baseAttr);
            baseAttr.setName(processName(spreadName(dim, dimAttr, spreadAttr)));
            if (starDetectDataType)
            {
              baseAttr.setAllowAutoDataTypeChange("True");
            }
            else
            {
              baseAttr.setAllowAutoDataTypeChange("False");
            }
          }
        }
      }
    }
  }

  /**
   * Like the data type detection variant, but sets the SQL data type of every spread.
   */
  private void synchronizeSpreadedAttributesForDataType(String attrName, String datatype)
  {
    SystemObject dimBase = this.getSystemObject();
    List attributes = xmldim.getAttribute();

    if (dimBase instanceof CubeDimension)
    {
      CubeDimension dim = (CubeDimension)dimBase;
      CubeDimensionAttribute dimAttr = dim.findAttribute(attrName);
      if (dimAttr != null)
      {
        if (dimAttr.isStar())
        {
          CubeDimensionSpreadedAttribute[] attrArray = dimAttr.getSpreadedAttributes();
          for (CubeDimensionSpreadedAttribute spreadAttr : attrArray)
          {
            Attribute myAttr = new Attribute();
            attributes.add(myAttr);
            BaseAttribute baseAttr = new BaseAttribute();
            myAttr.getContent().add(baseAttr);
            baseAttr.setName(processName(spreadName(dim, dimAttr, spreadAttr)));
            baseAttr.setSQLDataType(datatype);
          }
        }
      }
    }
  }

  /**
   * The name of a spread of the attribute; when the attribute is renamed in this change, the new
   * name that renameSpreadedAttributes gives the spread.
   */
  private String spreadName(CubeDimension cube, CubeDimensionAttribute attr, CubeDimensionSpreadedAttribute spread)
  {
    if (attr.getOriginalAttributeName() == null || attr.getName().equalsIgnoreCase(attr.getOriginalAttributeName()))
    {
      return spread.getName();
    }
    // Example: COLOR renamed to SHADE, with a spread at level ITEM, yields ITEM_SHADE, or
    // ITEM_SHADE1 if that name already belongs to an attribute.
    return generateLevelAttrName(cube, spread.getLevelName(), attr.getName());
  }

  /**
   * Builds a spread attribute marked ADD, grouped under attributeName with lineage on. As a side
   * effect it adds a visible attribute ADD for the spread into myLevel2. The returned attribute is
   * not appended to xmldim; callers collect and append it.
   */
  private Attribute createSpreadAttributeForLevel(CubeDimension cube, DimensionLevel myLevel2, String levelName, String attributeName,
                                                 boolean allowAutoDataTypeChange, String dataType)
  {
    Attribute newAttribute = new Attribute();
    BaseAttribute baseAttribute = new BaseAttribute();
    baseAttribute.setName(generateLevelAttrName(cube, levelName, attributeName));
    if (allowAutoDataTypeChange)
    {
      baseAttribute.setAllowAutoDataTypeChange("True");
    }
    else
    {
      baseAttribute.setAllowAutoDataTypeChange("False");
    }
    baseAttribute.setPopulateLineage("True");
    baseAttribute.setAttributeGroupName(attributeName);
    newAttribute.setAction("ADD");
    if (dataType != null)
    {
      baseAttribute.setSQLDataType(dataType);
    }
    newAttribute.getContent().add(baseAttribute);
    
    VisibleAttribute visAttr = new VisibleAttribute();
    visAttr.setName(baseAttribute.getName());
    visAttr.setAction("ADD");
    myLevel2.getContent().add(visAttr);
    

    return newAttribute;
  }

  /**
   * Visible for all returns true at once. Otherwise only level hierarchies are searched, and a
   * match counts when the attribute is visible at the hierarchy level or directly at its dimension
   * level. A level outside every level hierarchy therefore reports false even when the attribute
   * is visible there directly. Level names compare by original name, ignoring case.
   */
  private boolean isAttributeVisibleCheck(CubeDimension cube, CubeDimensionAttribute attr, String levelOriginalName)
  {
    boolean visibleAt = false;
    if (attr.isAttributeVisibleForAll())
    {
      return true;
    }
    for (CubeDimensionHierarchy hier : cube.getHierarchies())
    {
      if (hier.getHierarchyLevelType()==true && !visibleAt)
      {
        for (CubeDimensionHierarchyLevel l : hier.getHierarchyLevels())
        {
          if (levelOriginalName.equalsIgnoreCase(l.getLevel().getOriginalLevelName()))
          {
            if (this.isAttributeVisibleAtHierarchyLevel(l, attr))
            {
              visibleAt = true;
              break;
            }
          }
        }
      }
    }
    return visibleAt;
  }

  /**
   * Compares original attribute names ignoring case, so a rename in this change does not hide
   * visibility.
   */
  private boolean isAttributeVisibleAtLevel(CubeDimensionLevel l, CubeDimensionAttribute attr)
  {
    boolean visibleAt = false;
    for (CubeDimensionAttribute visAttr : l.getVisibleAttributes())
    {
      if (visAttr.getOriginalAttributeName().equalsIgnoreCase(attr.getOriginalAttributeName()))
      {
        visibleAt = true;
        break;
      }
    }
    return visibleAt;
  }

  /**
   * Direct level visibility is tried first; the hierarchy level's own visible attributes are
   * checked only when it fails.
   */
  private boolean isAttributeVisibleAtHierarchyLevel(CubeDimensionHierarchyLevel l, CubeDimensionAttribute attr)
  {
    boolean visibleAt = false;
    if (isAttributeVisibleAtLevel(l.getLevel(), attr))
    {
      visibleAt = true;
    }
    else
    {
      for (CubeDimensionAttribute visAttr : l.getVisibleAttributes())
      {
        if (visAttr.getOriginalAttributeName().equalsIgnoreCase(attr.getOriginalAttributeName()))
        {
          visibleAt = true;
          break;
        }
      }
    }
    return visibleAt;
  }

  /**
   * Applies only when editing, and returns early when the attribute is missing from the updated
   * model, not STAR, or only became STAR in this change. Otherwise every original level without a
   * spread gets a level entry and a spread. The spread takes the level's current name when the
   * updated model maps the original name to one. Spread names are checked against the original
   * dimension's attributes.
   */
  private void generateSpreadedAttributesForVisibleToAll(List attributes, String name1)
  {
    String name = processName(name1);
    SystemObject origCube = this.getOriginalSystemObject();
    SystemObject updatedCube = this.getSystemObject();
    if (origCube instanceof CubeDimension)
    {
      CubeDimension cube = (CubeDimension)origCube;
      CubeDimension updatedDim = (CubeDimension)updatedCube;
      CubeDimensionAttribute newDimAttr = updatedDim.findAttributeFromOriginalName(name1);
      if ((this.isAttributeNewStarAttribute(cube, newDimAttr)) && (newDimAttr.isStar()))
      {
        return;
      }
      if ((newDimAttr == null) || (!newDimAttr.isStar()))
      {
        return;
      }

      CubeDimensionAttribute dimAttr = null;
      for (CubeDimensionAttribute attr : cube.getAttributes())
      {
        if (attr.getName().equalsIgnoreCase(name))
        {
          dimAttr = attr;
          CubeDimensionSpreadedAttribute spreadedAttributes[] = dimAttr.getSpreadedAttributes();
          for (CubeDimensionLevel level : cube.getLevels())
          {
            boolean levelFound = false;
            for (CubeDimensionSpreadedAttribute spreaded : spreadedAttributes)
            {
              if (level.getName().equalsIgnoreCase(spreaded.getLevelName()))
              {
                levelFound = true;
                break;
              }
            }
            if (!levelFound)
            {
              DimensionLevel newDimLevel = new DimensionLevel();
              newDimLevel.setName(level.getName());
              xmldim.getDimensionLevel().add(newDimLevel);
              // Example: level REGION renamed to AREA in this change.
              // findLevelFromOriginalName(REGION) finds AREA, so the spread is named from AREA
              // while the level entry stays REGION.
              CubeDimensionLevel origLevel = updatedDim.findLevelFromOriginalName(level.getName());
              String levelName = level.getName();
              if (origLevel != null)
              {
                levelName = origLevel.getName();
              }
              
              Attribute newSpreadAttr = this.createSpreadAttributeForLevel(cube, newDimLevel, levelName, name,
                                                                           dimAttr.isAttributeAllowAutoDataTypeChange(),
                                                                           dimAttr.getDataType());
              attributes.add(newSpreadAttr);
            }
          }
        }
      }
    }
  }

  /**
   * Removes every spread the attribute had in the original dimension, whether or not it was STAR
   * there, together with its visible attribute at the spread's original level.
   */
  private void removeSpreadedAttributesForNoStarAttribute(List attributes, String name1)
  {
    String name = processName(name1);
    SystemObject origCube = this.getOriginalSystemObject();
    if (origCube instanceof CubeDimension)
    {
      CubeDimension cube = (CubeDimension)origCube;
      CubeDimensionAttribute dimAttr = null;
      for (CubeDimensionAttribute attr : cube.getAttributes())
      {
        if (attr.getName().equalsIgnoreCase(name))
        {
          dimAttr = attr;
          CubeDimensionSpreadedAttribute spreadedAttributes[] = dimAttr.getSpreadedAttributes();
          for (CubeDimensionSpreadedAttribute spreaded : spreadedAttributes)
          {
            Attribute rmAttribute = new Attribute();
            rmAttribute.setAction("REMOVE");
            attributes.add(rmAttribute);
            BaseAttribute baseAttr = new BaseAttribute();
            rmAttribute.getContent().add(baseAttr);
            baseAttr.setName(processName(spreaded.getName()));

            VisibleAttribute visAttr = new VisibleAttribute();
            visAttr.setName(processName(spreaded.getName()));
            visAttr.setAction("REMOVE");
            DimensionLevel dimLevel = new DimensionLevel();
            dimLevel.setName(processName(spreaded.getLevelOriginalName()));
            this.xmldim.getDimensionLevel().add(dimLevel);
            dimLevel.getContent().add(visAttr);
          }
        }
      }
    }
  }

  /**
   * Like removeSpreadedAttributesForNoStarAttribute, but only for an attribute that was STAR in
   * the original dimension.
   */
  private void removeSpreadedAttributes(List attributes, String name1)
  {
    String name = processName(name1);
    SystemObject origCube = this.getOriginalSystemObject();
    if (origCube instanceof CubeDimension)
    {
      CubeDimension cube = (CubeDimension)origCube;
      CubeDimensionAttribute dimAttr = null;
      for (CubeDimensionAttribute attr : cube.getAttributes())
      {
        if (attr.isStar() && (attr.getName().equalsIgnoreCase(name)))
        {
          dimAttr = attr;
          CubeDimensionSpreadedAttribute spreadedAttributes[] = dimAttr.getSpreadedAttributes();
          for (CubeDimensionSpreadedAttribute spreaded : spreadedAttributes)
          {
            Attribute rmAttribute = new Attribute();
            rmAttribute.setAction("REMOVE");
            attributes.add(rmAttribute);
            BaseAttribute baseAttr = new BaseAttribute();
            rmAttribute.getContent().add(baseAttr);
            baseAttr.setName(processName(spreaded.getName()));
            
            VisibleAttribute visAttr = new VisibleAttribute();
            visAttr.setName(processName(spreaded.getName()));
            visAttr.setAction("REMOVE");
            DimensionLevel dimLevel = new DimensionLevel();
            dimLevel.setName(processName(spreaded.getLevelOriginalName()));
            this.xmldim.getDimensionLevel().add(dimLevel);
            dimLevel.getContent().add(visAttr);
          }
        }
      }
    }
  }

  /**
   * Removes the spreads of every originally STAR attribute whose level name matches, ignoring
   * case. The level entries here use the spread's level name, not its original name.
   */
  private void removeSpreadedAttributesAtLevel(List attributes, String levelName1)
  {
    String levelName = processName(levelName1);
    SystemObject origCube = this.getOriginalSystemObject();
    if (origCube instanceof CubeDimension)
    {
      CubeDimension cube = (CubeDimension)origCube;
      for (CubeDimensionAttribute attr : cube.getAttributes())
      {
        if (attr.isStar())
        {
          CubeDimensionSpreadedAttribute spreadedAttributes[] = attr.getSpreadedAttributes();
          for (CubeDimensionSpreadedAttribute spreaded : spreadedAttributes)
          {
            if (levelName.equalsIgnoreCase(spreaded.getLevelName()))
            {
              Attribute rmAttribute = new Attribute();
              rmAttribute.setAction("REMOVE");
              attributes.add(rmAttribute);
              BaseAttribute baseAttr = new BaseAttribute();
              rmAttribute.getContent().add(baseAttr);
              baseAttr.setName(processName(spreaded.getName()));

              VisibleAttribute visAttr = new VisibleAttribute();
              visAttr.setName(processName(spreaded.getName()));
              visAttr.setAction("REMOVE");
              DimensionLevel dimLevel = new DimensionLevel();
              dimLevel.setName(processName(spreaded.getLevelName()));
              this.xmldim.getDimensionLevel().add(dimLevel);
              dimLevel.getContent().add(visAttr);
            }
          }
        }
      }
    }
  }

  /**
   * Removes each original spread of the STAR attribute at levels where the updated attribute is no
   * longer visible for all or through a level hierarchy. The name is used unprocessed. The
   * attribute must also be found by original name in the updated model, or it is skipped.
   */
  private void cleanupSpreadedAttributes(String name1, List attributes)
  {
    String name = name1;
    SystemObject origCube = this.getOriginalSystemObject();
    SystemObject updatedObject = this.getSystemObject();
    
    if (origCube instanceof CubeDimension)
    {
      CubeDimension cube = (CubeDimension)origCube;
      CubeDimension updatedDim = (CubeDimension)updatedObject;
      CubeDimensionAttribute dimAttr = null;
      for (CubeDimensionAttribute attr : cube.getAttributes())
      {
        if ((attr.getName().equalsIgnoreCase(name)) && (attr.isStar()))
        {
          CubeDimensionAttribute newDimAttr = updatedDim.findAttributeFromOriginalName(name);
          if (newDimAttr == null)
          {
            continue;
          }
          dimAttr = attr;
          CubeDimensionSpreadedAttribute spreadedAttributes[] = dimAttr.getSpreadedAttributes();
          for (CubeDimensionSpreadedAttribute spreaded : spreadedAttributes)
          {
            if (!isAttributeVisibleCheck(updatedDim, newDimAttr, spreaded.getLevelOriginalName()))
            {
              Attribute rmAttribute = new Attribute();
              rmAttribute.setAction("REMOVE");
              attributes.add(rmAttribute);
              BaseAttribute baseAttr = new BaseAttribute();
              rmAttribute.getContent().add(baseAttr);
              baseAttr.setName(processName(spreaded.getName()));
              
              VisibleAttribute visAttr = new VisibleAttribute();
              visAttr.setName(processName(spreaded.getName()));
              visAttr.setAction("REMOVE");
              DimensionLevel dimLevel = new DimensionLevel();
              dimLevel.setName(processName(spreaded.getLevelOriginalName()));
              this.xmldim.getDimensionLevel().add(dimLevel);
              dimLevel.getContent().add(visAttr);
            }
          }
        }
      }
    }
  }

  /**
   * True only when the original dimension has the attribute under its original name and it was not
   * STAR there. A null dimension or attribute, or an attribute absent from the original, gives
   * false. Callers that also test isStar use this to detect STAR added in this change.
   */
  private boolean isAttributeNewStarAttribute(CubeDimension origCube, CubeDimensionAttribute dimAttr)
  {
    boolean isNew = false;
    if ((origCube != null) && (dimAttr != null))
    {
      CubeDimensionAttribute origDimAttr = origCube.findAttribute(dimAttr.getOriginalAttributeName());
      if ((origDimAttr != null) && (!origDimAttr.isStar()))
      {
        isNew = true;
      }
    }
    
    return isNew;
  }
  
  /**
   * Joins level and attribute with an underscore and drops trailing characters until the
   * default-charset byte length is at most 29. It then appends 1, 2 and so on until no attribute
   * of cube has that name, ignoring case. Example: REGION and NAME give REGION_NAME, or
   * REGION_NAME1 if that exists; the suffix is added after the cut.
   */
  private String generateLevelAttrName(CubeDimension cube, String levelName, String attributeName)
  {
    String mapName = levelName + "_" + attributeName;
    
    int byteCount = mapName.getBytes().length;
    int length = mapName.length();
    while (byteCount > 29)
    {
      length--;
      mapName = mapName.substring(0, length);
      byteCount = mapName.getBytes().length;
    }
    String name = mapName;
    int n = 1;
    boolean done = false;
    while (!done)
    {
      boolean found = false;
      for (CubeDimensionAttribute ia : cube.getAttributes())
      {
        if (ia.getName().equalsIgnoreCase(name))
        {
          found = true;
          break;
        }
      }
      if (!found)
      {
        done = true;
        break;
      }
      name = mapName + Integer.toString(n++);
    }
    return name;
  }

  /**
   * False for a new dimension; otherwise true when the original dimension has an attribute with
   * that name, ignoring case.
   */
  private boolean isAttributePersisted(String attrName)
  {
    boolean found = false;
    if (this.isEditing())
    {
      for (CubeDimensionAttribute a : ((CubeDimension)this.getOriginalSystemObject()).getAttributes())
      {
        if (a.getName().equalsIgnoreCase(attrName))
        {
          found = true;
          break;
        }
      }
    }
    return found;
  }
  
  /**
   * Non-static inner class, created with this.new, that routes each classification into the
   * dimension's classification list. Objects that are neither dimension type are ignored.
   */
  class CubeDimensionClassificationSetter extends AbstractClassificationSetter
  {
    @Override
    public void addClassification(Object obj, Classification classification)
    {
      if ((obj instanceof TimeDimension))
      {
        ((TimeDimension)obj).getClassification().add(classification);
      }
      else if ((obj instanceof StandardDimension))
      {
        ((StandardDimension)obj).getClassification().add(classification);
      }
    }
  }


}
