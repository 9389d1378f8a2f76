/*
 * Moves dimension metadata between an XML-bound StandardDimension (xmldim) and the in-memory
 * CubeDimension model (dim). loadModel copies descriptions, organization flags, attributes with
 * their level and hierarchy visibility, key and attribute mappings, and the dimension
 * classification from xmldim into dim. It matches XML elements to model objects by name through
 * small lookup helpers. saveModel goes the other way, adding attribute maps for spreaded
 * attributes to the level maps already in xmldim. Both directions share xmldim and dim, and the
 * spreaded-attribute and level lookups also search the extra StandardDimension objects in
 * marshalObjs when the second constructor supplied them.
 */
package oracle.olap.cubexml;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.db.RowSetCallBack;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionAttributeMap;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.cubedimension.model.CubeDimensionMap;
import oracle.olap.cubedimension.model.CubeDimensionSpreadedAttribute;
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
import oracle.olap.xmlbind.Metadata;
import oracle.olap.xmlbind.Organization;
import oracle.olap.xmlbind.SolvedValueHierarchyMap;
import oracle.olap.xmlbind.StandardDimension;
import oracle.olap.xmlbind.TimeDimension;
import oracle.olap.xmlbind.UniqueKeyAttribute;
import oracle.olap.xmlbind.ValueHierarchy;
import oracle.olap.xmlbind.VisibleAttribute;
import oracle.olapi.syntax.SyntaxObject;
import oracle.olapi.syntax.TypedExpression;
import oracle.olapi.syntax.ValueComparisonCondition;

/**
 * The superclass chain supplies getMetadataContext, loadDescription, processExpression,
 * processQuery, stripQuotes and the defaultLanguage field used below.
 */
public class CubeDimensionXML extends BaseCubeXML {

  /**
   * TRUE and FALSE are compared case-insensitively against XML flag strings, so "true" or "TRUE"
   * also match.
   */
  private static final String TRUE = "True";
  private static final String FALSE = "False";
  /**
   * Classification value that marks a base attribute as STAR in loadAttributes; the comparison
   * ignores case.
   */
  private static final String STAR = "STAR";
  /**
   * Compared with exact case in loadDimensionClassType, so a classification differing only in
   * letter case does not make the dimension a measure dimension.
   */
  private static final String MEASURE_TYPE = "DimensionType=MEASURE";
  /**
   * Joins a spreaded attribute name and a language with an underscore, e.g. "CITY_REGION" and
   * "FRENCH" give the map name "CITY_REGION_FRENCH".
   */
  private static final String MULTI_LANGUAGE_ATTRIBUTE_NAME_FORMAT = "%s_%s";

  /**
   * The XML dimension that load methods read and save methods edit in place; the first constructor
   * leaves it null when given neither a StandardDimension nor a Metadata holding one.
   */
  private StandardDimension xmldim;
  /**
   * The model that load methods fill and save methods read.
   */
  private CubeDimension dim;
  private List marshalObjs;  // the actual unmarshal objects which may
  // contain multiple StandardDimension objects
  private int numOfBytes;

  /**
   * When dimobj is a Metadata holding several StandardDimension entries, the last one is used. Any
   * other type leaves xmldim null. marshalObjs stays null here, so the lookups search xmldim
   * alone.
   */
  public CubeDimensionXML(MetadataContext context,
    Object dimobj,
    CubeDimension dim) {
    super(context);

    this.dim = dim;
    // A bare StandardDimension is used directly; the Metadata case below handles wrapped ones.
    if (dimobj instanceof StandardDimension)
      xmldim = (StandardDimension)dimobj;

    if (dimobj instanceof Metadata) {
      Metadata metadata = (Metadata)dimobj;

      for (Object object : metadata.getStandardDimensionOrTimeDimensionOrCube()) {
        if (object instanceof StandardDimension)
          xmldim = (StandardDimension)object;
      }
    }

  }

  /**
   * Takes the chosen XML dimension together with the full unmarshalled list, so level and
   * spreaded-attribute lookups can fall back to the other StandardDimension entries of that list.
   */
  public CubeDimensionXML(MetadataContext context,
    StandardDimension dimobj,
    List objs,
    CubeDimension dim) {
    super(context);

    this.dim = dim;
    this.xmldim = dimobj;
    this.marshalObjs = objs;
  }

  /**
   * The order matters: loadAttributes removes grouped and unique-key attributes from dim before
   * loadMappings resolves attribute maps by name against dim. Only loadMappings checks xmldim for
   * null, so the other steps need it set.
   */
  public void loadModel() {
    loadDescriptions();
    loadProperties();
    loadAttributes();
    loadMappings();
    loadDimensionClassType();
  }

  /**
   * Every classification is examined, so a measure classification anywhere in the list wins
   * regardless of position.
   */
  public void loadDimensionClassType() {
    // a dimension is a measure dimension when it carries the measure classification
    boolean foundClass = false;
    for (Classification xmlCl : xmldim.getClassification()) {
      if (xmlCl != null) {
        String xClass = xmlCl.getValueToFixError2();
        if (xClass.equals(MEASURE_TYPE)) {
          dim.setDimensionClassType("MEASURE");
          foundClass = true;
        }
      }
    }
    // The NONE default is applied once after the loop, so non-matching classifications never
    // overwrite a MEASURE result.
    if (!foundClass)
      dim.setDimensionClassType("NONE");
  }

  /**
   * Each Description is attached to the model object of the same name: the dimension, a level, a
   * base attribute, a level hierarchy or a value hierarchy.
   */
  private void loadDescriptions() {

    // Dimension descriptions
    for (Description desc : xmldim.getDescription()) {
      loadDescription(dim, desc);
    }

    // Level descriptions
    for (DimensionLevel xmlLevel : xmldim.getDimensionLevel()) {
      for (Object obj : xmlLevel.getContent()) {
        if (obj instanceof Description) {
          Description desc = (Description)obj;
          // This findLevel overload takes the XML level and returns the model level with the same
          // name.
          loadDescription(findLevel(xmlLevel), desc);
        }
      }
    }

    // Attribute descriptions
    for (Object xClass1 : xmldim.getAttribute()) {
      Attribute xmlAttr = (Attribute)xClass1;
      for (Object o : xmlAttr.getContent()) {
        if (o instanceof BaseAttribute) {
          BaseAttribute xmlBaseAttr = (BaseAttribute)o;
          for (Object oo : xmlBaseAttr.getContent()) {
            if (oo instanceof Description) {
              // The nested Description sits inside the BaseAttribute content, not the outer
              // Attribute wrapper.
              loadDescription(findAttribute(xmlBaseAttr), (Description)oo);
            }
          }
        }
      }
    }

    // Hierarchy descriptions
    for (Hierarchy xmlHier : xmldim.getHierarchy()) {
      LevelHierarchy xmlLevelHier = xmlHier.getLevelHierarchy();
      // A Hierarchy may hold a level hierarchy, a value hierarchy or both, and each is checked on
      // its own.
      if (xmlLevelHier != null) {
        for (Description desc : xmlLevelHier.getDescription()) {
          loadDescription(findHierarchy(xmlLevelHier), desc);
        }
      }
      ValueHierarchy xmlValueHier = xmlHier.getValueHierarchy();
      if (xmlValueHier != null) {
        for (Description desc : xmlValueHier.getDescription()) {
          loadDescription(findHierarchy(xmlValueHier), desc);
        }
      }
    }
  }

  private void loadProperties() {
    // Only TIME is ever set here; for other dimensions the model's dimension type is left as it
    // was.
    if (xmldim instanceof TimeDimension) {
      dim.setDimensionType("TIME");
    }

    AWPrimaryDimensionOrganization xo = xmldim.getOrganization().getAWPrimaryDimensionOrganization();

    // Unique key prefixes default to on; only the string "False" in any case turns them off, so
    // any other value, e.g. "No", keeps them on.
    dim.setAddUniqueKeys(true);
    if (xo.getAddUniqueKeyPrefix().equalsIgnoreCase("False"))
      dim.setAddUniqueKeys(false);

    // The rule string is copied as given, including null.
    String consistencyRule = xo.getHierarchyConsistencyRule();
    dim.setHierarchyConsistencyRule(consistencyRule);

  }

  /**
   * Three passes run. The first reads per-attribute flags and registers STAR attributes. The
   * second links attributes to levels and hierarchies and records spreaded copies. The third
   * removes grouped and unique-key attributes from dim and applies index flags.
   */
  private void loadAttributes() {
    // Maps a STAR attribute's name to its model attribute; the second pass looks it up by a
    // grouped attribute's group name.
    Map autocubeGeneratedAttributes = new HashMap();
    List<String> groupAttrNames = new ArrayList<String>();
    for (Object obj : xmldim.getAttribute()) {
      Attribute xmlAttribute = (Attribute)obj;
      for (Object objj : xmlAttribute.getContent()) {
        if (objj instanceof BaseAttribute) {
          BaseAttribute xmlBaseAttr = (BaseAttribute)objj;
          CubeDimensionAttribute attr = findAttribute(xmlBaseAttr);
          // XML attributes with no model counterpart in dim are skipped entirely.
          if (attr != null) {
            String attrGroup = xmlBaseAttr.getAttributeGroupName();
            // A non-empty group name marks the attribute as a member of a group; its name is
            // removed from dim after the relationships are read.
            if ((attrGroup != null) && (attrGroup.length() > 0)) {
              // this is a special attr!
              groupAttrNames.add(xmlBaseAttr.getName());
            }

            // A missing AllowAutoDataTypeChange counts as false, the same as any value other than
            // "True".
            String allowAutoChange = xmlBaseAttr.getAllowAutoDataTypeChange();
            if (allowAutoChange != null) {
              if (allowAutoChange.equalsIgnoreCase(TRUE))
                attr.setAttributeAllowAutoDataTypeChange(true);
              else
                attr.setAttributeAllowAutoDataTypeChange(false);
            } else
              attr.setAttributeAllowAutoDataTypeChange(false);

            // getIsMultiLingual and getIsVisibleForAll are dereferenced without a null check, so
            // the XML must supply both.
            if (xmlBaseAttr.getIsMultiLingual().equalsIgnoreCase(TRUE))
              attr.setNls(true);
            else
              attr.setNls(false);


            if (xmlBaseAttr.getIsVisibleForAll().equalsIgnoreCase(TRUE))
              attr.setAttributeVisibleForAll(true);
            else
              attr.setAttributeVisibleForAll(false);

            // initially all base attributes are not STAR.
            // but it could be changed to STAR later.

            attr.setStar(false);

            // Any STAR classification in the content sets the flag; other classification values
            // leave it false.
            for (Object contentItem : xmlBaseAttr.getContent()) {
              if (contentItem instanceof Classification) {
                Classification xClass = (Classification)contentItem;
                String valueToFix = xClass.getValueToFixError2();
                /*
                 * Example
                 * <Classification>
                     STAR
                     </Classification>
                 */
                if (valueToFix.equalsIgnoreCase(STAR)) {
                  attr.setStar(true);
                  // Keyed by the attribute's own name so that grouped attributes naming it as
                  // their group can find it.
                  autocubeGeneratedAttributes.put(attr.getName(), attr);
                }
              }
            }
          }
        }
      }
    }

    // Grouped attributes found through level visibility; they are removed from dim after all
    // relationships are read.
    List<BaseAttribute> groupingAttributes = new ArrayList<BaseAttribute>();
    List<String> uniqueKeyNames = new ArrayList<String>();
    // Attribute <-> Level relationships
    for (DimensionLevel xmlLevel : xmldim.getDimensionLevel()) {

      // For each visible attribute of a level, a grouped one becomes a spreaded copy of its STAR
      // attribute and an ordinary one becomes visible on the model level.
      for (Object obj : xmlLevel.getContent()) {
        if (obj instanceof VisibleAttribute) {
          VisibleAttribute xmlVisAttr = (VisibleAttribute)obj;
          String name = xmlVisAttr.getName();
          CubeDimensionLevel dimLevel = findLevel(xmlLevel.getName());
          CubeDimensionAttribute dimAttr = findAttribute(name);
          BaseAttribute baseAttr = findBaseAttribute(dimAttr);

          // Example: STAR attribute REGION and level CITY listing visible attribute CITY_REGION
          // whose group name is REGION; REGION receives a spreaded attribute (REGION, "CITY",
          // "CITY_REGION") and CITY_REGION is later removed from dim.
          String groupName = baseAttr.getAttributeGroupName();
          if ((groupName != null) && (groupName.length() > 0)) {
            groupingAttributes.add(baseAttr);
            dimAttr.setGroupName(groupName);
            // When no STAR attribute carries the group name, no spreaded attribute is recorded,
            // but the grouped attribute is still queued for removal.
            CubeDimensionAttribute regAttr = (CubeDimensionAttribute)autocubeGeneratedAttributes.get(baseAttr.getAttributeGroupName());
            //Add this attribute to the list of the spreaded ones
            if (regAttr != null)
              regAttr.addSpreadedAttribute(new CubeDimensionSpreadedAttribute(regAttr, xmlLevel.getName(),baseAttr.getName() ));
          } else {
            // this is a regular mapped attribute!
            if (dimAttr != null && dimLevel != null)
              dimLevel.addVisibleAttribute(dimAttr);
          }
        }
        // Unique key attributes are only collected here; they are removed from dim below so they
        // do not remain as ordinary attributes.
        if (obj instanceof UniqueKeyAttribute) {
          UniqueKeyAttribute xmlAttr = (UniqueKeyAttribute)obj;
          uniqueKeyNames.add(xmlAttr.getName());
        }
      }
    }

    // Attribute <-> HierarchyLevel relationships
    for (Hierarchy xmlHier : xmldim.getHierarchy()) {
      // Visible attributes of each hierarchy level are attached to the matching model hierarchy
      // level; pairs missing on either side are skipped.
      LevelHierarchy xmlLevelHier = xmlHier.getLevelHierarchy();
      if (xmlLevelHier != null) {
        for (HierarchyLevel xmlHierLevel : xmlLevelHier.getHierarchyLevel()) {
          for (Object obj : xmlHierLevel.getContent()) {
            if (obj instanceof VisibleAttribute) {
              VisibleAttribute xmlVisAttr = (VisibleAttribute)obj;
              String name = xmlVisAttr.getName();
              CubeDimensionHierarchyLevel dimLevel = findHierarchyLevel(xmlLevelHier, xmlHierLevel);
              CubeDimensionAttribute dimAttr = findAttribute(name);
              if (dimLevel != null && dimAttr != null)
                dimLevel.addVisibleAttribute(dimAttr);
            }
          }
        }
        // A Hierarchy holding a level hierarchy never reaches the value hierarchy branch below.
        continue;
      }

      // Attribute <-> value hierarchy relationships
      ValueHierarchy xmlValueHier = xmlHier.getValueHierarchy();
      // Value hierarchies keep their visible attributes on the hierarchy itself, since they have
      // no levels.
      if (xmlValueHier != null) {
        CubeDimensionHierarchy dimValueHier = findHierarchy(xmlValueHier.getName());
        if (dimValueHier != null)
          for (VisibleAttribute xmlVisAttr : xmlValueHier.getVisibleAttribute()) {
            CubeDimensionAttribute dimAttr = findAttribute(xmlVisAttr.getName());
            if (dimValueHier != null && dimAttr != null)
              dimValueHier.addVisibleAttribute(dimAttr);
          }
      }
    }

    //Remove spreaded and unique key attributes
    for (BaseAttribute xmlBaseAttr : groupingAttributes) {
      String name = xmlBaseAttr.getName();
      // Grouped attributes are removed by name, so each of them is looked up in dim after the
      // relationships above have been built.
      CubeDimensionAttribute dimAttr = dim.findAttribute(name);
      dim.removeAttribute(dimAttr);
    }

    // Names gathered in the first pass may repeat those removed just above, so the null check
    // skips attributes already gone.
    for (String groupAttrName : groupAttrNames) {
      CubeDimensionAttribute dimAttr = dim.findAttribute(groupAttrName);
      if (dimAttr != null)
        dim.removeAttribute(dimAttr);
    }

    // Removal happens after the relationships above are built, so they were linked first and are
    // then dropped from the dimension's attribute set.
    for (String uniqueAttrName : uniqueKeyNames) {
      CubeDimensionAttribute dimAttr = dim.findAttribute(uniqueAttrName);
      dim.removeAttribute(dimAttr);
    }

    Organization xmlOrg = xmldim.getOrganization();
    AWPrimaryDimensionOrganization awpd = xmlOrg.getAWPrimaryDimensionOrganization();

    // CreateIndex "True" sets the index flag and "False" clears it, both ignoring case; any other
    // value leaves the flag unchanged.
    for (Object o : awpd.getContent()) {
      if (o instanceof AttributeOrganization) {
        AttributeOrganization att_org = (AttributeOrganization)o;
        CubeDimensionAttribute dimAttr = findAttribute(att_org.getAttribute());
        if (dimAttr != null) {
          if (att_org.getCreateIndex().equalsIgnoreCase(TRUE)) {
            dimAttr.setIndex(true);
          }
          if (att_org.getCreateIndex().equalsIgnoreCase(FALSE)) {
            dimAttr.setIndex(false);
          }
        }
      }
    }

  }

  /**
   * saveModel calls only generateSpreadedAttributeMappings, so other model changes are not written
   * back by it.
   */
  public void saveModel() {
    generateSpreadedAttributeMappings();
  }


  /**
   * Builds hierarchy level maps from the model. It creates any missing level hierarchy or
   * hierarchy level in xmldim and appends a new HierarchyLevelMap holding the key expression,
   * query and all attribute maps.
   */
  public void saveMappingsOld() {

    List<CubeDimensionLevel> levels = Arrays.asList(dim.getLevels());

    // Save hierarchy level maps
    List<CubeDimensionHierarchy> hierarchies = Arrays.asList(dim.getHierarchies());
    for (CubeDimensionHierarchy cubeHier : hierarchies) {
      List<CubeDimensionHierarchyLevel> hierLevels = Arrays.asList(cubeHier.getHierarchyLevels());
      for (CubeDimensionHierarchyLevel cubeHierLevel : hierLevels) {
        // The model level's own map takes precedence; the hierarchy level's map is used only when
        // the level has none.
        CubeDimensionLevel cubeLevel = cubeHierLevel.getLevel();
        CubeDimensionMap cubeMap = cubeLevel.getMap();
        if (cubeMap == null) {
          cubeMap = cubeHierLevel.getMap();
        }
        if (cubeMap != null) {
          String keyExpr = cubeMap.getKeyExpression();
          String query = cubeMap.getMapQuery();

          // Hierarchies whose levels are all marked REMOVE are not returned, so such a hierarchy
          // gets a fresh LevelHierarchy appended.
          LevelHierarchy xmlHier = findLevelHierarchyForMapping(cubeHier.getName());

          if (xmlHier == null) {
            Hierarchy xmlHierObject = new Hierarchy();
            xmlHier = new LevelHierarchy();
            xmlHier.setName(cubeHier.getName());
            xmlHierObject.setLevelHierarchy(xmlHier);
            xmldim.getHierarchy().add(xmlHierObject);
          }

          // Matched by the model level's current name, unlike generateSpreadedAttributeMappings,
          // which uses the original name.
          HierarchyLevel hierLevel = findHierarchyLevel(xmlHier, cubeLevel.getName());
          if (hierLevel == null) {
            hierLevel = new HierarchyLevel();
            hierLevel.setDimensionLevel(cubeLevel.getName());
            xmlHier.getHierarchyLevel().add(hierLevel);
          }

          // A new map is appended on every call; maps already in the hierarchy level are kept.
          HierarchyLevelMap hierLevelMap = new HierarchyLevelMap();

          hierLevelMap.setKeyExpression(keyExpr);
          hierLevelMap.setQuery(query);
          hierLevel.getContent().add(hierLevelMap);


          setAttributeMap(hierLevelMap, cubeMap, cubeLevel);

        }
      }
    }
  }


  /**
   * Unlike saveMappingsOld, this never creates hierarchies, hierarchy levels or level maps; it
   * only adds spreaded attribute maps to those already in xmldim.
   */
  public void generateSpreadedAttributeMappings() {

    // Save hierarchy level maps
    List<CubeDimensionHierarchy> hierarchies = Arrays.asList(dim.getHierarchies());
    for (CubeDimensionHierarchy cubeHier : hierarchies) {
      List<CubeDimensionHierarchyLevel> hierLevels = Arrays.asList(cubeHier.getHierarchyLevels());
      for (CubeDimensionHierarchyLevel cubeHierLevel : hierLevels) {
        CubeDimensionLevel cubeLevel = cubeHierLevel.getLevel();
        CubeDimensionMap cubeMap = cubeLevel.getMap();
        if (cubeMap == null) {
          cubeMap = cubeHierLevel.getMap();
        }
        if (cubeMap != null) {
          String keyExpr = cubeMap.getKeyExpression();
          LevelHierarchy xmlHier = findLevelHierarchyForMapping(cubeHier.getName());
          if (xmlHier != null) {
            // Looked up by the original level name, so a level renamed in the model still finds
            // its XML element.
            HierarchyLevel hierLevel = findHierarchyLevel(xmlHier, cubeLevel.getOriginalLevelName());
            if (hierLevel != null) {
              // Every HierarchyLevelMap in the level's content is processed, not only the first.
              for (Object obj : hierLevel.getContent()) {
                if (obj instanceof HierarchyLevelMap) {
                  HierarchyLevelMap hierLevelMap = (HierarchyLevelMap)obj;
                  generateSpreadedAttributeMap(hierLevelMap, cubeMap, cubeLevel);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Adds one AttributeMap per model attribute map whose attribute has a spreaded copy at this
   * level, unless the XML map already maps that spreaded attribute.
   */
  private void generateSpreadedAttributeMap(Object xmlMap,
    CubeDimensionMap map,
    CubeDimensionLevel level) {
    // A level map marked REMOVE receives no attribute maps.
    if (xmlMap instanceof HierarchyLevelMap && (((HierarchyLevelMap)xmlMap).getAction() != null && ((HierarchyLevelMap)xmlMap).getAction().equals("REMOVE"))) {
      return;
    }

    if (xmlMap instanceof HierarchyLevelMap) {
      HierarchyLevelMap hierLevMap = (HierarchyLevelMap)xmlMap;
      // If any attribute map in the level map already carries a new name, the whole level map is
      // left untouched.
      for (Object content : hierLevMap.getContent()) {
        if ((content instanceof AttributeMap) && (((AttributeMap)content).getNewName() != null)) {
          return;
        }
      }
    }


    for (CubeDimensionAttributeMap attrMap : map.getAttributeMaps()) {
      CubeDimensionAttribute attr = attrMap.getAttribute();
      // With no level there is no spreaded name to derive, so nothing is added.
      if (level != null) {
        String originalLevelName = level.getOriginalLevelName();
        String levelName = level.getName();
        String attrName = attr.getName();
        String spreadedAttrName = null;
        // The spreaded copy recorded in the model for the original level name is preferred.
        // Otherwise the XML is searched for a base attribute grouped under this attribute's name
        // and visible in the level.
        CubeDimensionSpreadedAttribute spreadedAttr = attr.getSpreadedAttributeUsingOriginal(originalLevelName);
        if (spreadedAttr != null) {
            spreadedAttrName = spreadedAttr.getName();
        } else {
            BaseAttribute bAttr = findSpreadedAttribute(level, attrName);
            if (bAttr != null) {
                spreadedAttrName = bAttr.getName();
            }
        }
        if (spreadedAttrName != null) {
          boolean isAttrPresent = false;
          if (xmlMap instanceof HierarchyLevelMap) {
            HierarchyLevelMap hierLevelMap = (HierarchyLevelMap)xmlMap;
            // Presence is tested by attribute name, ignoring case, not by map name. So once a map
            // for CITY_REGION exists, a FRENCH map of the same attribute is also treated as
            // present and not added.
            for (Object o : hierLevelMap.getContent()) {
              if (o instanceof AttributeMap) {
                AttributeMap attrMapPresent = (AttributeMap)o;
                if (attrMapPresent.getAttribute().equalsIgnoreCase(spreadedAttrName)) {
                  isAttrPresent = true;
                  break;
                }
              }
            }
          }
          if (!isAttrPresent) {
            AttributeMap xmlAttributeMap = new AttributeMap();
            // With a language, the map is named e.g. "CITY_REGION_FRENCH" and tagged FRENCH;
            // without one it carries the plain spreaded name.
            if (attrMap.getLanguage() != null && !attrMap.getLanguage().isEmpty()) {
                xmlAttributeMap.setName(String.format(MULTI_LANGUAGE_ATTRIBUTE_NAME_FORMAT, spreadedAttrName, attrMap.getLanguage()));
                xmlAttributeMap.setLanguage(attrMap.getLanguage());
            } else {
                xmlAttributeMap.setName(spreadedAttrName);
            }
            // The Attribute field always holds the plain spreaded name, whatever the map's name.
            xmlAttributeMap.setAttribute(spreadedAttrName);
            // An unmapped attribute maps nothing: with an original object its copy's map is removed,
            // without one none is written.
            if (attrMap.getMapExpression() == null || attrMap.getMapExpression().isEmpty())
              xmlAttributeMap.setAction("REMOVE");
            else
              xmlAttributeMap.setExpression(attrMap.getMapExpression());
            if (getMetadataContext().getOriginalObject() != null ||
              (attrMap.getMapExpression() != null && !attrMap.getMapExpression().isEmpty())) {
              addAttributeMap(xmlMap, xmlAttributeMap);
            }
          }
        }
      }
    }

  }

  /**
   * Appends one AttributeMap per model attribute map, named after the attribute. It adds a second
   * map with the same expression for the attribute's spreaded copy at this level, if any.
   */
  private void setAttributeMap(Object xmlMap,
    CubeDimensionMap map,
    CubeDimensionLevel level) {
    for (CubeDimensionAttributeMap attrMap : map.getAttributeMaps()) {
      AttributeMap xmlAttributeMap = new AttributeMap();
      addAttributeMap(xmlMap, xmlAttributeMap);
      CubeDimensionAttribute attr = attrMap.getAttribute();
      xmlAttributeMap.setName(attr.getName());
      xmlAttributeMap.setAttribute(attr.getName());
      xmlAttributeMap.setExpression(attrMap.getMapExpression());
      if (attrMap.getLanguage() != null) {
        xmlAttributeMap.setLanguage(attrMap.getLanguage());
      }

      if (level != null) {
        // The spreaded copy is found by the level's current name here, not its original name.
        CubeDimensionSpreadedAttribute spreadedattr = attr.getSpreadedAttribute(level.getName());
        if (spreadedattr != null) {
          AttributeMap spreadedMap = new AttributeMap();
          addAttributeMap(xmlMap, spreadedMap);
          spreadedMap.setName(spreadedattr.getName());
          spreadedMap.setAttribute(spreadedattr.getName());
          spreadedMap.setExpression(attrMap.getMapExpression());
        }
      }
    }
  }

  /**
   * Only MemberListMap and HierarchyLevelMap targets receive the map; any other object is ignored
   * without error.
   */
  private void addAttributeMap(Object xmlMap, AttributeMap attrMap) {
    if (xmlMap instanceof MemberListMap) {
      MemberListMap mlMap = (MemberListMap)xmlMap;
      mlMap.getContent().add(attrMap);
    }
    if (xmlMap instanceof HierarchyLevelMap) {
      HierarchyLevelMap hlMap = (HierarchyLevelMap)xmlMap;
      hlMap.getContent().add(attrMap);
    }
  }


  public void loadMappings() {
    // Without an XML dimension nothing is loaded and the model's maps stay as they were.
    if (xmldim == null)
      return;

    // Load dimension maps (member key)
    List<CubeDimensionLevel> levels = Arrays.asList(dim.getLevels());
    // Level key expressions come from the first MemberListMap inside the matching XML level, with
    // quotes stripped; names must match exactly, including case.
    for (CubeDimensionLevel dimLevel : levels) {
      for (DimensionLevel xmlLevel : xmldim.getDimensionLevel()) {
        if (xmlLevel.getName().equals(dimLevel.getName())) {
          String keyExpr = getExpression(xmlLevel);
          if (keyExpr != null) {
            CubeDimensionMap map = new CubeDimensionMap(dim);
            map.setKeyExpression(keyExpr);
            dimLevel.setMap(map);
          }
        }
      }
    }

    // Load hierarchy level maps
    List<CubeDimensionHierarchy> hierarchies = Arrays.asList(dim.getHierarchies());
    for (CubeDimensionHierarchy cubeHier : hierarchies) {
      // True selects the level-hierarchy path; false selects the value-hierarchy path below.
      if (cubeHier.getHierarchyLevelType()) {
        LevelHierarchy xmlHier = findLevelHierarchy(cubeHier);
        if (xmlHier != null) {
          CubeDimensionHierarchyLevel[] hierLevels = cubeHier.getHierarchyLevelsReverse();
          // key expression of the previously processed level, matched against the join condition
          String parentKeyExpr = null;
          for (CubeDimensionHierarchyLevel cubeHierLevel : hierLevels) {
            // Takes the first HierarchyLevelMap of the first hierarchy level named after the model
            // level that has one.
            HierarchyLevelMap hierLevelMap = getHierarchyLevelMap(xmlHier, cubeHierLevel.getLevel());
            String keyExpr = null;
            if (hierLevelMap != null) {
              keyExpr = hierLevelMap.getKeyExpression();
              keyExpr = processExpression(keyExpr);
              String query = hierLevelMap.getWhereClause();
              String joinCondition = hierLevelMap.getJoinCondition();
              String sql = hierLevelMap.getQuery();
              sql = processQuery(sql);
              // A level map without a key expression creates no model map, so its query, join and
              // attribute maps are ignored.
              if (keyExpr != null) {
                CubeDimensionMap map = new CubeDimensionMap(dim);
                cubeHierLevel.setMap(map);
                map.setMapQuery(sql);
                map.setKeyExpression(keyExpr);
                if ((joinCondition != null) && (joinCondition.length() > 0)) {

                  // this does not work for cases like
                  //   ((e."DEPTNO" = 10) and (e."EMPNO" != 7839))
                  SyntaxObject syntaxObject = SyntaxObject.fromSyntax(joinCondition,
                    null);
                  // Only a single comparison parses to ValueComparisonCondition; any other shape
                  // leaves the parent key expression unset.
                  if (syntaxObject instanceof ValueComparisonCondition) {
                    ValueComparisonCondition vc =
                      (ValueComparisonCondition)syntaxObject;
                    TypedExpression lhss = (TypedExpression)vc.getLhsArgument();
                    TypedExpression rhss = (TypedExpression)vc.getRhsArgument();
                    String v1 = lhss.toSyntax();
                    String v2 = rhss.toSyntax();
                    String op = vc.getOperator();
                    // The side that is not the previous level's key becomes the parent key.
                    // Example: previous key D.REGION_ID with join C.REGION_ID = D.REGION_ID makes
                    // v2 match, so the parent key is C.REGION_ID. The match uses exact string
                    // equality on the toSyntax text.
                    if (op.equals("=")) {
                      if (v1.equals(parentKeyExpr))
                        map.setParentKeyExpression(v2);
                      if (v2.equals(parentKeyExpr))
                        map.setParentKeyExpression(v1);
                    }
                  }
                }
                if (query != null) {
                  map.setMapWhereClause(query);
                }
                // Attribute maps in the level map's content are attached to the new model map; the
                // returned list is not used further.
                List<CubeDimensionAttributeMap> attrMaps =
                  loadAttributeMaps(map, hierLevelMap.getContent());
              }
            }
            // Updated even when this level had no map, in which case it becomes null and the next
            // level gets no parent key from its join condition.
            parentKeyExpr = keyExpr;
          }
        }
      } else {
        // Value hierarchies keep one map on the hierarchy itself, and the parent key comes
        // straight from the XML rather than from a join condition.
        ValueHierarchy xmlHier = findValueHierarchy(cubeHier);
        SolvedValueHierarchyMap xmlHierMap =
          xmlHier.getSolvedValueHierarchyMap();
        if (xmlHierMap != null) {
          CubeDimensionMap map = new CubeDimensionMap(dim);
          cubeHier.setMap(map);
          String keyExpr = xmlHierMap.getKeyExpression();
          String query = xmlHierMap.getWhereClause();
          String sql = xmlHierMap.getQuery();
          sql = processQuery(sql);
          if (keyExpr != null) {
            map.setKeyExpression(keyExpr);
            map.setMapQuery(sql);
          }
          if (query != null) {
            map.setMapWhereClause(query);
          }
          String parentKeyExpr = xmlHierMap.getParentKeyExpression();
          // The parent key is copied only when a key expression exists, mirroring the key check
          // above.
          if (keyExpr != null) {
            map.setParentKeyExpression(parentKeyExpr);
          }
          List<CubeDimensionAttributeMap> attrMaps =
            loadAttributeMaps(map, xmlHierMap.getAttributeMap());
        }
      }
    }

    // A dimension-level MemberListMap becomes dim's own map; its query is set even when null,
    // while key and where clause are set only when present.
    MemberListMap xmlMap = xmldim.getMemberListMap();
    if (xmlMap != null) {
      CubeDimensionMap map = new CubeDimensionMap(dim);
      String keyExpr = xmlMap.getKeyExpression();
      String query = xmlMap.getWhereClause();
      String sql = xmlMap.getQuery();
      sql = processQuery(sql);

      if (keyExpr != null) {
        map.setKeyExpression(keyExpr);
      }
      if (query != null) {
        map.setMapWhereClause(query);
      }
      map.setMapQuery(sql);
      dim.setMap(map);
      List<CubeDimensionAttributeMap> attrMaps =
        loadAttributeMaps(map, xmlMap.getContent());
    }

  }

  /**
   * Builds model attribute maps from the XML ones in the list, adds each to map, and returns the
   * ones created; non-AttributeMap entries are skipped.
   */
  private List<CubeDimensionAttributeMap> loadAttributeMaps(CubeDimensionMap map,
    List attrMaps) {
    List<CubeDimensionAttributeMap> newAttrMaps = new ArrayList<CubeDimensionAttributeMap>();
    for (Object obj : attrMaps) {
      if (obj instanceof AttributeMap) {
        AttributeMap xmlAttrMap = (AttributeMap)obj;
        String name = xmlAttrMap.getName();
        String expr = processExpression(xmlAttrMap.getExpression());
        String language = xmlAttrMap.getLanguage();
        // A language equal to defaultLanguage, ignoring case, is stored as an empty string, so
        // default-language maps look like language-neutral ones.
        if ((language != null) && (language.equalsIgnoreCase(defaultLanguage))) {
          language = "";
        }
        // The map name is tried first, then the attribute name. A name like "CITY_REGION_FRENCH"
        // matches no attribute, so the lookup falls back to "CITY_REGION".
        CubeDimensionAttribute attr = dim.findAttribute(name);
        if (attr == null)
          attr = dim.findAttribute(xmlAttrMap.getAttribute());
        // Maps whose name and attribute both fail to resolve in dim are dropped silently.
        if (attr != null) {
          CubeDimensionAttributeMap attrMap =
            new CubeDimensionAttributeMap(attr, expr, language);
          map.addAttributeMap(attrMap);
          newAttrMaps.add(attrMap);
        }
      }
    }
    return newAttrMaps;
  }

  /**
   * This searches xmldim first, then every StandardDimension in marshalObjs, if given. Levels marked REMOVE
   * never match.
   */
  private DimensionLevel findLevel(CubeDimensionLevel dimLevel)  {
    DimensionLevel xmlLevel = findLevel(xmldim, dimLevel);
    if (xmlLevel==null && marshalObjs != null) {
      for (Object o : marshalObjs) {
        if (o instanceof StandardDimension) {
          xmlLevel = findLevel((StandardDimension)o, dimLevel);
          if (xmlLevel != null)
            break;
        }
      }
    }
    
    return xmlLevel;
  }

  /**
   * Levels marked REMOVE are skipped and the name must match exactly, including case; the first
   * remaining match wins.
   */
  private DimensionLevel findLevel(StandardDimension xmlDim, CubeDimensionLevel dimLevel) {
    List levels = xmlDim.getDimensionLevel();
    String name = dimLevel.getName();
    for (Object of : levels) {
      DimensionLevel xmlLevel = (DimensionLevel)of;
      if (xmlLevel.getAction() != null && xmlLevel.getAction().equals("REMOVE"))
          continue;
      if (xmlLevel.getName().equals(name))
        return xmlLevel;
    }
    return null;
  }
  
  /**
   * Searches only xmldim, by exact-case name; hierarchies without a level hierarchy are passed
   * over.
   */
  private LevelHierarchy findLevelHierarchy(CubeDimensionHierarchy dimHier) {
    List hiers = xmldim.getHierarchy();
    String name = dimHier.getName();
    for (Object o : hiers) {
      Hierarchy xmlHier = (Hierarchy)o;
      LevelHierarchy lh = xmlHier.getLevelHierarchy();
      if (lh != null) {
        if (lh.getName().equals(name))
          return lh;
      }
    }
    return null;
  }


  /**
   * Same lookup for value hierarchies; returns null when none matches, e.g. when the name exists
   * only as a level hierarchy.
   */
  private ValueHierarchy findValueHierarchy(CubeDimensionHierarchy dimHier) {
    for (Object o : xmldim.getHierarchy()) {
      Hierarchy xmlHier = (Hierarchy)o;
      ValueHierarchy vh = xmlHier.getValueHierarchy();
      if (vh != null) {
        if (vh.getName().equals(dimHier.getName())) {
          return vh;
        }
      }
    }
    return null;
  }

  /**
   * Returns the outer Attribute wrapper whose content holds a base attribute with the model
   * attribute's name.
   */
  private Attribute findAttribute(CubeDimensionAttribute dimAttr) {
    for (Attribute xmlAttr : xmldim.getAttribute()) {
      for (Object o : xmlAttr.getContent()) {
        if (o instanceof BaseAttribute) {
          BaseAttribute xmlBaseAttr = (BaseAttribute)o;
          if (xmlBaseAttr.getName().equals(dimAttr.getName())) {
            return xmlAttr;
          }
        }
      }
    }
    return null;
  }
  
  /**
   * This searches xmldim first, then the StandardDimension objects in marshalObjs, if given, and returns the
   * first match.
   */
  private BaseAttribute findSpreadedAttribute(CubeDimensionLevel dimLevel, String name) {
      BaseAttribute xmlBaseAttr = findSpreadedAttribute(xmldim, dimLevel, name);
      if (xmlBaseAttr==null && marshalObjs != null) {
        for (Object o : marshalObjs) {
          if (o instanceof StandardDimension) {
            xmlBaseAttr = findSpreadedAttribute((StandardDimension)o, dimLevel, name);
            if (xmlBaseAttr!=null)
              break;
          }
        }
      }
      return xmlBaseAttr;
  }

  /**
   * Matches a base attribute of xmlDim whose group name equals name and which is listed as a
   * visible attribute of the XML level for dimLevel.
   */
  private BaseAttribute findSpreadedAttribute(StandardDimension xmlDim, 
      CubeDimensionLevel dimLevel, String name) {
    for (Attribute xmlAttr : xmlDim.getAttribute()) {
      for (Object o : xmlAttr.getContent()) {
        if (o instanceof BaseAttribute) {
          BaseAttribute xmlBaseAttr = (BaseAttribute)o;
          String xname = xmlBaseAttr.getName();
          String xgname = xmlBaseAttr.getAttributeGroupName();
          if ((xgname != null) && (xgname.equals(name))) {
              // The level is looked up across xmldim and marshalObjs, not only in xmlDim, so the
              // attribute and its level may come from different dimensions.
              DimensionLevel dimLevxml = findLevel(dimLevel);
              if (dimLevxml != null) {
                for (Object oo : dimLevxml.getContent()) {
                  if (oo instanceof VisibleAttribute) {
                    VisibleAttribute va = (VisibleAttribute)oo;
                    if (va.getName().equals(xname))
                      return xmlBaseAttr;
                  }
                }
              }
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Like findAttribute(CubeDimensionAttribute) but returns the inner BaseAttribute; null when no
   * name matches exactly.
   */
  private BaseAttribute findBaseAttribute(CubeDimensionAttribute dimAttr) {
    for (Attribute xmlAttr : xmldim.getAttribute()) {
      for (Object o : xmlAttr.getContent()) {
        if (o instanceof BaseAttribute) {
          BaseAttribute xmlBaseAttr = (BaseAttribute)o;
          if (xmlBaseAttr.getName().equals(dimAttr.getName())) {
            return xmlBaseAttr;
          }
        }
      }
    }
    return null;
  }

  /**
   * These overloads delegate to dim by name, so each returns null under whatever rules dim's own
   * lookups apply.
   */
  private CubeDimensionAttribute findAttribute(BaseAttribute xmlBaseAttr) {
    return findAttribute(xmlBaseAttr.getName());
  }

  private CubeDimensionAttribute findAttribute(String xname) {
      return dim.findAttribute(xname);
  }

  private CubeDimensionLevel findLevel(DimensionLevel xmlLevel) {
    String name = xmlLevel.getName();
      return dim.findLevel(name);
  }
  
  private CubeDimensionLevel findLevel(String xname) {
      return dim.findLevel(xname);
  }

  private CubeDimensionHierarchy findHierarchy(LevelHierarchy xmlHier) {
    return findHierarchy(xmlHier.getName());
  }
  
  private CubeDimensionHierarchy findHierarchy(ValueHierarchy xmlHier) {
    return findHierarchy(xmlHier.getName());
  }

  private CubeDimensionHierarchy findHierarchy(String xname) {
    return dim.findHierarchy(xname);
  }

  /**
   * A same-named hierarchy whose levels are all marked REMOVE is skipped and later hierarchies are
   * searched. A hierarchy with no levels is also skipped, since a count of 0 equals a size of 0.
   */
  private LevelHierarchy findLevelHierarchyForMapping(String settingName) {
    for (Hierarchy xmlHierOb : xmldim.getHierarchy()) {
      LevelHierarchy xmlHier = xmlHierOb.getLevelHierarchy();
      if (xmlHier != null) {
        if (settingName.equals(xmlHier.getName())) {
          int count = 0;
          List<HierarchyLevel> hierLevels = xmlHier.getHierarchyLevel();
          for (HierarchyLevel hierLevel: hierLevels) {
              if ((hierLevel.getAction() != null) && (hierLevel.getAction().equals("REMOVE"))) {
                  count++;
              }
          }
          if (count==hierLevels.size()) {
            continue;
          }
          return xmlHier;
        }
      }
    }
    return null;
  }

  /**
   * Matches the hierarchy level's dimension level name exactly; a null hierarchy yields null.
   */
  private HierarchyLevel findHierarchyLevel(LevelHierarchy xmlHier, String xmlLevelName) {
    if (xmlHier != null) {
      for (HierarchyLevel level : xmlHier.getHierarchyLevel()) {
        if (level.getDimensionLevel().equals(xmlLevelName))
          return level;
      }
    }
    return null;
  }

  /**
   * The break leaves only the inner loop, so when several model hierarchies share the name, the
   * match from the last one wins.
   */
  private CubeDimensionHierarchyLevel findHierarchyLevel(LevelHierarchy xmlHier, HierarchyLevel xmlHierLevel) {
    CubeDimensionHierarchyLevel hl = null;
    List<CubeDimensionHierarchy> hiers = Arrays.asList(dim.getHierarchies());
    for (CubeDimensionHierarchy h : hiers) {
      if (h.getName().equals(xmlHier.getName())) {
        List<CubeDimensionHierarchyLevel> hierLevels = Arrays.asList(h.getHierarchyLevels());
        for (CubeDimensionHierarchyLevel hl_Level : hierLevels) {
          if (hl_Level.getLevel().getName().equals(xmlHierLevel.getDimensionLevel())) {
            hl = hl_Level;
            break;
          }
        }
      }
    }
    return hl;
  }

  /**
   * If the first matching hierarchy level holds no HierarchyLevelMap, later hierarchy levels with
   * the same name are still tried.
   */
  private HierarchyLevelMap getHierarchyLevelMap(LevelHierarchy xmlHier, CubeDimensionLevel level) {
    String name = level.getName();
    for (HierarchyLevel hierLevel : xmlHier.getHierarchyLevel()) {
      if (hierLevel.getDimensionLevel().equals(name)) {
        for (Object obj : hierLevel.getContent()) {
          if (obj instanceof HierarchyLevelMap) {
            HierarchyLevelMap hierLevelMap = (HierarchyLevelMap)obj;
            return hierLevelMap;
          }
        }
      }
    }
    return null;
  }

  /**
   * Only the first MemberListMap in the level's content is used, with quotes stripped from its key
   * expression.
   */
  private String getExpression(DimensionLevel xmlLevel) {
    for (Object obj : xmlLevel.getContent()) {
      if (obj instanceof MemberListMap) {
        MemberListMap mlMap = (MemberListMap)obj;
        return stripQuotes(mlMap.getKeyExpression());
      }
    }
    return null;
  }

  private AWPrimaryDimensionOrganization findOrCreateAWPrimaryDimensionOrganization() {
    AWPrimaryDimensionOrganization awPrimaryDimensionOrganization = null;
    Organization o = xmldim.getOrganization();
    if (o == null) {
      awPrimaryDimensionOrganization = new AWPrimaryDimensionOrganization();
      o.setAWPrimaryDimensionOrganization(awPrimaryDimensionOrganization);
    } else {
      awPrimaryDimensionOrganization = o.getAWPrimaryDimensionOrganization();
    }
    return awPrimaryDimensionOrganization;
  }

    /**
     * Generates an attribute name, not used by any existing attribute, by combining the hierarchy name and the
     * level attribute name.
     */
  private String generateLevelAttrName(String hierarchyName, String levelname) {
    // Example: hierarchy CALENDAR and level MONTH give CALENDAR_MONTH.
    String name = hierarchyName + "_" + levelname;
    int maxNameLengthBytes = name.getBytes().length;
    // the length is measured in bytes by the database; longer names are cut to 28 characters
    if (getMetadataContext().getDatabase() != null&&getLengthInBytes(getMetadataContext().getDatabase().getConnection(),name)>28) {
        name = name.substring(0, 28);
    }
    // name has to be unique, no matching attribute name

    String tmpName = name;
    int serialIndex = 1;

    boolean nameOK = false;
    // Tries the name, then name1, name2 and so on, comparing case-insensitively with every base
    // attribute. If CALENDAR_MONTH and calendar_month1 exist, the result is CALENDAR_MONTH2.
    while (!nameOK) {
      boolean found = false;
      for (Object obj : xmldim.getAttribute()) {
        Attribute xmlAttr = (Attribute)obj;
        for (Object o : xmlAttr.getContent()) {
          if (o instanceof BaseAttribute) {
            BaseAttribute xmlBaseAttr = (BaseAttribute)o;
            if (xmlBaseAttr.getName().equalsIgnoreCase(tmpName)) {
              found = true;
              break;
            }
          }
        }
      }
      if (!found) {
        nameOK = true;
      } else {
        tmpName = name + Integer.toString(serialIndex++);
      }
    }

    return tmpName;
  }

  /**
   * Asks the database for the byte length of name through lengthb. The callback writes into the
   * numOfBytes field because an anonymous class cannot assign a local variable, and the field is
   * reset to 0 first so no earlier result leaks through.
   */
  private int getLengthInBytes(Connection conn, String name) {
        numOfBytes=0;
        // Single quotes are doubled so the name stays one SQL string literal, e.g. O'X becomes
        // 'O''X'.
        String exprBuf = "select lengthb('" + name.replace("'", "''") + "')" + " from dual";
        try {
            DatabaseUtils.ExecuteSQL(conn, exprBuf, new RowSetCallBack() {
                @Override
                public void processRowSet(ResultSet queryResult) throws SQLException {
                    if (queryResult != null) {
                      numOfBytes = queryResult.getInt(1);
                    }
                }
            }, null, null);
        } catch (Exception exc) {
            // a failed query leaves the length at 0
        }
        return numOfBytes;
    }

}
