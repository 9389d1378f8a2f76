// Stand-in for the host IDE's reader of class names in manifest structures (oracle.ide.extension.LazyClassAdapter).
package oracle.ide.extension;

import javax.ide.util.MetaClass;
import oracle.javatools.data.HashStructure;

public class LazyClassAdapter {
    private final HashStructure hash;

    private LazyClassAdapter(HashStructure hash) {
        this.hash = hash;
    }

    public static LazyClassAdapter getInstance(HashStructure hash) {
        return new LazyClassAdapter(hash);
    }

    public MetaClass<?> getMetaClass(String key) {
        String name = hash.getString(key);
        return name == null ? null : new MetaClass<>(LazyClassAdapter.class.getClassLoader(), name);
    }
}
