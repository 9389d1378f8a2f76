/*
 * Wraps a database reference to a privilege object, so the referenced object can be read or
 * overwritten through the reference. A shared static instance is the factory that wraps incoming
 * REF values. cast rewraps any ORAData whose datum is a reference.
 */
package oracle.olap.security.jpubgen12101;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

public class XsPrivilegeRef implements ORAData, ORADataFactory {
   private static final XsPrivilegeRef _XsPrivilegeRefFactory = new XsPrivilegeRef();
   public static final String _SQL_BASETYPE = "SYS.XS$PRIVILEGE";
   public static final int _SQL_TYPECODE = 2006;
   REF _ref;

   public static ORADataFactory getORADataFactory() {
      return _XsPrivilegeRefFactory;
   }

   public Datum toDatum(Connection connection) throws SQLException {
      // The connection is ignored; the stored REF is returned as is.
      return this._ref;
   }

   public ORAData create(Datum datum, int sqlType) throws SQLException {
      if (datum == null) {
         return null;
      } else {
         XsPrivilegeRef ref = new XsPrivilegeRef();
         ref._ref = (REF)datum;
         return ref;
      }
   }

   public static XsPrivilegeRef cast(ORAData data) throws SQLException {
      if (data == null) {
         return null;
      } else {
         try {
            // Passes a null connection to toDatum, so this only works for data that needs no
            // connection to produce its datum; any failure, including a wrong cast, becomes a
            // SQLException naming the source class.
            return (XsPrivilegeRef)getORADataFactory().create(data.toDatum((Connection)null), 2006);
         } catch (Exception e) {
            throw new SQLException("Unable to convert " + data.getClass().getName() + " to XsPrivilegeRef: " + e.toString());
         }
      }
   }

   public XsPrivilege getValue() throws SQLException {
      // Fetches the referenced STRUCT and builds the privilege from it.
      return (XsPrivilege)XsPrivilege.getORADataFactory().create(this._ref.getSTRUCT(), 2006);
   }

   public void setValue(XsPrivilege privilege) throws SQLException {
      // Serializes the privilege over the reference's own connection, then writes that STRUCT
      // through the reference.
      this._ref.setValue((STRUCT)privilege.toDatum(this._ref.getJavaSqlConnection()));
   }
}
