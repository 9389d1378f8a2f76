// Stand-in for the host IDE's case converter (oracle.dbtools.raptor.refactor.CaseConverter).
package oracle.dbtools.raptor.refactor;

public class CaseConverter {
}
