/*
 * Wraps one NamedBuildProcess and fills it from DDL: setName splits an optional owner prefix,
 * setBuildProcess stores the process text, rename sets the new name, setDescriptions appends
 * Description entries and drop marks it with REMOVE. Callers read the result through
 * getNamedBuildProcess.
 */
package oracle.olap.app.cubeddl.wrapper;

import java.util.List;

import oracle.olap.app.cubeddl.DescriptionProperties;
import oracle.olap.xmlbind.Description;
import oracle.olap.xmlbind.NamedBuildProcess;

public class NamedBuildProcessWrapper extends BaseWrapper {
	private NamedBuildProcess xmlNamedBuildProcess = new NamedBuildProcess();

	public NamedBuildProcess getNamedBuildProcess() {
		return this.xmlNamedBuildProcess;
	}


	@Override
	public String getName() {
		return this.xmlNamedBuildProcess.getName();
	}


	@Override
	public void setName(final String fullName) {
		final String name = this.getName(fullName);
		final String owner = this.getOwner(fullName);
		this.xmlNamedBuildProcess.setName(name);
		if (owner != null) {
			this.xmlNamedBuildProcess.setOwner(owner);
		}
	}


	@Override
	public void drop() {
		this.xmlNamedBuildProcess.setAction(BaseWrapper.REMOVE);
	}


	public void setBuildProcess(final String buildProcess) {
		// Outer quotes come off and doubled single quotes collapse, so 'it''s' is stored as it's.
		final String s = BaseWrapper.stripQuotes(buildProcess);
		this.xmlNamedBuildProcess.setBuildProcess(s);
	}


	public void rename(final String newName) {
		this.xmlNamedBuildProcess.setNewName(this.processName(newName));
	}


	public void setDescriptions(final List<DescriptionProperties> descriptions) {
		if (descriptions != null) {
			// Entries are appended in list order, and a null list adds nothing.
			for (final DescriptionProperties entry : descriptions) {
				final Description description = this.createDescriptionObject(entry.type, entry.value);
				this.xmlNamedBuildProcess.getDescription().add(description);
			}
		}
	}
}
