/*
 * Maps each OLAP object kind to the name string used for it, and turns such a name back into its
 * constant.
 */
package oracle.olap.actions;

public enum AWNodeType {
  CUBE_DIMENSION_OBJECT("CubeDimensionObject"),
  LEVEL("Level"),
  HIERARCHY("Hierarchy"),
  ATTRIBUTE("Attribute"),
  CUBE_OBJECT("CubeObject"),
  MEASURE("Measure"),
  CALCULATED_MEASURE("DerivedMeasure"),
  MEASURE_FOLDER_OBJECT("MeasureFolderObject");

  private String value;

  private AWNodeType(String value) {
    this.value = value;
  }

  /**
   * Checks the constants in declaration order with an exact, case-sensitive equals. It returns
   * null when nothing matches, and a null x never matches. For example, "DerivedMeasure" gives
   * CALCULATED_MEASURE.
   */
  public static AWNodeType valueFrom(String x) {
    AWNodeType[] types = values();
    int count = types.length;

    for (int i = 0; i < count; ++i) {
      AWNodeType ats = types[i];
      if (ats.value.equals(x)) {
        return ats;
      }
    }

    return null;
  }

  public String toString() {
    return this.value;
  }
}
