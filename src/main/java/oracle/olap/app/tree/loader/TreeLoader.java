package oracle.olap.app.tree.loader;

import oracle.olap.app.tree.model.Tree;

/**
 * Base class for loading data into a tree.
 */
public abstract class TreeLoader {

	/** Tree to be loaded */
	private Tree tree;

	/**
	 * Finish loading data when isStopLoadingData returns true
	 *  To be used when lazy loading all tree nodes.
	 */
	private volatile boolean stopLoadingData;

	/** Loading state of the tree nodes */
	private volatile boolean loading;
	/**
	 * Tree node depth at witch the loader finished loading data
	 *  Initial value is -1 meaning no data was loaded
	 */
	private volatile int finishedLoadingAtDepth;

	/**
	 * <p>
	 * Creates a tree loader instance
	 * </p>
	 * @param tree Tree that will be loaded
	 */
	public TreeLoader(Tree tree) {
		this.tree = tree;
		// -1 means no depth has finished loading yet.
		finishedLoadingAtDepth =  - 1;
		stopLoadingData = false;
	}

	/**
	 * @return Returns the tree.
	 */
	public Tree getTree() {
		return tree;
	}

	/**
	 * Returns loading state
	 * @return true if tree loader is loading data.
	 */
	public boolean isLoading() {
		return this.loading;
	}

	/**
	 *  Sets loading state
	 * @param loading
	 *  
	 */
	public void setLoadingState(boolean loading) {
		// Volatile, so a thread polling isLoading sees updates from another thread without
		// locking.
		this.loading = loading;
	}

	/**
	 *  Sets at witch level it finished lazy loading data
	 * @param level
	 */
	public void setFinishedLoadingDepth(int level) {
		finishedLoadingAtDepth = level;
	}

	/**
	 * Stops background loading data of tree nodes.
	 *  To be used when lazy loading all tree nodes.
	 */
	public void setStopLoadingData(boolean stopLoadingData) {
		// Volatile, so a stop request from one thread is visible to a background loader. It takes
		// effect only where loading code polls isStopLoadingData.
		this.stopLoadingData = stopLoadingData;
	}

	/**
	 * Used to finish loading data.
	 *  To be used when lazy loading all tree nodes.
	 */
	public boolean isStopLoadingData() {
		return this.stopLoadingData;
	}

	/**
	 *  Loads data into the tree
	 * @throws Exception
	 */
	public void loadData() throws Exception {

	}

	/**
	 * <p>
	 * Loads children in the tree
	 * </p>
	 * @param o Parent node user object
	 */
	public void loadChildren(Object o) {
	}

	/**
	 * @return Tree node depth at witch the loader finished loading data.
	 *  Initial value is -1 meaning no data was loaded
	 */
	public int getFinishedLoadingAtDepth() {
		return finishedLoadingAtDepth;
	}

}
