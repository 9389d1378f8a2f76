// Stand-in for the host IDE's completion insight (oracle.dbtools.raptor.insight.CompletionInsight).
package oracle.dbtools.raptor.insight;

public class CompletionInsight {
}
