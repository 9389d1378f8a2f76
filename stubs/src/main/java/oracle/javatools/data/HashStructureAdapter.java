// Stand-in for the settings library's hash structure wrapper (oracle.javatools.data.HashStructureAdapter).
package oracle.javatools.data;

/** Base of typed settings classes that read and write one nested structure of a storage. */
public class HashStructureAdapter {
    protected final HashStructure _hash;

    protected HashStructureAdapter(HashStructure hash) {
        _hash = hash;
    }

    protected static HashStructure findOrCreate(PropertyStorage storage, String key) {
        return storage.getProperties().getOrCreateHashStructure(key);
    }
}
