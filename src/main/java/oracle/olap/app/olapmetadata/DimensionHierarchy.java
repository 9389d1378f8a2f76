/*
 * Models one hierarchy of a dimension: an ordered list of hierarchy levels, ragged and skip-level
 * flags, and a hierarchy view that maps column types such as KEY, PARENT or DEPTH to column names.
 * Description and display lookups ask the owning dimension for an attribute by role and pick that
 * attribute's ATTRIBUTE column, using KEY when the role is absent. Dimension delegates its column
 * lookups here through its default hierarchy when it is not flat.
 */
package oracle.olap.app.olapmetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.util.Logger;
import oracle.olap.app.db.Database;

public class DimensionHierarchy extends SubDimension{

	public static final String LEVEL = "LEVEL";

	private List<DimensionHierarchyLevel> hierLevels;
	private boolean levelBased;
	private boolean isRagged;
	private boolean isSkipLevel;
	private DimensionHierarchyView hierarchyView;
	private Database database;

	/**
	 * Only the exact, case-sensitive "LEVEL" makes the hierarchy level-based; "VALUE", as
	 * Dimension.clone passes, or any other string makes it value-based. A null type throws
	 * NullPointerException. This constructor leaves database null, so getViewName never qualifies
	 * the name.
	 */
	public DimensionHierarchy(Dimension dim, String name, String desc, String type, boolean isRagged, boolean isSkipLevel) {
		super(dim, name, desc);
		hierLevels = new ArrayList<DimensionHierarchyLevel>();
		if (type.equals(LEVEL))
			levelBased = true;
		else
			levelBased = false;
		this.isRagged = isRagged;
		this.isSkipLevel = isSkipLevel;
	}

	public DimensionHierarchy(Database database, Dimension dim, String name,
			String description, String type, boolean isRagged,
			boolean isSkipLevel)
	{
		this(dim, name, description, type, isRagged, isSkipLevel);
		this.database = database;
	}

	public boolean isLevelBased(){
		return levelBased;
	}

	public boolean isRagged()
	{
		return this.isRagged;
	}

	public boolean isSkipLevel()
	{
		return this.isSkipLevel;
	}

	/**
	 * Creates the view on the first call and only renames it afterwards, so columns already added
	 * survive. Dimension.clone relies on this by calling it before getView().addColumn.
	 */
	public void setETViewName(String name)
	{
		if (hierarchyView == null)
			hierarchyView = new DimensionHierarchyView(this, name);
		else
			hierarchyView.setName(name);
	}

	public String getViewName()
	{
		if (database != null)
		{
			String user = null;
			// If reading the user throws, the error is logged and user stays null, so the
			// unqualified view name is returned.
			try {
				user = database.getUser();
			} catch (Exception e) {
				Logger.severe(DimensionHierarchy.class, e);
			}

			// Same schema qualification as Dimension.getViewName(). When the user differs and a
			// hierarchy view is set, the name is qualified with the dimension's schema.
			if (user != null && hierarchyView != null && !user.equalsIgnoreCase(this.getDimension().getSchema().getName()))
				return this.getDimension().getSchema().getName() + "." + this.hierarchyView.getName();
		}

		return hierarchyView != null ? hierarchyView.getName() : null;
	}


	public DimensionHierarchyView getView()
	{
		return hierarchyView;
	}

	public List<DimensionHierarchyLevel> getHierarchyLevels(){
		return hierLevels;
	}

	public DimensionHierarchyLevel addHierarchyLevel(DimensionLevel level, String role){
		DimensionHierarchyLevel hierLevel = new DimensionHierarchyLevel(this, level, role);
		hierLevels.add(hierLevel);
		return hierLevel;
	}

	/**
	 * Inserts at order and shifts later levels down one; List.add throws IndexOutOfBoundsException
	 * when order is negative or above the current size.
	 */
	public DimensionHierarchyLevel addHierarchyLevel(DimensionLevel level, String role, int order){
		DimensionHierarchyLevel hierLevel = new DimensionHierarchyLevel(this, level, role);
		hierLevels.add(order, hierLevel);
		return hierLevel;
	}

	/**
	 * Compares dimension level names case-sensitively, unlike Dimension.findLevel, which ignores
	 * case.
	 */
	public DimensionHierarchyLevel findHierarchyLevel(String dimLevelName)
	{
		for (DimensionHierarchyLevel hl : hierLevels) {
			if (hl.getDimensionLevel().getName().equals(dimLevelName))
				return hl;
		}
		return null;
	}

	/**
	 * Returns the 1-based position of the first level whose dimension level name equals
	 * dimhl.getLevelName(): for levels [A, B, C] and C, the result is 3. With no match the loop
	 * runs out and the result is size + 1.
	 */
	public int getDepth(DimensionHierarchyLevel dimhl){
		int iDepth = 1;
		Iterator<DimensionHierarchyLevel> iter = hierLevels.iterator();
		while (iter.hasNext()){

			String dln = iter.next().getDimensionLevel().getName();
			if (dln.equals(dimhl.getLevelName()))
				break;

			iDepth++;
		}

		return iDepth;
	}

	/**
	 * These column getters need a view set by setETViewName; otherwise getView() returns null and
	 * the call throws NullPointerException.
	 */
	public String getKeyColumnName()
	{
		DimensionHierarchyViewColumn col =  getView().findColumnType("KEY");
		return col != null ? col.getName() : null;
	}

	public String getParentColumnName()
	{
		DimensionHierarchyViewColumn col = getView().findColumnType("PARENT");
		return col != null ? col.getName() : null;
	}

	public String getDepthColumnName()
	{
		DimensionHierarchyViewColumn col = getView().findColumnType("DEPTH");
		return col != null ? col.getName() : null;
	}

	public String getLevelColumnName()
	{
		DimensionHierarchyViewColumn col = getView().findColumnType("LEVEL_NAME");
		return col != null ? col.getName() : null;
	}

	public String getOrderColumnName()
	{
		DimensionHierarchyViewColumn col = getView().findColumnType("HIER_ORDER");
		return col != null ? col.getName() : null;
	}

	/**
	 * Unlike getShortDescriptionColumnName, returns null rather than the KEY column when the
	 * dimension has no SHORT_DESCRIPTION attribute.
	 */
	public String getShortDescriptionDisplayColumnName(){
		String retCol = null;

		//short description
		DimensionAttribute iattr = this.getDimension().findAttributeRole("SHORT_DESCRIPTION");
		if (iattr != null)
		{
			DimensionHierarchyViewColumn col = getView().findColumn("ATTRIBUTE", iattr.getName());
			if (col != null)
				return col.getName();
		}

		return retCol;
	}

	public String getLongDescriptionDisplayColumnName(){
		String retCol = null;

		//long description
		DimensionAttribute iattr = this.getDimension().findAttributeRole("LONG_DESCRIPTION");
		if (iattr != null)
		{
			DimensionHierarchyViewColumn col = getView().findColumn("ATTRIBUTE", iattr.getName());
			if (col != null)
				return col.getName();
		}

		return retCol;
	}

	/**
	 * <p>Retrieves the name of the column that contains the display value for the
	 * member on this row.</p>
	 *
	 * @return the column name
	 */
	public String getDisplayColumnName()
	{
		//short or long description
		DimensionAttribute iattr = this.getDimension().findAttributeRole("SHORT_DESCRIPTION");

		// Prefers short over long description, and uses KEY only when the dimension has neither
		// role. An attribute with no matching ATTRIBUTE column in the view gives null, not KEY.
		if (iattr == null)
		{
			iattr = this.getDimension().findAttributeRole("LONG_DESCRIPTION");
		}

		DimensionHierarchyViewColumn col = null;
		if (iattr == null)
		{
			col = getView().findColumnType("KEY");
		}
		else
		{
			col = getView().findColumn("ATTRIBUTE", iattr.getName());
		}

		if (col != null)
			return col.getName();


		return null;
	}

	/**
	 * <p>Retrieves the name of the column that contains the description for the member
	 * in this row.</p>
	 *
	 * @return the column name
	 */
	public String getDescriptionColumnName()
	{
		//description
		DimensionAttribute iattr = this.getDimension().findAttributeRole("DESCRIPTION");
		DimensionHierarchyViewColumn col = null;

		if (iattr == null)
		{
			col = getView().findColumnType("KEY");
		}
		else
		{
			col = getView().findColumn("ATTRIBUTE", iattr.getName());
		}

		if (col != null)
			return col.getName();

		return null;
	}

	/**
	 * <p>Retrieves the name of the column that contains the long description at the
	 * level for the member on this row.</p>
	 *
	 * @return the column name
	 */
	public String getLongDescriptionColumnName()
	{
		//long description
		DimensionAttribute iattr = this.getDimension().findAttributeRole("LONG_DESCRIPTION");
		DimensionHierarchyViewColumn col = null;

		// Dimension's long and short description getters delegate here through the default
		// hierarchy; its description getter uses the short variant.
		if (iattr == null)
		{
			col = getView().findColumnType("KEY");
		}
		else
		{
			col = getView().findColumn("ATTRIBUTE", iattr.getName());
		}

		if (col != null)
			return col.getName();

		return null;
	}

	/**
	 * <p>Retrieves the name of the column that contains the short description at the
	 * level for the member on this row.</p>
	 *
	 * @return the column name
	 */
	public String getShortDescriptionColumnName()
	{
		//short description
		DimensionAttribute iattr = this.getDimension().findAttributeRole("SHORT_DESCRIPTION");
		DimensionHierarchyViewColumn col = null;

		if (iattr == null)
		{
			col = getView().findColumnType("KEY");
		}
		else
		{
			col = getView().findColumn("ATTRIBUTE", iattr.getName());
		}

		if (col != null)
			return col.getName();

		return null;
	}

	/**
	 * Produces, for example, D.H HierarchyLevels [L1,L2]. With no levels the buffer ends in " [",
	 * so nothing is trimmed and the text ends in [].
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append(String.format("%s.%s HierarchyLevels", getDimension().getName(), getName()));
		buf.append(" [");
		Iterator<DimensionHierarchyLevel> iter = hierLevels.iterator();
		while(iter.hasNext()){
			buf.append(iter.next().getDimensionLevel().getName()+",");
		}
		if(buf.toString().endsWith(",")){
			buf.delete(buf.length()-1, buf.length());
		}
		buf.append("]");
		return buf.toString();
	}
}
