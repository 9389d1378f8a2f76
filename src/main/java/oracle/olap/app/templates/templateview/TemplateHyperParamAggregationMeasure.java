/*
 * Measure parameter whose picker offers the given cube and those other cubes of its schema whose
 * dimensions all appear in it. setCube builds the measure tree and selector, and getPattern
 * returns one static pattern shared by all instances.
 */
package oracle.olap.app.templates.templateview;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.app.Resources;
import oracle.olap.app.hyper.HyperLabel;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class TemplateHyperParamAggregationMeasure extends TemplateHyperParamMeasure
{
    private final static ParseNode pattern =
        new ParseNode("aggregation_measure", Type.MEASURE.toString(),
                      ParseNode.PatternType.SKIP_CHILDREN);

    public ParseNode getPattern()
    {
        return pattern;
    }

    void setCube(Cube cube)
    {
        Resources res = getTemplateHyperContext().getResources();
        this.cube = cube;

        // only cubes whose dimensions all belong to this cube are offered
        List cubes = new ArrayList();
        for (Cube c:cube.getSchema().getCubes())
        {
            boolean isValid = true;
            for (oracle.olap.app.olapmetadata.Dimension dim:c.getDimensions())
            {
                // For example, against a cube dimensioned by TIME and PRODUCT, a cube over TIME
                // alone is kept and one over TIME and GEOGRAPHY is dropped.
                if (cube.findDimension(dim.getName()) == null)
                {
                    isValid = false;
                    break;
                }
            }
            if (isValid)
            {
                cubes.add(c);
            }
        }
        root = new MeasureTreeNode(cube.getAWName(), cube, cubes, res, getTemplateHyperContext().getFetchIcon());

        selector = new MeasureSelector(root, res, button);
    }

    /**
     * Returns null instead of a label component.
     */
    protected HyperLabel getQDRComponent()
    {
        return null;
    }
}
