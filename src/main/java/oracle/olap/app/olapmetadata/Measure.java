/*
 * Describes one measure of a cube: whether it is base or derived, its expression, its storage
 * column, and its data type with length, precision and scale. The ten-argument constructor parses
 * the sizes from strings and keeps 0 for any that is not all digits. The ID joins the cube and
 * measure names, and the display label prefers a non-empty description before falling back to the
 * name.
 */
package oracle.olap.app.olapmetadata;

public class Measure extends NamedObjectWithDesc {
   public static final String BASE = "BASE";
   public static final String DERIVED = "DERIVED";
   public static final String NUMERIC = "NUMBER";
   private Cube cube;
   private String measureType;
   private String expression;
   private String dataType;
   /**
    * Length, precision and scale stay 0 until they are set. The string form of setDataType leaves
    * the previous value in place when its argument is not numeric.
    */
   private int dataLength;
   private int dataPrecision;
   private int dataScale;
   private String sqlDataType;
   private String columnName;

   /**
    * Leaves the column name and every data type field unset, so they are null or 0.
    */
   public Measure(Cube cube, String name, String description, String measureType, String expression) {
      super(name, description);
      this.cube = cube;
      this.measureType = measureType;
      this.expression = expression;
   }

   public Measure(Cube cube, String name, String description, String columnName, String measureType, String expression, String dataType, String length, String precision, String scale) {
      super(name, description);
      this.cube = cube;
      this.measureType = measureType;
      this.expression = expression;
      this.columnName = columnName;
      this.setDataType(dataType, length, precision, scale);
   }

   public Cube getCube() {
      return this.cube;
   }

   /**
    * Compares case-sensitively with DERIVED, so "derived" counts as not derived. A null type also
    * gives false.
    */
   public boolean isDerived() {
      return this.measureType != null ? this.measureType.equals("DERIVED") : false;
   }

   public String getType() {
      return this.measureType;
   }

   public String getExpression() {
      return this.expression;
   }

   public void setColumnName(String columnName) {
      this.columnName = columnName;
   }

   public String getColumnName() {
      return this.columnName;
   }

   public String getDataType() {
      return this.dataType;
   }

   public int getDataLength() {
      return this.dataLength;
   }

   public int getDataPrecision() {
      return this.dataPrecision;
   }

   public int getDataScale() {
      return this.dataScale;
   }

   public String getSQLDataType() {
      return this.sqlDataType;
   }

   public void setSQLDataType(String sqlDataType) {
      this.sqlDataType = sqlDataType;
   }

   /**
    * Only strings made of the digits 0-9 are parsed. For example, "22", "10", "2" give 22, 10 and
    * 2, while "", "-1" or null leave the field unchanged. A digit string too large for an int,
    * such as "99999999999", passes the check and makes parseInt throw NumberFormatException.
    */
   public void setDataType(String dataType, String length, String precision, String scale) {
      this.dataType = dataType;
      if (length != null && length.matches("[\\d]+")) {
         this.dataLength = Integer.parseInt(length);
      }

      if (precision != null && precision.matches("[\\d]+")) {
         this.dataPrecision = Integer.parseInt(precision);
      }

      if (scale != null && scale.matches("[\\d]+")) {
         this.dataScale = Integer.parseInt(scale);
      }

   }

   /**
    * Sets all four values directly, with no range checks, so negative sizes are stored as given.
    */
   public void setDataType(String dataType, int dataLength, int dataPrecision, int dataScale) {
      this.dataType = dataType;
      this.dataLength = dataLength;
      this.dataPrecision = dataPrecision;
      this.dataScale = dataScale;
   }

   public boolean isNumeric() {
      // Case-insensitive, so "number" also counts. A null data type gives false.
      if ("NUMBER".equalsIgnoreCase(this.dataType)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * For cube SALES and measure AMOUNT this gives "SALES.AMOUNT". The cube must not be null.
    */
   public String getID() {
      return this.cube.getName() + "." + this.getName();
   }

   /**
    * In NamedObjectWithDesc, getDescription never returns null and the long and short forms return
    * that same text. So unless those getters are overridden, the label is the description, or the
    * name when the description is empty.
    */
   public String getDisplayLabel() {
      if (this.getDescription() != null && this.getDescription().length() > 0) {
         return this.getDescription();
      } else if (this.getLongDescription() != null && this.getLongDescription().length() > 0) {
         return this.getLongDescription();
      } else if (this.getShortDescription() != null && this.getShortDescription().length() > 0) {
         return this.getShortDescription();
      } else {
         return this.getName();
      }
   }

   public String toString() {
      return this.getName();
   }
}
