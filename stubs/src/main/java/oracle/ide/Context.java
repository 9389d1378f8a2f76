// Stand-in for the host IDE's action context: view, node and selection (oracle.ide.Context).
package oracle.ide;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.view.View;

public class Context {
    private final Map<String, Object> properties = new ConcurrentHashMap<>();
    private View view;
    private Node node;
    private Project project;
    private Element[] selection = new Element[0];

    public Context() {
    }

    public Context(View view, Element... selection) {
        this.view = view;
        setSelection(selection);
    }

    public Context(Context other) {
        view = other.view;
        node = other.node;
        project = other.project;
        selection = other.selection.clone();
        properties.putAll(other.properties);
    }

    public static Context newIdeContext() {
        return new Context(Ide.getContext());
    }

    public static Context newIdeContext(Element element) {
        Context c = newIdeContext();
        c.setSelection(element);
        if (element instanceof Node) {
            c.node = (Node) element;
        }
        return c;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Node getNode() {
        if (node != null) {
            return node;
        }
        Element e = getElement();
        return e instanceof Node ? (Node) e : null;
    }

    public Project getProject() {
        return project;
    }

    public Element getElement() {
        return selection.length > 0 ? selection[0] : node;
    }

    public Element[] getSelection() {
        return selection.clone();
    }

    public void setSelection(Element... selection) {
        this.selection = selection == null ? new Element[0] : selection.clone();
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }
}
