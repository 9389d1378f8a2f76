package oracle.olap.tools.pivot;

/** A column of the pivoted fact table: its name, data type and whether it becomes a measure. */
public class ColumnProperty
{
    private String name;
    private String dataType;
    private boolean included;

    public ColumnProperty(String name, String dataType, boolean included)
    {
        this.name = name;
        this.dataType = dataType;
        this.included = included;
    }

    public String getName()
    {
        return name;
    }

    public String getDataType()
    {
        return dataType;
    }

    public boolean isIncluded()
    {
        return included;
    }

    public void setIncluded(boolean included)
    {
        this.included = included;
    }
}
