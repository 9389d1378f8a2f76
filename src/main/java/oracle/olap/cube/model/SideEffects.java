package oracle.olap.cube.model;

import java.util.List;

import oracle.javatools.db.SystemObject;

/**
 * Defines the methods 'pipeline' objects need to communicate 'side effect' objects.
 * 
 * These are implemented for build behaviors/handlers such as renaming and deleting objects
 * where, as a side effect of their actions, one or more other objects are also affected. 
 * <p>{@link #getAffectedObjectOld()} returns the existing/old version
 * of the objects. {@link #getAffectedObjectNew()} returns the objects as they exist after being
 * affected.
 * <p>
 * For example, the following statements show the <b>old and
 * affected objects</b>:
 * <ul>
 * <li>deleting a dimension attribute --> {@code getAffectedObjectOld()} returns the
 * parent dimension and {@code getAffectedObjectNew()} returns the new, updated dimension.</li>
 * <li>renaming a dimension --> {@code getAffectedObjectOld()} returns the original dimension and
 * {@code getAffectedObjectNew()} returns the renamed dimension.</li>
 * <li>deleting a fact column--> {@code getAffectedObjectOld()} returns the parent
 * fact and {@code getAffectedObjectNew()} returns the updated fact.</li>
 * <li>deleting a dimension usage --> {@code getAffectedObjectOld()} returns the object using the
 * deleted usage and {@code getAffectedObjectNew()} returns the updated object.</li>
 * </ul>
 */
public interface SideEffects
{
  /**
   * @return a list of the objects that were affected, in their current (unmodified) form
   */
  public List<SystemObject> getAffectedObjectOld();

  /**
   * @return the actual object(s) which have been updated, due to a side effect of the requested operation.
   */
  public List<SystemObject> getAffectedObjectNew();

}
