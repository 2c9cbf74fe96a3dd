/*
 * Runs after the posted layout pass, when view sizes are known, and moves the second page's arrow
 * to value zero.
 */
package cz.solvivel.roche;

class NemocnicniPage2ShowRunnable implements Runnable {

    final NemocnicniPage2LayoutListener listener;

    NemocnicniPage2ShowRunnable(NemocnicniPage2LayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // vizualne zobrazenie 2. strany
        listener.activity.moveArrow(PageType.Page2, 0);
    }
}
