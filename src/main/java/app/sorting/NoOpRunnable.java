/*
 * Runnable that ignores its constructor arguments and does nothing when run.
 */
package app.sorting;

import feature.Feature;

public final class NoOpRunnable implements Runnable {
    public NoOpRunnable(Feature feature, int useCases) {}

    @Override
    public final void run() {}
}
