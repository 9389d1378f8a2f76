// Stand-in for the query builder library's metadata tree options (com.adbs.querybuilder.MetadataTreeOptions).
package com.adbs.querybuilder;

import javax.swing.Icon;

/** Options of the metadata tree, which the plain builder does not show. */
public class MetadataTreeOptions {
    /**
     * All these methods are empty here, so nothing set on them changes the stub's tree, unlike the
     * library, where these options shape the metadata tree.
     */
    public void beginUpdate() {}
    public void endUpdate() {}
    public void setTreeVisible(boolean visible) {}
    public void setGroupingType(ObjectsGroupingType type) {}
    public void setSortingType(ObjectsSortingType type) {}
    public void setDatabaseIcon(Icon icon) {}
    public void setSchemaIcon(Icon icon) {}
    public void setTablesNodeIcon(Icon icon) {}
    public void setViewsNodeIcon(Icon icon) {}
    public void setProceduresNodeIcon(Icon icon) {}
    public void setSynonymsNodeIcon(Icon icon) {}
    public void setSystemTablesIcon(Icon icon) {}
    public void setSystemViewsIcon(Icon icon) {}
    public void setSystemProceduresIcon(Icon icon) {}
    public void setSystemSynonymsIcon(Icon icon) {}
    public void setUserTablesIcon(Icon icon) {}
    public void setUserViewsIcon(Icon icon) {}
    public void setUserProceduresIcon(Icon icon) {}
    public void setUserSynonymsIcon(Icon icon) {}
    public void setShowSystemTables(boolean show) {}
    public void setShowSystemViews(boolean show) {}
    public void setShowSystemProcedures(boolean show) {}
    public void setShowSystemSynonyms(boolean show) {}
}
