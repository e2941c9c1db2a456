/*
 * Reacts to foreground changes for YoutubeLayer: nothing happens unless a video is playing; then,
 * 500 ms later, if the tracker still reports background, it reloads the start URL, marks
 * reloadPending and shows the pause dialog.
 */
package net.fennora.carman.mirror;

import app.common.AppStateTracker;

import net.fennora.carman.utils.L;

class YoutubeAppStateListener implements AppStateTracker.AppStateListener {
    final YoutubeLayer layer;
    final AppStateTracker appState;
    final String url;

    YoutubeAppStateListener(YoutubeLayer layer, AppStateTracker appState, String url) {
        this.layer = layer;
        this.appState = appState;
        this.url = url;
    }

    @Override
    public void onAppStateChanged(boolean isForeground) {
        L.d(layer.TAG(), "is app on top: " + appState.isForeground() + ", isPlaying: " + layer.isPlaying);
        if (!layer.isPlaying) {
            return;
        }
        layer.handler.postDelayed(() -> {
            // The tracker is queried again after the delay instead of using the callback's
            // isForeground parameter.
            if (!appState.isForeground()) {
                layer.reloadPending = true;
                layer.webView.loadUrl(url);
                layer.showPauseDialog();
            }
        }, 500);
    }
}
