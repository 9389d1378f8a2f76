package oracle.olap.app;

/**
 * Compares dot-separated versions component by component as integers. Non-numeric components count
 * as 0, so "11.2.0.3.0.A.1" compares like 11.2.0.3.0.0.1.
 */
public class Version implements Comparable<Version> {
	
   private String version;
   
   public Version(String version) {
      this.version = version;
   }
   
   private int[] getVersionNumbers() {
      
      String[] versionComponents = version.split("\\.");
      
      int[] intComponents = new int[versionComponents.length];
      
      for (int i = 0 ; i < versionComponents.length ; i++) {
         // A component must be all digits; "1a" becomes 0. A digit run beyond int range makes
         // parseInt throw NumberFormatException.
         if (versionComponents[i].matches("[\\d]+")) {
            intComponents[i] = Integer.parseInt(versionComponents[i]);         
         } else {
    	    // non numeric can use array's default of 0;
         }
      }
      return intComponents;
   }
   
   public String toString() {
      return version;
   }
   
   /**
    * Note: This class has a natural ordering that is inconsistent with equals 
    * 
    * Compares this object with the specified object for order.  Returns a
    * negative integer, zero, or a positive integer as this object is less
    * than, equal to, or greater than the specified object.
    * @param otherVersion The Version to be compared.
    * @return A negative integer, zero, or a positive integer as this object
    * is less than, equal to, or greater than the specified object.
    * @throws NullPointerException if otherVersion is null
    */
    public int compareTo(Version otherVersion) {
       int response = 0;
       
       int[] thisVersionComponents  = this.getVersionNumbers();
       int[] otherVersionComponents = otherVersion.getVersionNumbers();

       // Only the shared prefix is compared first; the shorter length bounds the loop.
       int compareDistance = thisVersionComponents.length <=  otherVersionComponents.length ? thisVersionComponents.length : otherVersionComponents.length;
       
       for (int i = 0 ; i < compareDistance ; i++) {
          if (thisVersionComponents[i] > otherVersionComponents[i]) {
             response = 1;
             return response;
          } else if(thisVersionComponents[i] < otherVersionComponents[i]) {
             response = -1;
             return response;
          } 
       }
       
       if (otherVersionComponents.length > thisVersionComponents.length ) {
          for (int i = thisVersionComponents.length ; i < otherVersionComponents.length ; i++) {
              if (otherVersionComponents[i] > 0) {
                 response = -1;
            	 return response;
              }
          }
       }
       
       if (thisVersionComponents.length > otherVersionComponents.length ) {
          for (int i = otherVersionComponents.length ; i < thisVersionComponents.length ; i++) {
              if (thisVersionComponents[i] > 0) {
                  response = 1;
            	  return response;
               }
           }
        }
 
        return response;
   }
   
   public static void main(String args[]) {
      Version[] list = {new Version("11.2.0.1.19"),
    		            new Version("11.2.0.1"),
    		            new Version("11.2.0.3.0.A.1"),
    		            new Version("11.2.0.3"),
    		            new Version("11.2.0.3.1.1"),
    		            new Version("11.2.0.3"),
    		            new Version("11.2.0.1"),
    		            new Version("11.2.0.1")  };
      
      // Compares neighbours pairwise, so the array needs an even length or list[i+1] runs out of
      // bounds.
      for (int i = 0; i < list.length; i = i + 2) {
          char[] sign = {'='};
          int response = list[i].compareTo(list[i+1]);
          if (response > 0) {
             sign = new char[]{'>'};
          } 
          if (response < 0) {
             sign = new char[]{'<'};
          } 

          System.out.println(list[i] + " " + sign[0] + " " + list[i+1]);
       }
   
   }
   
  
   
}
