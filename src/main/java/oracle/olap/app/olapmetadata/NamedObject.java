/*
 * Base class for named metadata objects: it holds a name plus selected and loaded flags, and lets
 * expression code read properties by name through reflection. getValue maps a property to a public
 * "isXxx" or "getXxx" method, optionally parsing word arguments written as "name(a, b)", and
 * invokes it, logging any failure and returning null. Equality and hashing ignore the case of the
 * name, and equality also requires the same runtime class.
 */
package oracle.olap.app.olapmetadata;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.olap.stringexpr.ParamEval;
import oracle.olap.stringexpr.ParamValue;

public class NamedObject implements ParamValue, ParamEval {
   private static final Logger LOG = Logger.getLogger(NamedObject.class.getName());
   private String name;
   private boolean selected;
   private boolean loaded;

   public NamedObject(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setSelected(boolean bSelect) {
      this.selected = bSelect;
   }

   public boolean isSelected() {
      return this.selected;
   }

   public void setLoaded(boolean loaded) {
      this.loaded = loaded;
   }

   public boolean isLoaded() {
      return this.loaded;
   }

   // Maps a property name to its "isXxx" or "getXxx" accessor.
   private Method findMethod(String name) {
      return this.findMethod(name, -1);
   }

   // Same as findMethod(String), but only accepts a method taking argCount parameters when
   // argCount is not negative.
   private Method findMethod(String name, int argCount) {
      for(Method method : this.getClass().getMethods()) {
         String methodName = method.getName();
         boolean found;
         // A name starting with "is" must match a method name exactly. Any other name gets its
         // first letter upper-cased and a "get" prefix, so "name" finds getName. An empty name
         // throws ArrayIndexOutOfBoundsException here.
         if (name.startsWith("is")) {
            found = methodName.equals(name);
         } else {
            char[] arr = name.toCharArray();
            arr[0] = Character.toUpperCase(arr[0]);
            name = String.valueOf(arr);
            found = methodName.equals("get" + name);
         }

         // getMethods includes inherited public methods in no fixed order, so when overloads share
         // the same arity, any one of them may be returned.
         if (found && (argCount < 0 || method.getParameterTypes().length == argCount)) {
            return method;
         }
      }

      return null;
   }

   public Object getValue(String property, Object... args) {
      // A single argument that is this object itself is treated as no argument and goes to the
      // string-parsing overload.
      if (args.length == 1 && args[0] == this) {
         return this.getValue(property);
      } else {
         Object retval = null;
         // When no method matches, method is null and invoke throws NullPointerException. The
         // catch below logs it and the method returns null.
         Method method = this.findMethod(property, args.length);

         try {
            retval = method.invoke(this, args);
         } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
         }

         return retval;
      }
   }

   public Object getValue(String property) {
      Object retval = null;
      // "this$" is a reserved property that returns the object itself.
      if (property.equals("this$")) {
         return this;
      } else {
         Object[] params = null;
         // A property like "name(arg1, arg2)" is split into the name and its word arguments.
         if (property.indexOf("(") != -1) {
            // For "description(en)", the first match gives the property "description" and the next
            // gives the argument "en", so findMethod looks for a one-parameter getDescription.
            // Arguments are always passed as Strings, so a method with other parameter types fails
            // in invoke and the error is logged.
            Pattern methodMatcher = Pattern.compile("'*\\w+'*,*");
            Pattern paramMatcher = Pattern.compile("\\w+");
            Matcher m = methodMatcher.matcher(property);
            m.find();
            property = m.group();
            List<String> tmp = new ArrayList<String>();

            while(m.find()) {
               Matcher p = paramMatcher.matcher(m.group());
               p.find();
               tmp.add(p.group());
            }

            params = tmp.toArray();
         }

         // Without parentheses, only an accessor taking no arguments is accepted.
         Method method = this.findMethod(property, params == null ? 0 : params.length);
         if (method != null) {
            try {
               if (params == null) {
                  retval = method.invoke(this);
               } else {
                  retval = method.invoke(this, params);
               }
            } catch (Exception e) {
               LOG.log(Level.SEVERE, e.getMessage(), e);
            }

            return retval;
         } else {
            return null;
         }
      }
   }

   /**
    * Names compare ignoring case, so "Sales" equals "SALES" when both objects have the same class.
    */
   public boolean equals(Object obj) {
      return obj != null && obj.getClass().equals(this.getClass()) && ((NamedObject)obj).getName().equalsIgnoreCase(this.name) ? true : false;
   }

   /**
    * Folds each code point to upper case and then lower case, so names that differ only in case,
    * such as "Sales" and "SALES", get the same hash and stay consistent with equals. A null name
    * throws NullPointerException.
    */
   public int hashCode() {
      int h = 0;
      for (int i = 0; i < this.name.length(); ) {
         int cp = this.name.codePointAt(i);
         h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
         i += Character.charCount(cp);
      }
      return h;
   }

   public String toString() {
      return this.name;
   }
}
