/*
 * Stand-in for the PermissionsDispatcher runtime's @OnPermissionDenied (not served by any registry). The
 * dispatchers that the annotation processor would write are checked in.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
