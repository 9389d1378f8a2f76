/*
 * Plain holder that ties a parent CubeDimensionAttribute to a level name and an attribute name,
 * with a getter and setter for each value.
 */
package oracle.olap.cubedimension.model;

public class CubeDimensionSpreadedAttribute {
    private CubeDimensionAttribute parentAttribute;
    private String levelName;
    private String levelOriginalName;
    private String name;
    
    public CubeDimensionSpreadedAttribute(CubeDimensionAttribute ca,
                                          String levelName,
                                          String attributeName) {
        this.parentAttribute = ca;
        this.levelName = levelName;
        this.name = attributeName;
        // The original level name starts equal to the level name and only changes through
        // setLevelOriginalName.
        this.levelOriginalName = levelName;
    }
   

    public void setLevelOriginalName(String levelOriginalName) {
        this.levelOriginalName = levelOriginalName;
    }

    public String getLevelOriginalName() {
        return levelOriginalName;
    }


    public void setName(String newName) {
        this.name = newName;
    }

    public String getName() {
        return name;
    }

    public void setParentAttribute(CubeDimensionAttribute parentAttribute) {
        this.parentAttribute = parentAttribute;
    }

    public CubeDimensionAttribute getParentAttribute() {
        return parentAttribute;
    }

    /**
     * Changes only the current level name, so getLevelOriginalName still returns the constructor's
     * value or the last one set explicitly.
     */
    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelName() {
        return levelName;
    }
}
