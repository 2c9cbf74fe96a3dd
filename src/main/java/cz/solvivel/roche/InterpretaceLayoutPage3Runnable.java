/*
 * Posted once by InterpretaceLayoutPage3Listener after layout, it calls the activity's moveArrow
 * for Page3 with 0.
 */
package cz.solvivel.roche;

class InterpretaceLayoutPage3Runnable implements Runnable {

    final InterpretaceLayoutPage3Listener listener;

    InterpretaceLayoutPage3Runnable(InterpretaceLayoutPage3Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.moveArrow(PageType.Page3, 0);

    }
}
