/*
 * Posted once by KlinickeLayoutPage3Listener after layout, it calls the activity's moveArrow for
 * Page3 with 0.
 */
package cz.solvivel.roche;

class KlinickeLayoutPage3Runnable implements Runnable {

    final KlinickeLayoutPage3Listener listener;

    KlinickeLayoutPage3Runnable(KlinickeLayoutPage3Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.moveArrow(PageType.Page3, 0);

    }
}
