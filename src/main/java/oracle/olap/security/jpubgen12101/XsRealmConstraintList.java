/*
 * Wraps a SQL collection of type SYS.XS$REALM_CONSTRAINT_LIST as ORAData, converting each element
 * through XsRealmConstraintType's factory. A MutableArray holds the elements, and the getters and
 * setters delegate to it. A shared instance serves as the ORADataFactory: create wraps a received
 * ARRAY in a new list, and toDatum turns the elements back into an ARRAY of the named type for a
 * connection.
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

public class XsRealmConstraintList implements ORAData, ORADataFactory {
   /**
    * Starts with a null element array; getORADataFactory returns it so that callers can use its
    * create method.
    */
   private static final XsRealmConstraintList _XsRealmConstraintListFactory = new XsRealmConstraintList();
   public static final String _SQL_NAME = "SYS.XS$REALM_CONSTRAINT_LIST";
   public static final int _SQL_TYPECODE = 2003;
   MutableArray _array;

   public static ORADataFactory getORADataFactory() {
      return _XsRealmConstraintListFactory;
   }

   public XsRealmConstraintList() {
      // The cast selects the array constructor, so the list starts with a null element array.
      this((XsRealmConstraintType[])null);
   }

   public XsRealmConstraintList(XsRealmConstraintType[] types) {
      this._array = new MutableArray(2002, types, XsRealmConstraintType.getORADataFactory());
   }

   public Datum toDatum(Connection connection) throws SQLException {
      // The type name passed here is the same as _SQL_NAME.
      return this._array.toDatum(connection, "SYS.XS$REALM_CONSTRAINT_LIST");
   }

   public ORAData create(Datum datum, int sqlType) throws SQLException {
      // A SQL NULL collection becomes a null Java object, not an empty list.
      if (datum == null) {
         return null;
      } else {
         XsRealmConstraintList list = new XsRealmConstraintList();
         // The cast expects an ARRAY; any other Datum throws ClassCastException.
         list._array = new MutableArray(2002, (ARRAY)datum, XsRealmConstraintType.getORADataFactory());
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

   public XsRealmConstraintType[] getArray() throws SQLException {
      // The target array is sized from length(), so every element is returned.
      return (XsRealmConstraintType[])this._array.getObjectArray(new XsRealmConstraintType[this._array.length()]);
   }

   public XsRealmConstraintType[] getArray(long index, int count) throws SQLException {
      // The target array is sized by sliceLength(index, count) rather than by count itself.
      return (XsRealmConstraintType[])this._array.getObjectArray(index, new XsRealmConstraintType[this._array.sliceLength(index, count)]);
   }

   public void setArray(XsRealmConstraintType[] types) throws SQLException {
      this._array.setObjectArray(types);
   }

   public void setArray(XsRealmConstraintType[] types, long index) throws SQLException {
      this._array.setObjectArray(types, index);
   }

   public XsRealmConstraintType getElement(long index) throws SQLException {
      return (XsRealmConstraintType)this._array.getObjectElement(index);
   }

   public void setElement(XsRealmConstraintType type, long index) throws SQLException {
      this._array.setObjectElement(type, index);
   }
}
