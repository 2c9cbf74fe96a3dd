/*
 * Empty final class that declares no fields or methods.
 */
package cz.tordaren.uitoolkit;

public final class ToolkitPlaceholder {
}
