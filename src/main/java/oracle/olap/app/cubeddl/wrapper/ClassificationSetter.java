/*
 * Contract for attaching Classification entries to an untyped target: clear them, add one, add a
 * map, or replace them with a map.
 */
package oracle.olap.app.cubeddl.wrapper;

import java.util.Map;

import oracle.olap.xmlbind.Classification;

public interface ClassificationSetter {

	void setClassifications(Object o, Map<String, String> cMap);


	void clearClassification(Object o);


	void addClassifications(Object o, Map<String, String> prop);


	void addClassification(Object o, Classification c);

}
