/*
 * Converts the SQL collection SYS.XS$LIST between its JDBC ARRAY form and Java String values,
 * delegating every call to one MutableArray. create wraps an ARRAY read from the database, toDatum
 * builds one for a connection, and the accessors read or replace elements as plain Strings.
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
 * Wraps the SQL collection SYS.XS$LIST. Its elements are VARCHAR2 values.
 */
public class XsList implements ORAData, ORADataFactory {
   /**
    * A null-element instance whose only role is to be returned by getORADataFactory.
    */
   private static final XsList _XsListFactory = new XsList();
   public static final String _SQL_NAME = "SYS.XS$LIST";
   public static final int _SQL_TYPECODE = 2003;
   MutableArray _array;

   public static ORADataFactory getORADataFactory() {
      return _XsListFactory;
   }

   public XsList() {
      this((String[])null);
   }

   public XsList(String[] elements) {
      // 12 is java.sql.Types.VARCHAR; no element factory is passed, and elements are read back as
      // String.
      this._array = new MutableArray(12, elements, null);
   }

   public Datum toDatum(Connection connection) throws SQLException {
      return this._array.toDatum(connection, "SYS.XS$LIST");
   }

   public ORAData create(Datum datum, int sqlType) throws SQLException {
      // A SQL NULL collection yields null, not an empty list, and a non-ARRAY datum fails the
      // cast.
      if (datum == null) {
         return null;
      } else {
         XsList list = new XsList();
         list._array = new MutableArray(12, (ARRAY)datum, null);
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

   public String[] getArray() throws SQLException {
      // Builds a new String array sized by length() on each call.
      return (String[])this._array.getObjectArray(new String[this._array.length()]);
   }

   public String[] getArray(long index, int count) throws SQLException {
      return (String[])this._array.getObjectArray(index, new String[this._array.sliceLength(index, count)]);
   }

   public void setArray(String[] elements) throws SQLException {
      this._array.setObjectArray(elements);
   }

   public void setArray(String[] elements, long index) throws SQLException {
      this._array.setObjectArray(elements, index);
   }

   public String getElement(long index) throws SQLException {
      // Casts the stored element to String, matching the VARCHAR element kind set in the
      // constructor.
      return (String)this._array.getObjectElement(index);
   }

   public void setElement(String element, long index) throws SQLException {
      this._array.setObjectElement(element, index);
   }
}
