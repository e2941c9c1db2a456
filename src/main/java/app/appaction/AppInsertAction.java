package app.appaction;

import app.applist.AppInfoManager;
import net.fennora.carman.thirdapp.entity.AppInfo;

/** An app put into the car's app list at a position (the manager, its package order and its app rows). */
public interface AppInsertAction {
    void onInsertApp(int position, AppInfo appInfo, AppInfoManager.InsertCallback callback);
}
