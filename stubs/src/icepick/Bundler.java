// Stand-in for Icepick 3 (frankiesardo/icepick) runtime: icepick.Bundler.
package icepick;

/**
 * A custom way to store one field type; the $$Icepick classes only name it in their (empty)
 * bundler maps, since none of their fields needs one.
 */
public interface Bundler<T> {
}
