/*
 * Wraps one AW object: setName splits an optional owner prefix off the name, setTablespaceName
 * passes straight through, and drop marks the AW with the REMOVE action.
 */
package oracle.olap.app.cubeddl.wrapper;

import oracle.olap.xmlbind.AW;

public class AWWrapper extends BaseWrapper {

	private AW aw = new AW();

	/**
	 * @return the aw
	 */
	public AW getAW() {
		return aw;
	}


	@Override
	public String getName() {
		return aw.getName();
	}


	@Override
	public void setName(final String fullName) {
		final String name = getName(fullName);
		final String owner = getOwner(fullName);
		aw.setName(name);
		// A bare name leaves any owner already set on the AW untouched.
		if (owner != null) {
			aw.setOwner(owner);
		}
	}

	public void setTablespaceName(final String tablespaceName) {
		this.aw.setTablespaceName(tablespaceName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.olap.app.cubeddl.wrapper.BaseWrapper#drop()
	 */
	@Override
	public void drop() {
		aw.setAction(BaseWrapper.REMOVE);
	}

}
