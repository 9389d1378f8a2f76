package oracle.olap.app.templates.templateview;

import oracle.olap.app.templates.templatelist.Param;

/**
 * Finds parameters by name.
 */
public interface ParamFinder {
    /**
     * Returns the parameter registered under the given name.
     */
    public Param getParam(String paramName);
}
