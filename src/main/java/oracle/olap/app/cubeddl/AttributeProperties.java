/*
 * Public-field record of one attribute's settings: whether it is an attribute, its data type, a
 * set of feature flags and per-language descriptions. Every flag starts false, and nothing here
 * enforces how the flags relate.
 */
package oracle.olap.app.cubeddl;

import java.util.List;

public class AttributeProperties
{
	public boolean isAttribute=false;
	public String dataType;
	

	/**
	 * The indexed, star, nls, visibleForAll and autoDetectDataType features each pair a current
	 * flag with Added and Deleted flags.
	 */
	public boolean indexed=false;
	public boolean indexedAdded=false;
	public boolean indexedDeleted=false;
	
	public boolean star=false;
	public boolean starAdded=false;
	public boolean starDeleted=false;
	
	
	
	public boolean nls=false;
	public boolean nlsAdded=false;
	public boolean nlsDeleted=false;
	
	public boolean not=false;
	public boolean endDate=false;
	public boolean timeSpan=false;
	public boolean long_description=false;
	public boolean short_description=false;
	
	
	public boolean visibleForAll=false;
	public boolean visibleForAllAdded=false;
	public boolean visibleForAllDeleted=false;
	
	public boolean autoDetectDataType=false;
	public boolean autoDetectDataTypeAdded=false;
	public boolean autoDetectDataTypeDeleted=false;
	
	
	
	/**
	 * Left null until something assigns it, since no list is created here.
	 */
	public List<LangDescProp> languageDescriptions;
}
