/*
 * Plain holder for a named dimension element, with flags marking it as a level, a hierarchy or a
 * language description, and an optional data type; there is no logic beyond getters and setters.
 */
package oracle.olap.app.cubeddl.model;

public class DimElement {

    private String name;
    /**
     * The three flags are independent and default to false; nothing here stops more than one from
     * being set.
     */
    private boolean isLevel;
    private boolean isHierarchy;
    private boolean isLanguageDescription;
    private String dataType;

    public DimElement(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIsLevel(boolean isLevel) {
        this.isLevel = isLevel;
    }

    public boolean isLevel() {
        return isLevel;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setIsHierarchy(boolean isHierarchy) {
        this.isHierarchy = isHierarchy;
    }

    public boolean isHierarchy() {
        return isHierarchy;
    }

    public void setIsLanguageDescription(boolean isLanguageDescription) {
        this.isLanguageDescription = isLanguageDescription;
    }

    public boolean isLanguageDescription() {
        return isLanguageDescription;
    }

}
