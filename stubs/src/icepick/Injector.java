// Stand-in for Icepick 3 (frankiesardo/icepick) runtime: icepick.Injector with its nested Object
// (base of every generated $$Icepick class) and Helper (typed bundle access under a class key).
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

public class Injector {

    /**
     * Base of the generated classes; it saves and restores nothing itself, so the chain of
     * super calls ends here.
     */
    public static class Object<T> extends Injector {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /**
     * Puts and gets values under the generated class's key prefix, so fields of different classes
     * in one bundle do not clash.
     */
    public static class Helper {
        private final String mBaseKey;

        /**
         * The bundlers map is ignored in this stub, unlike Icepick, which keeps it for fields
         * using custom bundlers.
         */
        public Helper(String aBaseKey, Map<String, Bundler<?>> aBundlers) {
            mBaseKey = aBaseKey;
        }

        public String getString(Bundle aState, String aKey) {
            return aState.getString(mBaseKey + aKey);
        }

        public void putString(Bundle aState, String aKey, String aValue) {
            aState.putString(mBaseKey + aKey, aValue);
        }

        public Parcelable getParcelable(Bundle aState, String aKey) {
            return aState.getParcelable(mBaseKey + aKey);
        }

        public void putParcelable(Bundle aState, String aKey, Parcelable aValue) {
            aState.putParcelable(mBaseKey + aKey, aValue);
        }

        public Serializable getSerializable(Bundle aState, String aKey) {
            return aState.getSerializable(mBaseKey + aKey);
        }

        public void putSerializable(Bundle aState, String aKey, Serializable aValue) {
            aState.putSerializable(mBaseKey + aKey, aValue);
        }
    }
}
