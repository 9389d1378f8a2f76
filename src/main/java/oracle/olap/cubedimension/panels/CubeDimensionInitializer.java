/*
 * Fills a newly created cube dimension with defaults: an AW name when it has no parent, generated
 * descriptions, unique keys, an ascending sort with nulls first and a star-consistent hierarchy
 * rule. When the dimension has no levels, it also gets one attribute flagged persisted-or-special,
 * visible for all and star, with the LONG_DESCRIPTION role, whose name and descriptions come from
 * resources.
 */
package oracle.olap.cubedimension.panels;

import oracle.javatools.db.DBObjectProvider;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.db.view.CubeAWUtil;
import oracle.olap.db.view.DBObjectInitializer;

public class CubeDimensionInitializer implements DBObjectInitializer<CubeDimension>
{
    public CubeDimensionInitializer() {
    }
    @Override
    public void init(DBObjectProvider prov, CubeDimension parent, CubeDimension cubeDimension) {


        // The AW name is set only when no parent dimension is given.
        if(parent == null) {
            CubeAWUtil.setAWName(cubeDimension);
        }

        cubeDimension.generateDescriptions();


        cubeDimension.setAddUniqueKeys(true); // default true

        // Clearing the sort attribute name leaves ordering to the ASC and FIRST settings below.
        cubeDimension.setDimensionSortAttributeName(null);
        cubeDimension.setDimensionSortOrder("ASC"); //$NON-NLS

        cubeDimension.setDimensionNullSortOrder("FIRST"); //$NON-NLS
        cubeDimension.setHierarchyConsistencyRule("STAR_CONSISTENT"); //$NON-NLS

        // The description attribute is added only when the dimension has no levels.
        if(cubeDimension.getLevels().length == 0)
        {
            addDescriptionAttributes(prov, cubeDimension);
        }
    }

    private void addDescriptionAttributes(DBObjectProvider prov, CubeDimension dimension) {
        Resources resources = new OLAPResources();

        // Any existing attribute stops this method, so an initialised dimension is not given a
        // second description attribute.
        if (dimension.getAttributes().length > 0) {
            return;
        }
        // The attribute is created through the provider's factory with the dimension as its parent
        // and is added before its name and flags are set.
        CubeDimensionAttribute descAttribute =
            (CubeDimensionAttribute) prov.getObjectFactory().newObject(
                    CubeDimensionAttribute.class, dimension);
        
        // add attr to dimension
        dimension.addAttribute(descAttribute);

        descAttribute.setName(resources.getString("CUBE_DIMENSION_ATTRIBUTE_DESCRIPTION_NAME"));
        descAttribute.setRole("LONG_DESCRIPTION");

        descAttribute.setPersistedOrSpecial(true);
        descAttribute.setAttributeVisibleForAll(true);
        descAttribute.setStar(true);

        String descrpt = resources.getString("CUBE_DIMENSION_ATTRIBUTE_DESCRIPTION"); 
        descAttribute.setDescription(descrpt);
        descAttribute.setShortDescription(descrpt);
        descAttribute.setLongDescription(descrpt);
    }
        
}
