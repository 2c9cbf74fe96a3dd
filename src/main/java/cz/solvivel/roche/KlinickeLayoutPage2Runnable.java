/*
 * Posted once by KlinickeLayoutPage2Listener after layout, it calls the activity's moveArrow for
 * Page2 with 0.
 */
package cz.solvivel.roche;

class KlinickeLayoutPage2Runnable implements Runnable {

    final KlinickeLayoutPage2Listener listener;

    KlinickeLayoutPage2Runnable(KlinickeLayoutPage2Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.moveArrow(PageType.Page2, 0);

    }
}
