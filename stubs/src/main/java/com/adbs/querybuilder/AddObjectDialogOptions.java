// Stand-in for the query builder library's add-object dialog options (com.adbs.querybuilder.AddObjectDialogOptions).
package com.adbs.querybuilder;

import javax.swing.Icon;

/** Options of the add-object dialog, which the plain builder does not have. */
public class AddObjectDialogOptions {
    public void beginUpdate() {}
    public void endUpdate() {}
    public void setTablesIcon(Icon icon) {}
    public void setViewsIcon(Icon icon) {}
    public void setProceduresIcon(Icon icon) {}
    public void setSynonymsIcon(Icon icon) {}
}
