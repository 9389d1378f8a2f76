/*
 * Converts the SQL collection SYS.XS$COLUMN_CONSTRAINT_LIST between its JDBC ARRAY form and Java,
 * delegating all work to the MutableArray in _array. A list is either built from Java elements and
 * turned into an ARRAY by toDatum, or made by create around an ARRAY the driver returns. Its
 * elements are XsColumnConstraintType objects, converted by that class's factory.
 */
package oracle.olap.security.jpubgen12101;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * Wraps the SQL collection SYS.XS$COLUMN_CONSTRAINT_LIST. Each element is an XsColumnConstraintType.
 */
public class XsColumnConstraintList implements ORAData, ORADataFactory {
   /**
    * Holds no real elements; it exists so getORADataFactory has an instance whose create can be
    * called.
    */
   private static final XsColumnConstraintList _XsColumnConstraintListFactory = new XsColumnConstraintList();
   public static final String _SQL_NAME = "SYS.XS$COLUMN_CONSTRAINT_LIST";
   /**
    * java.sql.Types.ARRAY, the kind of the collection itself.
    */
   public static final int _SQL_TYPECODE = 2003;
   MutableArray _array;

   public static ORADataFactory getORADataFactory() {
      return _XsColumnConstraintListFactory;
   }

   public XsColumnConstraintList() {
      this((XsColumnConstraintType[])null);
   }

   public XsColumnConstraintList(XsColumnConstraintType[] elements) {
      // 2002, java.sql.Types.STRUCT, marks the elements as object values, which
      // XsColumnConstraintType's factory turns into Java objects.
      this._array = new MutableArray(2002, elements, XsColumnConstraintType.getORADataFactory());
   }

   public Datum toDatum(Connection connection) throws SQLException {
      return this._array.toDatum(connection, "SYS.XS$COLUMN_CONSTRAINT_LIST");
   }

   public ORAData create(Datum datum, int sqlType) throws SQLException {
      // A null datum yields null rather than an empty list; the sqlType argument is not consulted.
      if (datum == null) {
         return null;
      } else {
         XsColumnConstraintList list = new XsColumnConstraintList();
         // The new list wraps the given ARRAY in place of the null-element array that its
         // constructor made.
         list._array = new MutableArray(2002, (ARRAY)datum, XsColumnConstraintType.getORADataFactory());
         return list;
      }
   }

   public int length() throws SQLException {
      return this._array.length();
   }

   public int getBaseType() throws SQLException {
      return this._array.getBaseType();
   }

   public String getBaseTypeName() throws SQLException {
      return this._array.getBaseTypeName();
   }

   public ArrayDescriptor getDescriptor() throws SQLException {
      return this._array.getDescriptor();
   }

   public XsColumnConstraintType[] getArray() throws SQLException {
      return (XsColumnConstraintType[])this._array.getObjectArray(new XsColumnConstraintType[this._array.length()]);
   }

   public XsColumnConstraintType[] getArray(long index, int count) throws SQLException {
      // The target array is sized by sliceLength(index, count) rather than by count itself.
      return (XsColumnConstraintType[])this._array.getObjectArray(index, new XsColumnConstraintType[this._array.sliceLength(index, count)]);
   }

   public void setArray(XsColumnConstraintType[] elements) throws SQLException {
      this._array.setObjectArray(elements);
   }

   public void setArray(XsColumnConstraintType[] elements, long index) throws SQLException {
      this._array.setObjectArray(elements, index);
   }

   public XsColumnConstraintType getElement(long index) throws SQLException {
      return (XsColumnConstraintType)this._array.getObjectElement(index);
   }

   public void setElement(XsColumnConstraintType element, long index) throws SQLException {
      this._array.setObjectElement(element, index);
   }
}
