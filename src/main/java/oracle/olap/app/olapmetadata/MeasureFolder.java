/*
 * A named, described folder that also carries the awName string given at construction, returned by
 * getAWName.
 */
package oracle.olap.app.olapmetadata;

import java.util.ArrayList;
import java.util.List;

public class MeasureFolder extends NamedObjectWithDesc {
   private List<Measure> measures = new ArrayList<Measure>();
   private String awName;

   public MeasureFolder(String name, String description, String awName) {
      super(name, description);
      this.awName = awName;
   }

   public String getAWName() {
      return this.awName;
   }
}
