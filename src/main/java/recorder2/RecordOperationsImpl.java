/*
 * Carries out record operations against the JaldaNoDownloadManager and RecorderRepository
 * singletons, then notifies an optional callback. clearAll, startDownload, resumeDownload and
 * stopAll act on the manager and fire onRefresh. deleteRecord, removeFromList and refresh delete
 * repository rows and fire onDataChanged. deleteRecord also posts a REMOVE DownloadTaskEvent on
 * the default EventBus. The two list getters only query the repository using the application
 * context.
 */
package recorder2;

import java.io.File;
import java.util.List;

import net.fennora.carman.jaldaNo.model.JaldaNoDownInfo;
import net.fennora.carman.common.base.AppContext;

import org.greenrobot.eventbus.EventBus;

import app.recorder.RecorderRepository;
import recorder.JaldaNoDownloadManager;
import events.DownloadTaskEvent;

public class RecordOperationsImpl implements RecordOperations {

    /**
     * May be null; every notification below is guarded, and openRecord does nothing at all without
     * it.
     */
    private final Callback callback;

    public RecordOperationsImpl(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void clearAll() {
        // Only the manager's current download is paused; the repository is not touched.
        JaldaNoDownloadManager.getInstance().pauseCurrentDownload();
        if (this.callback != null) {
            this.callback.onRefresh();
        }
    }

    @Override
    public void startDownload(JaldaNoDownInfo info) {
        JaldaNoDownloadManager.getInstance().startOrQueueDownload(info);
        if (this.callback != null) {
            this.callback.onRefresh();
        }
    }

    @Override
    public List getDownloadedList() {
        // Returns the repository's incomplete entries.
        return RecorderRepository.getInstance().getAllIncomplete(AppContext.getApplication());
    }

    @Override
    public List getDownloadingList() {
        // Returns the repository's complete entries.
        return RecorderRepository.getInstance().getAllComplete(AppContext.getApplication());
    }

    @Override
    public void resumeDownload(JaldaNoDownInfo info) {
        // Calls pauseDownload on the manager for this record, then requests a refresh.
        JaldaNoDownloadManager.getInstance().pauseDownload(info);
        if (this.callback != null) {
            this.callback.onRefresh();
        }
    }

    @Override
    public void stopAll() {
        // Calls requeueAndStartNext on the manager; the repository is not touched.
        JaldaNoDownloadManager.getInstance().requeueAndStartNext();
        if (this.callback != null) {
            this.callback.onRefresh();
        }
    }

    @Override
    public void deleteRecord(JaldaNoDownInfo info) {
        // The row is deleted first. A record in state 2 is then stopped and the manager starts its
        // next download; every state then reaches cancelDownload.
        RecorderRepository.getInstance().deleteIncomplete(AppContext.getApplication(), info.getSqlId());
        if (info.getState() == 2) {
            JaldaNoDownloadManager.getInstance().stopDownload(info);
            JaldaNoDownloadManager.getInstance().startNextDownload();
        }
        JaldaNoDownloadManager.getInstance().cancelDownload(info);
        EventBus.getDefault().post(new DownloadTaskEvent(DownloadTaskEvent.TaskState.REMOVE, info.getSqlId()));
        if (this.callback != null) {
            this.callback.onDataChanged();
        }
    }

    @Override
    public void removeFromList(JaldaNoDownInfo info) {
        RecorderRepository.getInstance().deleteComplete(AppContext.getApplication(), info.getSqlId());
        if (this.callback != null) {
            this.callback.onDataChanged();
        }
    }

    @Override
    public void openRecord(JaldaNoDownInfo info, int format) {
        // Without a callback the file is not checked, so a stale exists flag is left as it is.
        if (this.callback != null) {
            int fileType = info.getFileType();
            File f = new File(info.getSdFilePath());
            // A record flagged as existing whose file is gone has the flag cleared in memory and
            // in the repository, and onFailed receives the format argument. The second check then
            // sees false, so nothing is opened.
            if (info.isFileExists() && !f.exists()) {
                info.setFileExists(false);
                RecorderRepository.getInstance().setCompleteFileExists(AppContext.getApplication(), info.getSqlId(), false);
                this.callback.onFailed(format);
            }
            if (info.isFileExists()) {
                // Type 1 opens as a photo and type 2 as a video; any other type gives no open
                // callback.
                if (fileType == 1) {
                    this.callback.onPhotoOpened(info.getSdFilePath());
                } else if (fileType == 2) {
                    this.callback.onVideoOpened(info.getSdFilePath());
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Deletes every complete row, then reports a data change rather than a refresh.
        RecorderRepository.getInstance().deleteAllComplete(AppContext.getApplication());
        if (this.callback != null) {
            this.callback.onDataChanged();
        }
    }
}
