/*
 * Holds one table column's name, width, justification and format name, each stored as text.
 */
package oracle.olap.app.table;

public class Column {
    
    private String name;
    private String width;
    private String justify;
    private String format;
    
    
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Width is parsed on every call, so a null or non-numeric width throws NumberFormatException
     * here rather than in setWidth.
     */
    public int getWidth() {
        return Integer.parseInt(width);
    }

    public void setJustify(String justify) {
        this.justify = justify;
    }

    public String getJustify() {
        return justify;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    
    /**
     * Returns the format name that QueryPanel looks up among the Format objects to format this
     * column's tooltips.
     */
    public String getFormatting(){
        return format;
    }
    

   
}
