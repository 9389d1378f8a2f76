package oracle.olap.timegen;

import oracle.ide.util.Namespace;
import oracle.olap.timegen.timexml.Time;

/**
 * Interface used to generate time dimension.
 *
 */
public interface TimeDimensionGenerator {
	/**
	 * Generates time dimension.
	 *
	 * @param dim 	 The time dimension
	 * @param data 	 Data required for current time dimension generation
	 * 				   the IDE Namespace
	 * @return		   <em>true</em> upon success, <em>false</em> upon failure
	 */
	public boolean generateTimeDimension(Time dim, Namespace data) throws Exception;
}
