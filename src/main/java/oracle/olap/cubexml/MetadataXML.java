/*
 * Turns cube DDL statements into OLAP XML metadata and runs it against the database. parse() must
 * come first: it rewrites reserved words in each statement, feeds it to CubeParser and collects
 * the non-null results in marshalObjs. It then pushes those results into the updated model objects
 * through ModelToXML, and only after that creates the marshaller. generateXML marshals the
 * results, reparses the text as a DOM to drop namespace declarations and wrap multi-line text in
 * CDATA, and serializes it. getSQLXML wraps that XML in SQL through MetadataUtil, and executeSQL
 * runs the SQL and then updates OLAPMetadataCache from the parsed objects.
 */
package oracle.olap.cubexml;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.javatools.db.SystemObject;
import oracle.olap.app.cubeddl.CubeParser;
import oracle.olap.app.cubeddl.ParseException;
import oracle.olap.app.olapixml.MetadataUtil;
import oracle.olap.app.olapmetadata.MetadataChange;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.db.DatabaseConnection;
import oracle.olap.db.view.TransactionWaitCursorManager;
import oracle.olap.dml.DMLObject;
import oracle.olap.syntaxbuilder.olapihelpers.Type;
import oracle.olap.xmlbind.BaseMeasure;
import oracle.olap.xmlbind.Cube;
import oracle.olap.xmlbind.DerivedMeasure;
import oracle.olap.xmlbind.Measure;
import oracle.olap.xmlbind.Metadata;
import oracle.olap.xmlbind.OrganizationalSchema;
import oracle.olap.xmlbind.StandardDimension;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MetadataXML {
    private static final Logger LOG = Logger.getLogger(oracle.olap.cubexml.MetadataXML.class.getName());
    /**
     * Supplies the DDL statements, schema, database and the original and updated objects; every
     * parse, generate and execute path reads from it.
     */
    private MetadataContext metadataContext;
    /**
     * Holds the last parse result, which may be null. generateXML(true) replaces it with the
     * wrapping Metadata, and generateXML(false) marshals it alone.
     */
    private Object marshalObj;
    /**
     * Holds the non-null parse results in statement order; an element may itself be an ArrayList,
     * which generateXML flattens one level. It stays null until a parse runs.
     */
    private List marshalObjs;
    private static final String cpackage = "oracle.olap.xmlbind";
    private JAXBContext jc;
    /**
     * Stays null until a parse method completes, so generateXML can only marshal after parse.
     */
    private Marshaller marshaller;
    private Unmarshaller unmarshaller;

    /**
     * Builds the JAXB context for the binding package and its unmarshaller up front, so getObject
     * works without parsing first; the marshaller is left for parse to create.
     */
    public MetadataXML(MetadataContext metadataContext) throws SQLException, IOException, JAXBException {
        this.metadataContext = metadataContext;
        this.jc = JAXBContext.newInstance("oracle.olap.xmlbind");
        this.unmarshaller = this.jc.createUnmarshaller();
    }

    public MetadataContext getMetadataContext() {
        return this.metadataContext;
    }

    /**
     * Creates the context lazily; the constructor already sets it, so creation here only happens
     * if the field is null.
     */
    private JAXBContext getJAXBContext() throws JAXBException {
        if (this.jc == null) {
            this.jc = JAXBContext.newInstance("oracle.olap.xmlbind");
        }

        return this.jc;
    }

    private Unmarshaller getUnmarshaller() throws JAXBException {
        if (this.unmarshaller == null) {
            this.unmarshaller = this.getJAXBContext().createUnmarshaller();
        }

        return this.unmarshaller;
    }

    /**
     * Parses every statement of the context, in collection order, against the context's schema.
     * marshalObjs is rebuilt from scratch, so a second call drops earlier results. Null results
     * are left out of the list, but marshalObj still takes each result, so it ends as the last one
     * even when that is null.
     */
    private void parseAll() throws ParseException {
        Collection cubeDDLStatements = this.metadataContext.getCubeDDLStatements();
        String obfuscatedCubeSQL = this.getObfuscatedCubeSQL(cubeDDLStatements);
        // Logs the statements in their shortened form, at FINEST only.
        LOG.log(Level.FINEST, obfuscatedCubeSQL);
        this.marshalObjs = new ArrayList();
        Iterator iterator = cubeDDLStatements.iterator();

        while(iterator.hasNext()) {
            String sql = (String)iterator.next();
            this.marshalObj = this.parse(this.metadataContext.getSchema(), sql);
            if (this.marshalObj != null) {
                this.marshalObjs.add(this.marshalObj);
            }
        }

    }

    /**
     * Reserved words are rewritten before parsing, and a fresh parser bound to this context is
     * made for each statement. Its sqlStatement result is returned unchanged, and callers skip a
     * null result.
     */
    private Object parse(Schema schema, String sql) throws ParseException {
        String tmpSql = this.handleReservedWords(sql);
        StringReader stringReader = new StringReader(tmpSql);
        CubeParser cubeParser = new CubeParser(stringReader);
        cubeParser.setMetadataContext(this.metadataContext);
        return cubeParser.sqlStatement(schema);
    }

    /**
     * Parses all context statements and recreates the marshaller, without the ModelToXML save that
     * parse() performs.
     */
    @Deprecated
    private void parse(String sql) throws ParseException, JAXBException {
        this.parseAll();
        this.jc = JAXBContext.newInstance("oracle.olap.xmlbind");
        this.marshaller = this.jc.createMarshaller();
    }

    /**
     * This is the entry point that must run before generateXML, getSQLXML or executeSQL.
     * Multi-object contexts are parsed group by group; otherwise all statements are parsed and the
     * results saved into the context's updated model object. The marshaller is recreated only
     * after parsing and saving succeed, so a ParseException leaves the previous one in place.
     */
    public void parse() throws ParseException, JAXBException {
        if (this.metadataContext.isMultiObject()) {
            this.parseMultiObjects();
        } else {
            this.parseAll();
            // Saving is given the full result list, since ModelToXML passes it on to dimension
            // saving.
            ModelToXML modelToXML = new ModelToXML(this.metadataContext, this.marshalObjs);
            modelToXML.save();
            this.jc = JAXBContext.newInstance("oracle.olap.xmlbind");
            this.marshaller = this.jc.createMarshaller();
        }

    }

    /**
     * Each group from getMultipleObjectDDLList gets its own MetadataContext, built on a new
     * CubeDDLStatements with the group's original object, updated object and statements, so
     * parsing and the model save see that group's objects. Results go both to the overall
     * marshalObjs, which generateXML and recordMetadataChanges use, and to a per-group list that
     * ModelToXML saves into that group's updated object.
     */
    private void parseMultiObjects() throws ParseException, JAXBException {
        this.marshalObjs = new ArrayList();
        CubeDDLStatements group = null;
        Iterator groupIterator = this.metadataContext.getMultipleObjectDDLList().iterator();

        while(groupIterator.hasNext()) {
            CubeDDLStatements obj = (CubeDDLStatements)groupIterator.next();
            SystemObject originalObj = obj.getOriginalObject();
            SystemObject updatedObj = obj.getUpdatedObject();
            Collection statementList = obj.getCubeDDLs();
            group = new CubeDDLStatements(originalObj, updatedObj, statementList);
            MetadataContext groupMetadataContext = new MetadataContext(this.metadataContext.getDatabase(), group);
            // Shadows the field and holds only this group's results.
            List marshalObjs = new ArrayList();
            Iterator statementIterator = statementList.iterator();

            while(statementIterator.hasNext()) {
                String sql = (String)statementIterator.next();
                // The whole group is logged once per statement, so a group of three statements is
                // logged three times.
                String obfuscatedList = this.getObfuscatedCubeSQL(statementList);
                LOG.log(Level.FINEST, obfuscatedList);
                String tmpSql = this.handleReservedWords(sql);
                StringReader stringReader = new StringReader(tmpSql);
                CubeParser cubeParser = new CubeParser(stringReader);
                cubeParser.setMetadataContext(groupMetadataContext);
                // The parser uses the group context but the outer context's schema.
                this.marshalObj = cubeParser.sqlStatement(this.metadataContext.getSchema());
                if (this.marshalObj != null) {
                    this.marshalObjs.add(this.marshalObj);
                    marshalObjs.add(this.marshalObj);
                }
            }

            ModelToXML modelToXML = new ModelToXML(groupMetadataContext, marshalObjs);
            modelToXML.save();
        }

        this.jc = JAXBContext.newInstance("oracle.olap.xmlbind");
        this.marshaller = this.jc.createMarshaller();
    }

    /**
     * Unmarshals an XML string. A JAXBElement wrapper is unwrapped to its value, and a Metadata
     * root is reduced to its first element when it has any, while an empty Metadata is returned as
     * is. For example, a Metadata whose list is [cube, dimension] yields the cube.
     */
    public Object getObject(String sql) throws JAXBException {
        StringReader stringReader = new StringReader(sql);
        Object obj = this.unmarshaller.unmarshal(stringReader);
        if (obj instanceof JAXBElement) {
            StandardDimension dimension = null;
            obj = ((JAXBElement)obj).getValue();
        }

        if (obj instanceof Metadata) {
            List cubeElements = ((Metadata)obj).getStandardDimensionOrTimeDimensionOrCube();
            if (cubeElements.size() > 0) {
                obj = cubeElements.get(0);
            }
        }

        return obj;
    }

    public String generateXML() throws JAXBException, ParserConfigurationException, SAXException, IOException, TransformerConfigurationException, TransformerException {
        return this.generateXML(true);
    }

    /**
     * Returns null when nothing was parsed or every statement parsed to null. With wrapMetadata,
     * every result goes under one Metadata root; without it, only marshalObj is marshalled. The
     * JAXB output is then parsed into a DOM without namespace awareness, cleaned by
     * processXMLCDATA and serialized by getXML.
     */
    public String generateXML(boolean wrapMetadata) throws JAXBException, ParserConfigurationException, SAXException, IOException, TransformerConfigurationException, TransformerException {
        if (this.marshalObjs != null && this.marshalObjs.size() != 0) {
            this.marshaller.setProperty("jaxb.formatted.output", true);
            StringWriter sw = new StringWriter();
            if (wrapMetadata) {
                Metadata metaObj = new Metadata();
                // These fixed version attributes are written on every wrapped document.
                metaObj.setVersion(1.3F);
                metaObj.setMinimumDatabaseVersion("11.2.0.2");
                List cubeElements = metaObj.getStandardDimensionOrTimeDimensionOrCube();
                Iterator objIterator = this.marshalObjs.iterator();

                // The outer loop runs exactly once, because the break follows the marshalling.
                while(true) {
                    while(objIterator.hasNext()) {
                        Object obj = objIterator.next();
                        // A parse result that is an ArrayList contributes its elements directly,
                        // one level deep; for example, results [cube, [folderA, folderB]] give the
                        // root children cube, folderA and folderB.
                        if (obj instanceof ArrayList) {
                            Iterator elementIterator = ((ArrayList)obj).iterator();

                            while(elementIterator.hasNext()) {
                                Object e = elementIterator.next();
                                cubeElements.add(e);
                            }
                        } else {
                            cubeElements.add(obj);
                        }
                    }

                    // Keeps the root so that a later generateXML(false) unwraps its first element.
                    this.marshalObj = metaObj;
                    this.marshaller.marshal(metaObj, sw);
                    break;
                }
            } else {
                // A Metadata root is unwrapped to its first element; for example, after
                // generateXML(true) over [cube, dimension], this marshals only the cube.
                if (this.marshalObj instanceof Metadata) {
                    List cubeElements = ((Metadata)this.marshalObj).getStandardDimensionOrTimeDimensionOrCube();
                    if (cubeElements.size() > 0) {
                        this.marshalObj = cubeElements.get(0);
                    }
                }

                this.marshaller.marshal(this.marshalObj, sw);
            }

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With namespace awareness off, xmlns declarations come back as plain attributes that
            // processXMLCDATA can remove by name.
            factory.setNamespaceAware(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            StringReader stringReader = new StringReader(sw.toString());
            InputSource inputSource = new InputSource(stringReader);
            Document document = builder.parse(inputSource);
            document.normalize();
            processXMLCDATA(document);
            document.setDocumentURI((String)null);
            if (document.getPrefix() != null) document.setPrefix((String)null);
            String xml = getXML(document);
            return xml;
        } else {
            return null;
        }
    }

    // Strips namespace declarations and turns multi-line text nodes into CDATA sections.
    private static void processXMLCDATA(Node n) {
        if (n.getPrefix() != null) n.setPrefix((String)null);
        n.normalize();
        NamedNodeMap nnm = n.getAttributes();
        if (nnm != null) {
            // Removing an attribute shifts the following ones down one index, so i steps back to
            // recheck the same position. For example, with xmlns at 0 and name at 1, removing
            // index 0 moves name to 0, which is checked next.
            for(int i = 0; i < nnm.getLength(); ++i) {
                Node attr = nnm.item(i);
                String attrName = attr.getNodeName();
                // Node type 2 is the DOM attribute type, and the prefix test matches any attribute
                // name starting with xmlns, including prefixed declarations such as xmlns:x.
                if (attr.getNodeType() == 2 && attrName.startsWith("xmlns")) {
                    nnm.removeNamedItem(attr.getNodeName());
                    --i;
                }
            }
        }

        // Only text that still contains a line break after trimming is rewritten; single-line text
        // keeps its node. Type 4 is a CDATA section, which is left alone. The new CDATA node holds
        // the trimmed text and goes to the end of the parent's child list.
        if (n instanceof Text) {
            String text = ((Text)n).getData().trim();
            int idx = text.indexOf("\n");
            if (idx >= 0) {
                String name = n.getNodeName();
                if (((Text)n).getNodeType() != 4) {
                    Node node1 = n.getOwnerDocument().createCDATASection(n.getNodeName());
                    node1.setTextContent(text);
                    Node parent = n.getParentNode();
                    parent.removeChild(n);
                    parent.appendChild(node1);
                }
            }
        }

        // Recurses into every child; Text nodes have no children, so the recursion stops there.
        NodeList cList = n.getChildNodes();

        for(int i = 0; i < cList.getLength(); ++i) {
            processXMLCDATA(cList.item(i));
        }

    }

    /**
     * Serializes without an XML declaration and with indentation. Text inside the four named
     * elements is written as CDATA by the transformer, in addition to the sections built by
     * processXMLCDATA.
     */
    private static String getXML(Document doc) throws TransformerConfigurationException, TransformerException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty("omit-xml-declaration", "yes");
        transformer.setOutputProperty("indent", "yes");
        String tags = "ConsistentSolve DefaultBuild BuildSpecifications MeasureExpression";
        transformer.setOutputProperty("cdata-section-elements", tags);
        StringWriter outXML = new StringWriter();
        Result result = new StreamResult(outXML);
        Source inSource = new DOMSource(doc);
        transformer.transform(inSource, result);
        String string = outXML.toString();
        return string;
    }

    /**
     * Returns null when generateXML does; otherwise it wraps the XML in SQL through MetadataUtil.
     * The create form is chosen only when there is an updated object and no original one, and the
     * alter form in every other case, including when both are null.
     */
    public String getSQLXML() throws JAXBException, ParserConfigurationException, SAXException, IOException, TransformerConfigurationException, TransformerException {
        String xml = this.generateXML();
        String sql = null;
        SystemObject originalObject = this.metadataContext.getOriginalObject();
        SystemObject updatedObject = this.metadataContext.getUpdatedObject();
        boolean isAlter = true;
        if (originalObject == null && updatedObject != null) {
            isAlter = false;
        }

        if (xml != null) {
            sql = GenerateCubeSQLXML("xmlCLOB", xml, isAlter);
            String obfuscatedSQL = this.getObfuscatedCubeSQL(this.metadataContext.getCubeDDLStatements());
            // When the system property sqldev.debug is "true" in any letter case, the shortened
            // DDL is appended as SQL comments. Replacing each newline with "\n-- " keeps every
            // line commented; for example, "CC X\nCC Y\n" becomes "-- CC X\n-- CC Y\n-- ".
            String suppressSQLText = System.getProperty("sqldev.debug", "false");
            if (suppressSQLText.equalsIgnoreCase("true")) {
                obfuscatedSQL = obfuscatedSQL.replaceAll("\n", "\n-- ");
                sql = String.format("%s\n\n-- %s", sql, obfuscatedSQL);
            }
        }

        return sql;
    }

    /**
     * Generates the SQL, runs it and, on success, records the cache changes, then returns the SQL
     * that ran. The wait cursor is shown for the whole run and restored in the finally block
     * whether or not execution fails.
     */
    public String executeSQL() throws Exception {
        String obfuscatedSQL = this.getObfuscatedCubeSQL(this.metadataContext.getCubeDDLStatements());
        String sql = this.getSQLXML();
        LOG.log(Level.FINEST, obfuscatedSQL);
        LOG.log(Level.FINEST, sql);
        TransactionWaitCursorManager cm = TransactionWaitCursorManager.getInstance();
        boolean useClone = true;
        if (!useClone) {
            this.metadataContext.getDatabase().executeSQL(sql);
        } else {
            Exception ex = null;

            try {
                cm.showWaitCursor();
                Connection conn = this.metadataContext.getDatabase().getConnection();
                String awName = this.metadataContext.getFullAWName();
                String attachMode;
                // An AW attached read/write in this session must be updated on the same connection.
                if (awName != null) {
                    attachMode = DMLObject.getAWAttachModeInSession(conn, awName);
                    if (attachMode != null && attachMode.equalsIgnoreCase("RW")) {
                        useClone = false;
                    }
                }

                DBUtil dbUtil;
                if (useClone) {
                    // In every other case, including when there is no AW name, the statement runs
                    // on a cloned connection.
                    dbUtil = DBUtil.getInstance(DatabaseConnection.getInstance().getClonedConnection(conn));
                } else {
                    dbUtil = DBUtil.getInstance(conn);
                }

                ExceptionHandler.reset();
                dbUtil.execute(sql);
                // A failure stored in DBUtil is rethrown, so cache changes are recorded only after
                // a successful run.
                SQLException sqlException = dbUtil.getLastException();
                if (sqlException != null) {
                    throw sqlException;
                }

                this.recordMetadataChanges();
            } catch (Exception e) {
                throw e;
            } finally {
                cm.showDefaultCursor();
                cm.reset();
            }
        }

        return sql;
    }

    /**
     * Reports the executed DDL to OLAPMetadataCache for this connection and schema. Cubes and
     * standard dimensions add change entries, and a list whose first element is an
     * OrganizationalSchema adds nothing. Any other result, including an empty list, drops the
     * whole schema from the cache and returns before any collected change is recorded.
     */
    private void recordMetadataChanges() {
        Connection conn = this.metadataContext.getDatabase().getConnection();
        String connName = Connections.getInstance().getConnectionName(conn);
        String schemaName = this.metadataContext.getSchema().getName();
        boolean forceRemoveSchema = false;
        LinkedList changes = new LinkedList();
        Iterator objIterator = this.marshalObjs.iterator();

        while(objIterator.hasNext()) {
            Object marshalObj = objIterator.next();
            if (marshalObj instanceof Cube) {
                // When addCube is true, per-measure entries stand in for a cube-level entry.
                boolean addCube = false;
                Cube cube = (Cube)marshalObj;
                // Only a cube carrying nothing but measures, with no organization, owner,
                // dimensionality, map or classification, is treated as a measure-only change.
                if (cube.getOrganization() == null && cube.getOwner() == null && (cube.getDimensionality() == null || cube.getDimensionality().size() == 0) && (cube.getCubeMap() == null || cube.getCubeMap().size() == 0) && (cube.getClassification() == null || cube.getClassification().size() == 0) && cube.getMeasure() != null && cube.getMeasure().size() > 0) {
                    LOG.finest(String.format("recording change for measures of cube %s", cube.getName()));
                    Iterator measureIterator = cube.getMeasure().iterator();

                    while(measureIterator.hasNext()) {
                        Measure measure = (Measure)measureIterator.next();
                        Iterator contentIterator = measure.getContent().iterator();

                        while(contentIterator.hasNext()) {
                            Object content = contentIterator.next();
                            String measureName = null;
                            String newMeasureName = null;
                            if (content instanceof BaseMeasure) {
                                measureName = ((BaseMeasure)content).getName();
                                newMeasureName = ((BaseMeasure)content).getNewName();
                            }

                            if (content instanceof DerivedMeasure) {
                                measureName = ((DerivedMeasure)content).getName();
                                newMeasureName = ((DerivedMeasure)content).getNewName();
                            }

                            // A renamed measure sets addCube back to false and stops scanning that
                            // measure's content. Entries already added stay in the list, and later
                            // measures can set addCube to true again, so the outcome follows the
                            // last content examined. For example, content [M1, renamed M2] adds a
                            // MEASURE entry for M1 and, with no further measures, also a CUBE
                            // entry.
                            if (newMeasureName != null) {
                                addCube = false;
                                break;
                            }

                            addCube = true;
                            changes.add(new MetadataChange(cube.getName(), measureName, Type.MEASURE));
                        }
                    }
                }

                // Falls back to a cube-level entry, plus one for the new name when the cube is
                // renamed to a different name.
                if (!addCube) {
                    changes.add(new MetadataChange(cube.getName(), cube.getName(), Type.CUBE));
                    if (cube.getNewName() != null && !cube.getName().equals(cube.getNewName())) {
                        changes.add(new MetadataChange(cube.getNewName(), cube.getNewName(), Type.CUBE));
                    }
                }
            } else if (marshalObj instanceof StandardDimension) {
                StandardDimension dimension = (StandardDimension)marshalObj;
                changes.add(new MetadataChange(dimension.getName(), dimension.getName(), Type.DIMENSION));
                // A renamed dimension gets one entry for its old name and two for its new name,
                // the second flagged "RENAMEIT".
                if (dimension.getNewName() != null && !dimension.getName().equals(dimension.getNewName())) {
                    changes.add(new MetadataChange(dimension.getNewName(), dimension.getNewName(), Type.DIMENSION));
                    changes.add(new MetadataChange(dimension.getNewName(), dimension.getNewName(), Type.DIMENSION, "RENAMEIT"));
                }
            } else if (marshalObj instanceof List) {
                List schema = (List)marshalObj;
                if (!schema.isEmpty()) {
                    Object obj = schema.get(0);
                    if (obj instanceof OrganizationalSchema) {
                        continue;
                    }
                }

                forceRemoveSchema = true;
            } else {
                forceRemoveSchema = true;
            }

            // The first unrecognized result ends the method, so changes collected for earlier
            // objects are not recorded.
            if (forceRemoveSchema) {
                OLAPMetadataCache.removeSchema(connName, schemaName);
                return;
            }
        }

        // Changes are recorded in the order they were collected.
        Iterator changeIterator = changes.iterator();

        while(changeIterator.hasNext()) {
            MetadataChange change = (MetadataChange)changeIterator.next();
            LOG.finest(String.format("recording change for %s", change.getObjectName()));
            OLAPMetadataCache.recordMetadataChange(connName, schemaName, change);
        }

    }

    /**
     * Prints the SQL followed by a "/" line, or a message naming the statements when no SQL could
     * be generated, then runs it on the database object when execute is true. On SQLException, the
     * failing statements and the SQL go to standard error and the exception is rethrown, so
     * recordMetadataChanges runs only after success.
     */
    public void executeSQL(boolean execute) throws JAXBException, ParserConfigurationException, SAXException, IOException, TransformerConfigurationException, TransformerException, SQLException {
        String sql = this.getSQLXML();
        if (sql == null) {
            String alert = String.format("Cannot generate OLAPI XML for sql $$%s$$", this.metadataContext.getCubeDDLStatements());
            System.out.println(alert);
        } else {
            System.out.println(sql);
            System.out.println("/\n");
        }

        System.out.flush();
        if (execute) {
            try {
                this.metadataContext.getDatabase().executeSQL(sql);
                this.recordMetadataChanges();
            } catch (SQLException e) {
                PrintStream err = System.err;
                String message = String.format("In MetadataXML Failed on %s", this.metadataContext.getCubeDDLStatements());
                err.println(message);
                System.err.println(sql);
                throw e;
            }
        }

    }

    private String handleReservedWords(String syntax) {
        return ReservedWordsSyntaxHandler.Process(syntax);
    }

    /**
     * The one-argument form defaults the column type to "xmlCLOB", and the two-argument form
     * defaults to the alter form; all three delegate to MetadataUtil.
     */
    public static String GenerateCubeSQLXML(String sql) {
        return GenerateCubeSQLXML("xmlCLOB", sql);
    }

    public static String GenerateCubeSQLXML(String xmlColumnType, String xmlstr) {
        return GenerateCubeSQLXML(xmlColumnType, xmlstr, true);
    }

    public static String GenerateCubeSQLXML(String xmlColumnType, String xmlstr, boolean isAlter) {
        DatabaseConnection database = null;
        return MetadataUtil.GenerateCubeSQLXML(xmlColumnType, xmlstr, isAlter);
    }

    /**
     * Returns one line per statement, each ending in "\n"; a null collection gives an empty
     * string.
     */
    private String getObfuscatedCubeSQL(Collection<String> sqlStatements) {
        StringBuffer sb = new StringBuffer();
        if (sqlStatements != null) {
            Iterator statementIterator = sqlStatements.iterator();

            while(statementIterator.hasNext()) {
                String sql = (String)statementIterator.next();
                sb.append(this.getObfuscatedCubeSQL(sql));
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Replaces a leading DDL keyword phrase with its initials; for example, "DROP BUILD PROCESS P"
     * becomes "DBP P", and text matching no prefix is returned unchanged. Every test runs on the
     * original sql, so when two prefixes match, the result of the later test is kept.
     */
    private String getObfuscatedCubeSQL(String sql) {
        String sqlobfusc = sql;
        if (sql.startsWith("CREATE CUBE DIMENSION ")) {
            sqlobfusc = sql.replaceFirst("CREATE CUBE DIMENSION ", "CCD ");
        }

        if (sql.startsWith("ALTER CUBE DIMENSION ")) {
            sqlobfusc = sql.replaceFirst("ALTER CUBE DIMENSION ", "ACD ");
        }

        if (sql.startsWith("DROP CUBE DIMENSION ")) {
            sqlobfusc = sql.replaceFirst("DROP CUBE DIMENSION ", "DCD ");
        }

        if (sql.startsWith("CREATE CUBE ")) {
            sqlobfusc = sql.replaceFirst("CREATE CUBE ", "CC ");
        }

        if (sql.startsWith("ALTER CUBE ")) {
            sqlobfusc = sql.replaceFirst("ALTER CUBE ", "AC ");
        }

        if (sql.startsWith("DROP CUBE ")) {
            sqlobfusc = sql.replaceFirst("DROP CUBE ", "DC ");
        }

        if (sql.startsWith("CREATE MEASURE FOLDER ")) {
            sqlobfusc = sql.replaceFirst("CREATE MEASURE FOLDER ", "CMF ");
        }

        if (sql.startsWith("ALTER MEASURE FOLDER ")) {
            sqlobfusc = sql.replaceFirst("ALTER MEASURE FOLDER ", "AMF ");
        }

        if (sql.startsWith("DROP MEASURE FOLDER ")) {
            sqlobfusc = sql.replaceFirst("DROP MEASURE FOLDER ", "DMF ");
        }

        if (sql.startsWith("CREATE BUILD PROCESS ")) {
            sqlobfusc = sql.replaceFirst("CREATE BUILD PROCESS ", "CBP ");
        }

        if (sql.startsWith("ALTER BUILD PROCESS ")) {
            sqlobfusc = sql.replaceFirst("ALTER BUILD PROCESS ", "ABP ");
        }

        if (sql.startsWith("DROP BUILD PROCESS ")) {
            sqlobfusc = sql.replaceFirst("DROP BUILD PROCESS ", "DBP ");
        }

        if (sql.startsWith("CREATE ANALYTIC WORKSPACE ")) {
            sqlobfusc = sql.replaceFirst("CREATE ANALYTIC WORKSPACE ", "CAW ");
        }

        if (sql.startsWith("DROP ANALYTIC WORKSPACE ")) {
            sqlobfusc = sql.replaceFirst("DROP ANALYTIC WORKSPACE ", "DAW ");
        }

        if (sql.startsWith("CREATE REALM ")) {
            sqlobfusc = sql.replaceFirst("CREATE REALM ", "CR ");
        }

        if (sql.startsWith("ALTER REALM ")) {
            sqlobfusc = sql.replaceFirst("ALTER REALM ", "AR ");
        }

        if (sql.startsWith("CREATE OLAPACL ")) {
            sqlobfusc = sql.replaceFirst("CREATE OLAPACL ", "COA ");
        }

        if (sql.startsWith("ALTER OLAPACL ")) {
            sqlobfusc = sql.replaceFirst("ALTER OLAPACL ", "AOA ");
        }

        return sqlobfusc;
    }
}
