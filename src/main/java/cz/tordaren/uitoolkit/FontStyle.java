/*
 * Typefaces that BaseActivity.getFont loads from assets and caches.
 */
package cz.tordaren.uitoolkit;

public enum FontStyle {
    Regular,
    Italic,
    Bold,
    BoldItalic,
    RobotoThin;
}
