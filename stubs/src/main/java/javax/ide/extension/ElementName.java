// Stand-in for the IDE extension API's qualified element name (javax.ide.extension.ElementName).
package javax.ide.extension;

import java.util.Objects;

public final class ElementName {
    private final String namespace;
    private final String localName;

    public ElementName(String namespace, String localName) {
        this.namespace = namespace;
        this.localName = localName;
    }

    public boolean equals(Object o) {
        return o instanceof ElementName && Objects.equals(((ElementName) o).namespace, namespace)
                && Objects.equals(((ElementName) o).localName, localName);
    }

    public int hashCode() {
        return Objects.hash(namespace, localName);
    }

    public String toString() {
        return "{" + namespace + "}" + localName;
    }
}
