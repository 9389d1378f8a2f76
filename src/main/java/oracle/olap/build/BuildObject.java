package oracle.olap.build;

import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.db.DBUtil;
import oracle.jdbc.OracleCallableStatement;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.table.Queries;
import oracle.sql.CLOB;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A BuildObject object contains the details of the an object
 * which can be built incrementally.
 */
public class BuildObject
{
    public static final String BUILD_OBJECT_TYPE_CUBE = "CUBE";
    public static final String BUILD_OBJECT_TYPE_DIMENSION = "CUBE DIMENSION";
    
    public static final String BUILD_OBJECT_REFRESH_CODE_COMPLETE = "C";
    public static final String BUILD_OBJECT_REFRESH_CODE_FAST = "F";
    /**
     * FORCE is coded as "?"; loadMVOptions maps the MV method FORCE to this.
     */
    public static final String BUILD_OBJECT_REFRESH_CODE_FORCE = "?";
    public static final String BUILD_OBJECT_REFRESH_CODE_PCT = "P";
    public static final String BUILD_OBJECT_REFRESH_CODE_FAST_SOLVE = "S";
    
    public static final String BUILD_OBJECT_LOAD_SYNCH = "SYNCH";
    public static final String BUILD_OBJECT_LOAD_NOSYNCH = "NOSYNCH";
    public static final String BUILD_OBJECT_LOAD_RETAIN = "RETAIN";

    private static Queries queries;
    private final static String XMLFILE = "buildobjectqueries.xml";
    private final static String MVOPTIONS_QUERY = "MV_OPTIONS";
    private final static String MVOPTIONS_QUERY_FOR_DIM = "MV_OPTIONS_FOR_DIM";
    private final static String MVOPTIONS_QUERY_FOR_CUBE = "MV_OPTIONS_FOR_CUBE";
    private final static String CUBE_AW_QUERY = "CUBE_AW";
    private final static String DIM_AW_QUERY = "DIMENSION_AW";

    private final static String REWRITE_ENABLED_COLUMN_NAME = "REWRITE_ENABLED";
    private final static String REFRESH_METHOD_COLUMN_NAME = "REFRESH_METHOD";
    private final static String FAST_REFRESHABLE_COLUMN_NAME = "FAST_REFRESHABLE";
    private final static String LAST_REFRESH_TYPE_COLUMN_NAME = "LAST_REFRESH_TYPE";
    private final static String AW_COLUMN_NAME = "AW_NAME";

    private String m_name = null;
    private String m_type = null;
    private boolean m_isSynchOn = false;
    private boolean m_isSortOn = true;
    /**
     * Stays "C" (complete) unless loadMVOptions or setRefreshMethod changes it.
     */
    private String m_refreshMethod = BUILD_OBJECT_REFRESH_CODE_COMPLETE;
    private String m_cubeScriptName = "";
    private String m_defaultBuildSpecName = "";
    private Map<String,String> m_cubeScripts = new HashMap<String,String>();
    private String m_inlineBuildSpec = "";
    private String m_owner = null;
    private Connection m_conn = null;
    private Boolean m_isMVOn = Boolean.FALSE;
    private String m_awName = null;
    private String m_loadOption = "";
    private Map<String,String> mvOptions = new HashMap<String,String>();
    private int buildItemIndex;
    
    private static final Logger LOGGER = Logger.getLogger(BuildObject.class.getName()); 

    /**
     * Constructs a BuildObject object.
     */
    public BuildObject()
    {
    }

    /**
     * Constructs a BuildObject object.
     * @param conn the Connection object for the database connection
     * @param owner the owner of the object
     * @param name the name of the build item
     * @param type the type of object
     */
    public BuildObject(Connection conn, String owner, String name, String type)
    {
        // setType must run before loadMVOptions, because that method reads the type and may call
        // setLoadOption.
        m_conn  = conn;
        m_owner = owner;
        m_name  = name;
        setType(type);
        loadMVOptions();
    }

    /**
     * Query choice: the generic MV_OPTIONS query is used only when the type is neither CUBE nor
     * CUBE DIMENSION. m_type must already be set, so the constructor calls setType first.
     */
    private void loadMVOptions() 
    {
        DBUtil dbu = DBUtil.getInstance(getConnection());
        Map params = new HashMap();
        params.put("owner", getOwner());
        params.put("objname", getName());
        String qry = getQuery(MVOPTIONS_QUERY);
        if(m_type.equalsIgnoreCase(BuildObject.BUILD_OBJECT_TYPE_DIMENSION)) {
            qry = getQuery(MVOPTIONS_QUERY_FOR_DIM);
        }
        if(m_type.equalsIgnoreCase(BuildObject.BUILD_OBJECT_TYPE_CUBE)) {
            qry = getQuery(MVOPTIONS_QUERY_FOR_CUBE);
        }      
        @SuppressWarnings("unchecked")
        List<Map<String,String>> results = dbu.executeReturnList(qry,params);
        String mvRefreshMethod = null;
        // Each row overwrites the previous values, so the last row wins. Any row at all turns the
        // MV flag on; with no rows the flag stays off and mvOptions stays empty.
        for(Map<String,String>  result : results) {
             String isRewriteEnabled = result.get(REWRITE_ENABLED_COLUMN_NAME);
             mvOptions.put(REWRITE_ENABLED_COLUMN_NAME, isRewriteEnabled);
             mvRefreshMethod = result.get(REFRESH_METHOD_COLUMN_NAME);
             mvOptions.put(REFRESH_METHOD_COLUMN_NAME, mvRefreshMethod);
             String isMVFR = result.get(FAST_REFRESHABLE_COLUMN_NAME);
             mvOptions.put(FAST_REFRESHABLE_COLUMN_NAME, isMVFR);
             String isMVLastRefresh = result.get(LAST_REFRESH_TYPE_COLUMN_NAME);
             mvOptions.put(LAST_REFRESH_TYPE_COLUMN_NAME, isMVLastRefresh);
             m_isMVOn = Boolean.TRUE;
        }
        // The MV refresh method is mapped only when the MV is fast refreshable or rewrite enabled.
        // Otherwise, or for any value other than FORCE or FAST, the method stays at its default
        // "C".
        if((isFastRefreshable() || isMVRewriteEnabled()) && mvRefreshMethod != null) {
            if (mvRefreshMethod.equalsIgnoreCase("FORCE")) {
                m_refreshMethod = BUILD_OBJECT_REFRESH_CODE_FORCE;
            } else if(mvRefreshMethod.equalsIgnoreCase("FAST")) {
                m_refreshMethod = BUILD_OBJECT_REFRESH_CODE_FAST;
            }
        }
        // Only a dimension gets a load option here; a cube keeps the empty default.
        if(getType().equalsIgnoreCase(BUILD_OBJECT_TYPE_DIMENSION)) {
            if(isMVOn()) {
                setLoadOption(BUILD_OBJECT_LOAD_SYNCH);
            } else {
                setLoadOption(BUILD_OBJECT_LOAD_NOSYNCH);
            }    
        }
    }
    
    public boolean isFastRefreshable() {
        boolean result = true;
        if(isMVOn()) {
            // When the MV is on, both the FAST_REFRESHABLE and LAST_REFRESH_TYPE values must be
            // non-null, or this throws NullPointerException.
            if(mvOptions.get(FAST_REFRESHABLE_COLUMN_NAME).equalsIgnoreCase("NO") || mvOptions.get(LAST_REFRESH_TYPE_COLUMN_NAME).equalsIgnoreCase("NA")) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public boolean isMVRewriteEnabled() {
        boolean result = true;
        if(isMVOn()) {
            // Only "Y" in any case counts as enabled; when the MV is on, a null value throws
            // NullPointerException.
            if(mvOptions.get(REWRITE_ENABLED_COLUMN_NAME).equalsIgnoreCase("Y")) {
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * Returns the name of the build item
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Sets the name of the build item
     * @param name the name
     */
    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * Returns the Owner
     */
    public String getOwner()
    {
        return m_owner;
    }

    /**
     * Sets the Owner
     * @param owner the owner
     */
    public void setOwner(String owner)
    {
        m_owner = owner;
    }

    /**
     * Returns the Fully qualified name of the build item (schema.name)
     */
    public String getFullyQualifiedName()
    {
        // A null name gives "" even when an owner is set; a null owner gives just the name.
        // Example: owner "A", name "B" gives "A.B".
        String name = "";
        if (m_name != null) {
            name = m_name;
            if (m_owner != null) {
                name = m_owner + '.' + name;
            }
        }
        return name;
    }

    /**
     * Returns the type of the build item.
     */
    public String getType()
    {
        return m_type;
    }

    /**
     * Sets the type of the build item.
     * @param type the type
     */
    public void setType(String type)
    {
        // type must be non-null. A cube turns synch and sort off; any other type keeps their
        // current values, with sort on by default.
        if(type.equalsIgnoreCase("CUBE")) {
            m_isSynchOn = false;
            m_isSortOn = false;
        }
        m_type = type;
    }

    /**
     * Check to see if the Synch option
     * of a DIMENSION is on. This returns false for CUBE.
     * @return true if on, false otherwise
     * @see #setLoadOption
     */
    public boolean isSynchOn()
    {
        return m_isSynchOn;
    }

    public String getLoadOption() {
        return m_loadOption;
    }
    /**
     * Set the load option (Synch, NoSynch or Retain) of a DIMENSION.
     * This does not apply to a CUBE.
     * @see #BUILD_OBJECT_LOAD_SYNCH
     * @see #BUILD_OBJECT_LOAD_NOSYNCH
     * @see #BUILD_OBJECT_LOAD_RETAIN
     */
    public void setLoadOption(String loadOption) {
        // getType() must be non-null here. For a dimension, a value other than SYNCH, NOSYNCH or
        // RETAIN leaves the synch flag as it was, but the value is still stored.
        if(getType().equalsIgnoreCase(BUILD_OBJECT_TYPE_DIMENSION)) {
            if (loadOption.equalsIgnoreCase(BUILD_OBJECT_LOAD_SYNCH)) {
                m_isSynchOn = true;
            } else if (loadOption.equalsIgnoreCase(BUILD_OBJECT_LOAD_NOSYNCH) || loadOption.equalsIgnoreCase(BUILD_OBJECT_LOAD_RETAIN)) {
                m_isSynchOn = false;
            }
        }
        m_loadOption = loadOption;
    }
    
    /**
     * Check to see if the Sort option of a build item is on.
     * @return true if on, false otherwise
     * @see #setSort
     */
    public boolean isSortOn()
    {
        return m_isSortOn;
    }

    /**
     * Set Sort option of a build item.
     * @param onOff the Sort setting
     * @see #isSortOn
     */
    public void setSort(boolean onOff)
    {
        m_isSortOn = onOff;
    }

    /**
     * Return the Refresh Method of the build item. 
     * @see #BUILD_OBJECT_REFRESH_CODE_COMPLETE
     * @see #BUILD_OBJECT_REFRESH_CODE_FAST
     * @see #BUILD_OBJECT_REFRESH_CODE_PCT
     * @see #BUILD_OBJECT_REFRESH_CODE_FAST_SOLVE
     */
    public String getRefreshMethod()
    {
        return m_refreshMethod;
    }

    /**
     * Set Refresh Method of a build item.
     * @see #BUILD_OBJECT_REFRESH_CODE_COMPLETE
     * @see #BUILD_OBJECT_REFRESH_CODE_FAST
     * @see #BUILD_OBJECT_REFRESH_CODE_PCT
     * @see #BUILD_OBJECT_REFRESH_CODE_FAST_SOLVE
     */
    public void setRefreshMethod(String refreshMethod)
    {
        m_refreshMethod = refreshMethod;
    }

    /**
     * Get the Cube Build Specification name of the build item.
     * Falls back to the default build specification name when none is set.
     * @return A String of the Cube Build Specification name
     */
    public String getCubeScriptName()
    {
        // Any failure while loading the names is logged and the name stays empty. The fallback
        // applies only when at least one specification was found.
        if (m_cubeScriptName == null || m_cubeScriptName.length() == 0) {
            try {
                List<String> cubeScriptNames = getCubeScriptNames();
                if(!cubeScriptNames.isEmpty()) {
                      m_cubeScriptName = m_defaultBuildSpecName;
                }    
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Could not load build specification names for " + getFullyQualifiedName(), e);
            }
        }
        return m_cubeScriptName;
    }

    /**
     * Set Cube Build Specification of the build item.
     * @param name the cube Build specification to use
     */
    public void setCubeScriptName(String name)
    {
        m_cubeScriptName = name;
    }

    /**
     * Returns the names of the build specifications of a CUBE. On first use
     * they are read from the cube's exported XML and cached.
     * @return List of build specification names
     * @throws Exception if the export or parsing fails
     */
    @SuppressWarnings("unused")
    public List<String> getCubeScriptNames() throws Exception 
    {
        List<String> cubeScriptNames = new ArrayList<String>();
        OracleCallableStatement ocs = null;
        Reader cis = null;
        CLOB clb = null;
        CLOB inCLOB = null;
        
        // Once filled, the cache answers every later call. Names then come back in HashMap key
        // order, not export order.
        if(!m_cubeScripts.isEmpty()) {
             for(String key : m_cubeScripts.keySet()) {
                 cubeScriptNames.add(key);
             }
        } else if(m_type.equalsIgnoreCase(BUILD_OBJECT_TYPE_CUBE)) {
            String cqName = getOwner() + "." + getName();
            try
            {
                // clb receives the export result; inCLOB carries the export options and is freed
                // right after the call.
                clb = CLOB.createTemporary(m_conn, true, CLOB.DURATION_SESSION);
                inCLOB = CLOB.createTemporary(m_conn, true, CLOB.DURATION_SESSION);
                Writer cos = inCLOB.setCharacterStream(1L);
                StringBuffer buf = new StringBuffer(""), setting = new StringBuffer();
                setting.append("<Export>\n");
                setting.append("          <ExportOptions>\n");
                setting.append("           <Option Name=\"SuppressNamespace\" Value=\"True\"/>\n");
                setting.append("           <Option Name=\"SuppressOwner\" Value=\"True\"/>\n");
                setting.append("           <Option Name=\"PreserveTableOwners\" Value=\"True\"/>\n");
                setting.append("          </ExportOptions>\n");
                setting.append("         </Export>");

                cos.write(setting.toString());
                cos.close();
                ocs = (OracleCallableStatement)m_conn.prepareCall("begin dbms_cube.export_xml(?, ?, ?); end;");
                ocs.setString(1, cqName);
                ocs.setCLOB(2, inCLOB);
                ocs.setCLOB(3, clb);
                ocs.registerOutParameter(3, Types.CLOB);
                ocs.execute();
                inCLOB.freeTemporary();
                inCLOB = null;
                clb = (CLOB)ocs.getCLOB(3);
                if(clb != null) {
                    cis = clb.getCharacterStream();
                }    
    
                if(cis != null) {
                    // Reads the CLOB in 2000-character chunks so an output of any length is
                    // collected whole before parsing.
                    char[] c = new char[2000]; int l = 0;
                    while((l = cis.read(c)) != -1) {
                        buf.append(new String(c, 0, l));
                    }
                    StringReader in = new StringReader(buf.toString());
                    InputSource is = new org.xml.sax.InputSource(in);
                    javax.xml.parsers.DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Coalescing merges CDATA into the adjacent text, so the single child read
                    // below holds the whole specification text.
                    factory.setCoalescing(true);
                    // External entities are turned off so parsing the exported XML never resolves
                    // outside content.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setExpandEntityReferences(false);
                    Document doc = factory.newDocumentBuilder().parse(is);
                    // Only the first DefaultBuild element is used; it is empty when no script is the default.
                    NodeList defaultBuildNodes = doc.getElementsByTagName("DefaultBuild");
                    if(defaultBuildNodes.getLength() > 0 && defaultBuildNodes.item(0).hasChildNodes()) {
                        Element defaultBuildElemenet = (Element)defaultBuildNodes.item(0);
                        String defaultBuildSpec = defaultBuildElemenet.getChildNodes().item(0).getNodeValue().trim();
                        // the name follows an 11-character prefix and ends at the first line break
                        String defaultBuildSpecName = defaultBuildSpec.substring(11);
                        defaultBuildSpecName = defaultBuildSpecName.substring(0, defaultBuildSpecName.indexOf('\n'));
                        m_cubeScripts.put(defaultBuildSpecName, defaultBuildSpec);
                        m_defaultBuildSpecName = defaultBuildSpecName;
                        cubeScriptNames.add(defaultBuildSpecName);
                    }
                    // A name already seen replaces the cached text but still gets a second entry
                    // in the returned list.
                    NodeList bsNodes = doc.getElementsByTagName("BuildSpecifications");
                    for(int i = 0; i < bsNodes.getLength(); i++) {
                        Element bsElemenet = (Element)bsNodes.item(i);
                        String buildSpecification = bsElemenet.getChildNodes().item(0).getNodeValue().trim();
                        String buildSpecificationName = buildSpecification.substring(11);
                        buildSpecificationName = buildSpecificationName.substring(0, buildSpecificationName.indexOf('\n'));
                        m_cubeScripts.put(buildSpecificationName, buildSpecification);
                        cubeScriptNames.add(buildSpecificationName);
                    }
                }
            } catch(Exception ex) {
                throw ex;
            } finally {
                try {
                    if(cis != null) cis.close();
                    if (ocs != null) ocs.close();
                    if(inCLOB != null) inCLOB.freeTemporary();
                    // Frees the output CLOB that was read, after its reader is closed.
                    if(clb != null) clb.freeTemporary();
                } catch(Exception ex) {
                    throw ex;
                }
            }
        }
        return cubeScriptNames;
    }

    /**
     * Get Cube Build Specification of the build item.
     * @return A String of the Cube Build Specification
      */
    public String getBuildSpecification() {
        // Returns null when the name is empty or not in the cache, for example for a non-cube or
        // before any specification was loaded.
        return getBuildSpecification(getCubeScriptName());
    }

    /**
     * Get Cube Build Specification with name.
     * @param buildSpecificationName name of specification
     * @return A String of the Cube Build Specification
      */
    public String getBuildSpecification(String buildSpecificationName) {
        return m_cubeScripts.get(buildSpecificationName);
    }


    /**
     * Get Cube Default Build Specification Name.
     * @return A String of the Cube Build Specification Name
     */
    public String getDefaultBuildSpecificationName() {
        // Triggers the export on first use. Failures are logged, so an empty name means either
        // none was found or the load failed.
        if (m_defaultBuildSpecName == null || m_defaultBuildSpecName.length() == 0) {
            try {
                getCubeScriptNames();
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Could not load build specification names for " + getFullyQualifiedName(), e);
            }
        }
        return m_defaultBuildSpecName;
    }

    /**
     * Gets the in-line Build Specification of the build item
     * @return String inline Build Specification 
     */
    public String getInlineBuildSpecification()
    {
        return m_inlineBuildSpec;
    }

    /**
     * Set the in-line Build Specification of the build item.
     * @param name the inline Build Specification
     */
    public void setInlineBuildSpecification(String name)
    {
        m_inlineBuildSpec = name;
    }

    public int getBuildItemIndex() {
        return buildItemIndex;
    }


    public void setBuildItemIndex(int buildItemIndex) {
        this.buildItemIndex = buildItemIndex;
    }

    public Connection getConnection() {
        return m_conn;
    }

    public void setConnection(Connection conn) {
        m_conn = conn;
    }

    /**
     * Auto-unboxes m_isMVOn, which starts false and is set true only by loadMVOptions.
     */
    public boolean isMVOn() {
        return m_isMVOn;
    }

    public String getAWName() {
        // Caches the AW name. With several rows the last one wins. With no rows, or another type,
        // it stays null and the lookup runs again on the next call.
        if(m_awName == null && m_type != null) {
            DBUtil dbu = DBUtil.getInstance(getConnection());
            Map params = new HashMap();
            params.put("owner", getOwner());
            params.put("objname", getName());
            String qry = null;
            if(m_type.equalsIgnoreCase(BuildObject.BUILD_OBJECT_TYPE_CUBE)) qry = getQuery(CUBE_AW_QUERY);
            if(m_type.equalsIgnoreCase(BuildObject.BUILD_OBJECT_TYPE_DIMENSION)) qry = getQuery(DIM_AW_QUERY);
            if(qry != null) {
                @SuppressWarnings("unchecked")
                List<Map> result = dbu.executeReturnList(qry,params);
                for(Map rs : result) {
                     m_awName = (String)rs.get(AW_COLUMN_NAME);
                 }
            }
        }
        return m_awName;
    }

    public void setAWName(String name) {
        m_awName = name;
    }

    @Override
    public String toString() {
       return getName();
    }
    
    private String getQuery(String qryName) {
        // queries is static and shared by every BuildObject. Load errors are thrown with their cause.
        if(queries == null) {
            try {
                String doc = JavaXMLBind.LoadDocument(getClass(), XMLFILE);
                JavaXMLBind.BindToJavaStr(doc, "oracle.olap.app.table", this);
            } catch (Exception e) {
                throw new IllegalStateException("Could not load " + XMLFILE, e);
            }
        }
        return queries.getSQL(qryName);
    }
    
    /**
     * Sets the queries shared by all build objects.
     * @param queries the queries loaded from the XML file
     */
    public void addQueries(Queries queries) {
          // Replaces the queries for all instances, not just this one.
          BuildObject.queries = queries;
    }

}
