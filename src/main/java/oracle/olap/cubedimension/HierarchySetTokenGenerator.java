/*
 * Turns the difference between a database cube dimension and its modified model into ALTER CUBE
 * DIMENSION statements for hierarchies whose levels were added, reordered or dropped.
 * generateToken walks the "hierarchies" entry of the ResultSet's modified map. diffAdded and
 * diffReordered pick the hierarchies that need a HIERARCHY ... SET clause, and
 * generateModifyHierarchyDropLevel builds text for hierarchies that only lost levels. All SET
 * clauses share one statement, and each drop becomes its own statement afterwards. The database
 * dimension name is kept in a field, and identifiers pass through handleName so reserved words are
 * double-quoted.
 */
package oracle.olap.cubedimension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.ResultSet;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.cubexml.DiffUtil;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;
import oracle.olap.db.IdentifierElement;

/**
 * This class is the token generator for HierarCHISET syntax in a cube dimension hierarchy
 */
public class HierarchySetTokenGenerator extends TokenGenerator
{
	  /**
	    * This token is used in the &lt;TokenGenerator&gt; tag inside the xml files
	    */
	  public static final String TOKEN =  "hierarchySetSyntax";
	  /**
	   * Database-side dimension name, read from the ResultSet's original object in generateToken
	   * and used in every statement header; it keeps its earlier value when a later diff has no
	   * CubeDimension original.
	   */
	  private String originalDimName;


  /**
   * Reads only the first "hierarchies" property of the modified map, then leaves the loop, so
   * other changed properties are left to other generators.
   */
  public void generateToken(TokenContext context)
  {
	    List<String> dropalterhier = new ArrayList<String>() ;
	    Difference diff = context.getDifference();        
	    
	    CubeDimension modifiedCubeDim = (CubeDimension)context.getObject();
	    
		// Tells whether the shared SET statement is already open: the first clause writes the
		// header, and each later clause writes a comma separator instead.
		boolean addedHierToAltersyntax = false;
	 	if(diff instanceof ResultSet)
		{
			ResultSet rsDiff = (ResultSet)diff;
			Object o = rsDiff.getOriginalObject();
			if(o != null && o instanceof CubeDimension)
			{
				CubeDimension cd= (CubeDimension)o;
				this.originalDimName=cd.getName();
			}
			
		}

		// TIME dimensions put TIME before MODIFY. The same header, with its open parenthesis, also
		// prefixes every drop statement emitted later.
		String alterSyntax = String.format("ALTER CUBE DIMENSION %s MODIFY (\n ", handleName(this.originalDimName));
		
		String dimType = modifiedCubeDim.getDimensionType();
		if(dimType!=null && dimType.equalsIgnoreCase("TIME")){
			//TIME DIMENSION
			alterSyntax = String.format("ALTER CUBE DIMENSION %s TIME MODIFY (\n ", handleName(this.originalDimName));
			
		}	  
	    if ( diff instanceof ResultSet )
	    {
	      ResultSet rs = (ResultSet)diff;
	      Map modifiedMap = rs.getModifiedObjectMap();
	      for (Iterator i = modifiedMap.keySet().iterator(); i.hasNext();)
	      {
	        String property = (String)i.next();
	        if (property.equals("hierarchies"))
	        {          
	          //Cube dimension hierarchies
	          ResultSet hierarchies = (ResultSet)modifiedMap.get(property);
	          for (Iterator modifiedHierarchies = hierarchies.getBList().iterator(); modifiedHierarchies.hasNext(); )
	          {
	            ResultSet diffResultSet = (ResultSet)modifiedHierarchies.next();
	            
			  // Hierarchies with no differences produce no DDL.
			  if(diffResultSet.isSame()){
				  continue; 
			  }
	            DiffUtil diffutil = new DiffUtil(diffResultSet);	            
	            if (diffutil.isSame("hierarchyLevels"))
	            {    
	              ResultSet levels= diffutil.getResultSet("hierarchyLevels");	
				  
				  if (levels != null) {
					// Ends up holding the drop test of the last changed level, or false if an
					// added level stops the scan, while dropLevels collects every level found only
					// on the database side. Example: [unchanged, removed QTR] gives true with
					// [QTR]; [removed QTR, added WEEK] breaks with false, so no drop is issued.
					boolean bDropHiersyntax = false; 
					List<String> dropLevels = new ArrayList<String>();
					for(ResultSet lev_rs:(Collection<ResultSet>)levels.getChildren())
					{
						if(lev_rs.isSame()){
							continue;
						}
						
						bDropHiersyntax = lev_rs.inAbutNotB() ;
						
						if (bDropHiersyntax)
						{
							dropLevels.add(lev_rs.getPropertyName());
						}
						
						if ( lev_rs.inBbutNotA()) {
							//added
							bDropHiersyntax = false ;
							break; 
						}
						
					}
				    
					CubeDimensionHierarchy dbCubeDimHier = null;
					CubeDimensionHierarchy modifiedCubeDimHier = null;
					Object dbObj = diffResultSet.a();
		            
		            // Both sides must be hierarchies; a hierarchy that exists on only one side
		            // leaves both null and emits nothing here.
		            if (dbObj instanceof CubeDimensionHierarchy && diffResultSet.b() instanceof CubeDimensionHierarchy) {
		            	dbCubeDimHier = (CubeDimensionHierarchy) diffResultSet.a();
		            	modifiedCubeDimHier = (CubeDimensionHierarchy) diffResultSet.b();			
				    }
					if (dbCubeDimHier !=null && modifiedCubeDimHier!=null ) {
						// A drop takes precedence, so that hierarchy gets no SET clause even if it
						// also qualifies for one.
						if (bDropHiersyntax) {
							dropalterhier.add(generateModifyHierarchyDropLevel(dbCubeDimHier, modifiedCubeDimHier, dropLevels));
						}
						else if(diffAdded(dbCubeDimHier, modifiedCubeDimHier) || diffReordered(dbCubeDimHier, modifiedCubeDimHier) ) {
							if ( (!addedHierToAltersyntax) && dbCubeDimHier !=null ) {
								context.append(alterSyntax);
							}
							else {
								context.append(",\n");
							}
							generateModifyHierarchySet(context, dbCubeDimHier, modifiedCubeDimHier);
							addedHierToAltersyntax = true;
							
						}
					}
					
	            }
	            }
	          }
	          // The shared statement is closed and ended only once, after every hierarchy has been
	          // visited.
	          if ( addedHierToAltersyntax ) {
				context.append(")");
				context.endCurrentStatement();
			  }
			  if ( dropalterhier.size() > 0 ) {
				for (String alterdroph:dropalterhier)
				{
					// Each drop fragment becomes its own statement, e.g. "ALTER CUBE DIMENSION D
					// MODIFY (\n  H HIERARCHY DROP ( QTR LEVEL ) )".
					context.append(String.format("%s %s )", alterSyntax, alterdroph));
					context.endCurrentStatement();
				}
			  }
	          //exit loop
	          break;
	        }
	      }
	}
  }

  /**
   * Handles a single hierarchy pair given as the loop object and emits a full statement when that
   * pair has added or reordered levels.
   */
  private void generateTokenLoop(TokenContext context)
  {
    Object loopObj = context.getLoopObject();
    if (loopObj instanceof ResultSet) 
		{
      ResultSet rs = (ResultSet)loopObj;
			CubeDimensionHierarchy dbCubeDimHier = null;
			CubeDimensionHierarchy modifiedCubeDimHier = null;
			Object dbObj = rs.a();
            
            if (dbObj instanceof CubeDimensionHierarchy && rs.b() instanceof CubeDimensionHierarchy) {
            	dbCubeDimHier = (CubeDimensionHierarchy) rs.a();
            	modifiedCubeDimHier = (CubeDimensionHierarchy) rs.b();
				
            	if(diffAdded(dbCubeDimHier, modifiedCubeDimHier) || diffReordered(dbCubeDimHier, modifiedCubeDimHier))
    			{
    				generateAlterSet(context, dbCubeDimHier, modifiedCubeDimHier);
    			}
		    }			
		}
  }
  
  
  /**
   * True as soon as a modified level has no equal level in the database hierarchy. Example:
   * database [YEAR, MONTH] against modified [YEAR, MONTH, DAY] gives true at DAY.
   */
  private boolean diffAdded(CubeDimensionHierarchy dbCubeDimHier, CubeDimensionHierarchy modifiedCubeDimHier){
	boolean bLevadded = false;
	//loop through the levels of the modified dimension to see whether there is a new level 
	for (CubeDimensionHierarchyLevel modHierLevel : modifiedCubeDimHier.getHierarchyLevels()) {
		//newhier (new dimension) or added level
		CubeDimensionLevel modifiedDimLevel = modHierLevel.getLevel();
		boolean bFound = false;
		for (CubeDimensionHierarchyLevel dbHierLevel: dbCubeDimHier.getHierarchyLevels()) {
			if (modifiedDimLevel.equals(dbHierLevel.getLevel())) {
				bFound = true;
				break;
			}
		}
		if (!bFound) {
			bLevadded = true;
			break;
			
		}
	}
	return bLevadded;
  }  

  /**
   * Compares positions pairwise over the modified list. When the database hierarchy is shorter, it
   * returns false before any comparison, which keeps the index into the database array in range.
   */
  private boolean diffReordered(CubeDimensionHierarchy dbCubeDimHier, CubeDimensionHierarchy modifiedCubeDimHier){
	boolean Reordered = false;
	CubeDimensionLevel dimModLevel = null;
	CubeDimensionLevel dimDbLevel = null;
	
	//hiers are reordered, modLevel comes before 
	//check whether the levels against each other are same
	if (dbCubeDimHier.getHierarchyLevels().length < modifiedCubeDimHier.getHierarchyLevels().length){
		return false;
	}
	//else loop through shorter list
	for (int i=0; i< modifiedCubeDimHier.getHierarchyLevels().length;i++) {
		dimModLevel = modifiedCubeDimHier.getHierarchyLevels()[i].getLevel();
		dimDbLevel = dbCubeDimHier.getHierarchyLevels()[i].getLevel();
		
		// Matches the modified level's original name against the database name. Example: database
		// [YEAR, QTR, MONTH] with modified originals [YEAR, MONTH] differ at index 1, so the
		// result is true.
		if (!dimModLevel.getOriginalLevelName().equals(dimDbLevel.getName())) {
			Reordered = true;
			break;
		}
	}
	return Reordered;
  }  
  
  
 /**
  * Returns an empty string for an empty list. Otherwise it returns comma-joined " H HIERARCHY DROP
  * ( L LEVEL )" fragments, and the caller wraps them in the statement header.
  */
 private String generateModifyHierarchyDropLevel(CubeDimensionHierarchy dbCubeDimHier, CubeDimensionHierarchy modifiedCubeDimHier, List<String> dropLevels)  {
	String alterHierdroplevel = "";  
	
	if ( dropLevels.size() > 0 ) {
		String dl = null;
		
		StringBuffer temp = new StringBuffer();
		for (String s_levelname:dropLevels)
		{
			// The name is quoted here and quoted again after the dimension prefix is stripped.
			dl = handleName(s_levelname);
			temp.append(String.format(" %s HIERARCHY DROP ( %s LEVEL ),", handleName(dbCubeDimHier.getName()),handleName(getLevelNameFromFullHierLevelName(dl))));
			
		}
		// Removes the comma left by the last fragment.
		if (temp.charAt(temp.length()-1) == ',') 
		{
			temp.deleteCharAt(temp.length()-1);
		}
	
		alterHierdroplevel = temp.toString();
	}
	
	return alterHierdroplevel;
  }
  
  
  /**
   * Opens the header, writes one SET clause and closes the statement itself, unlike the shared
   * statement built in generateToken.
   */
  private void generateAlterSet(TokenContext context, CubeDimensionHierarchy dbCubeDimHier, CubeDimensionHierarchy modifiedCubeDimHier)
  {
	CubeDimension cd = modifiedCubeDimHier.getCubeDimension();
	
	String alterSyntax = String.format("ALTER CUBE DIMENSION %s MODIFY ( ", handleName(this.originalDimName));
	
	String dimType = cd.getDimensionType();
    if(dimType!=null && dimType.equalsIgnoreCase("TIME")){
	//TIME DIMENSION
	alterSyntax = String.format("ALTER CUBE DIMENSION %s TIME MODIFY ( ", handleName(this.originalDimName));
	
	}	
	context.append(alterSyntax);
	
	generateModifyHierarchySet(context,dbCubeDimHier, modifiedCubeDimHier);
	context.append( " )");
	context.endCurrentStatement();      
	
  }


 
  /**
   * Picks the TIME or plain header from the dimension type and emits it as one finished statement.
   */
  private void generateAlterSetOld(TokenContext context, CubeDimensionHierarchy dbCubeDimHier, CubeDimensionHierarchy modifiedCubeDimHier)
  {
	CubeDimension cd = modifiedCubeDimHier.getCubeDimension();
	
	Object modifySet = null;
	String alterSyntax = null;
	String dimType = cd.getDimensionType();
    if(dimType!=null && dimType.equalsIgnoreCase("TIME")){
	//TIME DIMENSION
	alterSyntax = String.format("ALTER CUBE DIMENSION %s TIME MODIFY ( %s )", handleName(this.originalDimName), modifySet);
	
	}
	else
	{
		alterSyntax = String.format("ALTER CUBE DIMENSION %s MODIFY ( %s )", handleName(this.originalDimName), modifySet);
	}
	
    context.append(alterSyntax);
    context.endCurrentStatement();  
	
  }




  /**
   * Builds the same FROM/SET text as generateModifyHierarchySet, but as a String and without
   * per-level map values.
   */
  private String generateModifyHierarchySetOld(CubeDimensionHierarchy dbCubeDimHier, CubeDimensionHierarchy modifiedCubeDimHier)
  {
    
	StringBuffer ModHierLevels = new StringBuffer();
	//levels
	for (CubeDimensionHierarchyLevel modHierLevel : modifiedCubeDimHier.getHierarchyLevels()) {
		ModHierLevels.append(handleName(modHierLevel.getLevel().getOriginalLevelName()));
		ModHierLevels.append(" CHILD OF ");
	}
	//delete the last " CHILD OF "
	if (ModHierLevels.length() > 0) {
		ModHierLevels.delete(ModHierLevels.length() - " CHILD OF ".length(),ModHierLevels.length());
	}
	
	StringBuffer fromLevelString = new StringBuffer();
	boolean toadd = false;
	if (dbCubeDimHier != null)
	{
		fromLevelString.append("FROM ");
		for (CubeDimensionHierarchyLevel level : dbCubeDimHier.getHierarchyLevels()) {
			toadd = false;
			for (CubeDimensionHierarchyLevel modHierLevel : modifiedCubeDimHier.getHierarchyLevels()) {
				if (modHierLevel.getName().equals(level.getName()))
				{
					toadd = true;
					break;
				}
			}	
			
			if (toadd ) 
			{
				fromLevelString.append(handleName(level.getLevel().getName())+ " CHILD OF " );
			}	
			
		}
		if ((ModHierLevels.length() > 0) && (fromLevelString.length() > " CHILD OF ".length()) ) 
		{
			fromLevelString.delete(fromLevelString.length() - " CHILD OF ".length(),fromLevelString.length());
		}
		 
	}
	
			  
	return String.format("%s HIERARCHY %s SET %s", 
		handleName(dbCubeDimHier.getName()),
		fromLevelString,
		ModHierLevels.toString());
  }


  /**
   * Writes "H HIERARCHY FROM <kept database levels> SET <modified levels>". Example: database
   * [YEAR, QTR, MONTH] and modified [YEAR, MONTH], matched by name, give "H HIERARCHY FROM YEAR
   * CHILD OF MONTH SET YEAR CHILD OF MONTH".
   */
  private void generateModifyHierarchySet(TokenContext context, CubeDimensionHierarchy dbCubeDimHier, CubeDimensionHierarchy modifiedCubeDimHier)
  {
    
	StringBuffer fromLevelString = new StringBuffer();
	boolean toadd = false;
	if (dbCubeDimHier != null)
	{
		fromLevelString.append("FROM ");
		for (CubeDimensionHierarchyLevel level : dbCubeDimHier.getHierarchyLevels()) {
			toadd = false;
			for (CubeDimensionHierarchyLevel modHierLevel : modifiedCubeDimHier.getHierarchyLevels()) {
				// Database levels are kept in database order when a modified hierarchy level has
				// the same hierarchy-level name; the level name itself is written.
				if (modHierLevel.getName().equals(level.getName()))
				{
					toadd = true;
					break;
				}
			}	
			
			if (toadd ) 
			{
				fromLevelString.append(handleName(level.getLevel().getName())+ " CHILD OF " );
			}	
			
		}
		// Trims the last separator. If no level matched, "FROM " is shorter than the separator and
		// stays as it is.
		if ((modifiedCubeDimHier.getHierarchyLevels().length > 0) && (fromLevelString.length() > " CHILD OF ".length()) ) 
		{
			fromLevelString.delete(fromLevelString.length() - " CHILD OF ".length(),fromLevelString.length());
		}
		 
	}
	
	context.append(handleName(dbCubeDimHier.getName()));
	context.append(" HIERARCHY ");
	context.append(fromLevelString);
	context.append(" SET ");
	
	
	// Child contexts per hierarchy and per level give access to each level's "map" property, which
	// is appended after the level name when it is non-null.
	TokenContext childContext = context.newChildContext(modifiedCubeDimHier);
	int iLev = 0;
	int numLevels = modifiedCubeDimHier.getHierarchyLevels().length;
	for (CubeDimensionHierarchyLevel modHierLevel : modifiedCubeDimHier.getHierarchyLevels()) {
		TokenContext cdschildContext = childContext.newChildContext(modHierLevel);
		Object value = cdschildContext.getPropertyValue("map");
		context.append(handleName(modHierLevel.getLevel().getOriginalLevelName()));
		
		if (value != null) 
		{
			context.append(" ");
			context.append(value);
		}
		
		iLev++; 
		// The separator goes only between levels, so n levels get n-1 CHILD OF.
		if ( iLev < numLevels) 
		{
			context.append(" CHILD OF ");
		}		
	}

  }

		
	
  /**
   * Reports true for every context; generateToken itself decides whether anything is appended.
   */
  public Object evaluateToken(TokenContext context)
  {
      return true;
  }
  
  
	/**
	 * Wraps names that ReservedWordsSyntaxHandler lists as cube SQL reserved words in double
	 * quotes; other names pass through unchanged.
	 */
	private String  handleName(String name){
		String newName = name; 
		if ( ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(name)) {
			newName =  "\"" + name + "\"";
		}
		return newName ;
	}
	
  //OLAP Dimensions in DB query from user_olap_levels would return the dimension level and the level in the hierarchy
  //The dimension level name returned by the QCube (modified model) comes in the format <dimension name>.<level name> for snow flake dimensions
  //remove the dimension name part if it exists
  private String getLevelNameFromFullHierLevelName(String fullLevelName){
	String ret_levelname = fullLevelName;

	IdentifierElement iE = new IdentifierElement(fullLevelName);

	// When IdentifierElement reports two parts, as in "DIM.LEV", only the second part, "LEV", is
	// kept.
	if (iE.getCount() == 2) {
		ret_levelname = iE.getSecond();
	}
	return ret_levelname;
}

  
  
}
