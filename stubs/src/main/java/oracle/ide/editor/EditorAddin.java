// Stand-in for the host IDE's editor registration (oracle.ide.editor.EditorAddin).
package oracle.ide.editor;

import oracle.ide.Addin;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public abstract class EditorAddin implements Addin {
    public void initialize() {
        EditorManager.getEditorManager().registerDynamic(this);
    }

    public abstract Class<? extends Editor> getEditorClass();

    public abstract MenuSpec getMenuSpecification();

    public boolean isDefault() {
        return false;
    }

    public float getEditorWeight(Element element) {
        return Float.NaN;
    }
}
