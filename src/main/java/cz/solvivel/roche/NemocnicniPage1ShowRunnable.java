/*
 * Runs after the posted layout pass, when view sizes are known, and moves the first page's arrow
 * to value zero.
 */
package cz.solvivel.roche;

class NemocnicniPage1ShowRunnable implements Runnable {

    final NemocnicniPage1LayoutListener listener;

    NemocnicniPage1ShowRunnable(NemocnicniPage1LayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // vizualne zobrazenie 1. strany
        listener.activity.moveArrow(PageType.Page1, 0);
    }
}
