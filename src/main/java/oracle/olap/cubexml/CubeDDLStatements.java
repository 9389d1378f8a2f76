/*
 * Carries one or more DDL statements, optionally with the original and updated objects they relate
 * to.
 */
package oracle.olap.cubexml;

import java.util.ArrayList;
import java.util.Collection;

import oracle.javatools.db.SystemObject;

public class CubeDDLStatements {
    private SystemObject originalObject = null;
    private SystemObject updatedObject = null;
	private Collection <String> cubeDDLs;

    public CubeDDLStatements(SystemObject originalObject,SystemObject updatedObject, Collection <String>  cubeDDLs) {
        this.originalObject = originalObject;
        this.updatedObject = updatedObject;
        // The caller's collection is stored as given, not copied, so later changes to it show
        // through getCubeDDLs.
        this.cubeDDLs = cubeDDLs;
    }

    public CubeDDLStatements(SystemObject originalObject,SystemObject updatedObject,String cubeDDL) {
        this.originalObject = originalObject;
        this.updatedObject = updatedObject;
        cubeDDLs = new ArrayList<String>();
        cubeDDLs.add(cubeDDL);
    }
    
    /**
     * Both object references stay null with this constructor.
     */
    public CubeDDLStatements(String cubeDDL) {
        cubeDDLs = new ArrayList<String>();
        cubeDDLs.add(cubeDDL);
    }


    public SystemObject getOriginalObject() {
        return originalObject;
    }

    public SystemObject getUpdatedObject() {
        return updatedObject;
    }
    
    public Collection<String> getCubeDDLs() {
        return  cubeDDLs;
    }
    
    /**
     * Replaces any existing statements with a new single-entry list; the object references are
     * left as they were.
     */
    public void setCubeDDL(String cubeDDL) {
        cubeDDLs = new ArrayList<String>();
        cubeDDLs.add(cubeDDL);
    }

}
