/*
 * Clears the tint of the FilterImageView it holds when run; that view posts it 100 ms after a
 * release.
 */
package cz.tordaren.uitoolkit;

class FilterResetRunnable implements Runnable {
    final FilterImageView filterImageView;

    FilterResetRunnable(FilterImageView filterImageView) {
        this.filterImageView = filterImageView;
    }

    @Override
    public void run() {
        filterImageView.resetFilter();
    }
}
