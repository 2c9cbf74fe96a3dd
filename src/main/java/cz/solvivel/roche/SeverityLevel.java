/*
 * Four severity levels, whose ordinals follow the declaration order.
 */
package cz.solvivel.roche;

public enum SeverityLevel {
    Nezname, Nizke, Vysoke, Vysoke2
}
