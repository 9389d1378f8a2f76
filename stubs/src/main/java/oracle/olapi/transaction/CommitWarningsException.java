// Stand-in for the OLAP API's commit warning (oracle.olapi.transaction.CommitWarningsException).
package oracle.olapi.transaction;

public class CommitWarningsException extends Exception {
  public CommitWarningsException(String errorText) {
    super(errorText);
  }

  public String getErrorText() {
    return getMessage();
  }
}
