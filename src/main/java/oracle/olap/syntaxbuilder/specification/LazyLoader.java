package oracle.olap.syntaxbuilder.specification;

/**
 * Interface to handle lazy node loading.
 *
 */
public interface LazyLoader {
	/**
	 * Tell a lazily loaded node to go do its thing and get its children.
	 *
	 * @param node to be populated.
	 */
	public void doLazyLoad(SpecTreeNode node);
}
