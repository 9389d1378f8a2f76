package oracle.olap.db;

import java.awt.Window;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import oracle.ide.Ide;
import oracle.olap.OLAPArb;

/**
 * Shows database errors in a dialog. For ORA-37162 only the code line and the two lines after it
 * are shown.
 */
public class OLAPExceptionHandler {
 public static final String OLAP_ERROR = "ORA-37162";

 private OLAPExceptionHandler() {
 }

 /**
  * Except for OLAP error, message is same as exception message to maintain
  * existing behavior for compatible usages of getMessage with HandleException
  *
  * @param ex
  * @return
  */
 public static String getErrorMessage(Exception ex){
   // When the cause's cause is a SQLException, the message must not be null.
   String errMsg = ex.getMessage();
   if (ex.getCause() != null && (ex.getCause().getCause() instanceof SQLException) &&
       errMsg.indexOf(OLAP_ERROR) >= 0) {
       errMsg = extractErrorMsg(errMsg);
   } else {
       errMsg = ex.getMessage();
   }
   return errMsg;

 }

/**
 *
 * @param win
 * @param ex
 *
 * Displays the error Ex or message passed
 * sqlerror  handling converts multi line errors to single
 * lines, else confusing are folded into a unreadable blob.
 *
 * <pre>
 *  -------------------------------------------------------------------
  | Generic Error
  | ------------------------------------------------------------   \
  Property LEVEL currently exists for an object of type CUBE
  | DIMENSION.  Within a dimension, this property must have only one dime  \
  nsion level whose name is
  |  MEMBERS.        /111420/MY_PRODUCT_DIM_ALL                     /111539 \
  | (ORA-37162)
  \ ------------------------------------------------------------
   -------------------------------------------------------------------
 * </pre>
 */
 public static void handleException(Window win, Exception ex){
   String errMsg = ex.getMessage();
   if ( ex.getCause() != null && (ex.getCause().getCause() instanceof SQLException) &&
       errMsg.indexOf(OLAP_ERROR) >= 0){
     errMsg = extractErrorMsg(errMsg);
   } else {
       errMsg = ex.getMessage();
   }
   showError(win,errMsg);

 }

 /**
  * Display the string in a popup dialog
  * @param win
  * @param errMsg
  */
 public static void showError(Window win, String errMsg){
   // With no window given, the dialog is parented to the IDE main window.
   JOptionPane.showMessageDialog(win != null ? win : Ide.getMainWindow() , errMsg,
    OLAPArb.getString("GENERIC_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
 }

/**
 *
 * @param win
 * @param errMsg
 *
 * Displays the error msgs, looks for ORA-37162 and extracts it and prints it along with the two lines after it
 *
 * -------------------------------------------------------------------
 * | Generic Error
 * ------------------------------------------------------------
 * ORA-37162: Property HIERARCHY currently exists for an object
 * of type  CUBE DIMENSION.  Within a dimension, this property
 * must have only one dimension hierarchy whose name is
 * TREE2TIME.        /111420/MY_PRODUCT_DIM_ALL
 * /111539
 * ------------------------------------------------------------
 * -------------------------------------------------------------------

 */
 public static void handleException(Window win,String  errMsg){
   // Unlike the exception form, this needs no cause chain, only a non-null message.
   if (errMsg.indexOf(OLAP_ERROR) >= 0){
     errMsg = extractErrorMsg(errMsg);
   }
   showError(win,errMsg);

 }

 /**
  * Extract that chunk of lines
  * from the ORA-37162 line to the second line after it
  * @param errMsg
  * @return
  */
 private static String extractErrorMsg(String errMsg) {
   // A missing line end after the code is taken as the end of the message. Example: "x\nORA-37162:
   // A\nB\nC\nD" gives "ORA-37162: A\nB\nC\n".
   errMsg = errMsg + "\n\n\n";
   StringBuffer buf = new StringBuffer();
   int firstEnd = errMsg.indexOf("\n", errMsg.indexOf(OLAP_ERROR));
   buf.append(errMsg.substring(errMsg.indexOf(OLAP_ERROR), firstEnd) +
              "\n");
   int secondEnd = errMsg.indexOf("\n", firstEnd + 1);
   buf.append(errMsg.substring(firstEnd + 1, secondEnd) + "\n");
   int thirsEnd = errMsg.indexOf("\n", secondEnd + 1);
   buf.append(errMsg.substring(secondEnd+1, thirsEnd) + "\n");
   return buf.toString();
 }

}
