/*
 * Turns classification maps into Classification objects and hands each one to the subclass's
 * addClassification, which decides where it is attached. setClassifications first adds a CLEAR
 * entry and then one ADD entry per map pair, so the new entries always follow a CLEAR marker.
 */
package oracle.olap.app.cubeddl.wrapper;

import java.util.Map;
import java.util.Set;

import oracle.olap.xmlbind.Classification;

public abstract class AbstractClassificationSetter implements
		ClassificationSetter {

	static final String CLEAR = "CLEAR";
	static final String ADD = "ADD";


	@Override
	public void clearClassification(Object o) {
		final Classification c = new Classification();
		c.setAction(AbstractClassificationSetter.CLEAR);
		this.addClassification(o, c);
	}


	@Override
	public void setClassifications(Object o, Map<String, String> cMap) {
		this.clearClassification(o);
		this.addClassifications(o, cMap);
	}


	@Override
	public void addClassifications(Object o, Map<String, String> prop) {
		if (prop == null)
			return;
		final Set<String> keys = prop.keySet();
		if (keys.isEmpty())
			return;
		for (final String key : keys) {
			final String value = prop.get(key);
			final Classification c = new Classification();
			// Both sides lose their quotes and are joined as key=value, so 'ATTR' mapped to 'LVL'
			// gives ATTR=LVL. Entries follow the map's key iteration order.
			final String attributeDimension = BaseWrapper.stripQuotes(key);
			final String level = BaseWrapper.stripQuotes(value);
			c.setValueToFixError2(String.format("%s=%s", attributeDimension,
					level));
			c.setAction(AbstractClassificationSetter.ADD);
			this.addClassification(o, c);
		}
	}


	@Override
	public abstract void addClassification(Object o, Classification c);

}
