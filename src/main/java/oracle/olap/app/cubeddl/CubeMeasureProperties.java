/*
 * Holds one cube measure's settings on top of the inherited name: data type, expressions, mapping,
 * descriptions and classifications. The shorter constructor delegates to the longer one with an
 * empty language description list. Both constructors store the boolean change flag as the text
 * "True" or "False".
 */
package oracle.olap.app.cubeddl;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CubeMeasureProperties extends CubeColumnProperties
{

	public String dataType;
	public boolean isDefault;
	public String measureExpr;
	public String calcType;
	public String solveExpr;
	public CubeMeasureMapProperties cubeMeasureMapProps;
	public List<DescriptionProperties> descProps;
	public List<LangDescProp> languageDescriptions;
	public Map<String,String> classificationMap;
	public String allowAutoDataTypeChange;
	/**
	 * The two text forms that the constructor writes into allowAutoDataTypeChange.
	 */
	private final String TRUE = "True";
	private final String FALSE = "False";

	
	
	
	public CubeMeasureProperties(String name,String dataType,boolean isDefault,String measureExpr,String calcType,String solveExpr,CubeMeasureMapProperties cubeMeasureMapProps,List<DescriptionProperties> descProps,Map<String,String> classificationMap, boolean allowDataTypeChange)
	{
		// Collections.emptyList is immutable, so adding to languageDescriptions afterwards throws
		// UnsupportedOperationException.
		this(name, dataType, isDefault, measureExpr, calcType, solveExpr, cubeMeasureMapProps, descProps, classificationMap, allowDataTypeChange, Collections.<LangDescProp>emptyList());
	}
	
	public CubeMeasureProperties(String name,String dataType,boolean isDefault,String measureExpr,String calcType,String solveExpr,CubeMeasureMapProperties cubeMeasureMapProps,List<DescriptionProperties> descProps,Map<String,String> classificationMap,
									boolean allowDataTypeChange, List<LangDescProp> languageDescriptions)
	{
		super(name);
		
		this.dataType=dataType;
		this.isDefault=isDefault;
		this.measureExpr=measureExpr;
		this.calcType=calcType;
		this.solveExpr=solveExpr;
		this.cubeMeasureMapProps=cubeMeasureMapProps;
		this.descProps=descProps;
		this.languageDescriptions=languageDescriptions;
		this.classificationMap=classificationMap;
		// Example: passing false stores "False"; after either constructor the field is never null.
		if (allowDataTypeChange)
			allowAutoDataTypeChange=TRUE;
		else
			allowAutoDataTypeChange=FALSE;
	}
}
