/*
 * Builds the navigator URL for a schema object that lives in an analytic workspace, and returns
 * null for every other object. The URL is nested from the connection's qualified name and schema,
 * through the workspace node, down to a node for the object's type and finally the object's name.
 */
package oracle.olap.navigator.customization;

import java.net.URL;

import oracle.dbtools.raptor.navigator.db.DBURLResolver;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

public class OLAPURLResolver implements DBURLResolver
{
  @Override
  public URL resolveSchemaObject(Database database, SchemaObject object)
  {
    URL url = null;
    String qualifiedName = database.getQualifiedName();
    Schema schema = object.getSchema();
    String schemaName;

    // An object with no schema still resolves, with a null schema name passed into the URL.
    if (schema != null)
    {
      schemaName = schema.getName();
    }
    else
    {
      schemaName = null;
    }

    String analyticWorkspace;

    if (object instanceof AbstractSchemaObjectWithDesc)
    {
      AbstractSchemaObjectWithDesc desc = (AbstractSchemaObjectWithDesc)object;
      analyticWorkspace = desc.getAnalyticWorkspace();

      if (analyticWorkspace != null && analyticWorkspace.length() > 0)
      {
        // Objects inside an analytic workspace are addressed below the workspace node
        url = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", qualifiedName, (String)null, schemaName, "OLAPAW"), analyticWorkspace);
        String type = object.getType();
        String name = object.getName();
        url = DBURLFormatHelper.getURL(DBURLFormatHelper.getEnclosedTypeURL(url, type), name);
      }
    }

    return url;
  }
}
