/*
 * Groups a cube name, a calculated measure's name and its expression string, fixed at construction
 * and exposed only through getters.
 */
package oracle.olap.actions;

public class DependentCubeCalculatedMeasure{

    private String cubeName;
    private String calculatedMeasureName;
    private String expression;

    /**
     * Arguments are stored as given without checks, so any getter can return null.
     */
    public DependentCubeCalculatedMeasure(String argcubeName, String argmeasureName, String argexpression){
        cubeName = argcubeName;
        calculatedMeasureName = argmeasureName;
        expression = argexpression;
    }

    public String getCubeName(){
        return cubeName;
    }

    public String getCalculatedMeasureName(){
        return calculatedMeasureName;
    }
    public  String getExpression(){
        return expression;
    }


}
