/*
 * Declares operations on JaldaNoDownInfo records and two list queries. The nested Callback lets
 * implementations report failures, refreshes, data changes and the paths of opened photos or
 * videos.
 */
package recorder2;

import java.util.List;

import net.fennora.carman.jaldaNo.model.JaldaNoDownInfo;

public interface RecordOperations {

    void startDownload(JaldaNoDownInfo jaldaNoDownInfo);

    void stopAll();

    void deleteRecord(JaldaNoDownInfo jaldaNoDownInfo);

    void removeFromList(JaldaNoDownInfo jaldaNoDownInfo);

    void clearAll();

    List getDownloadingList();

    List getDownloadedList();

    void resumeDownload(JaldaNoDownInfo jaldaNoDownInfo);

    void openRecord(JaldaNoDownInfo jaldaNoDownInfo, int i);

    void refresh();

    interface Callback {

        void onFailed(int i);

        void onRefresh();

        void onVideoOpened(String str);

        void onPhotoOpened(String str);

        void onDataChanged();
    }
}
