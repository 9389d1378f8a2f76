/*
 * Builds the single DROP BUILD PROCESS statement for the selected build process and supplies its
 * confirmation, progress and success texts. The owner and the process name are each quoted
 * separately when they are Cube SQL reserved words.
 */
package oracle.olap.actions;

import java.util.ArrayList;
import java.util.Collection;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.olap.OLAPArb;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;

/**
 * Action to delete a build process from the database
 *
 */
public class DropBuildProcessAction extends AbstractOLAPDDLAction {

  protected Collection<String> getOLAPDDL(DBObject dbObject) {
    String owner = dbObject.getSchemaName();
    String buildProcessName = dbObject.getObjectName();
    Collection<String> olapDDL = new ArrayList<String>();

    // Any part flagged as reserved is wrapped in double quotes, e.g. a flagged name X becomes "X",
    // and parts not flagged are left as they are.
    if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(owner)) {
      owner = String.format("\"%s\"", owner);
    }

    if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(buildProcessName)) {
      buildProcessName = String.format("\"%s\"", buildProcessName);
    }

    // The result is always one statement of the form DROP BUILD PROCESS owner.name.
    olapDDL.add(String.format("DROP BUILD PROCESS %s.%s", owner,
                              buildProcessName));

    return olapDDL;
  }

  @Override
  protected String getConfirmMessage(String objectName) {
    return OLAPArb.format("BUILD_PROCESS_DROP_CONFIRMATION_MSG", objectName);
  }

  @Override
  protected String getConfirmTitle(String objectName) {
    return OLAPArb.format("BUILD_PROCESS_DROP_DLG_TITLE", objectName);
  }

  @Override
  protected String getProgressMessage(String objectName) {
    return OLAPArb.format("BUILD_PROCESS_DROP_PROGRESS_TITLE", objectName);
  }

  @Override
  protected String getSuccessMessage(String objectName) {
    return OLAPArb.format("BUILD_PROCESS_DROP_SUCCESS_MSG", objectName);
  }
}
