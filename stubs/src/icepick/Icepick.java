// Stand-in for Icepick 3 (frankiesardo/icepick) runtime: icepick.Icepick.
package icepick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves and restores a target's @State fields through its generated {@code <Target>$$Icepick}
 * class; a class without one uses its nearest superclass's, or saves nothing.
 */
public final class Icepick {
    private static final Injector.Object<Object> NO_OP = new Injector.Object<>();
    private static final Map<Class<?>, Injector.Object<Object>> INJECTORS = new HashMap<>();

    private Icepick() {
    }

    public static <T> void saveInstanceState(T aTarget, Bundle aState) {
        injectorFor(aTarget.getClass()).save(aTarget, aState);
    }

    public static <T> void restoreInstanceState(T aTarget, Bundle aState) {
        injectorFor(aTarget.getClass()).restore(aTarget, aState);
    }

    @SuppressWarnings("unchecked")
    private static synchronized Injector.Object<Object> injectorFor(Class<?> aClass) {
        // Unlike Icepick, which stops at android. and java. classes without a lookup, this stub
        // tries a $$Icepick class for each superclass up to Object.
        if (aClass == null) {
            return NO_OP;
        }
        Injector.Object<Object> injector = INJECTORS.get(aClass);
        if (injector == null) {
            try {
                injector = (Injector.Object<Object>) Class
                        .forName(aClass.getName() + "$$Icepick", true, aClass.getClassLoader())
                        .newInstance();
            } catch (ClassNotFoundException e) {
                injector = injectorFor(aClass.getSuperclass());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create " + aClass.getName() + "$$Icepick", e);
            }
            INJECTORS.put(aClass, injector);
        }
        return injector;
    }
}
