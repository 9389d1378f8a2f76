/*
 * Builds and saves the column mappings between a cube dimension and its source tables, shown as
 * rows in the map table inherited from MapPanel. loadMappings walks the dimension's hierarchies,
 * levels and attributes and puts one MapDefinition entry per key, parent key and attribute, keyed
 * by a dotted pseudo name such as "HIER.LEVEL.ATTR". It also assembles a preview query and a
 * source list from the existing map expressions. commitMap later splits each row's pseudo name on
 * dots and writes the edited expression back into the matching hierarchy, level or dimension map.
 * getMapObject, getPseudoBuildQuery and findMatchingColumn read the same pseudo names, so their
 * dotted formats must stay in step with loadMappings.
 */
package oracle.olap.cubedimension.panels;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.controls.Toolbar;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.validators.ValidationException;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPImagesArb;
import oracle.olap.app.db.Column;
import oracle.olap.app.db.DatabaseObject;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionAttributeMap;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.cubedimension.model.CubeDimensionMap;
import oracle.olap.db.model.LanguageDescription;
import oracle.olap.ddl.Identifier;
import oracle.olap.map.panels.MapDefinition;
import oracle.olap.map.panels.MapPanel;
import oracle.olap.navigator.OLAPNavigatorResource;
import oracle.olap.util.LanguageSelector;
import oracle.olap.util.LanguageSelectorPanel;

/**
 * Map panel for Cube Dimensions.
 * 
 * Map Table Columns (left to right)
 *    - Source expression
 *    - Member
 *    - Hierarchy
 *    - PseudoName (name with hier.level.attribute format)
 *
 * Attributes that are visible for all are listed with the dimension,
 * every hierarchy and every level.
 * */
public class CubeDimensionMapPanel extends MapPanel<CubeDimension> {

    /**
     * Member-column texts for hierarchy key rows; PARENT is also appended to a level name, giving
     * e.g. "CITY PARENT", for snowflake parent-key rows.
     */
    public static final String MEMBER = "MEMBER";
    public static final String PARENT = "PARENT";

    /**
     * Suffixes that end the pseudo names of key rows, as in "H.$MEMBER_KEY" or "H.L.$PARENT_KEY";
     * getMapObject, commitMap, findMatchingColumn and getPseudoBuildQuery recognise key rows by
     * comparing against these exact strings.
     */
    public static final String MEMBER_KEY = "$MEMBER_KEY";
    public static final String PARENT_KEY = "$PARENT_KEY";
        
    private JLabel mapTypeLabel;
    private DefaultComboBoxModel mapTypeModel;
    private LanguageSelectorPanel languageSelectorPanel;
    /**
     * Holds ALL_LANGUAGES or one language name chosen in the toolbar; loadAttributeMap compares it
     * case-insensitively to decide which per-language attribute rows are added.
     */
    private String languageFilter = LanguageSelectorPanel.ALL_LANGUAGES;
    /**
     * Filled lazily by getAvailableLanguages on first use and then reused for every later call.
     */
    private LanguageDescription[] availableLanguages;
    
    /**
     * Builds a two-line message, the dimension-level error followed by the specific cause, or
     * returns null when the cause code is not one of those handled here.
     */
    @Override
    protected String getUnmappableMessage() {
        // Cause codes 1 and 2 share the surrogate message, 3 gives the levels-only message; any
        // other value leaves messageCause null and the method returns null.
        int unmappableCause =
            ((CubeDimension)getUpdatedObject()).getNotMappableCause();
        String messageCause = null;
        if (unmappableCause == 1
            || unmappableCause == 2) {
            messageCause =
                OLAPArb.format("MAP_DIM_SURROGATE_ERR_MSG",
                    ((CubeDimension)getUpdatedObject()).getName());
        }
        if (unmappableCause == 3) {
            messageCause = OLAPArb.get("MAP_DIM_LEVELS_ONLY_ERR_MSG");
        }
        if (messageCause != null) {
            return OLAPArb.format("MAP_DIM_ERR_MSG",
                ((CubeDimension)getUpdatedObject()).getName())
                + '\n' + messageCause;
        }
        return null;
    }

    /**
     * Rebuilds the whole MapDefinition from the dimension's current maps, so calling it again
     * after an edit discards unsaved rows. Regular hierarchies give key, parent-key and attribute
     * rows; level-based hierarchies give one row per level plus its attributes; a dimension
     * without levels and hierarchies gives a bare key row. Along the way it collects every
     * expression for a preview query and the distinct source tables for the FROM clause.
     */
    @Override
    public MapDefinition loadMappings(boolean autoMap) throws SQLException, DBException {

        MapDefinition mapDefinition = new MapDefinition();
        
        StringBuffer members = new StringBuffer();
        StringBuffer expressions = new StringBuffer();
        
        
        // Source tables, taken from the existing maps
        String dimSource = null;

        // Hide the HIERARCHY column for flat dimensions
        if (((CubeDimension)getUpdatedObject()).isFlatDimension())
            setColumnWidth(2,0);
        else
            setColumnWidth(2, 100);
        
        // Column 2 is the hierarchy column; its header is set on every load regardless of whether
        // the column was just hidden.
        getMapTable().getColumnModel().getColumn(2).setHeaderValue(OLAPArb.get("MAP_PANEL_TABLE_HIERARCHY_COLUMN"));
        
        // Only when this is true do levels get separate parent-key rows below.
        boolean snowFlake = ((CubeDimension)getUpdatedObject()).isMapSnowFlake();
        
        for (CubeDimensionHierarchy hier : ((CubeDimension)getUpdatedObject()).getHierarchies()) {
            
            // A false level type means a parent-child hierarchy with a single map holding both the
            // member key and the parent key.
            if (!hier.getHierarchyLevelType()) {

                // Load attribute maps for regular hierarchies
                // -------------------------------------------
                
                String ecodeAll = null;
                if (hier.getMap() != null) {
                    ecodeAll = hier.getMap().getKeyExpression();
                    // Expressions are gathered with a trailing comma each; the last comma is
                    // trimmed once after all hierarchies are done.
                    expressions.append(ecodeAll + ",");
                }
                
                // Set fromname
                if (dimSource == null && ecodeAll != null) {
                    // Only the first hierarchy whose key expression has a dot sets the source:
                    // "DIM_TAB.CODE" gives "DIM_TAB", while "CODE" without a dot sets nothing.
                    String[] _codes = ecodeAll.split("\\.");
                    if (_codes.length > 1) {
                        dimSource = constructSources(dimSource, _codes[0]);                     
                    }
                }
                // ----------------------------------
                // Create an entry for MEMBER_KEY
                // ----------------------------------
                mapDefinition.put(String.format("%s.%s", hier.getName(), MEMBER_KEY), hier, MEMBER, ecodeAll, hier.getName(), true);

                String pecodeAll = null;
                if (hier.getMap() != null) {
                    pecodeAll = hier.getMap().getParentKeyExpression();
                    expressions.append(pecodeAll + ",");
                }
                // ----------------------------------
                // Create an entry for PARENT_KEY
                // ----------------------------------
                mapDefinition.put(String.format("%s.%s", hier.getName(), PARENT_KEY), hier, PARENT, pecodeAll, hier.getName(), true);
                
                // These locals are passed positionally in a different order than their names
                // suggest; loadAttributeMaps receives the hierarchy name as the pseudo-name
                // prefix, an empty find prefix, and the hierarchy name as group.
                String pseudoName="";
                String group = hier.getName();
                String findName = hier.getName();
                
                List<CubeDimensionAttribute> hierObjects = new ArrayList<CubeDimensionAttribute>();
                for (CubeDimensionAttribute attr : hier.getVisibleAttributes())
                    hierObjects.add(attr);
                
                // With prefix "H" and empty find prefix, an attribute ATTR appears as pseudo name
                // "H.ATTR" with find name "ATTR".
                loadAttributeMaps(hierObjects, group, pseudoName, findName, mapDefinition, hier.getMap(), hier.getName(), expressions);
            } else {

                // Load for Level Based Hierarchies
                // --------------------------------
                // Every level but the first also gets a PARENT_KEY entry
                // for snow flake maps.
                
                boolean first = true;
                // The first level returned by the reverse walk never gets a parent-key row; every
                // later one does when the map is a snowflake.
                for (CubeDimensionHierarchyLevel level : hier.getHierarchyLevelsReverse()) {
                    
                    CubeDimensionLevel lev = level.getLevel();
                    
                    String pCol = level.getLevel().getName();
                    
                    String ecode = null;
                    CubeDimensionMap dimMap = null;
                    
                    // FIRST check the hierarchy level map,
                    // then fall back to the level map
                    dimMap = level.getMap();
                    
                    // A level shared by several hierarchies can carry its own map; the
                    // hierarchy-level map is checked first and wins when both exist.
                    if (dimMap == null) {
                        dimMap = level.getLevel().getMap();
                    }
                    
                    if (dimMap != null) {
                        ecode = dimMap.getKeyExpression();                        
                        // Each level with a where clause overwrites the panel filter, so the last
                        // such level visited decides the filter shown.
                        String mapWhereClause = dimMap.getMapWhereClause();
                        
                        // Set Filter
                        if (mapWhereClause != null)
                            setFilter(mapWhereClause);
                    }

                    // Set fromname
                    if (ecode != null && ecode.length() > 0)
                        dimSource = constructSources(dimSource, extractSourceFromExpression(ecode));

                    members.append(pCol + ",");
                    expressions.append(ecode + ",");

                    String pseudoName = pCol;
                    String findName =pCol;
                    String group = hier.getName();
                    
                    // The level row's pseudo name is "HIER.LEVEL" and its member text is the level
                    // name itself.
                    mapDefinition.put(String.format("%s.%s", hier.getName(), pCol), lev, findName, ecode, group, true);

                    // ----------------------------------
                    // Create an entry for PARENT_KEY
                    // ----------------------------------
                    
                    if (snowFlake && !first) {
                        // The parent-key expression defaults to an empty string, not null, when
                        // the level has no map.
                        pseudoName = "";
                        if (dimMap != null)
                            pseudoName = dimMap.getParentKeyExpression();
                        
                        findName = pCol;
                        String extendedPseudoName = pCol + " " + PARENT;
                        group = hier.getName();
                        
                        // For hierarchy H and level CITY this gives pseudo name
                        // "H.CITY.$PARENT_KEY" and member text "CITY PARENT".
                        mapDefinition.put(String.format("%s.%s.%s", hier.getName(), pCol, PARENT_KEY), lev, extendedPseudoName, pseudoName, group, true);
                    }
                    first = false;
                    List<CubeDimensionAttribute> levelObjects = new ArrayList<CubeDimensionAttribute>();
                    for (CubeDimensionAttribute attr : level.getVisibleAttributes())
                        levelObjects.add(attr);
                    
                    // Level attributes get pseudo names "HIER.LEVEL.ATTR" and find names
                    // "LEVEL.ATTR", grouped under the hierarchy name, and read their expressions
                    // from the same map chosen for the level row.
                    loadAttributeMaps(levelObjects, String.format("%s.%s", hier.getName(), pCol), pCol, group, mapDefinition, dimMap, findName, expressions);
                }
            }
        }

        // A dimension with no levels and no hierarchies maps everything through the dimension's
        // own map, with one-part pseudo names.
        if (((CubeDimension)getUpdatedObject()).getLevels().length == 0 &&
            ((CubeDimension)getUpdatedObject()).getHierarchies().length == 0) {

            // Load attribute maps for Dimensions that have no levels and no hierarchies
            // -------------------------------------------------------------------------
            
            String ecodeAll = null;
            if (((CubeDimension)getUpdatedObject()).getMap() != null)
                ecodeAll = ((CubeDimension)getUpdatedObject()).getMap().getKeyExpression();
            
            // Set fromname
            if (dimSource == null && ecodeAll != null) {
                // Unlike the hierarchy branch, this assigns the prefix directly instead of passing
                // it through constructSources.
                String[] _codes = ecodeAll.split("\\.");
                if (_codes.length > 1)
                    dimSource = _codes[0];
            }
            
            if (ecodeAll != null && !ecodeAll.isEmpty())
                expressions.append(ecodeAll + ",");

            // ----------------------------------
            // Create an entry for MEMBER_KEY
            // ----------------------------------
            String findName = "";
            // The key row here has no hierarchy prefix, so its pseudo name is just "$MEMBER_KEY";
            // getMapObject and commitMap treat a one-part name this way.
            mapDefinition.put(MEMBER_KEY, getUpdatedObject(), MEMBER, ecodeAll, findName, true);

            String pseudoName = "";
            String pCol = "";
            
            List<CubeDimensionAttribute> dimObjects = new ArrayList<CubeDimensionAttribute>();
            // Visible-for-all attributes are left out here because loadAttributeMaps always adds
            // them itself; including them would put them twice.
            for (CubeDimensionAttribute attr : ((CubeDimension)getUpdatedObject()).getAttributes())
                if (!attr.isAttributeVisibleForAll())
                    dimObjects.add(attr);
            
            loadAttributeMaps(dimObjects, pseudoName, pCol, findName, mapDefinition, ((CubeDimension)getUpdatedObject()).getMap(), null, expressions);
        }
        
        // Clean up trailing comma
        if (members.toString().endsWith(","))
            members.deleteCharAt(members.length()-1);
        // Removes the single trailing comma left by the last appended expression, e.g. "A.X,A.Y,"
        // becomes "A.X,A.Y".
        if (expressions.toString().endsWith(","))
            expressions.deleteCharAt(expressions.length()-1);
        
        // The preview query stays empty when no source table could be derived from any key
        // expression.
        String pseudoQuery = "";
        if (dimSource != null && !dimSource.isEmpty())
            pseudoQuery = String.format("select %s\n from %s", expressions, dimSource);
        
        setQuery(pseudoQuery.toString());
        
        // Only an auto-map load pushes the derived source list into the panel's source selection.
        if (autoMap)
            setSource(dimSource);
        
        return mapDefinition;
    }

    /**
     * Keeps the sources as a comma-separated list. An empty or null list returns newSource as is.
     * Otherwise newSource is appended unless the list already holds it: ("A", "B") gives "A,B", and
     * ("A,B", "B") stays "A,B".
     */
    private String constructSources(String sources, String newSource) {
        if (sources == null || sources.length() == 0)
            return newSource;
        
        // No dups
        
        if (newSource != null) {
            // The duplicate check splits on commas and compares exactly, so "sales" and "SALES"
            // would both be kept.
            if (!Arrays.asList(sources.split(",")).contains(newSource))
                sources = sources + ","+ newSource;
        }
        
        return sources;
    }

    /**
     * Resets the language filter and then, depending on whether any attribute is multilingual,
     * shows or hides the language selector.
     */
    @Override
    protected void initialisePanel() {
        // The filter is reset before the base initialisation so a language chosen in an earlier
        // session of the panel does not carry over.
        languageFilter = LanguageSelectorPanel.ALL_LANGUAGES;
        super.initialisePanel();
        
        CubeDimension dim = (CubeDimension)getUpdatedObject(); 
        
        boolean nls;
        
        nls = false;
        // One multilingual attribute is enough to need the language selector, so the scan stops at
        // the first one.
        for (CubeDimensionAttribute attr : dim.getAttributes()) {
            if (attr.isNls()) {
                nls = true;
                break;
            }
        }
        
        if (nls) {
            addLanguagesToLanguagesSelectorPanel();
        }
        else {
            // Both branches use languageSelectorPanel, so addToolbar must have run before this
            // method.
            languageSelectorPanel.setVisible(false);
        }
    }
    
    /**
     * Refills the selector with ALL_LANGUAGES followed by each available language, or hides it
     * when no languages are found.
     */
    private void addLanguagesToLanguagesSelectorPanel() {
        LanguageDescription[] defaultLanguageOptions = getAvailableLanguages();
        if (defaultLanguageOptions != null && defaultLanguageOptions.length > 0) {
            languageSelectorPanel.setVisible(true);
            languageSelectorPanel.clearLanguages();
            languageSelectorPanel.addLanguage(LanguageSelectorPanel.ALL_LANGUAGES);
            for (LanguageDescription ld : defaultLanguageOptions) {
                languageSelectorPanel.addLanguage(ld.getLanguage());
            }
        }
        else {
            languageSelectorPanel.setVisible(false);
        }
    }
    
    /**
     * Takes the language list from the first object that has a non-empty one, checking the
     * dimension, then its levels, hierarchies and attributes in that order. If none has languages,
     * the field keeps the value from the last object checked, and the search runs again on a later
     * call only when that value is null.
     */
    private LanguageDescription[] getAvailableLanguages() {
        if (availableLanguages == null) {
            CubeDimension dim = (CubeDimension)getUpdatedObject(); 
            availableLanguages = dim.getLanguageDescriptions();
            if (availableLanguages != null && availableLanguages.length > 0) {
                return availableLanguages;
            }
    
            // list levels
            for (CubeDimensionLevel level : dim.getLevels()) {
                availableLanguages = level.getLanguageDescriptions();
                if (availableLanguages != null && availableLanguages.length > 0) {
                    return availableLanguages;
                }
            }
    
            // list hierarchies
            for (CubeDimensionHierarchy hierarchy : dim.getHierarchies()) {
                availableLanguages = hierarchy.getLanguageDescriptions();
                if (availableLanguages != null && availableLanguages.length > 0) {
                    return availableLanguages;
                }
            }
    
            // list attributes
            for (CubeDimensionAttribute attr : dim.getAttributes()) {
                availableLanguages = attr.getLanguageDescriptions();
                if (availableLanguages != null && availableLanguages.length > 0) {
                    return availableLanguages;
                }
            }
        }
        return availableLanguages;
    }

    /**
     * Creates the language selector once per panel; later calls leave the toolbar unchanged.
     */
    @Override
    public void addToolbar(Toolbar toolbar) {
        if (languageSelectorPanel == null) {
            LanguageSelector languageSelector = new LanguageSelector() {
                @Override
                public void languageSelectionChanged(String language) {
                    languageFilter = language;
                    try {
                        // A new language changes which attribute rows loadAttributeMap creates, so
                        // the mappings are rebuilt and auto-mapped again; any failure goes to the
                        // IDE exception handler instead of escaping the listener.
                        loadAndDisplayMappings(true);
                        autoMap();
                    } catch (Exception ex) {
                        ExceptionHandler.handleException(ex);
                    }
                }

            };
            languageSelectorPanel = new LanguageSelectorPanel(languageSelector);
            toolbar.add(languageSelectorPanel);
        }
    }

    /**
     * Puts the dimension's visible-for-all attributes first and then the given attributes, all
     * sharing the same prefixes, group and map, so visible-for-all attributes appear under every
     * hierarchy and level that calls this.
     */
    private void loadAttributeMaps(List<CubeDimensionAttribute> attrs, String gPseudoName, String findName, String group, MapDefinition mapDefinition, CubeDimensionMap dimMap, String hierarchyName, StringBuffer expressions) {
        // Load attributes that have to be visible to every body first
        for (CubeDimensionAttribute attr : ((CubeDimension)getUpdatedObject()).getAttributes()) {
            if (attr.isAttributeVisibleForAll()) 
                loadAttributeMap(attr, gPseudoName, findName, group, mapDefinition, dimMap, hierarchyName, expressions);
        }
        
        for (CubeDimensionAttribute attr : attrs) {
            loadAttributeMap(attr, gPseudoName, findName, group, mapDefinition, dimMap, hierarchyName, expressions);
        }
    }
    
    /**
     * Adds one row for an attribute and, if it is multilingual, one row per available language
     * that passes the language filter. The expression comes from the attribute map of dimMap with
     * the same name, or an empty string when there is none.
     */
    private void loadAttributeMap( CubeDimensionAttribute attr, 
                                   String mapAttributeName, 
                                   String findName,
                                   String group, 
                                   MapDefinition mapDefinition, 
                                   CubeDimensionMap dimMap,
                                   String hierarchyName, 
                                   StringBuffer expressions)
    {
        final String attrname = attr.getName();
        String name = attrname;
        final String roleString = attr.getRole();
        if (roleString.equals("LONG_DESCRIPTION") || roleString.equals("SHORT_DESCRIPTION"))
            name = "DSC";
        
        String ecodeAll = "";
        
        if (dimMap != null) {
            // The base row's expression is found by attribute name alone; per-language expressions
            // are looked up separately below.
            CubeDimensionAttributeMap attrmap = dimMap.findAttributeMap(attrname);
            if (attrmap != null)
                ecodeAll = attrmap.getMapExpression();
        }
        
        if (hierarchyName != null)
            String.format("%s.%s", hierarchyName, attrname);
        
        
        // The attribute name field
        String fieldPseudoName = attrname;
        
        // An empty prefix, as for dimensions without hierarchies, leaves the pseudo name as the
        // bare attribute name.
        if (!mapAttributeName.isEmpty())
            fieldPseudoName = String.format("%s.%s", mapAttributeName, attrname);
            
        
        if (ecodeAll != null && !ecodeAll.isEmpty())
            expressions.append(ecodeAll + ",");

        // The find name uses its own prefix, so a level attribute becomes "LEVEL.ATTR" while its
        // pseudo name is "HIER.LEVEL.ATTR".
        String fieldFindName = attrname;
        if (findName != null && !findName.isEmpty())
            fieldFindName = String.format("%s.%s", findName, attrname);
        
        // The untranslated row is always added, whatever the language filter is.
        mapDefinition.put(fieldPseudoName, attr, fieldFindName, ecodeAll, group, true);
        
        // Involve language descriptions 
        if (attr.isNls()) {
            // Each language gets its own row, even when the dimension map has no attribute map for
            // it; the expression then stays empty.
            for (LanguageDescription languageDescription : getAvailableLanguages()) {
                String language = languageDescription.getLanguage();
                String attrEcodeAllNls = "";
                if (dimMap != null) {
                    for (CubeDimensionAttributeMap map : dimMap.getAttributeMaps()) {
                        // A language row takes the first attribute map whose language and
                        // attribute name both match case-insensitively.
                        if (map.getLanguage() != null && map.getLanguage().equalsIgnoreCase(languageDescription.getLanguage())
                                && map.getAttribute() != null && map.getAttribute().getName().equalsIgnoreCase(attrname)) {
                            attrEcodeAllNls = map.getMapExpression();
                            break;
                        }
                    }
                }
                
                // For pseudo name "H.L.DESC" and language "FRENCH" this gives key
                // "H.L.DESC_FRENCH" and find name "L.DESC (FRENCH)"; commitMap and
                // saveAttributeMap later split the key at the last underscore.
                String attrNameNls = String.format("%s_%s", fieldPseudoName, language);
                String fieldFindNameNls = String.format("%s (%s)", fieldFindName, language);
                
                // With ALL_LANGUAGES every language row is added; otherwise only the row whose
                // language equals the filter.
                if (languageFilter.equalsIgnoreCase(LanguageSelectorPanel.ALL_LANGUAGES)) {
                    mapDefinition.put(attrNameNls, attr, fieldFindNameNls, attrEcodeAllNls, group, true);
                }
                else if (languageFilter.equalsIgnoreCase(language)) {
                    mapDefinition.put(attrNameNls, attr, fieldFindNameNls, attrEcodeAllNls, group, true);
                }
            }
        }
    }

    /**
     * Builds a preview SELECT from the current table rows rather than from the saved model. Each
     * mapped, non-parent expression becomes a select item; parent-key rows become join conditions
     * in the WHERE clause; the panel filter is appended last. Returns an empty string when no
     * table name can be found.
     */
    @Override
    public String getPseudoBuildQuery() {

        String facttable = null;
        StringBuffer query = new StringBuffer("select \n");

        DefaultTableModel mapTableModel = getMapTableModel();
        int size = mapTableModel.getRowCount(); 
        
        // for the exists stmt
        StringBuffer existsQualification = new StringBuffer();
        String previuosLevel = null;
        String currentLevel = null;
        
        for (int i=0; i < size; i++) {
            // Column 3 holds the pseudo name, column 1 the member text and column 0 the source
            // expression; rows with an empty member are skipped entirely.
            String mapName = (String)mapTableModel.getValueAt(i, 3);
            String strMember = (String)mapTableModel.getValueAt(i, 1);

            if (strMember != null && !strMember.isEmpty()) {
                String sql = (String)mapTableModel.getValueAt(i, 0);
                
                // A parent-key row adds "previousLevel=parentExpr" as a condition, but only after
                // some level key has been seen.
                if (mapName.endsWith(".$PARENT_KEY")) {
                    if (previuosLevel != null) {
                        existsQualification.append(String.format("%s=%s and\n ", previuosLevel, sql));
                    }
                }
                else if (sql != null) {
                    
                    // Every other row's expression becomes a select item followed by ",\n".
                    query.append("  " + sql + ",\n");
                    
                    if (facttable == null) {
                        // The first dotted expression names the table: "SALES.PROD_ID" gives
                        // "SALES".
                        String[] _codes = sql.split("\\.");
                        if (_codes.length > 1)
                            facttable = _codes[0];
                    }
                    
                    // previuosLevel is moved up on every non-parent row, attribute rows included,
                    // while currentLevel changes only on level rows, so the condition links to the
                    // level key that was current before the last non-parent row.
                    previuosLevel = currentLevel;
                    if (getMapObject(i) instanceof CubeDimensionHierarchyLevel) { 
                        currentLevel = sql;
                    }
                }
            }
        }

        String _source = getSource();
        
        // When several sources are selected, so the source text holds a comma, the whole source
        // list replaces the table taken from the first expression.
        if (facttable == null ||
            _source.indexOf(",") != -1
           ) {
            facttable = getSource();
        }

        // Deleting the second-last character removes the comma after the last select item while
        // keeping its newline.
        if (facttable != null) {
        
            // Remove the , and Add the table name
            query.deleteCharAt(query.length()-2);
            query.append(String.format("from %s", facttable));
            
            // Each condition ends with " and\n "; deleting from length-5 to length-1 removes the
            // final "and" and its newline, leaving only spaces.
            if (existsQualification.length() > 0) {

                // remove the trailing and
                existsQualification.delete(existsQualification.length()-5,existsQualification.length()-1);
                
                query.append(String.format("\n where %s", existsQualification));
            }
            
            // The panel filter joins the parent conditions with "and", or starts the WHERE clause
            // itself when there are none.
            String where = getFilter();
            if (where.trim().length() > 0) {
                if (existsQualification.length() > 0)
                    query.append(String.format("\n and %s", where));
                else
                    query.append(String.format("\n where %s", where));
            }

            return query.toString();
        }
        else
            return "";
    }

    /**
     * Tries the base matching first and, only when that finds nothing, falls back to rules based
     * on the dotted pseudo name. Two-part names try the last part, then "CHILD" or "PARENT" for
     * hierarchy key rows; three-part names look for level columns with known suffixes.
     */
    @Override
    public String findMatchingColumn(String field, List<DatabaseObject> selectedSources) {

        String matchingColumn = super.findMatchingColumn(field, selectedSources);
        
        if (matchingColumn == null || matchingColumn.isEmpty()) {

            String[] _codes = field.split("\\.");
            
            // Hierarchies
            if (_codes.length == 2) {
                
                // For "H.ATTR" the base matcher is retried with just "ATTR".
                matchingColumn = super.findMatchingColumn(_codes[1], selectedSources);

                String hierarchyName =_codes[0];
                
                if (matchingColumn.isEmpty() && ((CubeDimension)getUpdatedObject()).findHierarchy(hierarchyName) != null) {
                
                    // Parent-child tables commonly name their columns CHILD and PARENT, so key
                    // rows of a known hierarchy try those names.
                    if (_codes[1].equals(MEMBER_KEY))
                        matchingColumn = super.findMatchingColumn("CHILD", selectedSources);
                    
                    if (_codes[1].equals(PARENT_KEY))
                        matchingColumn = super.findMatchingColumn("PARENT", selectedSources);
                }
            }
            
            // Levels
            if (_codes.length == 3) {
                
                String levelName = _codes[1];
                String attrName = _codes[2];
                
                // A three-part name such as "H.CITY.DESC" looks up attribute DESC; a null result
                // means the name may carry a language suffix.
                CubeDimensionAttribute attr = ((CubeDimension)getUpdatedObject()).findAttribute(attrName);
        
                if (attr != null) {
                    if (attr.isDescriptionRole()) {
                        // Description attributes match a column named after the level, e.g.
                        // CITY_DESC, then CITY_DSC, then CITY_LABEL.
                        String suffix = findColumn(selectedSources, levelName, new String[] {"_DESC", "_DSC", "_LABEL"});
                        if (suffix != null) {
                            return suffix;
                        }
                    }
                    
                    String attrRole = attr.getRole();
                    
                    // END_DATE and TIME_SPAN roles each try their own level-name suffixes; roles
                    // other than these fall through to the base result.
                    String suffix = findColumn(selectedSources, levelName, attrRole, "END_DATE", new String[] {"_END_DATE", "_ENDDATE"});
                    if (suffix != null) {
                        return suffix;
                    }
                    
                    suffix = findColumn(selectedSources, levelName, attrRole, "TIME_SPAN", new String[] {"_TIME_SPAN", "_TIMESPAN"});
                    if (suffix != null) {
                        return suffix;
                    }
                }
                else {
                    // check if we might have a possible match once we strip off the language suffix
                    final int delimiterIndex = attrName.lastIndexOf("_");
                    // For "DESC_FRENCH" the name splits into attribute "DESC" and language
                    // "FRENCH"; a name without an underscore returns an empty string at once.
                    if (delimiterIndex == -1) {
                        return "";
                    }
                    final String extensionLanguage = attrName.substring(delimiterIndex + 1);
                    final String extensionAttrName = attrName.substring(0, delimiterIndex);
                    final CubeDimensionAttribute extensionAttr = ((CubeDimension)getUpdatedObject()).findAttribute(extensionAttrName);
                    // Only a multilingual description attribute whose language is among the
                    // available languages is searched, as in CITY_DESC_FRENCH.
                    if (extensionAttr != null && extensionAttr.isDescriptionRole() && extensionAttr.isNls()) {
                        // find language
                        for (LanguageDescription languageDescription : getAvailableLanguages()) {
                            if (languageDescription.getLanguage().equalsIgnoreCase(extensionLanguage)) {
                                // find suffix
                                String suffix = findColumn(selectedSources, levelName, new String[] {"_DESC", "_DSC", "_LABEL"}, extensionLanguage);
                                if (suffix != null) {
                                    return suffix;
                                }
                            }
                        }
                    }
                }
            }
        }
        return matchingColumn;
    }

    /**
     * Runs the suffix search only when the attribute's role equals the role this suffix set
     * belongs to; otherwise returns null.
     */
    private String findColumn(List<DatabaseObject> selectedSources, String levelName, String attrRole, String suffixRole, String[] suffixes) {
        if (attrRole.equals(suffixRole)) {
            return findColumn(selectedSources, levelName, suffixes);
        }
        return null;
    }
    
    /**
     * The suffix loop is outermost, so an earlier suffix in any source beats a later suffix; names
     * are compared case-sensitively and the match is returned as a source-qualified identifier.
     */
    private String findColumn(List<DatabaseObject> selectedSources, String levelName, String[] suffixes) {
        
        for (String suffix : suffixes) {
            for(DatabaseObject source : selectedSources) {
                for (Column column : source.getColumns()) {
                    String columnName = column.getName();
                    String matchColumnName = levelName + suffix;
                    if (columnName.equals(matchColumnName)) {
                        return new Identifier(source.getName(), column.getName()).toString();
                    }
                }
            }
        }
        
        return null;
    }

    /**
     * Same search as above but with "_LANGUAGE" appended, e.g. level CITY, suffix _DESC and FRENCH
     * give CITY_DESC_FRENCH.
     */
    private String findColumn(List<DatabaseObject> selectedSources, String levelName, String[] suffixes, String extensionLanguage) {
        for (String suffix : suffixes) {
            for(DatabaseObject source : selectedSources) {
                for (Column column : source.getColumns()) {
                    String columnName = column.getName();
                    String matchColumnName = levelName + suffix + '_' + extensionLanguage;
                    if (columnName.equals(matchColumnName)) {
                        return new Identifier(source.getName(), column.getName()).toString();
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Clears the map of every dimension level; hierarchy and dimension maps are left as they are.
     */
    @Override
    protected void clearMap() {
        for (CubeDimensionLevel level : ((CubeDimension)getUpdatedObject()).getLevels()) {
            level.setMap(null);
        }
    }

    /**
     * Turns a row's pseudo name back into the model object it stands for, by its number of dotted
     * parts. Key rows return the MEMBER_KEY or PARENT_KEY string, level rows of level-based
     * hierarchies return the hierarchy level, and attribute rows return the dimension attribute;
     * anything unmatched returns null.
     */
    private Object getMapObject(int row) {
        String pseudoName = (String)getMapTableModel().getValueAt(row, 3);
        
        String[] _codes = pseudoName.split("\\.");
        
        // One-part names only resolve for dimensions without levels and hierarchies, matching how
        // loadMappings names those rows.
        if (_codes.length == 1 && 
            ((CubeDimension)getUpdatedObject()).getLevels().length == 0 && 
            ((CubeDimension)getUpdatedObject()).getHierarchies().length == 0) {
            if (pseudoName.equals(MEMBER_KEY))
                return MEMBER_KEY;
            
            return ((CubeDimension)getUpdatedObject()).findAttribute(pseudoName);
        }
        
        if (_codes.length == 2) {

            // Regular Hierarchy Element
            String hierName =_codes[0];
            CubeDimensionHierarchy hier = ((CubeDimension)getUpdatedObject()).findHierarchy(hierName);
            
            // In a level-based hierarchy the second part is a level name, so "H.CITY" resolves to
            // that hierarchy level.
            if (hier.getHierarchyLevelType())
                return hier.findHierarchyLevel(_codes[1]);

            // Hierarchy Element
            String refName = _codes[1];
            CubeDimensionMap dimMap = hier.getMap();            
            
            if (hier != null) {
                if (refName.equals(MEMBER_KEY)) {
                    return MEMBER_KEY;
                }
                
                if (refName.equals(PARENT_KEY)){
                    return PARENT_KEY;
                }
                
                return ((CubeDimension)getUpdatedObject()).findAttribute(refName);
            }
        }

        // Three-part names are level attribute rows or a level's parent-key row; the attribute is
        // looked up on the dimension, not the level.
        if (_codes.length == 3) {
            String hierName =_codes[0];
            String levelName = _codes[1];
            String attrName = _codes[2];
            
            CubeDimensionHierarchy hier = ((CubeDimension)getUpdatedObject()).findHierarchy(hierName);
            
            // Level attribute
            CubeDimensionHierarchyLevel level = hier.findHierarchyLevel(levelName);
            
            if (level != null) {
                
                if (attrName.equals(PARENT_KEY))
                    return PARENT_KEY;
                
                return ((CubeDimension)getUpdatedObject()).findAttribute(attrName);
            }
        }
        
        return null;
    }
    
    /**
     * Writes every edited row back into the model, choosing the target map by the number of dotted
     * parts in the pseudo name. A missing map is created for key and hierarchy attribute rows,
     * while level attribute rows need the level map to exist already. createMap clears the
     * parent-key expression, so a map's key row must be committed before its parent-key row for
     * the parent value to survive.
     */
    @Override
    protected void commitMap() throws SQLException, DBException {
        
        String wherePredicate = getFilter();
        int nRows = getMapTableModel().getRowCount();
        
        for (int r = 0; r < nRows; r++) {
            
            String pseudoName = (String)getMapTableModel().getValueAt(r, 3);            
            String rawEcode = (String)getMapTableModel().getValueAt(r, 0);            
            
            // A row loaded unmapped shows an empty source; until it is edited it maps nothing.
            if (rawEcode == null || getMapDefinition().getMapSource().get(pseudoName).getExpression() == null)
                continue;

            // "H.$MEMBER_KEY" splits into two parts, "H.CITY.DESC" into three; the part count
            // picks the branch below.
            String[] _codes = pseudoName.split("\\.");
            

            // --------------------------------------------------------------
            // Dimension Attributes (ONLY WHEN THERE ARE NO LEVELS OR HIERARCHIES)- Attribute directly mapped
            // --------------------------------------------------------------
            
            if (_codes.length == 1 && 
                ((CubeDimension)getUpdatedObject()).getLevels().length == 0 && 
                ((CubeDimension)getUpdatedObject()).getHierarchies().length == 0) {

                // The dimension key row creates or updates the dimension's own map with the
                // current filter as its where clause.
                if (pseudoName.equals(MEMBER_KEY)) {
                    CubeDimensionMap dML = createMap(((CubeDimension)getUpdatedObject()).getMap(), rawEcode, wherePredicate);
                    if (dML != null)
                        ((CubeDimension)getUpdatedObject()).setMap(dML);
                }
                else {

                    String attrName = pseudoName;

                    // Attribute rows of such a dimension need a dimension map to hold them, so an
                    // empty one is attached first if missing.
                    CubeDimensionMap dML = ((CubeDimension)getUpdatedObject()).getMap();
                    
                    if (dML == null) {
                        dML = new CubeDimensionMap(((CubeDimension)getUpdatedObject()));
                        ((CubeDimension)getUpdatedObject()).setMap(dML);
                    }
                    saveAttributeMap(dML, rawEcode, attrName);
                }
            }

            // --------------------------------------------------------------
            // REGULAR HIERARCHY - Attribute directly mapped
            // LEVEL BASED HIERARCHY
            // --------------------------------------------------------------
            if (_codes.length == 2) {
            
                // Two-part names belong either to a parent-child hierarchy, with key and attribute
                // rows, or to a level-based hierarchy, with one row per level.
                String hierName =_codes[0];
                CubeDimensionHierarchy hier = ((CubeDimension)getUpdatedObject()).findHierarchy(hierName);
                
                if (!hier.getHierarchyLevelType()) {
                    
                    // Regular Hierarchies
                    // -------------------
                    String attrName = _codes[1];
    
                    CubeDimensionMap dML = hier.getMap();
                    
                    if (hier != null) {
                        if (attrName.equals(MEMBER_KEY)) {
                            CubeDimensionMap newMap = createMap(dML, rawEcode, wherePredicate);
                            if (newMap != null)
                                hier.setMap(newMap);
                        }
                        else if (attrName.equals(PARENT_KEY)) {
                            // The parent key goes into the same hierarchy map as the member key; a
                            // null result leaves the hierarchy map unchanged.
                            CubeDimensionMap newMap = createMapParentExpr(dML, rawEcode);
                            if (newMap != null)
                                hier.setMap(newMap);
                        }
                        else {
                            String lAttrName = attrName;
                                    
                            CubeDimensionMap dimMap = dML;
                            if (dimMap == null) {
                                dimMap = (new CubeDimensionMap(((CubeDimension)getUpdatedObject())));
                                hier.setMap(dimMap);
                            }
                            saveAttributeMap(dimMap, rawEcode, lAttrName);
                        }
                    }
                }
                else {
                    
                    // Level Based Hierarchies
                    // -------------------------
                    String levelName = _codes[1];
                    
                    // The level key is stored on the hierarchy level's own map, created if absent,
                    // not on the shared level.
                    CubeDimensionHierarchyLevel level = hier.findHierarchyLevel(levelName);
                    
                    if (level != null) {
                        CubeDimensionMap newMap = createMap(hier, level.getMap(), rawEcode, wherePredicate);
                        if (newMap != null)
                            level.setMap(newMap);
                    }
                }
            }

            // -------------------------------------------------------
            // LEVELS ATTRIBUTES - Attribute belong to a level
            // -------------------------------------------------------

            if (_codes.length == 3) {
                String hierName =_codes[0];
                String levelName = _codes[1];
                String attrName = _codes[2];
                
                CubeDimensionHierarchy hier = ((CubeDimension)getUpdatedObject()).findHierarchy(hierName);
                
                CubeDimensionHierarchyLevel level = hier.findHierarchyLevel(levelName);
                
                if (level != null) {
                    
                    CubeDimensionMap dimMap = level.getMap();
                    
                    // A level parent key is only stored when the level already has a map, which
                    // the level key row supplies earlier in the same loop.
                    if (attrName.equals(PARENT_KEY)) {
                        if (dimMap != null)
                            dimMap.setParentKeyExpression(rawEcode);
                    }
                    else {
                        saveAttributeMap(dimMap, rawEcode, attrName);
                    }
                }
            }
        }
    }

    /**
     * Convenience overload with no hierarchy.
     */
    private CubeDimensionMap createMap(CubeDimensionMap dML, String rawEcode, String wherePredicate) throws SQLException, DBException {
        return createMap(null, dML, rawEcode, wherePredicate);    
    }
    
    /**
     * Reuses or creates a map and fills its query table, key expression and where clause from the
     * raw row text. The table comes from the raw expression when it names one, otherwise from the
     * upper-cased panel source. The parent-key expression is always cleared.
     */
    private CubeDimensionMap createMap(CubeDimensionHierarchy hierarchy, CubeDimensionMap dML, String rawEcode, String wherePredicate) throws SQLException, DBException {

        if (dML == null) {
            dML = new CubeDimensionMap(((CubeDimension)getUpdatedObject()));
        }
        
        String tblName = getMapQueryExpression(rawEcode);

        if (tblName == null || tblName.isEmpty())
            tblName = getSource().toUpperCase();

        dML.setMapQuery(Identifier.stripQuotes(tblName));

        String ecode = getExpression(tblName, rawEcode);
        dML.setKeyExpression(ecode);
        // Clearing here is what forces the parent-key row to be committed after the key row.
        dML.setParentKeyExpression(null);
        
        // An empty filter is stored as null, not as an empty where clause.
        if (wherePredicate != null && !wherePredicate.isEmpty())
            dML.setMapWhereClause(wherePredicate);
        else 
            dML.setMapWhereClause(null);

        return dML;
    }
    
    /**
     * Sets only the query table and parent-key expression, keeping the map's key expression and
     * where clause.
     */
    private CubeDimensionMap createMapParentExpr(CubeDimensionMap dML, String rawEcode) throws SQLException, DBException {

        // A raw expression made of exactly two space-separated words, e.g. "A B", returns null so
        // the caller keeps the current map.
        if (rawEcode.split(" ").length == 2)
            return null;
        
        if (dML == null) {
            dML = new CubeDimensionMap(((CubeDimension)getUpdatedObject()));
        }
        
        String tblName = getMapQueryExpression(rawEcode);

        if (tblName == null || tblName.isEmpty())
            tblName = getSource().toUpperCase();

        dML.setMapQuery(Identifier.stripQuotes(tblName));

        String ecode = getExpression(tblName, rawEcode);
        dML.setParentKeyExpression(ecode);
        
        return dML;
    }
    
    /**
     * Creates, updates or removes one attribute map inside dimMap according to the row's
     * expression; does nothing when dimMap is null. A null derived expression removes an existing
     * attribute map, a non-null one replaces its expression.
     */
    private void saveAttributeMap(CubeDimensionMap dimMap, String rawEcode, String attrName) throws SQLException, DBException {
        
        if (dimMap == null) {
            return;
        }
        
        CubeDimensionAttribute attr = ((CubeDimension)getUpdatedObject()).findAttribute(attrName);
        
        // An existing map found by name is updated in place; only when none exists is a new one
        // created below.
        CubeDimensionAttributeMap attrMap = dimMap.findAttributeMap(attrName);
        
        String tblName = getMapQueryExpression(rawEcode);

        if (tblName == null || tblName.isEmpty())
            tblName = getSource().toUpperCase();

        String ecode = getExpression(tblName, rawEcode);
        
        if (dimMap != null) {            
            // New attribute maps are created only when there is an expression to store.
            if (attrMap == null && ecode != null) {
                if(attr != null) {
                    // This is a regular dim attribute, create new mapping
                    attrMap = new CubeDimensionAttributeMap(attr, ecode);
                    dimMap.addAttributeMap(attrMap);
                } else {
                    // We might have the case where we have a localized dimension attribute
                    // so parse the attribute name and check
                    final int delimiterIndex = attrName.lastIndexOf("_");
                    // "DESC_FRENCH" splits at the last underscore into attribute "DESC" and
                    // language "FRENCH"; a name without an underscore is left unmapped.
                    if (delimiterIndex >= 0) {
                        final String extendedAttrName = attrName.substring(0, delimiterIndex);
                        final String extensionLanguage = attrName.substring(delimiterIndex + 1);
                        final CubeDimensionAttribute extendedAttr = ((CubeDimension)getUpdatedObject()).findAttribute(extendedAttrName);
                        if (extendedAttr != null) {
                            // A matching multilingual map for the same attribute and language,
                            // compared case-insensitively, is reused rather than duplicated.
                            for (CubeDimensionAttributeMap map : dimMap.getAttributeMaps()) {
                                if (map.getAttribute().isNls() && map.getLanguage() != null && map.getLanguage().equalsIgnoreCase(extensionLanguage) && map.getAttribute().getName().equalsIgnoreCase(extendedAttrName)) {
                                    attrMap = map;
                                    break;
                                }
                            }
                            // A new language-specific map is added only for a non-empty
                            // expression.
                            if (attrMap == null && ecode != null && !ecode.isEmpty()) {
                                // create new mapping for multi-lingual attribute
                                attrMap = new CubeDimensionAttributeMap(extendedAttr, ecode, extensionLanguage);
                                dimMap.addAttributeMap(attrMap);
                            }
                        }
                    }
                }
            }

            // Setting the expression again also covers maps that already existed before this call.
            if (attrMap != null && ecode != null)
                attrMap.setMapExpression(ecode);

            if (attrMap != null && ecode == null) {
                dimMap.removeAttributeMap(attrMap);
            }
        }
    }

    /**
     * More than one selected source means a snowflake map; zero or one means a star map.
     */
    private CubeDimension.MAP_TYPE getMapType() {
        
        if (getSources() != null && getSources().size() > 1)
            return CubeDimension.MAP_TYPE.SNOW_FLAKE;
        
        return CubeDimension.MAP_TYPE.STAR;
    }
    
    /**
     * A source change reloads the rows with false, unlike a language change, which reloads with
     * true and then auto-maps.
     */
    @Override
    public void sourceValueChanged() throws SQLException, DBException {
        loadAndDisplayMappings(false);
    }
    
    /**
     * After the base checks, the provider validates the where-clause property by comparing the
     * original and updated dimension; a ValidationException is passed to
     * processValidationException instead of being thrown.
     */
    @Override
    protected void validateObject() throws TraversalException {
        super.validateObject();
        try {
            getProvider().validateObjectProperty(getOriginalObject(), getUpdatedObject(), "mapWhereClause");
        }
        catch (ValidationException ve) {
            processValidationException(ve);
        }
    }
    
    /**
     * Method to get icon for the object mapped in a given row.
     * @param row Row index
     * @return The icon for the row's object.
     */
    @Override
    public Icon getMapObjectIcon( int row) {
        
        // The icon follows the object that getMapObject resolves for the row; both key strings
        // share the KEY icon, and null is returned when nothing matches.
        Object modelObj = getMapObject(row);
        
        if (modelObj instanceof String) {
            String sa = (String)modelObj;
            if (sa.equals(MEMBER_KEY))
                return OLAPImagesArb.getIcon("KEY");
            
            if (sa.equals(PARENT_KEY))
                return OLAPImagesArb.getIcon("KEY");
        }
        
        if (modelObj instanceof CubeDimension) {
            return OLAPImagesArb.getIcon("DIMENSION_ICON");
        }
        
        if (modelObj instanceof CubeDimensionHierarchy) {
            return OLAPImagesArb.getIcon("HIERARCHY_ICON");            
        }
        
        if (modelObj instanceof CubeDimensionLevel) {
            return OLAPImagesArb.getIcon("LEVEL_ICON");
        }
        
        if (modelObj instanceof CubeDimensionHierarchyLevel) {
            return OLAPImagesArb.getIcon("LEVEL_ICON");
        }
        
        if (modelObj instanceof CubeDimensionAttribute) {
            return OLAPNavigatorResource.getIcon("OLAPATTRIBUTE_ICON");
        }
        
        return null;
    }
}
