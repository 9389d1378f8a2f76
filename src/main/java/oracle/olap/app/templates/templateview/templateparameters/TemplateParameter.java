/*
 * Holds one template parameter's settings: a type string, a class loaded by name, wrap and
 * single-instance flags, and a list of dependencies created on first add. The string setters parse
 * with Boolean.valueOf, so only a case-insensitive "true" sets a flag.
 */
package oracle.olap.app.templates.templateview.templateparameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateParameter {
	private String type;
	private List<Dependancy> dependancies;
	private Class classObject;
    private boolean singleInstance = false;
    private boolean canWrap;

 	public void setCanWrap(String canWrap) {
		this.canWrap = Boolean.valueOf(canWrap);
	}

	public boolean isCanWrap() {
		return canWrap;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * Loads the named class with Class.forName; an unknown name throws ClassNotFoundException and
	 * leaves the previous class in place.
	 */
	public void setClass(String className) throws ClassNotFoundException {
		classObject = Class.forName(className);
	}
	
	public Class getParamClass() {
		return classObject;
	}
	
	public void addDependancy(Dependancy D1) {
		if(dependancies == null)
			dependancies = new ArrayList<Dependancy>();
		
		dependancies.add(D1);
	}
	
	public List<Dependancy> getDependancies(){
		// Until the first addDependancy this gives an immutable empty list rather than the stored
		// one.
		if(dependancies == null)
			return Collections.emptyList();
		
		return dependancies;
	}

    public void setSingleInstance(String singleInstance) {
        this.singleInstance = Boolean.valueOf(singleInstance);
    }

    public void setSingleInstance(boolean singleInstance) {
        this.singleInstance = singleInstance;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }
}
