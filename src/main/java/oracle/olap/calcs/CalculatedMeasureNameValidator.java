/*
 * Checks a measure name by handing the element type and the name to the database object provider,
 * which throws InvalidNameException when it refuses the name.
 */
package oracle.olap.calcs;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;

public class CalculatedMeasureNameValidator implements MeasureNameValidator {
  private DBObjectProvider provider;

  public CalculatedMeasureNameValidator(DBObjectProvider dbObjectProvider) {
    provider = dbObjectProvider;
  }

  public void validateName(String elementType, String name)
      throws InvalidNameException {
    provider.validateName(elementType, name);
  }
}
