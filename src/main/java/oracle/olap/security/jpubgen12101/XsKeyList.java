/*
 * Maps the SQL collection SYS.XS$KEY_LIST to and from Java through the Oracle ORAData interfaces,
 * with a single MutableArray doing the work behind every method. Reading goes through create on
 * the shared factory, writing goes through toDatum, and the element accessors in between exchange
 * XsKeyType objects, which XsKeyType's factory converts.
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
 * Wraps the SQL collection SYS.XS$KEY_LIST. Each element is an XsKeyType.
 */
public class XsKeyList implements ORAData, ORADataFactory {
   /**
    * Made with a null element array and returned by getORADataFactory for wrapping ARRAY values.
    */
   private static final XsKeyList _XsKeyListFactory = new XsKeyList();
   public static final String _SQL_NAME = "SYS.XS$KEY_LIST";
   public static final int _SQL_TYPECODE = 2003;
   MutableArray _array;

   public static ORADataFactory getORADataFactory() {
      return _XsKeyListFactory;
   }

   public XsKeyList() {
      this((XsKeyType[])null);
   }

   public XsKeyList(XsKeyType[] elements) {
      // Elements are STRUCT values (java.sql.Types 2002), each converted by XsKeyType's factory.
      this._array = new MutableArray(2002, elements, XsKeyType.getORADataFactory());
   }

   public Datum toDatum(Connection connection) throws SQLException {
      return this._array.toDatum(connection, "SYS.XS$KEY_LIST");
   }

   public ORAData create(Datum datum, int sqlType) throws SQLException {
      // Null in gives null out; a non-null datum that is not an ARRAY makes the cast throw
      // ClassCastException.
      if (datum == null) {
         return null;
      } else {
         XsKeyList list = new XsKeyList();
         list._array = new MutableArray(2002, (ARRAY)datum, XsKeyType.getORADataFactory());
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

   public XsKeyType[] getArray() throws SQLException {
      // Allocates a fresh XsKeyType array of length() elements on each call and fills it from the
      // held collection.
      return (XsKeyType[])this._array.getObjectArray(new XsKeyType[this._array.length()]);
   }

   public XsKeyType[] getArray(long index, int count) throws SQLException {
      return (XsKeyType[])this._array.getObjectArray(index, new XsKeyType[this._array.sliceLength(index, count)]);
   }

   public void setArray(XsKeyType[] elements) throws SQLException {
      // Replaces the held elements through MutableArray; toDatum writes whatever is held at the
      // moment it is called.
      this._array.setObjectArray(elements);
   }

   public void setArray(XsKeyType[] elements, long index) throws SQLException {
      this._array.setObjectArray(elements, index);
   }

   public XsKeyType getElement(long index) throws SQLException {
      return (XsKeyType)this._array.getObjectElement(index);
   }

   public void setElement(XsKeyType element, long index) throws SQLException {
      this._array.setObjectElement(element, index);
   }
}
