/*
 * Converts the SQL collection SYS.XS$ACE_LIST between its JDBC ARRAY form and Java objects, with
 * every method delegating to one MutableArray. create wraps an ARRAY read from the database, and
 * toDatum builds an ARRAY for a given connection. The getters and setters read or replace elements
 * as XsAceType objects, which XsAceType's own factory converts.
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
 * Wraps the SQL collection SYS.XS$ACE_LIST. Each element is an XsAceType.
 */
public class XsAceList implements ORAData, ORADataFactory {
   /**
    * Built with a null element array; its only role is to be the factory that getORADataFactory
    * returns.
    */
   private static final XsAceList _XsAceListFactory = new XsAceList();
   public static final String _SQL_NAME = "SYS.XS$ACE_LIST";
   public static final int _SQL_TYPECODE = 2003;
   MutableArray _array;

   public static ORADataFactory getORADataFactory() {
      return _XsAceListFactory;
   }

   public XsAceList() {
      this((XsAceType[])null);
   }

   public XsAceList(XsAceType[] elements) {
      // 2002 is java.sql.Types.STRUCT: each element is an object type, converted through
      // XsAceType's factory.
      this._array = new MutableArray(2002, elements, XsAceType.getORADataFactory());
   }

   public Datum toDatum(Connection connection) throws SQLException {
      return this._array.toDatum(connection, "SYS.XS$ACE_LIST");
   }

   public ORAData create(Datum datum, int sqlType) throws SQLException {
      // A SQL NULL collection gives null, not an empty list, and any other datum must be an ARRAY
      // or the cast throws ClassCastException.
      if (datum == null) {
         return null;
      } else {
         XsAceList list = new XsAceList();
         list._array = new MutableArray(2002, (ARRAY)datum, XsAceType.getORADataFactory());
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

   public XsAceType[] getArray() throws SQLException {
      // Sizes the target array from length(), so each call allocates a new array holding all
      // elements.
      return (XsAceType[])this._array.getObjectArray(new XsAceType[this._array.length()]);
   }

   public XsAceType[] getArray(long index, int count) throws SQLException {
      return (XsAceType[])this._array.getObjectArray(index, new XsAceType[this._array.sliceLength(index, count)]);
   }

   public void setArray(XsAceType[] elements) throws SQLException {
      this._array.setObjectArray(elements);
   }

   public void setArray(XsAceType[] elements, long index) throws SQLException {
      this._array.setObjectArray(elements, index);
   }

   public XsAceType getElement(long index) throws SQLException {
      return (XsAceType)this._array.getObjectElement(index);
   }

   public void setElement(XsAceType element, long index) throws SQLException {
      this._array.setObjectElement(element, index);
   }
}
