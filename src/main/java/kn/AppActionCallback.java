package kn;

import net.fennora.carman.thirdapp.entity.AppInfo;

/**
 * What a tap on the app grid asks for: open an app, fill a blank slot, or an app was deleted from
 * a slot.
 */
public interface AppActionCallback {

    void onOpen(int type, AppInfo appInfo);

    void onBlankClick(int position);

    void onDelete(int position);
}
