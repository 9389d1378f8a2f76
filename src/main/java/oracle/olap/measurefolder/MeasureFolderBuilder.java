/*
 * Fills measure folder objects from the Oracle data dictionary. createObject makes an empty
 * MeasureFolder, and each method tagged PropertyBuilder fills the properties named in its tag.
 * buildDescription reads the description from all_measure_folders. buildDetails loads the folder's
 * XML definition, then reads translated descriptions from all_cube_descriptions. buildMeasures
 * reads the ordered measure list from all_measure_folder_contents and derives the analytic
 * workspace from all_cubes. Every query runs through QueryWrapper with bound parameters, and an
 * SQLException raised while reading rows is rethrown through throwDBException against the folder.
 */
package oracle.olap.measurefolder;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.JAXBException;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.cubexml.MeasureFolderXML;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.db.IdentifierElement;
import oracle.olap.db.model.AbstractOLAPDBObjectBuilder;
import oracle.olap.db.model.LanguageDescription;
import oracle.olap.measurefolder.model.MeasureFolder;
import oracle.olap.measurefolder.model.MeasureID;

public class MeasureFolderBuilder
        extends AbstractOLAPDBObjectBuilder<MeasureFolder> {

    public MeasureFolderBuilder(OracleDatabaseImpl provider) {
        // MeasureFolder objects are registered under the type name MEASURE FOLDER, the same string
        // used in the dictionary queries and in the DDL templates.
        super(provider, "MEASURE FOLDER");
    }

    protected boolean canBuildComponents() {
        return true;
    }

    @Override
    public MeasureFolder createObject(String name, Schema owner, DBObjectID id) {
        // Only identity is set here. Descriptions, measures and the workspace are filled later by
        // the PropertyBuilder methods.
        MeasureFolder measure = new MeasureFolder();
        measure.setName(name);
        measure.setSchema(owner);
        measure.setID(id);
        return measure;
    }

    @AbstractDBObjectBuilder.PropertyBuilder("description")
    public void buildDescription(final MeasureFolder measureFolder)
            throws DBException {
        String SELECT = "select description from all_measure_folders where measure_folder_name = ? and owner = ?";
        // Bind values follow the placeholder order: folder name, then owner.
        final QueryWrapper wrap = new QueryWrapper((Database) getProvider(),
                SELECT,
                new Object[]{
                    measureFolder.getName(),
                    measureFolder.getSchema()
                });
        try {
            wrap.executeQuery(new QueryWrapper.QueryRunnable() {
                public void processResultSet(final ResultSet set)
                        throws DBException {
                    try {
                        // Only the first row is used. With no row the description stays unset.
                        if (set.next()) {
                            String desc = set.getString(1);
                            measureFolder.setDescription(desc);
                        }
                    } catch (final SQLException e) {
                        wrap.throwDBException(measureFolder, e);
                    }
                }
            });
        } catch (final DBException e) {
            throw e;
        }
    }

    /**
     * Reads the XML definition through getObject using the qualified name SCHEMA.FOLDER, so schema
     * S1 and folder F1 give S1.F1. MeasureFolderXML loads it into the model and the folder is
     * marked fully loaded. Then the translations for every language except the default are read.
     */
    @AbstractDBObjectBuilder.PropertyBuilder({"shortDescription", "longDescription"})
    public void buildDetails(final MeasureFolder measureFolder)
            throws DBException, SQLException, IOException, JAXBException {
        OracleDatabaseImpl db = ((OracleDatabaseImpl) getProvider());
        String schemaName = measureFolder.getSchema().getName();
        String measureFolderName = String.format("%s.%s", schemaName, measureFolder.getName());
        Object reader = getObject(db.getConnection(), measureFolderName);
        MetadataContext context = new MetadataContext(getProvider());
        new MeasureFolderXML(context, reader, measureFolder).loadModel();
        // The flag is set before the translation query runs, so it stays set even if that query
        // throws.
        measureFolder.setFullyLoaded(true);
        // query to fetch multilingual descriptions and pass them to processLanguageDescriptionsResultSet

        final String QUERY_TRANSLATED_DESC = "SELECT object_name , object_type, language, description_type, description_value from all_cube_descriptions "
                + "where owner = ? and object_name = ? and object_type ='MEASURE FOLDER' and language <> ? order by object_name,language";

        // Rows are sorted by object name, then language, so each language's rows arrive together.
        // processLanguageDescriptionsResultSet depends on that grouping.
        final QueryWrapper wrapLanguageDescriptions
                = new QueryWrapper((Database) getProvider(),
                        QUERY_TRANSLATED_DESC,
                        new Object[]{
                            measureFolder.getSchema(),
                            measureFolder.getName(),
                            getDefaultLanguage()
                        });
        wrapLanguageDescriptions.executeQuery(new QueryWrapper.QueryRunnable() {
            public void processResultSet(final ResultSet set) throws DBException {
                try {
                    processLanguageDescriptionsResultSet(set, measureFolder);
                } catch (final SQLException e) {
                    wrapLanguageDescriptions.throwDBException(measureFolder, e);
                }
            }
        });

    }

    @AbstractDBObjectBuilder.PropertyBuilder({"measures", "analyticWorkspace"})
    public void buildMeasures(final MeasureFolder measureFolder)
            throws DBException {
        // Each row yields an identifier of the form cube.measure, so cube C1 and measure M1 give
        // C1.M1. Rows arrive in order_num order, so the folder keeps its stored measure order.
        String SELECT = "select "
                + " cube_name || '.' || measure_name measureid"
                + " from all_measure_folder_contents"
                + " where " + "measure_folder_name = ?"
                + " and owner = ?"
                + " order by order_num";

        final QueryWrapper wrapMeasures = new QueryWrapper((Database) getProvider(),
                SELECT,
                new Object[]{
                    measureFolder.getName(),
                    measureFolder.getSchema()
                });
        wrapMeasures.executeQuery(new QueryWrapper.QueryRunnable() {
            public void processResultSet(final ResultSet set)
                    throws DBException {
                try {
                    while (set.next()) {
                        String qidentifier = set.getString(1);
                        MeasureID id = new MeasureID(qidentifier);
                        measureFolder.addMeasure(id);
                    }
                } catch (final SQLException e) {
                    wrapMeasures.throwDBException(measureFolder, e);
                }
            }
        });
        // now try to get the AW name from one of the measures
        MeasureID measureids[] = measureFolder.getMeasures();
        String cubename = null;
        if (measureids != null && measureids.length > 0) {
            String measurename = measureids[0].getName();
            if (measurename != null) {
                IdentifierElement element = new IdentifierElement(measurename);
                // getFirst of the identifier is used as the cube name for the all_cubes lookup,
                // together with the folder's owner.
                cubename = element.getFirst();
                // now that we have the cubename, find the AW name..
                String SELECT_AW = "select aw_name"
                        + " from all_cubes"
                        + " where all_cubes.owner = ?"
                        + " and all_cubes.cube_name = ?";
                final QueryWrapper wrapAnalyticWorkspace = new QueryWrapper((Database) getProvider(),
                        SELECT_AW,
                        new Object[]{
                            measureFolder.getSchema(),
                            cubename
                        });
                wrapAnalyticWorkspace.executeQuery(new QueryWrapper.QueryRunnable() {
                    public void processResultSet(final ResultSet set)
                            throws DBException {
                        try {
                            // With several rows the last one wins. With none, the workspace stays
                            // as it was.
                            while (set.next()) {
                                String aw = set.getString(1);
                                measureFolder.setAnalyticWorkspace(aw);
                            }
                        } catch (final SQLException e) {
                            wrapAnalyticWorkspace.throwDBException(measureFolder, e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Groups rows by language and counts the recognized types Description, ShortDescription and
     * LongDescription. A LanguageDescription is checked and added to the folder once its count
     * reaches three. Rows for FR Description, FR ShortDescription, FR LongDescription and DE
     * Description add FR after the third row. The fourth row starts DE with a count of 1, and the
     * loop then ends without adding it.
     */
    private void processLanguageDescriptionsResultSet(ResultSet set, MeasureFolder measureFolder) throws DBException, SQLException {
        String tempLanguage = "";
        boolean languageChange = true;
        LanguageDescription ld = null;
        int descCount = 0;
        while (set.next()) {

            // languageChange is true only before the first row, so this step seeds tempLanguage
            // and ld from that row. Later language switches go through the else branch.
            if (languageChange) {
                tempLanguage = set.getString("language");
                ld = new LanguageDescription(tempLanguage);
                ld.setLanguage(tempLanguage);
                languageChange = false;
            }
            if (tempLanguage.equals(set.getString("language"))) {
                if (set.getString("description_type").equalsIgnoreCase("Description")) {
                    ld.setDescription(set.getString("description_value"));
                    descCount += 1;
                } else if (set.getString("description_type").equalsIgnoreCase("ShortDescription")) {
                    ld.setShortDescription(set.getString("description_value"));
                    descCount += 1;
                } else if (set.getString("description_type").equalsIgnoreCase("LongDescription")) {
                    ld.setLongDescription(set.getString("description_value"));
                    descCount += 1;
                }
                // A language with fewer than three recognized rows never reaches the folder. The
                // object_type test passes for every row here, because the query already filters on
                // MEASURE FOLDER.
                if (descCount == 3) {
                    checkForNullLanguageDescriptionValues(ld);
                    if (set.getString("object_type").equalsIgnoreCase("MEASURE FOLDER")) {
                        measureFolder.addLanguageDescription(ld);
                    }
                    descCount = 0;
                    ld = new LanguageDescription(set.getString("language"));
                    ld.setLanguage(set.getString("language"));
                }
            } else {
                // A new language starts a fresh description from this row with the count reset,
                // and this row's value counts toward its three.
                descCount = 0;
                ld = new LanguageDescription(set.getString("language"));
                ld.setLanguage(set.getString("language"));
                if (set.getString("description_type").equalsIgnoreCase("Description")) {
                    ld.setDescription(set.getString("description_value"));
                    descCount += 1;
                } else if (set.getString("description_type").equalsIgnoreCase("ShortDescription")) {
                    ld.setShortDescription(set.getString("description_value"));
                    descCount += 1;
                } else if (set.getString("description_type").equalsIgnoreCase("LongDescription")) {
                    ld.setLongDescription(set.getString("description_value"));
                    descCount += 1;
                }
            }
            // Remembers this row's language for the comparison on the next row.
            tempLanguage = set.getString("language");

        }
    }
}
