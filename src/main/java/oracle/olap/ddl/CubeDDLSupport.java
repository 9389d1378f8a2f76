package oracle.olap.ddl;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.Oracle12c;
import oracle.javatools.db.ora.OracleDatabase;

/**
 * This class provides support for version based DDLs for CubeDesigner. 
 * By using this class - the DDLs that are used for a model differ based on the Oracle
 * version that model is targeting to be defined. Currently, we have only 11g and 12c
 * DDLs available and 12c DDLs get used if the database compatibility is set to 12.x. 
 */
public class CubeDDLSupport {
	/**
	 * Bundle paths are resolved from the classpath root.
	 */
	private static final String BASE = "/oracle/olap/ddl/";	
	private static final String ORACLE_11g_DDL = BASE + "Oracle11gDDL.properties";
	private static final String ORACLE_12c_DDL = BASE + "Oracle12cDDL.properties";
	
	/**
	 * The 11g bundle is always first; the 12c bundle is added after it only when compatibility
	 * starts with 12.
	 */
	public static String[] getBundles(DBObjectProvider provider) {	
		boolean version12 = isDatabaseCompatible12(provider);
		List<String> bundles = new ArrayList<String>();
		bundles.add(ORACLE_11g_DDL);
		if (version12) {
			bundles.add(ORACLE_12c_DDL);
		}
		return bundles.toArray(new String[bundles.size()]);
	}
	
	/**
	 * The 11g bundle, followed by the 12c bundle for a 12c provider class.
	 */
	public static String[] getBundles(Class<? extends OracleDatabase> subclazz) {	
		if (subclazz != null && Oracle12c.class.isAssignableFrom(subclazz)) {
			return new String[] { ORACLE_11g_DDL, ORACLE_12c_DDL };
		}
		return new String[] { ORACLE_11g_DDL };
	}

	public static boolean isDatabaseCompatible12(DBObjectProvider provider) {
		String compatible = getDatabaseCompatibleLevel(provider);		
		boolean version12 = false;
		// Only a "12" prefix counts: "12.1.0" gives true, while "11.2.0", "19.0.0" or a null level
		// give false.
		if (compatible != null && compatible.startsWith("12")) { //$NON-NLS-1$
			version12 = true;
		}
		return version12;
	}

	/**
	 * Retrieve the database compatibility.
	 * @param provider DBObjectProvider object from which the compatibility level is checked.
	 * @return compatible level of the DBObjectProvider if it of the type OracleDatabase object. Null otherwise.
	 */
	public static String getDatabaseCompatibleLevel(DBObjectProvider provider) {		
		String compatible = null;
		// A null provider or one that is not an OracleDatabase yields null.
		if (provider instanceof OracleDatabase) {
			OracleDatabase database = (OracleDatabase) provider;
			compatible = database.getCompatibleLevel();
		}	
		return compatible;
	}

}
