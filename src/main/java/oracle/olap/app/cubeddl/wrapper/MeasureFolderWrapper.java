/*
 * Builds a list of OrganizationalSchema objects that describe a measure folder change. Index 0 is
 * the folder being defined, and it receives the name, owner, descriptions, measures, rename and
 * drop. setParentMeasureFolder appends a second entry for the parent, whose SubSchema list names
 * the folder at index 0. Callers read the whole list through getOrganizationalSchema. The folder's
 * name and owner should be set before the parent is attached, because both are copied when the
 * parent entry is built.
 */
package oracle.olap.app.cubeddl.wrapper;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.app.cubeddl.DescriptionProperties;
import oracle.olap.app.cubeddl.LangDescProp;
import oracle.olap.xmlbind.Description;
import oracle.olap.xmlbind.Measure;
import oracle.olap.xmlbind.OrganizationalSchema;
import oracle.olap.xmlbind.SubSchema;

public class MeasureFolderWrapper extends BaseWrapper {
	/**
	 * Never empty: the constructor puts the current folder at index 0.
	 */
	private List<OrganizationalSchema> xmlMeasureFolder;
	private final static int CURRENT_MEASURE_FOLDER = 0;
	/**
	 * Index of the parent entry, which exists only after setParentMeasureFolder.
	 */
	private final static int PARENT_MEASURE_FOLDER = 1;

	public MeasureFolderWrapper() {
		final OrganizationalSchema measureFolder = new OrganizationalSchema();
		this.xmlMeasureFolder = new ArrayList<OrganizationalSchema>();
		this.xmlMeasureFolder.add(measureFolder);
	}


	@Override
	public void setName(final String fullName) {
		final String name = this.getName(fullName);
		final String owner = this.getOwner(fullName);
		this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).setName(name);
		if (owner != null) {
			this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).setOwner(owner);
		}
	}


	public List<OrganizationalSchema> getOrganizationalSchema() {
		return this.xmlMeasureFolder;
	}


	@Override
	public String getName() {
		return this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).getName();
	}


	public void setDescriptions(final List<DescriptionProperties> descriptions) {
		if (descriptions != null) {
			for (final DescriptionProperties entry : descriptions) {
				final Description description = this.createDescriptionObject(entry.type, entry.value);
				this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).getDescription().add(description);
			}
		}
	}


	/**
	 * The list's language, with its quotes stripped, replaces whatever language
	 * createDescriptionObject set from the type or the default.
	 */
	public void setLanguageDescriptions(final List<LangDescProp> descriptions) {
		if (descriptions != null) {
			for (final LangDescProp languageDescription : descriptions) {
				for (final DescriptionProperties entry : languageDescription.descs) {
					final Description description = this.createDescriptionObject(entry.type, entry.value);
					description.setLanguage(BaseWrapper.stripQuotes(languageDescription.language));
					this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).getDescription().add(description);
				}
			}
		}
	}


	/**
	 * For each language, queues REMOVE entries for the ShortDescription, LongDescription and
	 * Description types, so all three are dropped for it. A null list adds nothing.
	 */
	public void removeLanguageDescriptions(final List<String> languages) {
		if (languages != null) {
			for (final String l : languages) {
				final String s = BaseWrapper.stripQuotes(l);
				{
					final Description description = new Description();
					description.setAction(BaseWrapper.REMOVE);
					description.setLanguage(s);
					description.setType("ShortDescription");
					this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).getDescription().add(description);
				}
				{
					final Description description = new Description();
					description.setAction(BaseWrapper.REMOVE);
					description.setLanguage(s);
					description.setType("LongDescription");
					this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).getDescription().add(description);
				}
				{
					final Description description = new Description();
					description.setAction(BaseWrapper.REMOVE);
					description.setLanguage(s);
					description.setType("Description");
					this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).getDescription().add(description);
				}
			}
		}
	}


	/**
	 * Passes a null action, so the Measures carry no action attribute; addMeasures and
	 * removeMeasures pass ADD and REMOVE instead.
	 */
	public void setMeasures(final List<String> measures) {
		this.setMeasures(measures, null);
	}


	public void addMeasures(final List<String> measures) {
		this.setMeasures(measures, BaseWrapper.ADD);
	}


	public void removeMeasures(final List<String> measures) {
		this.setMeasures(measures, BaseWrapper.REMOVE);
	}


	/**
	 * Appends one Measure per name to the folder at index 0, in list order, with each name passed
	 * through processName. measures must be non-null.
	 */
	public void setMeasures(final List<String> measures, final String action) {
		final List<Measure> xmlMeasures = this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).getMeasure();
		for (final String m : measures) {
			final Measure measureObject = new Measure();
			if (action != null) {
				measureObject.setAction(action);
			}
			measureObject.setName(this.processName(m));
			xmlMeasures.add(measureObject);
		}
	}


	@Override
	public void drop() {
		this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).setAction(BaseWrapper.REMOVE);
	}


	public void rename(final String newName) {
		this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).setNewName(this.processName(newName));
	}


	public void setParentMeasureFolder(final String parentMeasureFolder, final String action) {
		final OrganizationalSchema measureFolder = new OrganizationalSchema();
		// Only the name part of the argument is kept, so SCOTT.PARENT names the parent PARENT. The
		// owner is copied from the current folder instead.
		measureFolder.setName(this.getName(parentMeasureFolder));
		measureFolder.setOwner(this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).getOwner());
		this.xmlMeasureFolder.add(measureFolder);
		this.setSubFolders(action);
	}


	/**
	 * Needs the parent entry at index 1, so calling this before setParentMeasureFolder throws
	 * IndexOutOfBoundsException. The sub-folder is named after the current folder's name as it
	 * stands at the time of the call.
	 */
	public void setSubFolders(final String action) {
		final List<SubSchema> xmlSubFolders = this.xmlMeasureFolder.get(MeasureFolderWrapper.PARENT_MEASURE_FOLDER).getSubSchema();
		final SubSchema subFolder = new SubSchema();
		subFolder.setName(this.xmlMeasureFolder.get(MeasureFolderWrapper.CURRENT_MEASURE_FOLDER).getName());
		subFolder.setAction(action);
		xmlSubFolders.add(subFolder);
	}
}
