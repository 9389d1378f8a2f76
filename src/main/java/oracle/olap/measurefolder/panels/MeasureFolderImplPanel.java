/*
 * Declares an empty class with no fields or methods.
 */
package oracle.olap.measurefolder.panels;

public class MeasureFolderImplPanel {
    
}
