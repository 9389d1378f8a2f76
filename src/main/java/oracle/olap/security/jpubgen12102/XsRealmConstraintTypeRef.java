/*
 * Wraps a database reference to a realm-constraint object, so the referenced object can be read or
 * replaced through the reference. A shared static instance is the factory that wraps incoming REF
 * values. cast rewraps any ORAData whose datum is a reference.
 */
package oracle.olap.security.jpubgen12102;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

public class XsRealmConstraintTypeRef implements ORAData, ORADataFactory {
   private static final XsRealmConstraintTypeRef _XsRealmConstraintTypeRefFactory = new XsRealmConstraintTypeRef();
   public static final String _SQL_BASETYPE = "SYS.XS$REALM_CONSTRAINT_TYPE";
   public static final int _SQL_TYPECODE = 2006;
   REF _ref;

   public static ORADataFactory getORADataFactory() {
      return _XsRealmConstraintTypeRefFactory;
   }

   public Datum toDatum(Connection connection) throws SQLException {
      // The stored REF is returned unchanged; the connection is not used.
      return this._ref;
   }

   public ORAData create(Datum datum, int sqlType) throws SQLException {
      if (datum == null) {
         return null;
      } else {
         XsRealmConstraintTypeRef ref = new XsRealmConstraintTypeRef();
         ref._ref = (REF)datum;
         return ref;
      }
   }

   public static XsRealmConstraintTypeRef cast(ORAData data) throws SQLException {
      if (data == null) {
         return null;
      } else {
         try {
            // Calls toDatum with a null connection, so only sources that need no connection
            // convert; any exception, including a failed cast, is rethrown as a SQLException
            // naming the source class.
            return (XsRealmConstraintTypeRef)getORADataFactory().create(data.toDatum((Connection)null), 2006);
         } catch (Exception e) {
            throw new SQLException("Unable to convert " + data.getClass().getName() + " to XsRealmConstraintTypeRef: " + e.toString());
         }
      }
   }

   public XsRealmConstraintType getValue() throws SQLException {
      // Loads the referenced STRUCT and builds the constraint type from it.
      return (XsRealmConstraintType)XsRealmConstraintType.getORADataFactory().create(this._ref.getSTRUCT(), 2006);
   }

   public void setValue(XsRealmConstraintType type) throws SQLException {
      // Converts the value using the reference's own connection and stores the resulting STRUCT
      // through the reference.
      this._ref.setValue((STRUCT)type.toDatum(this._ref.getJavaSqlConnection()));
   }
}
