package oracle.olap.ddl;

import java.util.Map;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ddl.BundleDDLGenerator;
import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.ora.ddl.OracleDDLType;
import oracle.olap.cube.CubeMapTokenGenerator;
import oracle.olap.cube.MappedDimensionTokenGenerator;
import oracle.olap.cubedimension.HierarchyMapTokenGenerator;
import oracle.olap.cubedimension.HierarchySetTokenGenerator;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;

/**
 * This class is a subclass of BundleDDLGenerator which serves as base class
 * for all DDL generation. 
 * In addition, it registers all the CubeDesigner specific TokenGenerator with
 * BundleDDLGenerator class.  
 */
public class CubeBundleDDLGenerator extends BundleDDLGenerator<OracleDDLType> {

	/**
	 * Constructor which accepts a DBObjectProvider.
	 * 
	 * @param dbObjectProvider DBObjectProvider object to use when generating DDL for DBObjects
	 */
	public CubeBundleDDLGenerator(DBObjectProvider dbObjectProvider) {
		// The provider's own class picks the bundles, as the host does when it passes that class.
		this((Class<? extends OracleDatabase>) dbObjectProvider.getClass(), dbObjectProvider);
	}

	/**
	 * Constructor which accepts a class of supported Oracle Database Object
	 * Providers.
	 * 
	 * @param supportedProviderClass class of supported Oracle Database Object Provider
	 * @param provider DBObjectProvider object to use when generating DDL for DBObjects
	 */
	public CubeBundleDDLGenerator(Class<? extends OracleDatabase> supportedProviderClass, DBObjectProvider provider) {
		// The 12c provider class adds the 12c bundle after the 11g one.
		super(supportedProviderClass, provider, CubeDDLSupport.getBundles(supportedProviderClass));
		
		// Each key is the token name as written in the DDL templates.
		registerTokenGenerator("hierarchySetSyntax", new HierarchySetTokenGenerator());
		registerTokenGenerator(HierarchyMapTokenGenerator.TOKEN, new HierarchyMapTokenGenerator());
		registerTokenGenerator(CubeMapTokenGenerator.TOKEN, new CubeMapTokenGenerator());
		
		// Some preprocessing about the name token has to be done before handing control to OLAP DDLGenerator 	
		registerTokenGenerator("name", new NameTokenGenerator(NameTokenGenerator.TOKEN));
	
		// Every key handled by NameTokenGenerator here ends in "name" in some case, so all of them
		// take its branch that reads the name property.
		registerTokenGenerator("level/name", new NameTokenGenerator(NameTokenGenerator.LEVEL_NAME_TOKEN));

		registerTokenGenerator("attribute/name", new NameTokenGenerator(NameTokenGenerator.ATTRIBUTE_NAME_TOKEN));
		registerTokenGenerator("dimensionalityName", new NameTokenGenerator("dimensionalityName"));
		registerTokenGenerator("originalLevelName", new NameTokenGenerator("originalLevelName"));
		registerTokenGenerator("originalAttributeName", new NameTokenGenerator("originalAttributeName"));
		registerTokenGenerator("originalMapAttributeName", new NameTokenGenerator("originalMapAttributeName"));
		
		//Handling of the SQL expressions related tokens		
		registerTokenGenerator("keyExpression", new SQLExpressionTokenGenerator("keyExpression"));
		registerTokenGenerator("parentKeyExpression", new SQLExpressionTokenGenerator("parentKeyExpression"));
		registerTokenGenerator("mapExpression", new SQLExpressionTokenGenerator("mapExpression"));
		registerTokenGenerator("mapQuery", new SQLExpressionTokenGenerator("mapQuery"));
		registerTokenGenerator("parent/mapQuery", new SQLExpressionTokenGenerator("parent/mapQuery"));
		registerTokenGenerator("mapWhereClause", new SQLExpressionTokenGenerator("mapWhereClause"));
		registerTokenGenerator("parent/mapWhereClause", new SQLExpressionTokenGenerator("parent/mapWhereClause"));
		registerTokenGenerator("mapJoinCondition", new SQLExpressionTokenGenerator("mapJoinCondition"));
		
		//Handling attribute/mappedDimension
		registerTokenGenerator("mappedDimension", new MappedDimensionTokenGenerator());
		
		//Partition properties of TBHs are handled by PropertyTokenGenerator
		registerTokenGenerator("partitionDimension", new PropertyTokenGenerator("partitionDimension"));
		registerTokenGenerator("partitionHierarchy", new PropertyTokenGenerator("partitionHierarchy"));
		registerTokenGenerator("partitionLevel", new PropertyTokenGenerator("partitionLevel"));

		//Sort attribute property of MDH is handled by PropertyTokenGenerator. The editor keeps it as the
		//attribute's original name, so an attribute renamed there is named by its new name.
		registerTokenGenerator("dimensionSortAttributeName", new PropertyTokenGenerator("dimensionSortAttributeName") {
			@Override
			public void generateToken(TokenContext tokenContext) {
				CubeDimensionAttribute attribute = tokenContext.getObject() instanceof CubeDimension ? ((CubeDimension) tokenContext.getObject())
						.findAttributeFromOriginalName((String) tokenContext.getPropertyValue("dimensionSortAttributeName")) : null;
				if (attribute == null) super.generateToken(tokenContext); else tokenContext.append(attribute.getName());
			}
		});

		//Handling for measure expression
		registerTokenGenerator("measureExpression", new QuoteTokenGenerator("measureExpression"));

		//Handling for Consistent Solve, Realm Constraint, ACE
		registerTokenGenerator("consistentSolveSpec", new QuoteTokenGenerator("consistentSolveSpec"));
		registerTokenGenerator("realmCondition", new QuoteTokenGenerator("realmCondition"));
		registerTokenGenerator("realmACEPrivilege", new QuoteTokenGenerator("realmACEPrivilege"));

		// Values that the DDL writes as keywords
		registerTokenGenerator("dimensionType", new KeywordTokenGenerator("dimensionType", Map.of("TIME", "TIME")));
		registerTokenGenerator("attributeType", new KeywordTokenGenerator("attributeType",
			Map.of("LONG_DESCRIPTION", "LONG DESCRIPTION", "SHORT_DESCRIPTION", "SHORT DESCRIPTION",
			       "END_DATE", "END DATE", "TIME_SPAN", "TIME SPAN")));
	}
	
	@Override
	protected OracleDDLType getDDLType(String ddlType) {
		// Maps the type name used in the templates to the Oracle DDL type.
		return OracleDDLType.getDDLType(ddlType);
	}
}
