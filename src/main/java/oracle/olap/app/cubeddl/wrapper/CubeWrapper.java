/*
 * Records a set of changes to one OLAP cube as a tree of JAXB-bound XML objects rooted at a single
 * Cube. Each public call appends or sets elements in that tree, and many entries carry an action
 * marker of ADD, REMOVE or CLEAR instead of describing the full cube. The organization node and
 * the cube maps are created lazily on first use, so every organization setter writes to the same
 * node. Where the outcome depends on the cube's current state, the code consults the original and
 * updated system objects from the base wrapper. Those checks decide between a base or derived
 * measure, a REMOVE entry or no entry, and whether dimensions are re-added. Some calls depend on
 * order: setColumnProperties may clear dimensions before adding new ones, setPartitions clears
 * partitions before adding, and setBuildSpecs removes the existing specs before writing the new
 * list.
 */
package oracle.olap.app.cubeddl.wrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import oracle.javatools.db.SystemObject;
import oracle.olap.app.cubeddl.BuildSpecProperties;
import oracle.olap.app.cubeddl.CubeColumnProperties;
import oracle.olap.app.cubeddl.CubeDimensionalityMapProperties;
import oracle.olap.app.cubeddl.CubeDimensionalityProperties;
import oracle.olap.app.cubeddl.CubeMeasureMapProperties;
import oracle.olap.app.cubeddl.CubeMeasureProperties;
import oracle.olap.app.cubeddl.CubePartitionProperties;
import oracle.olap.app.cubeddl.DescriptionProperties;
import oracle.olap.app.cubeddl.LangDescProp;
import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cube.model.CubePartition;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.syntax.BuildSyntax;
import oracle.olap.syntax.CubeAggregationDimension;
import oracle.olap.syntax.SolveSyntax;
import oracle.olap.xmlbind.AWCubeOrganization;
import oracle.olap.xmlbind.BaseMeasure;
import oracle.olap.xmlbind.BuildSpecifications;
import oracle.olap.xmlbind.Classification;
import oracle.olap.xmlbind.Cube;
import oracle.olap.xmlbind.CubeDimensionalityMap;
import oracle.olap.xmlbind.CubeMap;
import oracle.olap.xmlbind.DerivedMeasure;
import oracle.olap.xmlbind.Description;
import oracle.olap.xmlbind.Dimensionality;
import oracle.olap.xmlbind.Measure;
import oracle.olap.xmlbind.MeasureMap;
import oracle.olap.xmlbind.Organization;
import oracle.olap.xmlbind.SecondaryPartitionLevel;
import oracle.olap.xmlbind.SparseDimension;

/**
 * Holds one Cube as mutable state. The public methods are meant to be called one after another on
 * the same instance, building up the change description that getCube returns.
 */
public class CubeWrapper extends BaseWrapper
{
    /**
     * Local name of the JAXB element that setCubeOrgTag finds or creates under the AW cube
     * organization for the precompute condition.
     */
    private static final String PrecomputeConditionTag = "PrecomputeCondition";
    /**
     * Local name of the organization element that holds the default build specification;
     * setDefaultBuildSpec writes it and setBuildSpecs resets it to an empty value.
     */
    private static final String DefaultBuildSpecTag = "DefaultBuild";

    /**
     * The tree every method writes into. It is handed out directly by getCube, so later calls keep
     * changing what a caller already holds.
     */
    private Cube xmlcube;

    /**
     * Sparse-type values that setCompressed writes; COMPRESSED is also matched case-insensitively
     * in setSparseType.
     */
    private static final String COMPRESSED_SPARSE_TYPE = "COMPRESSED";
    private static final String DENSE_SPARSE_TYPE = "DENSE";

    /**
     * Null-storage value set together with the COMPRESSED sparse type.
     */
    private static final String MV_READY = "MV_READY";
    /**
     * Element name under which a base measure's solve expression is added to its content.
     */
    private static final String ConsistentSolve = "ConsistentSolve";

    /**
     * Starts with an empty Cube and relies on the base class's no-argument constructor for
     * everything else.
     */
    public CubeWrapper()
    {
	xmlcube = new Cube();
    }

    /**
     * Same as the no-argument form, but the metadata context is passed to the base class, where
     * setColumnProperties later reads its "dimensions" entry.
     */
    public CubeWrapper(MetadataContext context)
    {
	super(context);
	xmlcube = new Cube();
    }

    /**
     * @param xmlcube Prepopulated instance of <code>Cube</code>.
     */
    public CubeWrapper(Cube xmlcube)
    {
	this.xmlcube = xmlcube;
    }

    @Override
    public String getName()
    {
	return xmlcube.getName();
    }

    /**
     * Splits a possibly qualified name through the base helpers. The owner is only written when
     * one is present, so an unqualified name leaves any earlier owner in place.
     */
    @Override
    public void setName(String cubeName)
    {
	xmlcube.setName(getName(cubeName));
	String owner = getOwner(cubeName);
	if (owner != null) { xmlcube.setOwner(owner); }
    }

    public Cube getCube()
    {
	return xmlcube;
    }

    /**
     * Goes through getAWCubeOrganization, so the first call also creates the organization node.
     */
    public void setAW(String aw)
    {
	getAWCubeOrganization().setAW(processName(aw));
    }

    /**
     * Creates the Organization and its AW cube organization together the first time, and attaches
     * them to the cube. Later calls return the node that is already attached, which is why
     * partitions, sparsity, storage and build specs all end up under one node.
     */
    private AWCubeOrganization getAWCubeOrganization()
    {
	Organization org = xmlcube.getOrganization();
	AWCubeOrganization awCubeOrg = null;
	if (org == null)
	{
	    org = new Organization();
	    awCubeOrg = new AWCubeOrganization();
	    org.setAWCubeOrganization(awCubeOrg);
	    xmlcube.setOrganization(org);
	}
	else
	{
	    awCubeOrg = org.getAWCubeOrganization();
	}
	return awCubeOrg;
    }

    /**
     * Appends to the cube's descriptions without clearing them, so repeated calls accumulate
     * entries. A null list does nothing.
     */
    public void setDescriptions(List<DescriptionProperties> descs)
    {
	if (descs != null)
	{
	    for (DescriptionProperties prop : descs)
	    {
		Description desc = createDescriptionObject(prop.type, prop.value);
		xmlcube.getDescription().add(desc);
	    }
	}
    }

    /**
     * Every description of every language entry is added with that language, quotes stripped, so
     * one language may contribute several description types.
     */
    public void addLanguageDescriptions(List<LangDescProp> langDescProps)
    {
	for (LangDescProp prop : langDescProps)
	{
	    for (DescriptionProperties descProp : prop.descs)
	    {
		Description desc = createDescriptionObject(descProp.type, descProp.value);
		desc.setLanguage(stripQuotes(prop.language));
		xmlcube.getDescription().add(desc);
	    }
	}
    }

    /**
     * Queues one REMOVE per description type (ShortDescription, LongDescription, Description) for
     * the language. No value is set, because only type and language identify what to drop.
     */
    public void removeLanguageDescription(String langtoRemove)
    {
	Description desc = new Description();
	desc.setAction("REMOVE");
	desc.setLanguage(stripQuotes(langtoRemove));
	desc.setType("ShortDescription");
	xmlcube.getDescription().add(desc);

	desc = new Description();
	desc.setAction("REMOVE");
	desc.setLanguage(stripQuotes(langtoRemove));
	desc.setType("LongDescription");
	xmlcube.getDescription().add(desc);

        desc = new Description();
        desc.setAction("REMOVE");
        desc.setLanguage(stripQuotes(langtoRemove));
        desc.setType("Description");
        xmlcube.getDescription().add(desc);
    }

    /**
     * Both classification methods build a fresh inner setter aimed at the cube; the add and set
     * semantics come from the abstract base setter.
     */
    public void addClassifications(Map<String, String> classMap)
    {
	CubeClassificationSetter setter = new CubeClassificationSetter();
	setter.addClassifications(xmlcube, classMap);
    }

    public void setClassifications(Map<String, String> classMap)
    {
	CubeClassificationSetter setter = new CubeClassificationSetter();
	setter.setClassifications(xmlcube, classMap);
    }

    /**
     * A null measureExpr makes this a base measure, and anything else makes it a derived measure.
     * Both kinds are wrapped in a Measure marked ADD. The default flag is applied before the
     * branch, so it holds for either kind.
     */
    public void addMeasure(CubeMeasureProperties props, Map<String, List<String>> cubeMapsValues)
    {

	if (props.isDefault) { xmlcube.setDefaultMeasure(props.name); }
	if (props.measureExpr == null)
	{
	    BaseMeasure baseMeasure = new BaseMeasure();
	    baseMeasure.setName(processName(props.name));
	    baseMeasure.setAllowAutoDataTypeChange(props.allowAutoDataTypeChange);
	    baseMeasure.setSQLDataType(props.dataType);

	    List<Measure> measureList = xmlcube.getMeasure();


	    Measure measure = new Measure();
	    measure.setAction("ADD");
	    measureList.add(measure);

	    if (props.solveExpr != null)
	    {
		// The element starts with an empty value and is then filled. props.solveExpr is
		// overwritten with its unquoted form, which changes the caller's properties object.
		JAXBElement<String> jaxbElement = new JAXBElement<String>(new QName(ConsistentSolve), String.class, "");
		props.solveExpr = stripQuotes(props.solveExpr);
		jaxbElement.setValue(props.solveExpr);
		baseMeasure.getContent().add(jaxbElement);
	    }
	    // The solve element is added to the base measure before any descriptions, so it comes
	    // first in the measure's content.
	    measure.getContent().add(baseMeasure);

	    if (props.descProps != null)
	    {
		for (DescriptionProperties prop : props.descProps)
		{
		    Description desc = createDescriptionObject(prop.type, prop.value);
		    baseMeasure.getContent().add(desc);
		}
	    }

	    // Language descriptions are stored in the base measure's mixed content, next to the plain
	    // descriptions, each tagged with its unquoted language.
	    if (props.languageDescriptions != null && !props.languageDescriptions.isEmpty())
	    {
		for (LangDescProp langDescProp : props.languageDescriptions)
		{
		    for (DescriptionProperties prop : langDescProp.descs)
		    {
			Description desc = createDescriptionObject(prop.type, prop.value);
			desc.setLanguage(stripQuotes(langDescProp.language));
			baseMeasure.getContent().add(desc);
		    }
		}
	    }

	    // Only base measures get a cube-map entry. saveMeasureMapping creates the cube maps if
	    // none exist yet, using cubeMapsValues only to decide how many.
	    if (props.cubeMeasureMapProps != null)
	    {
		saveMeasureMapping(props.name, props.cubeMeasureMapProps, cubeMapsValues);
	    }


	}
	else // is a derived measure
	{
	    // Derived measures hold their expression directly. Their descriptions go to a separate
	    // description list instead of the mixed content used by base measures.
	    DerivedMeasure derivedMeasure = new DerivedMeasure();
	    derivedMeasure.setName(processName(props.name));
	    derivedMeasure.setMeasureExpression(props.measureExpr);
	    List<Measure> measureList = xmlcube.getMeasure();
	    Measure measure = new Measure();
	    measure.setAction("ADD");
	    measureList.add(measure);
	    measure.getContent().add(derivedMeasure);
	    if (props.calcType != null)
	    {
	      Classification classification = new Classification();
	      // The calculation type is stored as a classification whose value has the form
	      // AwmDescriptionType=<type>. It is added before the caller's classification map.
	      classification.setValueToFixError2("AwmDescriptionType=" + stripQuotes(props.calcType));
	      derivedMeasure.getClassification().add(classification);
	    }
	    CubeClassificationSetter setter = new CubeClassificationSetter();
	    setter.addClassifications(derivedMeasure, props.classificationMap);
	    if (props.descProps != null)
	    {
		for (DescriptionProperties prop : props.descProps)
		{
		    Description desc = createDescriptionObject(prop.type, prop.value);
		    derivedMeasure.getDescription().add(desc);
		}
	    }

	}

    }

    /**
     * Makes sure at least one cube map exists, then writes the same measure mapping into every
     * cube map. With two maps the measure therefore appears in both.
     */
    private void saveMeasureMapping(String name, CubeMeasureMapProperties cubeMeasMapProps, Map<String, List<String>> cubeMapsValues)
    {
	if (cubeMeasMapProps == null) { return; }

	createCubeMaps(cubeMapsValues);
	for (CubeMap cubeMap : xmlcube.getCubeMap())
	{
	    saveMeasureMapping(cubeMap, name, cubeMeasMapProps);
	}
    }

    /**
     * Query, aggregation method and where clause are overwritten on the cube map each time, so the
     * last mapping saved decides them for the whole map. An empty or null expression turns the
     * entry into a removal.
     */
    private void saveMeasureMapping(CubeMap cubeMap, String name,
				    CubeMeasureMapProperties cubeMeasMapProps)
    {
	if (cubeMeasMapProps == null) { return; }

	cubeMap.setQuery(processSource(cubeMeasMapProps.query));
	cubeMap.setAggregationMethod(stripQuotes(cubeMeasMapProps.aggregationMethod));
	if (cubeMeasMapProps.whereClause != null)
	{
	    cubeMap.setWhereClause(stripQuotes(cubeMeasMapProps.whereClause));
	}

	boolean addThis = true;

	MeasureMap measMap = new MeasureMap();
	measMap.setName(name);
	measMap.setMeasure(name);
	measMap.setExpression(processExpression(cubeMeasMapProps.expression));
	if (measMap.getExpression() == null || measMap.getExpression().isEmpty())
	{
	  measMap.setAction("REMOVE");
	  // the whole cube map is dropped only when no other measure or dimension mapping remains
	  boolean moreMeasures = true;
	  for (CubeMeasure cm : ((oracle.olap.cube.model.Cube)getUpdatedSystemObject()).getMeasures())
	  {
	    if (!cm.getName().equals(name))
	    {
	      for (Object o1 : cubeMap.getContent())
	      {
		if (o1 instanceof MeasureMap)
		{
		  MeasureMap mMap = (MeasureMap)o1;
		  if (mMap.getAction() == null || !mMap.getAction().equals("REMOVE"))
		  {
		    moreMeasures = false;
		    break;
		  }
		}
	      }
	      break;
	    }
	  }
	  // noDimMeasure stays true when every dimensionality map already in this cube map is marked
	  // REMOVE, or when there are none.
	  boolean noDimMeasure = true;
	  for (Object o2 : cubeMap.getContent())
	  {
	      if (o2 instanceof CubeDimensionalityMap)
	      {
		  CubeDimensionalityMap cdm = (CubeDimensionalityMap)o2;
		  if (cdm.getAction() == null || !cdm.getAction().equals("REMOVE"))
		  {
		    noDimMeasure = false;
		    break;
		  }
	      }
	  }
	  // Example: the updated cube holds SALES and COST, this map holds only a SALES measure map
	  // marked REMOVE, and COST's mapping is cleared. Both flags stay true, so the whole map
	  // becomes REMOVE, its content is emptied, and COST's REMOVE entry is not added.
	  if (noDimMeasure && moreMeasures)
	  {
	    cubeMap.setAction("REMOVE");
	    cubeMap.getContent().clear();
	    addThis = false;
	  }
	}
	if (addThis)
	{
	  cubeMap.getContent().add(measMap);
	}
    }

    /**
     * Finds the value list for this dimensionality name and hands out one value per cube map, in
     * order. Once the list runs out, the last value is reused. Example: values [A, B] and three
     * maps give A, B, B. With no list, currVal stays null.
     */
    private void saveDimensionMapping(String name, CubeDimensionalityMapProperties cubeDimMapProps, Map<String, List<String>> cubeMapsValues)
    {
	createCubeMaps(cubeMapsValues);
	List<String> vals = null;
	if (cubeMapsValues != null)
	{
	    for (String key : cubeMapsValues.keySet())
	    {
		if (name.equals(key))
		{
		    vals = cubeMapsValues.get(key);
		}
	    }
	}

	List<CubeMap> cubeMaps = xmlcube.getCubeMap();

	Iterator valsIterator = null;
	String currVal = null;
	if (vals != null)
	{
	  valsIterator = vals.iterator();
	}
	for (CubeMap cubeMap : cubeMaps)
	{
	  if (valsIterator != null && valsIterator.hasNext())
	  {
	    currVal = (String)valsIterator.next();
	  }
	  saveDimensionMapping(cubeMap, name, cubeDimMapProps, currVal);
	}
    }

  /**
   * Creates maps only when none exist. The count is the size of the first list in the map's key
   * iteration order, or 1. The first map takes the updated cube's map name, or MAP1 if that name
   * is empty; the rest are MAP2, MAP3 and so on. Example: a count of 3 and map name M give M,
   * MAP2, MAP3.
   */
  private void createCubeMaps(Map<String, List<String>> cubeMapsValues)
  {
    List<CubeMap> cubeMaps = xmlcube.getCubeMap();
    if (cubeMaps.size() == 0)
    {
      int limit = 1;

      if (cubeMapsValues != null)
      {
        Iterator it = cubeMapsValues.keySet().iterator();
        if (it.hasNext())
        {
          limit = cubeMapsValues.get((String)it.next()).size();
        }
      }
      for (int i = 0 ; i < limit ; i++)
      {
        CubeMap newCubeMap = new CubeMap();
        String cubeMapName = getUpdatedSystemObject() instanceof oracle.olap.cube.model.Cube
          ? ((oracle.olap.cube.model.Cube)getUpdatedSystemObject()).getMapName() : null;
        if (cubeMapName == null || cubeMapName.length() == 0)
        {
          cubeMapName = "MAP1";
        }
        if (i == 0)
        {
          newCubeMap.setName(cubeMapName);
        }
        else
        {
          newCubeMap.setName(String.format("MAP%d", Integer.valueOf(i + 1)));
        }
        cubeMaps.add(newCubeMap);
      }
    }
  }

    /**
     * Writes one dimensionality mapping into a single cube map. Query, aggregation method and
     * where clause overwrite the map's values, as in the measure case.
     */
    private void saveDimensionMapping(CubeMap cubeMap, String name, CubeDimensionalityMapProperties cubeDimMapProps, String currVal)
    {
	cubeMap.setQuery(processSource(cubeDimMapProps.query));
	cubeMap.setAggregationMethod(stripQuotes(cubeDimMapProps.aggregationMethod));
	if (cubeDimMapProps.whereClause != null)
	{
	    cubeMap.setWhereClause(stripQuotes(cubeDimMapProps.whereClause));
	}

	String cubeDim = name;

	CubeDimensionalityMap dimMap = new CubeDimensionalityMap();
	dimMap.setName(cubeDim);
	dimMap.setDimensionality(cubeDim);
	dimMap.setExpression(processExpression(cubeDimMapProps.expression));

	if (cubeDimMapProps.mappedDimension != null)
	{
	    // A dimension mapped to itself gets the per-map value (in setColumnProperties, a child
	    // level) or an empty string when there is none. Any other mapped dimension is copied as
	    // given.
	    if (cubeDimMapProps.mappedDimension.equals(name))
	    {
		dimMap.setMappedDimension("");
		if (currVal != null)
		{
		  dimMap.setMappedDimension(currVal);
		}

	    }
	    else
	    {
	      dimMap.setMappedDimension(cubeDimMapProps.mappedDimension);
	    }
	}
	if (cubeDimMapProps.joinCondition != null)
	{
	    dimMap.setJoinCondition(stripQuotes(cubeDimMapProps.joinCondition));
	}
	// An empty expression on a cube with no original object adds nothing, since there is nothing
	// to remove. On an existing cube it queues a REMOVE for this mapping.
	if (dimMap.getExpression() == null || dimMap.getExpression().isEmpty())
	{
	  if (getOriginalObject() == null)
	  {
	    // no operation
	    return;
	  }
	  else
	  {
	    dimMap.setAction("REMOVE");
	  }
	}
	cubeMap.getContent().add(dimMap);
    }

  /**
   * Replaces the cube's column set. Dimensions count as unchanged only if the original and updated
   * cubes have the same number of dimensions and, at each position, the same name and sparsity.
   * Example: [TIME sparse, PRODUCT dense] against [TIME sparse, PRODUCT sparse] differs at
   * position 1, so all original dimensions are removed and every dimensionality is re-added. With
   * no original object, nothing is cleared and all dimensions are added.
   */
  public void setColumnProperties(List<CubeColumnProperties> props)
    {
      boolean dimsUnchanged = false;
      oracle.olap.cube.model.Cube cube = (oracle.olap.cube.model.Cube)getUpdatedSystemObject();

      List<Dimensionality> cDimsList = xmlcube.getDimensionality();
      if (getOriginalObject() != null)
      {
        oracle.olap.cube.model.Cube oc = (oracle.olap.cube.model.Cube)getOriginalObject();
        dimsUnchanged = true;
        if (oc.getDimensions().length != cube.getDimensions().length)
        {
          dimsUnchanged = false;
        }
        else
        {
          int sCount = 0;
          int dCount = 0;
          for (CubeDimensionality scd : oc.getDimensions())
          {
            dCount = 0;
            // The nested loops only compare entries whose indexes match, which amounts to a
            // pairwise comparison by position.
            for (CubeDimensionality dcd : cube.getDimensions())
            {
              String scdName = scd.getName();
              String dcdName = dcd.getName();
              if (sCount == dCount)
              {
                if (!scdName.equals(dcdName)
                    ||
                scd.isSparse() != dcd.isSparse()
                    )
                {
                  dimsUnchanged = false;
                  break;
                }
              }
              if (!dimsUnchanged)
              {
                break;
              }
              dCount++;
            }
            sCount++;
            if (!dimsUnchanged)
            {
              break;
            }
          }
        }
        if (!dimsUnchanged)
        {
          clearDimensions();
        }
      }


      // Maps a dimensionality name to the child levels used as per-map values. An entry is made
      // only for a dimension mapped to itself that is also a partition dimension, and whose
      // consistent-solve aggregation names a from-level. The map is also what createCubeMaps uses
      // to count the maps to create.
      Map<String, List<String>> dimToChildLevelsMap = new HashMap<String, List<String>>();

      oracle.olap.cube.model.Cube ssCube = cube;
      // Without a "dimensions" entry in the metadata context, or without an updated cube, the map
      // stays empty, and one cube map is created with no per-map values.
      List<String> dimNames = (List<String>)getMetadataContext().get("dimensions");
      if (ssCube != null && dimNames != null)
      {
        Map<?, ?> oldDimNameToNewDimMap = ssCube.getDimensionMap(dimNames);
        String consistentSolveSpec = ssCube.getConsistentSolveSpec();

        List<CubeAggregationDimension> aggrDims = new ArrayList<CubeAggregationDimension>();
        // If the solve spec cannot be parsed, the failure is logged with its first stack frame as
        // the message and aggrDims stays empty, so no child levels are collected.
        try
        {
          aggrDims = SolveSyntax.getInstance().fromSyntax(ssCube, consistentSolveSpec);
        }
        catch (Exception e)
        {
          Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }

        for (CubeColumnProperties prop : props)
        {
          if (prop instanceof CubeDimensionalityProperties)
          {
            CubeDimensionalityProperties dprop = (CubeDimensionalityProperties)prop;

            String cdName = dprop.name;

            if (dprop.cubeDimMapProps != null && dprop.cubeDimMapProps.mappedDimension != null &&
                dprop.cubeDimMapProps.mappedDimension.equals(cdName))
            {

              for (CubePartition p : ssCube.getPartitions())
              {
                if (p.getPartitionDimension().equals(cdName))
                {
                  for (CubeAggregationDimension aggrDim : aggrDims)
                  {
                    if (aggrDim.getName().equals(cdName))
                    {
                      String hName = aggrDim.getAggregationFromLevel();
                      if (hName != null && hName.length() > 0)
                      {
                        dimToChildLevelsMap.put(cdName,
                            ((CubeDimension)oldDimNameToNewDimMap.get(cdName)).getChildLevels(
                                hName));
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }

        // Second pass, in the order of props. For each dimensionality: mapping, then sparsity,
        // then the dimensionality entry, which is appended only when the dimensions changed. The
        // first mapping saved creates the cube maps, so all later mappings share the same map
        // count.
        for (CubeColumnProperties prop : props)
        {
            if (prop instanceof CubeDimensionalityProperties)
            {
                CubeDimensionalityProperties dprop = (CubeDimensionalityProperties)prop;

                if (dprop.cubeDimMapProps != null)
                {
                   saveDimensionMapping(dprop.name, dprop.cubeDimMapProps, dimToChildLevelsMap);
                }

                addSparsity(dprop);

                Dimensionality cDim = addDimension(dprop);
                if (!dimsUnchanged)
                {
                  cDimsList.add(cDim);
                }
            }

            if (prop instanceof CubeMeasureProperties)
            {
                CubeMeasureProperties mprop = (CubeMeasureProperties)prop;
                addMeasure(mprop, dimToChildLevelsMap);
            }
        }
    }

  /**
   * Incremental counterpart of setColumnProperties. There is no comparison with the original cube,
   * so every dimensionality is appended as ADD, and null values mean at most one cube map is
   * created.
   */
  public void addColumnProperties(List<CubeColumnProperties> props)
    {
      for (CubeColumnProperties prop : props)
      {
           if (prop instanceof CubeMeasureProperties)
           {
               CubeMeasureProperties mprop = (CubeMeasureProperties)prop;
               addMeasure(mprop, null);
           }

           if (prop instanceof CubeDimensionalityProperties)
           {
               CubeDimensionalityProperties dprop = (CubeDimensionalityProperties)prop;
               if (dprop.cubeDimMapProps != null)
               {
                  saveDimensionMapping(dprop.name, dprop.cubeDimMapProps, null);
               }

               addSparsity(dprop);

               Dimensionality cDim = addDimension(dprop);
               xmlcube.getDimensionality().add(cDim);
           }
      }
    }

    /**
     * Saves only the mapping; sparsity and the dimensionality entry are left unchanged.
     */
    public void setDimension(String name, CubeDimensionalityMapProperties cubeDimMapProps)
    {
	saveDimensionMapping(name, cubeDimMapProps, null);
    }

    /**
     * A measure counts as base when the original cube, or the updated one (a base measure renamed
     * in the same change), has a base measure of that name. Anything else is written as a derived
     * measure. Entries carry no action, unlike addMeasure, which marks them ADD.
     */
    public void setMeasure(String measureName, String datatype, boolean isdefault, String expr,
	    String calcType, String solveExpr, CubeMeasureMapProperties cubeMeasMapProps,
	    List<DescriptionProperties> descList, Map<String,String> classes, boolean allowAutoDataTypeChange,
	    List<LangDescProp> langDescProps, List<String> removeLangDescProps)
    {
	// Either cube counts, so a measure found only in the updated cube is still written as base.
	boolean baseMeasure = false;
	for (SystemObject cube : new SystemObject[] { getOriginalSystemObject(), getUpdatedSystemObject() })
	{
	  if (cube instanceof oracle.olap.cube.model.Cube && ((oracle.olap.cube.model.Cube)cube).findMeasure(measureName) != null)
	  {
	    baseMeasure = true;
	  }
	}

	if (isdefault)
	{
	    setDefaultMeasure(measureName);
	}

	if (baseMeasure)
	{
	    BaseMeasure meas = new BaseMeasure();
	    meas.setName(processName(measureName));
	    // The flag is written as the string True or False, whereas addMeasure copies the property
	    // value as given.
	    if (allowAutoDataTypeChange)
	    {
		meas.setAllowAutoDataTypeChange("True");
	    }
	    else
	    {
		meas.setAllowAutoDataTypeChange("False");
	    }
	    meas.setSQLDataType(datatype);
	    List<Measure> measureList = xmlcube.getMeasure();
	    Measure measure = new Measure();
	    // The Measure wrapper carries no action here.
	    measureList.add(measure);
	    measure.getContent().add(meas);

	    if (solveExpr != null)
	    {
		JAXBElement<String> jaxbElement = new JAXBElement<String>(new QName(ConsistentSolve), String.class, "");
		jaxbElement.setValue(stripQuotes(solveExpr));
		meas.getContent().add(jaxbElement);
	    }

        if (descList != null)
        {
	        for (DescriptionProperties prop : descList)
	        {
	            Description desc = createDescriptionObject(prop.type, prop.value);
	            meas.getContent().add(desc);
	        }
        }

        // Language removals are added before the new language descriptions, so a language that is
        // removed and re-added in one call gets its REMOVE entries first.
        if (removeLangDescProps != null)
        {
            for (String lang : removeLangDescProps)
            {
                Description desc = new Description();
                desc.setAction("REMOVE");
                desc.setLanguage(stripQuotes(lang));
                desc.setType("ShortDescription");
                meas.getContent().add(desc);

                desc = new Description();
                desc.setAction("REMOVE");
                desc.setLanguage(stripQuotes(lang));
                desc.setType("LongDescription");
                meas.getContent().add(desc);

                desc = new Description();
                desc.setAction("REMOVE");
                desc.setLanguage(stripQuotes(lang));
                desc.setType("Description");
                meas.getContent().add(desc);
            }
        }
        if (langDescProps != null)
        {
    		for (LangDescProp langDescProp : langDescProps)
    		{
    		    for (DescriptionProperties prop : langDescProp.descs)
    		    {
    			Description desc = createDescriptionObject(prop.type, prop.value);
    			desc.setLanguage(stripQuotes(langDescProp.language));
    			meas.getContent().add(desc);
    		    }
    		}
        }

	    // Passing null values means that if no cube map exists yet, exactly one is created. A null
	    // mapping argument returns without touching the maps.
	    saveMeasureMapping(measureName, cubeMeasMapProps, null);
	}
	else
	{
	  DerivedMeasure derivedMeasure = new DerivedMeasure();
	  derivedMeasure.setName(processName(measureName));
	  derivedMeasure.setMeasureExpression(expr);
	  List<Measure> measures = xmlcube.getMeasure();
	  Measure m = new Measure();
	  measures.add(m);
	  m.getContent().add(derivedMeasure);
	  // A single CLEAR comes before any new classification, whether the change comes from
	  // calcType, from classes, or from both. The new set therefore replaces the old one. When
	  // neither is given, existing classifications are left alone.
	  boolean clearHadBeenSet = false;
	  if (calcType != null)
	    {
	      Classification classification = new Classification();
	      classification.setAction("CLEAR");
	      derivedMeasure.getClassification().add(classification);
	      clearHadBeenSet = true;

	      classification = new Classification();
	      classification.setValueToFixError2("AwmDescriptionType=" + stripQuotes(calcType));
	      derivedMeasure.getClassification().add(classification);
	    }
	  if (classes != null)
	  {
	    if (!clearHadBeenSet)
	    {
	      Classification clearClass = new Classification();
	      clearClass.setAction("CLEAR");
	      derivedMeasure.getClassification().add(clearClass);
	    }
	    CubeClassificationSetter setter = new CubeClassificationSetter();
	    setter.addClassifications(derivedMeasure, classes);
	  }

	    if (descList != null)
	    {
		for (DescriptionProperties prop : descList)
		{
		    Description desc = createDescriptionObject(prop.type, prop.value);
		    derivedMeasure.getDescription().add(desc);
		}
	    }

	    if (removeLangDescProps != null)
	    {
		for (String lang : removeLangDescProps)
		{
		    Description desc = new Description();
		    desc.setAction("REMOVE");
		    desc.setLanguage(stripQuotes(lang));
		    desc.setType("ShortDescription");
		    derivedMeasure.getDescription().add(desc);

		    desc = new Description();
		    desc.setAction("REMOVE");
		    desc.setLanguage(stripQuotes(lang));
		    desc.setType("LongDescription");
		    derivedMeasure.getDescription().add(desc);

		    desc = new Description();
		    desc.setAction("REMOVE");
		    desc.setLanguage(stripQuotes(lang));
		    desc.setType("Description");
		    derivedMeasure.getDescription().add(desc);
		}
            }

           if (langDescProps != null)
           {
       		for (LangDescProp langDescProp : langDescProps)
       		{
       		    for (DescriptionProperties prop : langDescProp.descs)
       		    {
       			Description desc = createDescriptionObject(prop.type, prop.value);
       			desc.setLanguage(stripQuotes(langDescProp.language));
       			derivedMeasure.getDescription().add(desc);
       		    }
       		}
           }
	}
    }

    /**
     * Queues a measure removal that identifies the measure only by its processed name, inside a
     * BaseMeasure element.
     */
    public void removeMeasure(String measName)
    {
	BaseMeasure meas = new BaseMeasure();
	meas.setName(processName(measName));
	List<Measure> measureList = xmlcube.getMeasure();
	Measure measure = new Measure();
	measure.setAction("REMOVE");
	measureList.add(measure);
	measure.getContent().add(meas);
    }

    /**
     * Emits a REMOVE for every dimension of the original cube. The entry uses the dimensionality's
     * original name, and the cube dimensionality name becomes its dimension. Sparse dimensions
     * also get a REMOVE of their sparse-dimension entry. The original system object must be a
     * Cube, because it is cast without a check.
     */
    public void clearDimensions()
    {
	oracle.olap.cube.model.Cube ssCube = (oracle.olap.cube.model.Cube)getOriginalSystemObject();

	List<Dimensionality> cDimsList = xmlcube.getDimensionality();
	AWCubeOrganization orgNode = getAWCubeOrganization();
	for (CubeDimensionality cDim : ssCube.getDimensions())
	{
	  String levelOrHierarchyName = cDim.getName();
	  String name = cDim.getDimensionalityOriginalName();

	  Dimensionality dimRemove = new Dimensionality();
	  dimRemove.setAction("REMOVE");
	  dimRemove.setName(name);
	  dimRemove.setDimension(levelOrHierarchyName);
	  cDimsList.add(dimRemove);

	  if (cDim.isSparse())
	  {
	      SparseDimension sparseDim = new SparseDimension();
	      sparseDim.setAction("REMOVE");
	      sparseDim.setName(name);
	      orgNode.getContent().add(sparseDim);
	  }
	}
    }

    /**
     * Dense dimensions add nothing. The return value is true on every path.
     */
    public boolean addSparsity(CubeDimensionalityProperties dimProps)
    {
	boolean success = true;
	if (dimProps.isSparse)
	{
    	    AWCubeOrganization orgNode = getAWCubeOrganization();
	    SparseDimension sparseDim = new SparseDimension();
	    sparseDim.setName(processName(dimProps.name));
	    orgNode.getContent().add(sparseDim);
	}

	return success;
    }

    /**
     * Builds an ADD entry without attaching it, so that the caller can decide whether to append
     * it; setColumnProperties skips it when dimensions are unchanged.
     */
    public Dimensionality addDimension(CubeDimensionalityProperties dprop)
    {
        Dimensionality cDim = new Dimensionality();
        cDim.setAction("ADD");
        cDim.setName(processName(dprop.name));
        cDim.setDimension(processName(dprop.name));
	return cDim;
    }

    public void removeDimension(String name)
    {
	List<Dimensionality> cDimsList = xmlcube.getDimensionality();
	Dimensionality dimRemove = new Dimensionality();
	dimRemove.setAction("REMOVE");
	dimRemove.setName(processName(name));
	dimRemove.setDimension(processName(name));
	cDimsList.add(dimRemove);
    }

    /**
     * Only COMPRESSED, in any letter case, also sets the null storage to MV_READY. Other sparse
     * types leave the null storage as it was.
     */
    public void setSparseType(String stype)
    {
	AWCubeOrganization orgNode = getAWCubeOrganization();
	orgNode.setSparseType(stype);
	if (stype.equalsIgnoreCase(COMPRESSED_SPARSE_TYPE))
	{
	      orgNode.setNullStorage(MV_READY);
	}
    }

    public void setMeasureStorage(String measStorage)
    {
	AWCubeOrganization orgNode = getAWCubeOrganization();
	orgNode.setMeasureStorage(measStorage);
    }

    public void setSQLCubeStorageType(String sqlCubeStorageType)
    {
	AWCubeOrganization orgNode = getAWCubeOrganization();
	orgNode.setSQLCubeStorageType(sqlCubeStorageType);
    }

    /**
     * Unlike setSparseType, this sets only the sparse type and never touches the null storage.
     */
    public void setCompressed(boolean isCompressed)
    {
	AWCubeOrganization orgNode = getAWCubeOrganization();
	if (isCompressed)
	  {
	    orgNode.setSparseType(COMPRESSED_SPARSE_TYPE);
	  }
	else
	  {
	    orgNode.setSparseType(DENSE_SPARSE_TYPE);
	  }
    }

    /**
     * Each percent is parsed with Byte.valueOf, so it must be a decimal from -128 to 127 or a
     * NumberFormatException is thrown. A null argument leaves that field unchanged.
     */
    public void setPrecomputePercent(String ptoptext, String preptext)
    {
	AWCubeOrganization orgNode = getAWCubeOrganization();
	if (preptext != null)
	    {
	      orgNode.setPrecomputePercent(Byte.valueOf(preptext));
	    }
	if (ptoptext != null)
	    {
	      orgNode.setPrecomputePercentTop(Byte.valueOf(ptoptext));
	    }
    }

    /**
     * Sets the primary partition level directly, without processName, and parses the percent the
     * same way as setPrecomputePercent.
     */
    public void setPartition(String leveltext, String preptext)
    {
	AWCubeOrganization orgNode = getAWCubeOrganization();
	orgNode.setPartitionLevel(leveltext);
	orgNode.setPrecomputePercent(Byte.valueOf(preptext));
    }

    /**
     * An empty primary level lets the next addPartition become the primary again, and a CLEAR
     * entry drops the secondary levels.
     */
    public void clearPartitions()
    {
	AWCubeOrganization orgNode = getAWCubeOrganization();
	orgNode.setPartitionLevel("");

	clearSecondaryPartitions();
    }

    public void clearSecondaryPartitions()
    {
	AWCubeOrganization orgNode = getAWCubeOrganization();

	SecondaryPartitionLevel secPartLevel = new SecondaryPartitionLevel();
	secPartLevel.setAction("CLEAR");
	orgNode.getContent().add(secPartLevel);
    }

    /**
     * The percent is parsed before anything is written, so a bad value throws and leaves the
     * organization unchanged. The first partition, added while the level is empty, becomes the
     * primary. Later ones become secondary ADD entries.
     */
    public void addPartition(String partitionLevel, String precomputePercent)
    {
	byte preCompute = Byte.valueOf(precomputePercent);

	AWCubeOrganization orgNode = getAWCubeOrganization();
	if (orgNode.getPartitionLevel() == null || orgNode.getPartitionLevel().isEmpty())
	{
	  orgNode.setPartitionLevel(processName(partitionLevel));
	  orgNode.setPrecomputePercent(preCompute);
	}
	else
	{
	  SecondaryPartitionLevel secPartLevel = new SecondaryPartitionLevel();
	  secPartLevel.setAction("ADD");

	  String hName = partitionLevel;
	  // A three-part dotted level gets a secondary name built from its last two parts. Example:
	  // TIME.CALENDAR.MONTH gives CALENDAR_MONTH before processName. Any other token count sets no
	  // name.
	  String[] tokens = partitionLevel.split("\\.");
	  if (tokens.length == 3)
	  {
	    hName = tokens[1] + "_" + tokens[2];
	    secPartLevel.setName(processName(hName));
	  }
	  partitionLevel = processName(partitionLevel);
	  secPartLevel.setLevel(partitionLevel);
	  secPartLevel.setPrecomputePercent(preCompute);
	  orgNode.getContent().add(secPartLevel);
	}
    }

    /**
     * Clearing first makes the first entry in the list the primary partition and every later entry
     * a secondary.
     */
    public void setPartitions(List<CubePartitionProperties> cubePartProps)
    {
	clearPartitions();
	for (CubePartitionProperties cubePartProp : cubePartProps)
	{
	    addPartition(cubePartProp.partitionLevel, cubePartProp.precompute);
	}
    }

    public void setConsistentSolve(String consistentSolveSpec)
    {
	String solveSpec = stripQuotes(consistentSolveSpec);
	xmlcube.setConsistentSolve(solveSpec);
    }

    /**
     * A null or empty method, after quotes are stripped, changes nothing. Otherwise every cube map
     * receives it, and one is created first if none exist.
     */
    public void setAggregationMethod(String aggregationMethod)
    {
        aggregationMethod = stripQuotes(aggregationMethod);
        if (aggregationMethod == null || aggregationMethod.isEmpty()) { return; }
        List<CubeMap> cubeMaps = findOrCreateCubeMaps();
        for (CubeMap cubeMap : cubeMaps)
        {
            cubeMap.setAggregationMethod(aggregationMethod);
        }
    }

    /**
     * Creates a single map when none exist, named like the first map in createCubeMaps, and casts
     * the updated system object to a Cube without a check.
     */
    private List<CubeMap> findOrCreateCubeMaps()
    {
        List<CubeMap> cubeMaps = xmlcube.getCubeMap();
        if (cubeMaps.size() == 0)
        {
            CubeMap cubeMap = new CubeMap();
            String cubeMapName = ((oracle.olap.cube.model.Cube)getUpdatedSystemObject()).getMapName();
            if (cubeMapName == null || cubeMapName.length() == 0)
            {
              cubeMapName = "MAP1";
            }
            cubeMap.setName(cubeMapName);
            cubeMaps.add(cubeMap);
        }

        return cubeMaps;
    }

    /**
     * There is no empty check here, so whatever stripQuotes returns is written to every cube map,
     * including one created on demand.
     */
    public void setWhereClause(String whereClause)
    {
        whereClause = stripQuotes(whereClause);
        List<CubeMap> cubeMaps = findOrCreateCubeMaps();
        for (CubeMap cubeMap : cubeMaps)
        {
            cubeMap.setWhereClause(whereClause);
        }
    }

    public void setDefaultMeasure(String defaultMeasure)
    {
   		xmlcube.setDefaultMeasure(defaultMeasure);
    }

    public void setPrecomputeCondition(String precomputeCondition)
    {
    	setCubeOrgTag(PrecomputeConditionTag, precomputeCondition);
    }

    /**
     * A null list does nothing. Otherwise the default build is reset to an empty value, each
     * existing spec of an original Cube is queued as REMOVE, and then the new list is written.
     * Example: a spec named SYS_DEFAULT that is not marked default is skipped, while one marked
     * default goes to the DefaultBuild element instead of the list.
     */
    public void setBuildSpecs(List<BuildSpecProperties> buildSpecProps)
    {
        if (buildSpecProps == null) { return; }
        AWCubeOrganization orgNode = getAWCubeOrganization();
        BuildSyntax buildSyntax = BuildSyntax.getInstance();
        Map<?, ?> buildSpecInfo = null;
        String schemaName = null;

        setDefaultBuildSpec("");

        // The schema name comes only from an original Cube. For a new cube it stays null when the
        // new specs are parsed.
        SystemObject systemObject = this.getOriginalSystemObject();
        if (systemObject != null && systemObject instanceof oracle.olap.cube.model.Cube)
        {
            oracle.olap.cube.model.Cube sCube = (oracle.olap.cube.model.Cube) systemObject;
            schemaName = sCube.getSchema().getName();
            CubeBuildSpecification[] buildSpecs = sCube.getBuildSpecifications();
            for (CubeBuildSpecification buildSpec : buildSpecs)
            {
                String syntax = buildSpec.getSyntax();
                
                BuildSpecifications buildSpecification = new BuildSpecifications();
                buildSpecification.setAction("REMOVE");
                buildSpecification.setValue(stripQuotes(syntax));
                orgNode.getContent().add(buildSpecification);        
            }
        }

        for (BuildSpecProperties prop : buildSpecProps)
        {
            String buildSpecSyntax = prop.buildSpecSyntax;
            boolean isDefault = prop.isDefault;
            boolean sysDefault = false;
            buildSpecInfo = null;
            try
            {
                buildSpecInfo = buildSyntax.fromSyntax(schemaName, stripQuotes(buildSpecSyntax));
            } catch (Exception e) {}
            if (buildSpecInfo != null)
            {
                String name = (String) buildSpecInfo.get("CUBE_BUILD_SPECIFICATION_NAME_KEY");
                // A spec whose parsed name is SYS_DEFAULT, in any letter case, is written only as
                // the default, which the cube is read back with. A parse failure is swallowed.
                if (name != null && name.equalsIgnoreCase("SYS_DEFAULT")) { sysDefault = true; }
            }
            if (!sysDefault || isDefault)
            {
               addBuildSpecification(buildSpecSyntax, isDefault);
            }
        }
    }

    /**
     * A default spec overwrites the single DefaultBuild value, so when several are marked default
     * the last one wins. Other specs are appended as entries without an action.
     */
    private void addBuildSpecification(String buildSpec, boolean isDefault)
    {
      AWCubeOrganization orgNode = getAWCubeOrganization();
      if (isDefault) { setDefaultBuildSpec(buildSpec); }
      else
      {
        orgNode = getAWCubeOrganization();
    	BuildSpecifications buildSpecification = new BuildSpecifications();
    	buildSpecification.setValue(stripQuotes(buildSpec));
    	orgNode.getContent().add(buildSpecification);
      }         
    }

    public void setDefaultBuildSpec(String defaultBuildSpec)
    {
    	setCubeOrgTag(DefaultBuildSpecTag, defaultBuildSpec);
    }

    /**
     * Finds the last JAXB element whose local name matches the tag and treats it as holding a
     * String. A null value leaves the tree unchanged. Otherwise the element is created once, if
     * missing, and its value is set to the unquoted string.
     */
    private void setCubeOrgTag(String tagName, String cubeOrgValue)
    {
    	AWCubeOrganization orgNode = getAWCubeOrganization();
    	JAXBElement<String> e = null;
    	for (Object obj : orgNode.getContent())
    	{
    		if (obj instanceof JAXBElement<?>)
    		{
    			JAXBElement<String> element = (JAXBElement<String>)obj;
    			if (element.getName().getLocalPart().equals(tagName))
    			{
    				e = element;
    			}
    		}
    	}
    	if(cubeOrgValue != null) 
    	{
    		if (e == null)
    		{
    			e = new JAXBElement<String>(new QName(tagName), String.class, "");
    			orgNode.getContent().add(e);
    		}	
    		e.setValue(stripQuotes(cubeOrgValue));
   		}
    }
      
    @Override
    public void drop()
    {
	// Only the action marker is set; the rest of the tree is left as built.
	xmlcube.setAction("REMOVE");
    }

    /**
     * The ET view name is set to an empty string together with the new name.
     */
    public void rename(String nuName)
    {
	xmlcube.setNewName(processName(nuName));
	xmlcube.setETViewName("");
    }

    /**
     * A base measure is looked up first; if none is found, a calculated measure is tried. The
     * rename entry is added only when one of them exists in the original cube, so an unknown name
     * adds nothing.
     */
    public void renameMeasure(String oldName, String nuName)
    {
	CubeMeasure measure = findMeasure(processName(oldName));
	Measure m = new Measure();
	if (measure != null)
	{
	  BaseMeasure meas = new BaseMeasure();
	  meas.setName(processName(oldName));
	  meas.setNewName(processName(nuName));
	  meas.setETMeasureColumnName("");

	  m.getContent().add(meas);
	}
	else
	{
	  CubeCalculatedMeasure calcMeasure = findCalculatedMeasure(oldName);
	  if (calcMeasure != null)
	  {
	    DerivedMeasure meas = new DerivedMeasure();
	    meas.setName(processName(oldName));
	    meas.setNewName(processName(nuName));
	    meas.setETMeasureColumnName("");

	    m.getContent().add(meas);
	  }
	}
	if (m.getContent().size() > 0) { xmlcube.getMeasure().add(m);};
    }

    /**
     * Returns null when there is no original object or it is not a Cube.
     */
    private CubeMeasure findMeasure(String name)
    {
	CubeMeasure cm = null;
	SystemObject systemObject = this.getOriginalSystemObject();
	if (systemObject != null && systemObject instanceof oracle.olap.cube.model.Cube)
	{
	    oracle.olap.cube.model.Cube sCube = (oracle.olap.cube.model.Cube) systemObject;
	    cm = sCube.findMeasure(name);
	}
	return cm;
    }

    private CubeCalculatedMeasure findCalculatedMeasure(String name)
    {
	CubeCalculatedMeasure cm = null;
	SystemObject systemObject = this.getOriginalSystemObject();
	if (systemObject != null && systemObject instanceof oracle.olap.cube.model.Cube)
	{
	    oracle.olap.cube.model.Cube sCube = (oracle.olap.cube.model.Cube) systemObject;
	    cm = sCube.findCalculatedMeasure(name);
	}
	return cm;
    }

    /**
     * Sends each classification to a Cube or a DerivedMeasure. Any other container is silently
     * ignored, and the classification is dropped.
     */
    class CubeClassificationSetter extends AbstractClassificationSetter
    {
    	@Override
    	public void addClassification(Object container, Classification classification)
    	{
	    if (container instanceof Cube)
	    {
		Cube cubeContainer = (Cube)container;
		List<Classification> classList = cubeContainer.getClassification();
		classList.add(classification);
	    }
	    else if (container instanceof DerivedMeasure)
	    {
		DerivedMeasure calcMeasure = (DerivedMeasure)container;
		calcMeasure.getClassification().add(classification);
	    }
	}
    }


}
