/*
 * Declares an interface with no methods, so it provides only a type.
 */
package oracle.olap.measure;

public interface MeasureSelector{
}
