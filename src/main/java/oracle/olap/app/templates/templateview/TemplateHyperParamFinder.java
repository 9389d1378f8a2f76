package oracle.olap.app.templates.templateview;

/**
 * TemplateHyperParamFinder: Interface allowing hyper params to find related hyper params.
 */
public interface TemplateHyperParamFinder {
    /**
      * Get the hyper param for a specific name.
      * @param name The name of the hyper param
      * @return An instance may be null if name is not found.
      */
     TemplateHyperParam getHyperParamForName(final String name);
     
     /**
      * Get the hyper param for a specific type.
      * @param type The type of the hyper param
      * @return An instance may be null if type is not found.
      */
     TemplateHyperParam getHyperParamForType(final String type);
}
