package oracle.olap.app.table;

/**
 * A named SQL query (its text is the element's text) with an optional View that lays out its
 * result columns.
 */
public class Query {
    private String name;
    private String description;
    private String text;
    private View view;

    public Query() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public View getView() {
        return view;
    }

    public void addView(View view) {
        this.view = view;
    }
}
