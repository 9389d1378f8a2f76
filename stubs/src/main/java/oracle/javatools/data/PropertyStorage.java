// Stand-in for the settings library's property storage (oracle.javatools.data.PropertyStorage).
package oracle.javatools.data;

public interface PropertyStorage {
    HashStructure getProperties();
}
