package oracle.olap.actions;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.Difference;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionAttribute;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionLevel;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.MeasureFolder;
import oracle.olap.app.olapmetadata.NamedObjectWithDesc;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.tree.loader.TreeLoaderXML;
import oracle.olap.app.tree.model.TreeTable;
import oracle.olap.app.tree.view.JTreeTable;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.cubexml.MetadataXML;
import oracle.olap.db.LanguageDBSettings;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.view.LanguageDescriptionsTreeLoaderXML;
import oracle.olap.db.view.LanguagesSelectorDialog;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Displays the language descriptions of the AW objects in a tree table
 */
@SuppressWarnings("serial")
public class LanguageDescriptionsTreeTablePanel extends JPanel implements ActionListener {
	
	/**
	 * The DBObject related by this panel
	 */
	private final DBObject dbObject;
	
	/**
	 * The AW name
	 */
	private String awName;
	
	/**
	 * The Schema used for this action
	 */
	private Schema schema;

	/**
	 * The TreeTableLoader instance used for the naming
	 */
	private TreeLoaderXML treeLoaderXML;
	
	/**
	 * The Table with the AW objects and their descriptions
	 */
	private JTreeTable namingTreeTable;
	
	/**
	 * The button used to display a dialog for adding languages wanted to be managed by the description editor
	 */
	private JButton addLanguagesBtn;
	
	/**
	 * The List which holds the information about the languages which are managed by the
	 * Description editor.
	 */
	private DefaultListModel descriptionTranslations;
	
	/**
	 * Holds the default language 
	 */
	private String defaultLanguage;

	/**
	 * Holds the initial set of languages before the languages selector dialog was displayed
	 */
	private String[] initialLanguages;
	
	/**
	 * The location and XML file containing description translations managed by this editor
	 */
	private static final String DESC_XML_FILE = "/oracle/olap/actions/langdesceditor.xml";
	
	/**
	 * The AW dimensions XPATH expression
	 */
	private static final String DIMENSIONS_XPATH = "/AnalyticWorkspace/CubeDimensions/*";
	
	/**
	 * The AW cubes XPATH expression
	 */
	private static final String CUBES_XPATH = "/AnalyticWorkspace/Cubes/*";
	
	/**
	 * The AW measure folders XPATH expression
	 */
	private static final String MEASURE_FOLDERS_XPATH = "/AnalyticWorkspace/MeasureFolders/*";
	
	/**
	 * Map which holds the AW abstract schema objects from the workspace 
	 * as fetched from the database.
	 */
	private Map<String, AbstractSchemaObjectWithDesc> originalObjects;

	/**
	 * Map which holds the AW abstract schema objects which are updated 
	 * with the descriptions within the description editor
	 */
	private Map<String, AbstractSchemaObjectWithDesc> updatedObjects;
	
	/**
	 * The MetadataXML object which contains the updated description in a sql xml
	 */
	private MetadataXML metadataXML;
	
	/**
	 * Constructor
	 * 
	 * @param dbObject
	 * @throws Exception
	 */
	public LanguageDescriptionsTreeTablePanel(DBObject dbObject) throws Exception {
		super(new GridBagLayout());
		// The maps must exist before initComponents runs, because building the descriptions XML
		// fills originalObjects.
		initAbstractSchemaObjectsMap();
		descriptionTranslations = new DefaultListModel();
		this.dbObject = dbObject;
		namingTreeTable = new JTreeTable();
		// Bolds the default-language cell of name rows so that each object's name description
		// stands out from its other descriptions.
		namingTreeTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value,
					boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// Only column 1 is styled, and it is the default-language column (see its header
				// in populateNameTreeTable). The row must also hold a String in column 0 that ends
				// in "/name" in any case, e.g. "Cube/NAME".
				if( column == 1 &&  table.getModel().getValueAt(row, 0) instanceof String){
					String name = (String)table.getModel().getValueAt(row, 0);
					if(name.toLowerCase().endsWith("/name")){
						tableCellRendererComponent.setFont(tableCellRendererComponent.getFont().deriveFont(Font.BOLD));
					}
				}
				return tableCellRendererComponent;
			}
		});

		// initComponents creates addLanguagesBtn, so it must run before the button is added below.
		initComponents();		
		add(new JScrollPane(namingTreeTable), new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));		
		add(addLanguagesBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	private void initAbstractSchemaObjectsMap() {
		originalObjects = new HashMap<String, AbstractSchemaObjectWithDesc>();
		updatedObjects = new HashMap<String, AbstractSchemaObjectWithDesc>();
	}

	/**
	 * Create the treetable model which acts as data model for this table
	 * 
	 * @throws Exception 
	 */
	private void initComponents() throws Exception {
		awName = dbObject.getObjectName();
		// The schema is taken from the metadata cache, and the descriptions cleared and reloaded
		// below are those of this cached schema.
		schema = OLAPMetadataCache.getUpdatedSchema(dbObject.getConnectionName(), dbObject.getSchemaName());
		defaultLanguage = LanguageDBSettings.getDefaultLanguage();		
				
		/**
		 * Clear the cached descriptions before all descriptions available for this AW are loaded
		 * again without filtering by a particular set of languages. Language filtering is done
		 * in the descriptions editor itself.
		 * */
		clearLanguageDescriptionsInCache(schema);
		
		// The default language is always among the managed languages, so the tree keeps at least
		// the default-language column.
		if (!descriptionTranslations.contains(defaultLanguage)){
			descriptionTranslations.addElement(defaultLanguage);
		}
				
		// Measure folders are loaded only when the cached schema holds none at all. Any folder
		// already cached skips the load.
		if (schema.getMeasureFolders().size() == 0 ){
			OLAPObjectHelper.loadMeasureFoldersToCache(dbObject, schema, awName);
		}
		// This reloads descriptions for every language in descriptionTranslations into objects
		// that were just cleared. The XML built afterwards shows only this fresh data.
		OLAPObjectHelper.initLanguageDescriptionsCache(dbObject, defaultLanguage, schema, awName, descriptionTranslations);
		
		addLanguagesBtn = new JButton(OLAPArb.getString("DESCRIPTION_PANEL_MODIFY_LANGUAGES_BTN"));
		addLanguagesBtn.addActionListener(this);
		// The loader must exist before populateNameTreeTable, which reads its tree.
		initTreeLoader();
		populateNameTreeTable();
	} 
	
	/**
	 * This method removes all existing language descriptions from 
	 * the cached metadata objects.
	 * @param schema
	 */
	private void clearLanguageDescriptionsInCache(Schema schema) {
		List<Dimension> dims = schema.getDimensions();
		for (Dimension dim : dims) {
			// The AW name is matched ignoring case. The levels, hierarchies and attributes are
			// cleared only for dimensions of this AW.
			if(dim.getAWName().equalsIgnoreCase(awName)){
		    	clearLanguageDescriptions(dim); 		
				List<DimensionLevel> levels = dim.getLevels();
				for (DimensionLevel level : levels) {
					clearLanguageDescriptions(level);
				}		
				List<DimensionHierarchy> hierarchies = dim.getHierarchies();
				for (DimensionHierarchy hier : hierarchies) {
					clearLanguageDescriptions(hier);
				}		
				List<DimensionAttribute> attributes = dim.getAttributes();
				for (DimensionAttribute attribute : attributes) {
					clearLanguageDescriptions(attribute);
				}
			}
		}
		
		List<Cube> cubes = schema.getCubes();
		for (Cube cube : cubes) {
			if(cube.getAWName().equalsIgnoreCase(awName)){
				clearLanguageDescriptions(cube);
				List<Measure> measures = cube.getMeasures();
				for (Measure meas : measures) {
					clearLanguageDescriptions(meas);
				}
			}
		}
		
		List<MeasureFolder> mfs = schema.getMeasureFolders();
		for (MeasureFolder mf : mfs) {
			if(mf.getAWName().equalsIgnoreCase(awName)){
				clearLanguageDescriptions(mf);
			}
		}
	}
	
	/**
	 * Helper method that clears the descriptions of a
	 * NamedObjectWithDesc instance from the cache.
	 *  
	 * @param alvo
	 */
	private void clearLanguageDescriptions(NamedObjectWithDesc alvo){
		alvo.removeAllLanguageDescriptions();
	}

	/**
	 * Initialize the Tree Loader based on the contents of the implementation specific descriptions XML file
	 * which is generated out of the AW metadata objects tree structure
	 * 
	 * @throws Exception
	 */
	private void initTreeLoader() throws Exception {
		String awDescriptionsXML = getAWDescriptionsXML();
		
		// This stays empty when only the default language is managed. The default is compared
		// ignoring case, e.g. default "American" with ["AMERICAN","french"] gives ["french"].
		List<String> nonDefaultLanguages = new ArrayList<String>();
		if( descriptionTranslations.getSize() > 1 ) {
			for (Enumeration e = descriptionTranslations.elements() ; e.hasMoreElements() ;) {
				String language = (String)e.nextElement();
				if( !language.equalsIgnoreCase( defaultLanguage ) ) {
					nonDefaultLanguages.add( language );
				}				
			}
		}
		
		// The loader combines the generated AW XML with the DESC_XML_FILE resource, which is
		// resolved against this class.
		treeLoaderXML = new LanguageDescriptionsTreeLoaderXML(awDescriptionsXML, getClass(), DESC_XML_FILE, nonDefaultLanguages);
	}

	/**
	 * Construct a String for the implementation specific Language Description XML
	 *  
	 * @return
	 */
	private String getAWDescriptionsXML() {
		// Only updatedObjects is cleared. originalObjects keeps the snapshots taken on the first
		// build across rebuilds after a language change.
		clearAbstractSchemaObjectMaps();
		StringBuilder wb = new StringBuilder();
		wb.append("<AnalyticWorkspace>");
		
		wb.append("<CubeDimensions>\n"); 
		List<Dimension> dims = schema.getDimensions();
		for (Dimension dim : dims) {
			if(dim.getAWName().equalsIgnoreCase(awName)){
				AbstractLangDescXMLGenerator dimXMLGenerator = new DimensionLangDescXMLGenerator( dim );
				// Originals are keyed by object name and taken only once. Later rebuilds reuse the
				// first snapshot, so DDL is always diffed against it.
				if ( !originalObjects.containsKey(dim.getName())){
					CubeDimension clonedDim = (CubeDimension)dimXMLGenerator.createModelOriginalObject();
					originalObjects.put(dim.getName(), clonedDim);
				}
				wb.append(dimXMLGenerator.generateXML());
			}
		}
		wb.append("</CubeDimensions>\n");
				
		wb.append("<Cubes>\n");
		List<Cube> cubes = schema.getCubes();
		for (Cube cube : cubes) {
			if(cube.getAWName().equalsIgnoreCase(awName)){
				AbstractLangDescXMLGenerator cubeXMLGenerator = new CubeLangDescXMLGenerator( cube );
				if ( !originalObjects.containsKey(cube.getName())){
					oracle.olap.cube.model.Cube clonedCube = (oracle.olap.cube.model.Cube)cubeXMLGenerator.createModelOriginalObject();
					originalObjects.put(cube.getName(), clonedCube);
				}
				wb.append(cubeXMLGenerator.generateXML());
			}
		}
		wb.append("</Cubes>\n");
					
		wb.append("<MeasureFolders>\n"); 
		List<MeasureFolder> measureFolders = schema.getMeasureFolders();
		// This counts only folders of this AW, because the schema may hold folders of other AWs.
		int nodeCount = 0;
		for (MeasureFolder mf : measureFolders) {
			if(mf.getAWName().equalsIgnoreCase(awName)){
				nodeCount++;
				AbstractLangDescXMLGenerator measureFolderXMLGenerator = new MeasureFolderLangDescXMLGenerator( mf );
				if ( !originalObjects.containsKey(mf.getName())){
					oracle.olap.measurefolder.model.MeasureFolder clonedMf = (oracle.olap.measurefolder.model.MeasureFolder)measureFolderXMLGenerator.createModelOriginalObject();
					originalObjects.put(mf.getName(), clonedMf);
				}
				wb.append(measureFolderXMLGenerator.generateXML());
			}
		}
		// When this AW has no measure folders, the opening tag is removed. The document then has
		// no MeasureFolders element, and MEASURE_FOLDERS_XPATH selects nothing.
		if( nodeCount > 0 ) {
			wb.append("</MeasureFolders>\n");
		}
		else {
			// get rid of empty MeasureFolders node
			int startIndex = wb.indexOf("<MeasureFolders>\n");
			wb.delete(startIndex, startIndex + "<MeasureFolders>\n".length());
		}

		wb.append("</AnalyticWorkspace>");

		return wb.toString();
	}
	
	/**
	 * Clears the temporarily map of updated schema objects.
	 */
	private void clearAbstractSchemaObjectMaps() {
		updatedObjects.clear();
	}

	/**
	 * Populate the treetable model for displaying in the Table
	 */
	private void populateNameTreeTable() {
		// The whole model is replaced, so header values and widths must be set again after every
		// rebuild.
		TreeTable tree = (TreeTable) treeLoaderXML.getTree();
		namingTreeTable.setModel(tree);
		namingTreeTable.expandAll(true);
		namingTreeTable.getColumnModel().getColumn(0).setHeaderValue(OLAPArb.getString("DESCRIPTION_PANEL_NAME_TITLE"));
		namingTreeTable.getColumnModel().getColumn(0).setPreferredWidth(250);
		// Column 1 always shows the default language; the cell renderer depends on this.
		namingTreeTable.getColumnModel().getColumn(1).setHeaderValue(defaultLanguage);
		namingTreeTable.getColumnModel().getColumn(1).setPreferredWidth(150);
		// Each further column, one per non-default language, gets the same width as the
		// default-language column.
		if(namingTreeTable.getColumnCount() > 2) {
			for(int i = 2; i < namingTreeTable.getColumnCount(); i++) {
				namingTreeTable.getColumnModel().getColumn(i).setPreferredWidth(150);
			}
		}
	}

	/**
	 * Display the Language selectors dialog for selecting a new language to create a 
	 * description in, which adds a new language column to the descriptions table
	 * @param e 
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// This snapshot of the languages is taken before the dialog edits descriptionTranslations.
		// generateSQL passes it to the generators, and it stays null until this button is first
		// pressed.
		initialLanguages = new String[descriptionTranslations.size()];
		descriptionTranslations.copyInto(initialLanguages); 
		LanguagesSelectorDialog dlg = new LanguagesSelectorDialog(Ide.getMainWindow(), OLAPArb.getString("LANGUAGES_SELECTOR_DIALOG_TITLE"), descriptionTranslations, defaultLanguage);
		dlg.setVisible(true);
		// The tree is rebuilt only on OK and only if at least one language remains.
		if( dlg.isOkClicked() && !descriptionTranslations.isEmpty() ) {
			try{
				// If the rebuild fails, treeLoaderXML keeps the previous loader, and the table is
				// repopulated from it.
				initTreeLoader();
			} catch (Exception ex){				
				ex.printStackTrace();
				descriptionTranslations.clear();
				for (String language : initialLanguages) {
					descriptionTranslations.addElement(language);
				}
			}
			populateNameTreeTable();
		}
	}
	
	/**
	 * Returns DDL statements, if any
	 * 
	 * @return String - a String of the generated DDL statements, or null if generating them failed
	 */
	public String generateSQL() {
		// The XML is produced by the tree loader, so it carries the descriptions as currently
		// edited in the table.
		String genXML = this.treeLoaderXML.generateXML();
		String sql = "";

		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		domFactory.setNamespaceAware(true);
		DocumentBuilder builder;
		try{
			// This rejects any DOCTYPE in the parsed text. It is a Xerces feature name: a parser
			// without it throws, the catch below handles that, and null is returned.
			domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = domFactory.newDocumentBuilder();
			StringReader temp = new StringReader(genXML);
			InputSource is = new InputSource(temp);
			Document doc =  builder.parse(is);
			
			// Each generator reads the children of its container element and puts edited copies
			// into updatedObjects under the same names as originalObjects.
			generateUpdatedObjects(doc, DIMENSIONS_XPATH, new DimensionUpdatedObjectGenerator(descriptionTranslations, initialLanguages));
			generateUpdatedObjects(doc, CUBES_XPATH, new CubeUpdatedObjectGenerator(descriptionTranslations, initialLanguages));
			generateUpdatedObjects(doc, MEASURE_FOLDERS_XPATH, new MeasureFolderUpdatedObjectGenerator(descriptionTranslations, initialLanguages));
			
			sql = generateDDL();
		}
		catch (Exception e){
			// On any failure the error is printed, null is returned and metadataXML is cleared, so
			// that commitChanges fails instead of running SQL built earlier. updatedObjects may
			// then be partly filled.
			e.printStackTrace();
			sql = null;
			metadataXML = null;
		}
		return sql;
	}
	
	/**
	 * Generate the updated objects from the language descriptions XML.
	 * 
	 * @param doc
	 * @param xPathExpr
	 * @param generator
	 */
	private void generateUpdatedObjects(Document doc, String xPathExpr, AbstractUpdatedObjectGenerator generator) throws Exception { 
		// A container element that is absent yields an empty node list, e.g. MeasureFolders when
		// the AW has no folders.
		XPath xPath = XPathFactory.newInstance().newXPath();
        XPathExpression expr = xPath.compile(xPathExpr);
        //evaluate the xpath expression
        Object result = expr.evaluate(doc, XPathConstants.NODESET);
        NodeList nodes = (NodeList) result;

        generator.generateUpdatedObject(nodes, originalObjects, updatedObjects);
	}

	/**
	 * Generate the DDL needed to manage descriptions.
	 * 
	 * @throws Exception 
	 */
	private String generateDDL() throws Exception {
		List<CubeDDLStatements> cubeDDLStatements = new ArrayList<CubeDDLStatements>();
		cubeDDLStatements.addAll( generateCubeDDLStatements() );
		return generateSQLXml(cubeDDLStatements);
	}

	/**
	 * Generate the DDL statements for each original object and its updated object.
	 * 
	 * @return List<CubeDDLStatements>
	 */
	private List<CubeDDLStatements> generateCubeDDLStatements() {
		DBObjectProvider dop = dbObject.getDatabase();
		DDLGenerator ddlGen = dop.getDDLGenerator();

		List<CubeDDLStatements> cubeDDLStatements = new ArrayList<CubeDDLStatements>();
		// HashMap iteration order is unspecified, so the order of statements across objects is not
		// fixed.
		for ( String currentObjName : originalObjects.keySet() ) {
			AbstractSchemaObjectWithDesc srcObject = originalObjects.get(currentObjName); 
			AbstractSchemaObjectWithDesc destObject = updatedObjects.get(currentObjName);
			// Each original is diffed against the updated object with the same name.
			Difference diff = dop.getDiffEngine().difference(srcObject, destObject);
			var ddlStatement = ddlGen.getUpdateDDL(new DDLOptions(), diff);
			Collection statements = ddlStatement.getStatements();
			cubeDDLStatements.add(new CubeDDLStatements(srcObject, destObject, statements));
		}

		return cubeDDLStatements;
	}
	
	/**
	 * Create the SQL XML from all available cube DDL statements.
	 * 
	 * @param cubeDDLStatements
	 * @return
	 */
	private String generateSQLXml(List<CubeDDLStatements> cubeDDLStatements) throws Exception {
		MetadataContext ctx = null;
		Database database = new DatabaseImpl();
        database.setConnection( dbObject.getConnection() );
        // This local schema shadows the field and is fetched again, so the context uses the schema
        // currently cached.
        Schema schema = OLAPMetadataCache.getUpdatedSchema(dbObject.getConnectionName(), dbObject.getSchemaName());
        ctx = new MetadataContext(dbObject.getDatabase(), cubeDDLStatements);
	    ctx.setSchema(schema);
        ctx.setDatabase(database);    
        // This is kept for getMetadataXML, which returns null until generateSQL has reached this
        // point, and again after a generateSQL that failed.
        metadataXML = new MetadataXML(ctx);
		metadataXML.parse();
		return metadataXML.getSQLXML();
	}

	/**
	 * Returns the metadataXML object
	 * @return
	 */
	public MetadataXML getMetadataXML() {
		return metadataXML;
	}

}
