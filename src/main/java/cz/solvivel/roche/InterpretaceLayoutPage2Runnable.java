/*
 * Posted once by InterpretaceLayoutPage2Listener after layout, it calls the activity's moveArrow
 * for Page2 with 0.
 */
package cz.solvivel.roche;

class InterpretaceLayoutPage2Runnable implements Runnable {

    final InterpretaceLayoutPage2Listener listener;

    InterpretaceLayoutPage2Runnable(InterpretaceLayoutPage2Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.moveArrow(PageType.Page2, 0);
    }
}
