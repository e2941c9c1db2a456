/*
 * Stops the overlay at level Integer.MAX_VALUE; a run started while another is still in progress
 * returns without acting.
 */
package net.fennora.carman;

import net.fennora.carman.sdk_communication.OverlayController;

public class StopMirrorRunnable implements Runnable {
    boolean running = false;

    @Override
    public void run() {
        if (running) {
            return;
        }
        running = true;
        try{
            OverlayController.getInstance().stopOverlay(Integer.MAX_VALUE);
        } finally {
            // Cleared in finally, so a failing stopOverlay call does not block later runs.
            running = false;
        }
    }
}
