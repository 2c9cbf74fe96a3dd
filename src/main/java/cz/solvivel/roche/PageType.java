/*
 * Page selector passed to the activities' arrow, progress and segment methods.
 */
package cz.solvivel.roche;

public enum PageType {
    Page1,
    Page2,
    Page3;
}
