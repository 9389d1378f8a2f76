/*
 * Carries one dimension member: a dimension name, a member key, a description, and a flag for
 * writing the member in single quotes. toString gives a display form using the description.
 * getExpression gives an expression form using the key, with the dimension in double quotes.
 * getValue serves the key through ParamValue, and equals and hashCode treat values with the same
 * dimension name and key as equal.
 */
package oracle.olap.app.templates.templatelist;

import java.io.IOException;
import java.sql.SQLException;

import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.stringexpr.ParamValue;

/**
 * A dimension member value: dimension, member key and member description.
 */
public class QDRData implements ParamValue, Cloneable
{


	private String dimension;
	private Dimension dimensionObj;
	private DimensionHierarchy hierarchy;
	private String memberKey;
	private String memberDescription;
	private boolean quoteMemberExpression;
	

	public QDRData(String dimension, String memberKey, String memberDescription)
	{
		this.dimension = dimension;
		this.memberKey = memberKey;
		this.memberDescription = memberDescription;
		this.quoteMemberExpression = true;
	}
	
	/**
	 * Only the String-dimension constructor sets the dimension name; this one and the Dimension
	 * one leave it null, so toString and getExpression print null for it and equals falls back to
	 * identity.
	 */
	public QDRData(DimensionHierarchy hierarchy, String memberKey, String memberDescription)
	{
		this.hierarchy = hierarchy;
		this.memberKey = memberKey;
		this.memberDescription = memberDescription;
		this.quoteMemberExpression = true;
	}
	
	public QDRData(Dimension dimension, String memberKey, String memberDescription)
	{
		this.dimensionObj = dimension;
		this.memberKey = memberKey;
		this.memberDescription = memberDescription;
		this.quoteMemberExpression = true;
	}
	

	public QDRData(QDRData qdrData)
	{
		// Copies the dimension name, key, description and quote flag through setData; the
		// hierarchy and Dimension object are not carried over.
		setData(qdrData);
	}

	public String toString()
	{
		String s;
		// Shows the description, or the key when there is none: dimension TIME, key Q1, no
		// description gives TIME='Q1', or TIME=Q1 without quoting.
		String memberDescription = this.memberDescription == null ? this.memberKey : this.memberDescription;
		if (this.isQuoteMemberExpression())
		{
			s = String.format("%s='%s'", dimension, memberDescription);
		}
		else
		{
			s = String.format("%s=%s", dimension, memberDescription);
		}
		return s;
	}

	public String getExpression()
	{
		String s;
		if (this.isQuoteMemberExpression())
		{
			// Uses the key rather than the description, with the dimension in double quotes: TIME
			// and Q1 give "TIME"='Q1'.
			s = String.format("\"%s\"='%s'", this.dimension, this.memberKey);
		}
		else
		{
			s = String.format("\"%s\"=%s", this.dimension, this.memberKey);
		}
		return s;
	}

	public void setMemberKey(String key)
	{
		this.memberKey = key;
	}

	public String getMemberKey()
	{
		return this.memberKey;
	}

	public void setDimension(String dimension)
	{
		this.dimension = dimension;
	}

	public String getDimension()
	{
		return this.dimension;
	}

	public void setMemberDescription(String memberDescription)
	{
		this.memberDescription = memberDescription;
	}

	public String getMemberDescription()
	{
		return this.memberDescription;
	}

	public void setData(QDRData data)
	{
		this.setDimension(data.getDimension());
		this.setMemberKey(data.getMemberKey());
		this.setMemberDescription(data.getMemberDescription());
		this.setQuoteMemberExpression(data.isQuoteMemberExpression());
	}

	public void setQuoteMemberExpression(boolean quoteMemberExpression)
	{
		this.quoteMemberExpression = quoteMemberExpression;
	}

	public boolean isQuoteMemberExpression()
	{
		return quoteMemberExpression;
	}

	public Object clone()
	{
		return new QDRData(this);
	}
	
	public boolean equals(Object obj)
	{
		if(obj instanceof QDRData)
		{
			QDRData qdr = (QDRData)obj;
			// Equal when the other value has a non-null dimension equal to this one and the keys
			// are both null or equal; otherwise identity decides.
			if( qdr.dimension!=null && qdr.dimension.equals(this.dimension) )
				if( qdr.memberKey == this.memberKey   ||  qdr.memberKey!=null && qdr.memberKey.equals(this.memberKey))
					return true;
		}
		return super.equals(obj);
	}

	public int hashCode()
	{
		// Matches equals: built from the dimension and key when the dimension is set.
		if (this.dimension == null)
			return super.hashCode();
		return 31 * this.dimension.hashCode() + (this.memberKey == null ? 0 : this.memberKey.hashCode());
	}

	@Override
	public Object getValue(String name_) throws SQLException, IOException
	{
		// Names match ignoring case: key gives the raw key, qkey the key in single quotes, and any
		// other name gives null; a null name throws NullPointerException.
		if(name_.equalsIgnoreCase("key") )
			return this.memberKey;
		if(name_.equalsIgnoreCase("qkey") )
			return "'" + this.memberKey + "'";
		else
			return null;
	}


}
