/*
 * Supplies the measure-folder variant of the schema-object rename: init loads the folder as the
 * object being renamed, and the other overrides provide its localized titles and messages along
 * with its type string.
 */
package oracle.olap.actions;

import oracle.olap.OLAPArb;

public class RenameMeasureFolderAction extends AbstractRenameSchemaObjectAction {


    /**
     * {@inheritDoc}
     */
    protected void init() {
      setSchemaObjectWithDescription(OLAPObjectHelper.loadMeasureFolder(getDBObject()));
    }

    /**
     * Returning null means no extra confirmation text is shown.
     */
    @Override
    protected String getConfirmMessage(String objectName) {
        return null;
    }

    @Override
    protected String getConfirmTitle(String objectName) {
        return OLAPArb.format("CUBE_MEASURE_FOLDER_RENAME_DLG_TITLE", objectName);
    }

    @Override
    protected String getProgressMessage(String objectName) {
        return OLAPArb.format("CUBE_MEASURE_FOLDER_RENAME_PROGRESS_TITLE", objectName, getNewObjectName());
    }

    @Override
    protected String getSuccessMessage(String objectName) {
        return OLAPArb.format("CUBE_MEASURE_FOLDER_RENAME_SUCCESS_MSG", objectName, getNewObjectName());
    }

    @Override
    protected String getErrorTitle(String objectName) {
        return OLAPArb.format("CUBE_MEASURE_FOLDER_RENAME_ERROR_TITLE", objectName);
    }

    /**
     * RenameDialog shows this in the new-name label and, lower-cased, in the duplicate-name
     * message.
     */
    @Override
    protected String getObjectType() {
        return "MEASURE FOLDER";
    }
}
