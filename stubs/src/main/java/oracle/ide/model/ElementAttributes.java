// Stand-in for the host IDE's element attribute names (oracle.ide.model.ElementAttributes).
package oracle.ide.model;

public class ElementAttributes {
    public static final ElementAttributes SAVEABLE = new ElementAttributes();
    public static final ElementAttributes SAVEABLE_AS = new ElementAttributes();
    public static final ElementAttributes EDITOR_SAVEABLE_AS = new ElementAttributes();
    public static final ElementAttributes RENAMEABLE = new ElementAttributes();
}
