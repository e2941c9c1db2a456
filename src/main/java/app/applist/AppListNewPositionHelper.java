/*
 * Counts home pages whose stored flag is set, reading one boolean per home array entry under a key
 * made of the prefix plus its index; a flag never stored counts as set.
 */
package app.applist;

import app.common.HolderPrefs;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.PersistedIntVector;
import net.fennora.carman.utils.PageSetting;

public abstract class AppListNewPositionHelper extends PersistedIntVector {

    public static int countNewPositionFlags() {
        int count = 0;
        for (int i = 0; i < PageSetting.getHomeArray().size(); i++) {
            boolean value = HolderPrefs.getBoolean(AppContext.getApplication(), "AppListNewPositionHelper" + i, true);
            if (value) {
                count++;
            }
        }
        return count;
    }
}
