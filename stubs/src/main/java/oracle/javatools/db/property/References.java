// Stand-in for the host's marker of a property that refers to other objects (oracle.javatools.db.property.References).
package oracle.javatools.db.property;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface References {
    Class<?> value();

    boolean internal() default false;
}
