/*
 * Wraps a database collection of privilege objects as a typed Java array, converting in both
 * directions through one MutableArray. That MutableArray builds and reads each element with
 * XsPrivilege's factory. A shared static instance acts as the factory: create wraps an incoming
 * ARRAY in a new list, and toDatum turns the held elements back into a collection of the named SQL
 * type. Length, element and slice accessors all delegate to the MutableArray.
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

public class XsPrivilegeList implements ORAData, ORADataFactory {
   /**
    * Stateless prototype returned by getORADataFactory; its own empty array is never read, because
    * create always builds a fresh instance.
    */
   private static final XsPrivilegeList _XsPrivilegeListFactory = new XsPrivilegeList();
   public static final String _SQL_NAME = "SYS.XS$PRIVILEGE_LIST";
   /**
    * 2003 is java.sql.Types.ARRAY.
    */
   public static final int _SQL_TYPECODE = 2003;
   MutableArray _array;

   public static ORADataFactory getORADataFactory() {
      return _XsPrivilegeListFactory;
   }

   public XsPrivilegeList() {
      this((XsPrivilege[])null);
   }

   public XsPrivilegeList(XsPrivilege[] privileges) {
      // 2002 is java.sql.Types.STRUCT, so each element is treated as a structured object built by
      // XsPrivilege's factory.
      this._array = new MutableArray(2002, privileges, XsPrivilege.getORADataFactory());
   }

   public Datum toDatum(Connection connection) throws SQLException {
      return this._array.toDatum(connection, "SYS.XS$PRIVILEGE_LIST");
   }

   public ORAData create(Datum datum, int sqlType) throws SQLException {
      // A null datum yields a null list, not an empty one.
      if (datum == null) {
         return null;
      } else {
         XsPrivilegeList list = new XsPrivilegeList();
         // Replaces the empty array made by the no-argument constructor; a datum that is not an
         // ARRAY fails here with a ClassCastException.
         list._array = new MutableArray(2002, (ARRAY)datum, XsPrivilege.getORADataFactory());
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

   public XsPrivilege[] getArray() throws SQLException {
      // The target array is sized to the current length, so it is filled exactly.
      return (XsPrivilege[])this._array.getObjectArray(new XsPrivilege[this._array.length()]);
   }

   public XsPrivilege[] getArray(long index, int count) throws SQLException {
      // The result is sized by sliceLength for the given start index and count, rather than by
      // count alone.
      return (XsPrivilege[])this._array.getObjectArray(index, new XsPrivilege[this._array.sliceLength(index, count)]);
   }

   public void setArray(XsPrivilege[] privileges) throws SQLException {
      this._array.setObjectArray(privileges);
   }

   public void setArray(XsPrivilege[] privileges, long index) throws SQLException {
      this._array.setObjectArray(privileges, index);
   }

   public XsPrivilege getElement(long index) throws SQLException {
      return (XsPrivilege)this._array.getObjectElement(index);
   }

   public void setElement(XsPrivilege privilege, long index) throws SQLException {
      this._array.setObjectElement(privilege, index);
   }
}
