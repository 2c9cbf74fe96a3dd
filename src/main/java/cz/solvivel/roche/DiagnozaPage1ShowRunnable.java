/*
 * Runs after the posted layout pass, when sizes are known, and moves the first page's arrow to
 * value zero.
 */
package cz.solvivel.roche;

class DiagnozaPage1ShowRunnable implements Runnable {

    final DiagnozaPage1LayoutListener listener;

    DiagnozaPage1ShowRunnable(DiagnozaPage1LayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // vizualne zobrazenie 1. strany
        listener.activity.moveArrow(PageType.Page1, 0);
    }
}
