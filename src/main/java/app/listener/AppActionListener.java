package app.listener;

import java.util.List;

import net.fennora.carman.thirdapp.entity.AppInfo;

/**
 * Told when the app list that the car shows changes: apps deleted, inserted or moved, by package
 * name or as a list.
 */
public interface AppActionListener {
    void onDeleteAction(int position, String packageName);

    void onDeleteAction(int position, List<AppInfo> appInfos);

    void onInsertAction(int position, String packageName);

    void onInsertAction(int position, List<AppInfo> appInfos);

    void onMoveAction(int fromPosition, int toPosition);
}
