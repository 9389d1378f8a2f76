package oracle.olap.app.olapmetadata;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.util.Logger;
import oracle.olap.app.db.Database;

/**
 * <p>Represents a dimension in an analytic workspace and a schema.</p>
 *
 */
public class Dimension extends NamedObjectWithDesc implements Cloneable {

	/**
	 * Type label for this metadata object.
	 */
	public static final String TYPE = "dimension";

	private Schema schema;
	private List<DimensionLevel> levels;
	private List<DimensionHierarchy> hiers;
	private List<DimensionAttribute> attrs;
	private boolean isTime;
	private DimensionView dimView;
	private String defaultHierarchyName;
	private String awName;
	private Database database;

	/**
	 * <p>Creates a new Dimension object.</p>
	 *
	 * @param schema the schema to which the dimension belongs
	 * @param awName the name of the analytic workspace to which the dimension belongs
	 * @param name the dimension name
	 * @param description the dimension description
	 */
	public Dimension(Schema schema, String awName, String name, String description){
		// An empty type means the dimension is never a time dimension. A null default hierarchy
		// name makes getDefaultHierarchy() fall back to the first hierarchy.
		this(schema, awName, name, description, "", null);
	}

	/**
	 * <p>Creates a new Dimension object.</p>
	 *
	 * @param schema the schema to which the dimension belongs
	 * @param awName the name of the analytic workspace to which the dimension belongs
	 * @param name the dimension name
	 * @param description the dimension description
	 * @param type the dimension type
	 * @param defaultHierarchyName the default hierarchy name
	 */
	public Dimension(Schema schema, String awName, String name, String description, String type, String defaultHierarchyName){
		super(name, description);
		this.schema = schema;
		this.awName = awName;
		this.levels = new ArrayList<DimensionLevel>();
		this.hiers = new ArrayList<DimensionHierarchy>();
		this.attrs = new ArrayList<DimensionAttribute>();
		// Only the exact, case-sensitive "TIME" marks a time dimension. A null type or any other
		// value gives false.
		if (type != null)
			this.isTime = type.equals("TIME") ? true : false;
		else
			this.isTime = false;

		this.defaultHierarchyName = defaultHierarchyName;
	}

	/**
	 * <p>Creates a new Dimension object.</p>
	 *
	 * @param database the database to which the dimension belongs
	 * @param schema the schema to which the dimension belongs
	 * @param awName the name of the analytic workspace to which the dimension belongs
	 * @param name the dimension name
	 * @param description the dimension description
	 * @param type the dimension type
	 * @param defaultHierarchyName the default hierarchy name
	 */
	public Dimension(Database database, Schema schema, String awName, String name, String description, String type, String defaultHierarchyName)
	{
		this(schema, awName, name, description, type, defaultHierarchyName);
		this.database = database;
	}

	/**
	 * <p>Retrieves the schema object to which the dimension belongs.</p>
	 *
	 * @return the schema object to which the dimension belongs.
	 */
	public Schema getSchema(){
		return this.schema;
	}

	/**
	 * <p>Retrieves the dimension ID.</p>
	 *
	 * @return the dimension ID.
	 */
	public String getID(){
		// Example: schema SALES and dimension PRODUCT give "SALES.PRODUCT". Without a schema the
		// ID is just the dimension name.
		if (schema != null)
			return String.format("%s.%s",this.schema.getName(), getName());
		else
			return getName();
	}

	/**
	 * <p>Retrieves the name of the analytic workspace to which the dimension belongs.</p>
	 *
	 * @return the name of the analytic workspace to which the dimension belongs.
	 */
	public String getAWName(){
		return this.awName;
	}

	/**
	 * <p>Sets the name of the dimension view.</p>
	 *
	 * @param name the dimension view name
	 */
	public void setViewName(String name)
	{
		// An existing view object is renamed rather than replaced, so the columns already added to
		// it are kept.
		if (this.dimView == null)
			this.dimView = new DimensionView(this, name);
		else
			this.dimView.setName(name);

	}

	/**
	 * <p>Retrieves the name of the dimension view.</p>
	 *
	 * @return the dimension view name
	 */
	public String getViewName()
	{
		if (database != null)
		{
			String user = null;
			try {
				user = database.getUser();
			} catch (Exception e) {
				Logger.severe(Dimension.class, e);
			}

			// When the session user differs from the schema name, ignoring case, the result is
			// qualified with the schema name. If getUser() throws, the error is logged and the
			// unqualified name is returned. This path needs a non-null schema.
			if (user != null && this.dimView != null && !user.equalsIgnoreCase(schema.getName()))
				return schema.getName() + "." + this.dimView.getName();
		}

		return this.dimView != null ? this.dimView.getName() : null;
	}

	/**
	 * <p>Adds an attribute to the dimension.</p>
	 *
	 * @param name the attribute name
	 * @param role the attribute role
	 * @param description the attribute description
	 *
	 * @return the attribute object added to the dimension.
	 */
	public DimensionAttribute addDimensionAttribute(String name, String role, String description)
	{
		DimensionAttribute newAttr = new DimensionAttribute(this, name, role, description);
		this.attrs.add(newAttr);
		return newAttr;
	}

	/**
	 * <p>Retrieves a dimension attribute object by name.</p>
	 *
	 * @param name the dimension attribute name
	 *
	 * @return the dimension attribute object, <code>null</code> otherwise.
	 */
	public DimensionAttribute findAttribute(String name)
	{
		// Names are compared ignoring case, and the first match wins if names repeat. Every
		// attribute must have a non-null name.
		for (DimensionAttribute attr : attrs) {
			if (attr.getName().equalsIgnoreCase(name))
				return attr;
		}
		return null;
	}

	/**
	 * <p>Retrieves a dimension attribute object by type.</p>
	 *
	 * @param type the dimension attribute type
	 *
	 * @return the dimension attribute object, <code>null</code> otherwise.
	 */
	public DimensionAttribute findAttributeType(String type)
	{
	    // Lookup by type is the same as lookup by role.
	    return findAttributeRole(type);
	}

	/**
	 * <p>Retrieves a dimension attribute object by role.</p>
	 *
	 * @param role the dimension attribute role
	 *
	 * @return the dimension attribute object, <code>null</code> otherwise.
	 */
	public DimensionAttribute findAttributeRole(String role)
	{
		for (DimensionAttribute attr : attrs) {
			// Attributes without a role are skipped, and the first attribute with the role wins,
			// ignoring case.
			if (attr.getRole() != null &&
					attr.getRole().equalsIgnoreCase(role))
				return attr;
		}
		return null;
	}

	/**
	 * <p>Retrieves a list of attributes defined for the dimension.</p>
	 *
	 * @return the list of attributes for this dimension.
	 */
	public List<DimensionAttribute> getAttributes(){
		return this.attrs;
	}

	/**
	 * <p>Adds a level to the dimension.</p>
	 *
	 * @param name the level name
	 * @param desc the level description
	 *
	 * @return the level object added to the dimension.
	 */
	public DimensionLevel addDimensionLevel(String name, String desc)
	{
		DimensionLevel newLevel = new DimensionLevel(this, name, desc);
		levels.add(newLevel);
		return newLevel;
	}

	/**
	 * <p>Adds a level to the dimension.</p>
	 *
	 * @param name the level name
	 * @param desc the level description
	 * @param order the level order
	 *
	 * @return the level object added to the dimension.
	 */
	public DimensionLevel addDimensionLevel(String name, String desc, int order)
	{
		DimensionLevel newLevel = new DimensionLevel(this, name, desc);
		// order is a list index from 0 to the current size, otherwise List.add throws
		// IndexOutOfBoundsException. Levels at or after that index shift one place later.
		levels.add(order, newLevel);
		return newLevel;
	}

	/**
	 * <p>Retrieves a dimension level object by name.</p>
	 *
	 * @param name the level name
	 *
	 * @return the dimension level object, <code>null</code> otherwise.
	 */
	public DimensionLevel findLevel(String name)
	{
		for (DimensionLevel level : levels) {
			if (level.getName().equalsIgnoreCase(name))
				return level;
		}
		return null;
	}

	/**
	 * <p>Retrieves a list of levels defined for the dimension.</p>
	 *
	 * @return a list of dimension levels.
	 */
	public List<DimensionLevel> getLevels(){
		return levels;
	}

	/**
	 * <p>Retrieves a list of hierarchies defined for the dimension.</p>
	 *
	 * @return a list of dimension hierarchy objects.
	 */
	public List<DimensionHierarchy> getHierarchies(){
		return this.hiers;
	}

	/**
	 * <p>Retrieves the default hierarchy defined for the dimension.</p>
	 *
	 * @return the default dimension hierarchy object.
	 */
	public DimensionHierarchy getDefaultHierarchy()
	{
		for (DimensionHierarchy hier : hiers)
		{
			// This is an exact, case-sensitive match, unlike findHierarchy(). If no name matches,
			// the first hierarchy added is returned. The result is null only when the dimension
			// has no hierarchies.
			if (hier.getName().equals(this.defaultHierarchyName))
				return hier;
		}
		if (hiers.size() > 0)
			return hiers.get(0);

		return null;
	}

	/**
	 * <p>Adds a hierarchy to the dimension.</p>
	 *
	 * @param name the name of the hierarchy
	 * @param desc the description of the hierarchy
	 * @param type the type of the hierarchy
	 *
	 * @return the hierarchy object added to the dimension.
	 */
	public DimensionHierarchy addDimensionHierarchy(String name, String desc, String type)
	{
		DimensionHierarchy dh = new DimensionHierarchy(this, name, desc, type, false, false);
		hiers.add(dh);
		return dh;
	}

	/**
	 * <p>Adds a hierarchy to the dimension.</p>
	 *
	 * @param database the Database object for the session
	 * @param name the name of the hierarchy
	 * @param desc the description of the hierarchy
	 * @param type the type of the hierarchy
	 * @param isRagged <code>true</code> if the hierarchy is ragged
	 * @param isSkipLevel <code>true</code> if the hierarchy is skip-level
	 * @return the hierarchy object added to the dimension.
	 */
	public DimensionHierarchy addDimensionHierarchy(Database database, String name, String desc, String type, boolean isRagged, boolean isSkipLevel)
	{
		DimensionHierarchy dh = new DimensionHierarchy(database, this, name, desc, type, isRagged, isSkipLevel);
		hiers.add(dh);
		return dh;
	}

	/**
	 * <p>Retrieves a hierarchy object by name.</p>
	 *
	 * @param name the name of the hierarchy
	 *
	 * @return the hierarchy object or <code>null</code> if the hierarchy couldn't
	 * be found.
	 *
	 */
	public DimensionHierarchy findHierarchy(String name)
	{
		for (DimensionHierarchy hier : hiers) {
			if (hier.getName().equalsIgnoreCase(name))
				return hier;
		}
		return null;
	}

	/**
	 * <p>Indicates whether the dimension is a time dimension.</p>
	 *
	 * @return <code>true</code> if the dimension is a time dimension,
	 * <code>false</code> otherwise.
	 */
	public boolean isTime()
	{
        return this.isTime;
	}

	/**
	 * <p>Sets the default view associated with the dimension.</p>
	 *
	 * @param view the dimension view
	 */
	public void setView(DimensionView view){
		this.dimView = view;
	}

	/**
	 * <p>Retrieves the default view associated with the dimension.</p>
	 *
	 * @return the dimension view
	 */
	public DimensionView getView()
	{
		return this.dimView;
	}

	/**
	 * <p>Retrieves the name of the column that contains the order by information for
	 * levels in this dimension.</p>
	 *
	 * @return the column name
	 */
	public String getOrderColumnName()
	{
		// Needs a view to be set; with no view this throws NullPointerException. Returns null when
		// the view has no DIM_ORDER column.
		DimensionViewColumn col = getView().findColumnType("DIM_ORDER");
		return col != null ? col.getName() : null;
	}

	/**
	 * <p>Retrieves the name of the column that contains the key attribute for
	 * the dimension</p>
	 *
	 * @return the column name
	 */
	public String getKeyColumnName()
	{
		// Falls back to the literal "KEY" when the view has no KEY column, where
		// getOrderColumnName() returns null instead. Needs dimView to be set.
		String retCol = "KEY";
		DimensionViewColumn col = this.dimView.findColumnType(retCol);
		if (col != null)
			retCol = col.getName();
		return retCol;
	}

	/**
	 * <p>Retrieves the name of the column that contains the display attribute for
	 * the dimension</p>
	 *
	 * @return the column name
	 */
	public String getDisplayColumnName()
	{
		//short description
		DimensionAttribute iattr = this.findAttributeRole("SHORT_DESCRIPTION");
		// Prefers the short description attribute and falls back to the long description.
		if (iattr == null)
		{
			//long description
			iattr = this.findAttributeRole("LONG_DESCRIPTION");
		}

		DimensionViewColumn col = null;
		// A flat dimension resolves the column from its own view. Otherwise the column comes from
		// the default hierarchy's view.
		if (this.isFlat())
		{
			//short or long description
			if (iattr == null)
			{
				//key
				col = getView().findColumnType("KEY");
			}
			else
			{
				//attribute
				col = getView().findColumn("ATTRIBUTE", iattr.getName());
			}

			if (col != null)
				return col.getName();
		}
		else
		{
			DimensionHierarchy hier = this.getDefaultHierarchy();
			if (hier != null)
			{
				String retCol = hier.getDisplayColumnName();
				if (retCol != null)
					return retCol;
			}
		}

		// In the hierarchical branch col is still null, so this returns null when the hierarchy
		// has no column.
		return col != null ? col.getName() : null;
	}

	/**
	 * <p>Retrieves the name of the column that contains the description attribute for
	 * the dimension</p>
	 *
	 * @return the column name
	 */
	public String getDescriptionColumnName()
	{
		//description
		DimensionAttribute iattr = this.findAttributeRole("DESCRIPTION");

		DimensionViewColumn col = null;
		// Same resolution as getDisplayColumnName(), but based on the DESCRIPTION attribute role.
		if (this.isFlat())
		{
			//description
			if (iattr == null)
			{
				//key
				col = getView().findColumnType("KEY");
			}
			else
			{
				//attribute
				col = getView().findColumn("ATTRIBUTE", iattr.getName());
			}

			if (col != null)
				return col.getName();
		}
		else
		{
			DimensionHierarchy hier = this.getDefaultHierarchy();
			if (hier != null)
			{
				String retCol = hier.getShortDescriptionColumnName();
				if (retCol != null)
					return retCol;
			}
		}

		return col != null ? col.getName() : null;

	}

	/**
	 * <p>Retrieves the name of the column that contains the short description attribute
	 * for the dimension</p>
	 *
	 * @return the column name
	 */
	public String getShortDescriptionColumnName()
	{
		//short description
		DimensionAttribute iattr = this.findAttributeRole("SHORT_DESCRIPTION");

		DimensionViewColumn col = null;
		if (this.isFlat())
		{
			//short description
			if (iattr == null)
			{
				//key
				col = getView().findColumnType("KEY");
			}
			else
			{
				//attribute
				col = getView().findColumn("ATTRIBUTE", iattr.getName());
			}

			if (col != null)
				return col.getName();
		}
		else
		{
			DimensionHierarchy hier = this.getDefaultHierarchy();
			if (hier != null)
			{
				String retCol = hier.getShortDescriptionColumnName();
				if (retCol != null)
					return retCol;
			}
		}

		return col != null ? col.getName() : null;

	}

	/**
	 * <p>Retrieves the name of the column that contains the long description attribute
	 * for the dimension</p>
	 *
	 * @return the column name
	 */
	public String getLongDescriptionColumnName()
	{
		//long description
		DimensionAttribute iattr = this.findAttributeRole("LONG_DESCRIPTION");

		DimensionViewColumn col = null;
		if (this.isFlat())
		{
			//long description
			if (iattr == null)
			{
				//key
				col = getView().findColumnType("KEY");
			}
			else
			{
				//attribute
				col = getView().findColumn("ATTRIBUTE", iattr.getName());
			}

			if (col != null)
				return col.getName();
		}
		else
		{
			DimensionHierarchy hier = this.getDefaultHierarchy();
			if (hier != null)
			{
				String retCol = hier.getLongDescriptionColumnName();
				if (retCol != null)
					return retCol;
			}
		}

		return col != null ? col.getName() : null;

	}

	/**
	 * <p>Indicates whether this dimension is flat or not.</p>
	 *
	 * @return <code>true</code> if this dimension is flat, <code>false</code>, otherwise
	 */
	public boolean isFlat()
	{
		// Flat means no hierarchies, whatever levels exist.
		return getHierarchies().size() == 0 ? true : false;
	}

	/**
	 * <p>Indicates whether this dimension is value based or not.</p>
	 *
	 * @return <code>true</code> if this dimension is value based, <code>false</code> otherwise
	 */
	public boolean isValue() {
		// Both isValue() and isLevelBased() return false when there is no hierarchy, so they are
		// not always opposites.
		if (getDefaultHierarchy() == null) {
			return false;
		}
		return !getDefaultHierarchy().isLevelBased();
	}

	/**
	 * <p>Indicates whether this dimension is level based or not.</p>
	 *
	 * @return <code>true</code> if this dimension is level based, <code>false</code> otherwise
	 */
	public boolean isLevelBased()
	{
		if (getDefaultHierarchy() == null)
		{
			return false;
		}

        return getDefaultHierarchy().isLevelBased();
	}

	/**
	 * <p>Retrieves the name of the default dimension view object.</p>
	 *
	 * @return the default dimension view object name
	 */
	public String getDefaultView()
	{
		String retName = null;
		DimensionHierarchy dh = this.getDefaultHierarchy();

		// Without any hierarchy the dimension's own view is used, and it must then be set or
		// getName() throws NullPointerException.
		if (dh != null)
		{
			retName = dh.getViewName();
		}
		else
		{
			DimensionView dv = getView();
			retName = dv.getName();
		}

		return retName;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer(getName());
		buf.append(" Hierarchies [");
		Iterator<DimensionHierarchy> iter = hiers.iterator();
		while(iter.hasNext()){
			buf.append(iter.next().toString()+",");
		}
		// Removes the trailing comma. The buffer ends in "[" when the list is empty, so nothing is
		// removed from the name. Example: "PRODUCT Hierarchies [..,..] Attributes []".
		if(buf.toString().endsWith(",")){
			buf.delete(buf.length()-1, buf.length());
		}
		buf.append("]");
		buf.append(" Attributes [");
		Iterator<DimensionAttribute> attrIter = attrs.iterator();
		while(attrIter.hasNext()){
			buf.append(attrIter.next().toString()+",");
		}
		if(buf.toString().endsWith(",")){
			buf.delete(buf.length()-1, buf.length());
		}
		buf.append("]");
		return buf.toString();
	}

	@Override
    public Dimension clone(){
		DimensionHierarchy defaultHier = this.getDefaultHierarchy();
		String defaultHierName = null;
		if (defaultHier != null)
			defaultHierName = defaultHier.getName();
		// The type is rebuilt from isTime as "TIME" or "BASE". The default hierarchy name comes
		// from getDefaultHierarchy(), so when the stored name matched no hierarchy, the clone
		// names the first hierarchy explicitly. The clone is built without a Database, so its
		// getViewName() never adds the schema prefix.
		Dimension newDim = new Dimension(this.getSchema(), this.getAWName(), this.getName(), this.getDescription(), this.isTime() ? "TIME" : "BASE", defaultHierName);
		//add the levels
		Iterator<DimensionLevel> iter = this.getLevels().iterator();
		while (iter.hasNext()){
			DimensionLevel level = iter.next();
			// Levels are copied by name and description only, keeping their list order.
			newDim.addDimensionLevel(level.getName(), level.getDescription());
		}

		//add the hiers
		Iterator<DimensionHierarchy> hiter = this.getHierarchies().iterator();
		while (hiter.hasNext())
		{
			DimensionHierarchy hier = hiter.next();
			// Only the level-based flag survives the copy. addDimensionHierarchy(name, desc, type)
			// creates the new hierarchy with isRagged and isSkipLevel set to false.
			String type = hier.isLevelBased() ? "LEVEL" : "VALUE";
			DimensionHierarchy newHier = newDim.addDimensionHierarchy(hier.getName(), hier.getDescription(), type);

			//set the view
			if (hier.getView() != null){
				// Creates the clone's hierarchy view; its columns are copied one by one below.
				newHier.setETViewName(hier.getViewName());
				DimensionHierarchyView view = newHier.getView();
				Iterator<DimensionHierarchyViewColumn> hcolIter = hier.getView().getColumns().iterator();
				while (hcolIter.hasNext())
				{
					DimensionHierarchyViewColumn col = hcolIter.next();
					view.addColumn(col.getName(), col.getColumnType(), col.getObjectName());
				}
			}
			//add the hier levels
			Iterator<DimensionHierarchyLevel> liter = hier.getHierarchyLevels().iterator();
			while (liter.hasNext())
			{
				DimensionHierarchyLevel lvl = liter.next();
				// The new hierarchy levels reference the copies made above for newDim, found by name.
				newHier.addHierarchyLevel(newDim.findLevel(lvl.getDimensionLevel().getName()), lvl.getDescription());
			}
		}

		//add the attributes
		Iterator<DimensionAttribute> attrIter = this.getAttributes().iterator();
		while (attrIter.hasNext())
		{
			DimensionAttribute attr = attrIter.next();
			newDim.addDimensionAttribute(attr.getName(), attr.getRole(), attr.getDescription());
		}


		//set the view
		DimensionView dv = this.getView();
		if (dv != null)
		{
			// The clone gets its own DimensionView owned by newDim, with the same column names,
			// types and object names.
			DimensionView view = new DimensionView(newDim, dv.getName());
			Iterator<DimensionViewColumn> colIter = dv.getColumns().iterator();
			while (colIter.hasNext())
			{
				DimensionViewColumn col = colIter.next();
				view.addColumn(col.getName(), col.getColumnType(), col.getObjectName());
			}
			newDim.setView(view);
		}
		return newDim;
	}

	/**
	 * <p>Indicates whether the dimension is empty or not.</p>
	 *
	 * @return <code>true</code> if the dimension is empty, <code>false</code>, otherwise
	 */
	public boolean isEmpty() throws SQLException, IOException
	{
		boolean bRet = false;
		int cnt = 0;

		// Each call runs a count query against the database.
		cnt = getMemberCount();

		if (cnt == 0)
			bRet = true;

		return bRet;
	}

	/**
	 * <p>Retrieves the number of members in the dimension.</p>
	 *
	 * @return the number of members in the dimension.
	 */
	public int getMemberCount() throws SQLException, IOException
	{
		int iRet = 0;

		// getViewName() supplies the view name, qualified with the schema when the session user
		// differs. This needs the Database given to the constructor.
		String sql = "select count(*) from " + getViewName();
		List<? extends List> rows = database.executeSQL(sql);
		for (List row : rows)
		{
			// Expects the count as a String in the first column. If several rows come back the
			// last one wins, and no rows leave the result at 0.
			iRet = Integer.valueOf((String) row.get(0));
		}

		return iRet;
	}

}
