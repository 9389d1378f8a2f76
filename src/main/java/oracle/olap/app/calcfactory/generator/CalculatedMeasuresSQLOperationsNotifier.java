package oracle.olap.app.calcfactory.generator;

/**
 * Told how far the calculated measure operations have got: the operation and its percentage.
 */
public interface CalculatedMeasuresSQLOperationsNotifier {
    public void notifyProgress(String operation, int percent);
}
