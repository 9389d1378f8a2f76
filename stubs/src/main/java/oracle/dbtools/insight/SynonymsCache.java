// Stand-in for the host IDE's synonyms cache (oracle.dbtools.insight.SynonymsCache).
package oracle.dbtools.insight;

public class SynonymsCache {
}
