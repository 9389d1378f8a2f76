/*
 * Supplies fixed sample values by parameter name: string pairs matched case-insensitively, a list
 * of two level names, a list of three Measure objects and a Cube with one dimension. Any other
 * name gives null.
 */
package oracle.olap.stringexpr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.Schema;

class MyParamValue implements ParamValue {
     /**
      * Laid out as name, value pairs: each even index holds a name and the next odd index its
      * value, so the array length must stay even.
      */
     private String[] params = {"MEASURE", "UNITS", 
	                "MEASURE_NAME", "UNITS",
                        "MEASURE_SHORT_DESCRIPTION", "Units",
                        "DIMENSION_DESCRIPTION", "Time",
                        "HIERARCHY_LEVEL", "CALENDAR_YEAR",
                        "HIERARCHY_LEVEL_DESCRIPTION", "Calendar Year",
                        "RATIO_OF_DESCRIPTION", "Top",
		        "PRECEDING", "2",
		        "FOLLOWING", "3",
		        "WITHIN_NAME", "LVL",
		        "ISFLAT", "TRUE" };

   /**
    * Returns the array itself, so changes made by a caller alter later lookups.
    */
   public String[] getParams() {
   return params;
   }
     public Object getValue(String source) {
	      // Steps by two over the names, e.g. "preceding" matches "PRECEDING" and returns "2".
	      for  (  int i = 0; i < params.length; i+=2 ) {
	      if (source.equalsIgnoreCase(params[i])) return params[i+1];
	        }
	      // The level list, measures and cube are built anew on every call that gets past the
	      // pairs, even for names that end up returning null.
	      List el = new ArrayList();
      el.addAll(Arrays.asList(new String[] {"state", "city"}));
      if (source.equalsIgnoreCase("LEVELS")) return el;

      List ms = new ArrayList();
      Measure m;
      ms.add(m = new Measure(null, "SALES", "Sales", "SALES2", null, null, "NUMBER", null, null, null));
      m.setSelected(true);
      ms.add(new Measure(null, "COST", null, "COST", null, null, "NUMBER", null, null, null));
      ms.add(m = new Measure(null, "FLAG", null, "FLAG", null, null, "CHAR", null, null, null));
      // SALES and FLAG are marked selected; COST is not.
      m.setSelected(true);

      Schema schema = null;
      String owner = null;
      Cube c = new Cube(schema, owner, "UNITS_FACT", "Units Fact", "UNITS_FACT_VIEW", false);
      c.addDimension(new Dimension(schema, owner, "CHANNEL", "Channel"));
      c.setDimensionColumn("CHANNEL", "CHANNEL22");
	      // The cube is built before this check, so a "MEASURES" lookup also constructs it.
	      if (source.equalsIgnoreCase("MEASURES")) return ms;

	      if (source.equalsIgnoreCase("CUBE")) return c;
		    

        // Reached for any name that is neither a pair name nor LEVELS, MEASURES or CUBE.
        return null;
      }
   }
