/*
 * Models a named hierarchy as an ordered list of level names whose last entry is the leaf, and
 * renders its HIERARCHY clause. The name and levels are uppercased on entry, so callers that
 * compare against them with plain equals must also use uppercase. Equality and hashing use the
 * name only.
 */
package oracle.olap.app.cubeddl.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Hierarchy {

    private String name;
    private List<String> levels;

    public Hierarchy(String name) {
        this.name = name.toUpperCase();
        levels = new ArrayList<String>();
    }

    public void setName(String name) {
        this.name = name.toUpperCase();
    }

    public String getName() {
        return name;
    }

    public void addLevel(String level) {
        levels.add(level.toUpperCase());
    }

    public void addLevels(List<String> levels) {
        for (String level : levels)
            this.levels.add(level.toUpperCase());
    }

    public List<String> getLevels() {
        return levels;
    }

    /**
     * Returns the last level, or null when the hierarchy has no levels.
     */
    public String getLeafLevel() {
        if (levels.size() > 0) {
            return levels.get(levels.size() - 1);
        }
        return null;
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Hierarchy h)
            if (h.name.equals(name))
                return true;
        return false;
    }

    /**
     * Joins the lowercased levels with " CHILD OF " in list order. Example: hierarchy Standard
     * with levels YEAR and QUARTER gives "HIERARCHY standard (year CHILD OF quarter)"; with no
     * levels it gives just "HIERARCHY standard".
     */
    @Override
    public String toString() {

        //HIERARCHY hierarchy [([includedWhen] level CHILD OF level [excludedWhen])][hierSyntaxKey]
        StringBuffer ddl = new StringBuffer("HIERARCHY " + name.toLowerCase());

        if (levels.size() > 0) {
            ddl.append(" (");
            Iterator it = levels.iterator();
            while (it.hasNext()) {
                ddl.append(((String) it.next()).toLowerCase() + " CHILD OF ");
            }
            if (ddl.toString().endsWith("CHILD OF "))
                ddl.delete(ddl.length() - "CHILD OF ".length(), ddl.length());

            ddl.append(")");
        }
        return ddl.toString();
    }
}
