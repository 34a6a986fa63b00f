// Stand-in for Icepick 3 (frankiesardo/icepick) runtime: icepick.State.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field saved and restored by the target's {@code <Target>$$Icepick} class.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
}
