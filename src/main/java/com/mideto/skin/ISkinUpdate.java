/*
 * Callback that lets a registered component reapply its views after the skin changes.
 */
package com.mideto.skin;

public interface ISkinUpdate {
    /**
     * 皮肤更新.
     */
    void onThemeUpdate();
}
