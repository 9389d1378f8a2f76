package oracle.olap.db.model;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.xml.bind.JAXBException;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.cubexml.MetadataXML;
import oracle.olap.db.LanguageDBSettings;
import oracle.sql.CLOB;

/**
 * Abstract class for BuildableObject's builders. There are two helper methods for
 * creating builders based on CLOB XML export and deserializing a Java Object from it.
 *
 * @see oracle.javatools.db.AbstractDBObjectBuilder
 * @param <T> BuildableObject for which derived builder is called
 */
public abstract class AbstractOLAPDBObjectBuilder<T extends AbstractBuildableObject> extends AbstractDBObjectBuilder<T> {

    public AbstractOLAPDBObjectBuilder(AbstractDBObjectProvider provider, String name) {
        super(provider, name);
    }

    /**
     * An empty string means the language has not been loaded yet. If the database returns "" as
     * well, every call repeats the lookup.
     */
    private String defaultLanguage = ""; // cache of the default language

    /**
     * Helper method to reads an object from the database through CLOB XML export and deserialize it into a Java Object
     *
     * @param c JDBC Connection
     * @param objectName name to build the object with
     * @return deserialized Java Object
     * @throws SQLException
     * @throws IOException
     * @throws JAXBException
     */
    protected Object getObject(final Connection c, final String objectName)
            throws SQLException, IOException, JAXBException {
        // Each call wraps the given connection in a new Database. The connection is not closed
        // here.
        Database database = new DatabaseImpl();
        database.setConnection(c);
        String xml = getXML(database, objectName);
        MetadataContext context = new MetadataContext(getProvider());
        MetadataXML xmlmd = new MetadataXML(context);
        return xmlmd.getObject(xml);
    }

    /** gets the XML represenrtation of teh object
     * @param database databse object
     * @param objectName name of the object
     * @return XML represnetaion
     * @throws SQLException
     * @throws IOException
     */
    protected String getXML(final Database database, final String objectName)
            throws SQLException, IOException {
        // Exports the object with dbms_cube.export_xml, passing CLOB.class as the output type. The
        // method returns null when the result is anything other than a CLOB, including null.
        Object clob = database.executeStoredProc("dbms_cube.export_xml",
                new Object[]{objectName, CLOB.class});
        if (clob instanceof CLOB) {
            return database.convertCLOBToString((CLOB) clob);
        }
        return null;
    }
    
    /**
     * checks to make sure the label/description strings do not have a null value 
     * @param l the language descriptor to be checked
     */
    protected void checkForNullLanguageDescriptionValues(LanguageDescription l)
    {
        // Changes l in place. Only null values are replaced with ""; existing text, even an empty
        // string, is kept.
        if(l.getShortDescription() == null)
            l.setShortDescription("");    
        if(l.getLongDescription() == null)
            l.setLongDescription("");
        if(l.getDescription() == null)
            l.setDescription("");
    }
    
    
    /**
     * gets default language from database. caches the value for future use
     * in the builder.
     * @return default language
     */
    protected String getDefaultLanguage() throws DBException
    {
        // The first non-empty value is cached for the life of this builder.
        if (defaultLanguage.equalsIgnoreCase(""))
            defaultLanguage = LanguageDBSettings.getDefaultLanguage();
        return defaultLanguage; 
    }
}
