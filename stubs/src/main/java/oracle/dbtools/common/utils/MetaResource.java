// Stand-in for the host IDE's meta resource (oracle.dbtools.common.utils.MetaResource).
package oracle.dbtools.common.utils;

public class MetaResource {
}
