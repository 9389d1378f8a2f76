package oracle.olap.calcs;

import oracle.javatools.db.InvalidNameException;

/**
 * Implementations reject an unusable measure name for the given cube by throwing.
 */
public interface MeasureNameValidator {
    
   
    /**
    * Validate the new measure Name
    * @param measureName name of measure
    * @param cubeName name of cube
    * @throws InvalidNameException
    **/
    public void validateName(String measureName, String cubeName)  throws InvalidNameException;
 
}
