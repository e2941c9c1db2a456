/*
 * Only completion and failure change anything: start and cancel are just logged, and progress is
 * ignored. Both outcomes take the same three steps in order: update the task's row by its sql id,
 * post a DownloadTaskEvent on the default EventBus, then ask the download manager to start the
 * next file.
 */
package callback;

import org.greenrobot.eventbus.EventBus;

import app.download.DownloadListener;
import app.download.DownloadTask;
import app.recorder.RecorderRepository;
import events.DownloadTaskEvent;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;
import recorder.JaldaNoDownloadManager;

/**
 * Follows one dash-cam file's download for the queue: a finished file is recorded as complete
 * (15), a failed one is paused (3) with its error; either way the next waiting file starts.
 */
public class DownloadCallback implements DownloadListener {

    @Override
    public void onStart(DownloadTask task) {
        L.d(JaldaNoDownloadManager.TAG, "onStart " + task);
    }

    @Override
    public void onFailure(DownloadTask task, Exception error) {
        L.w(JaldaNoDownloadManager.TAG, "onFailure " + task + " " + error);
        // String.valueOf turns a null error into the text "null" rather than throwing.
        RecorderRepository.getInstance().setTaskState(AppContext.getApplication(), task.getSqlId(), 3, null, String.valueOf(error));
        EventBus.getDefault().post(new DownloadTaskEvent(DownloadTaskEvent.TaskState.ERROR, task.getSqlId()));
        // This runs after the failure is saved and posted, so the queue moves on past a failed
        // file.
        JaldaNoDownloadManager.getInstance().startNextDownload();
    }

    /**
     * A cancelled file is only logged: its stored state is left as it was, and no next download
     * starts from here.
     */
    @Override
    public void onCancel(DownloadTask task) {
        L.d(JaldaNoDownloadManager.TAG, "onCancel " + task);
    }

    @Override
    public void onProgress(DownloadTask task, long current, long total) {
    }

    @Override
    public void onComplete(DownloadTask task, long total) {
        // The file's total byte count is saved together with state 15.
        RecorderRepository.getInstance().setTaskStateWithBytes(AppContext.getApplication(), task.getSqlId(), 15, total);
        EventBus.getDefault().post(new DownloadTaskEvent(DownloadTaskEvent.TaskState.COMPLETED, task.getSqlId()));
        JaldaNoDownloadManager.getInstance().startNextDownload();
    }
}
