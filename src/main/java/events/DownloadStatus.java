package events;

/**
 * Told on the EventBus about the dash-cam download queue as a whole: INCOMPLETE when the car link
 * drops and the running downloads are paused.
 */
public enum DownloadStatus {
    INCOMPLETE
}
