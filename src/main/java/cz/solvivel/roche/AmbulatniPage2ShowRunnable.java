/*
 * Runs after the posted layout pass, when view sizes are known, and moves the second page's arrow
 * to value zero.
 */
package cz.solvivel.roche;

class AmbulatniPage2ShowRunnable implements Runnable {

    final AmbulatniPage2LayoutListener listener;

    AmbulatniPage2ShowRunnable(AmbulatniPage2LayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // vizualne zobrazenie 2. strany
        listener.activity.moveArrow(PageType.Page2, 0);
    }
}
