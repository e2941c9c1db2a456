/*
 * Gives a resource id's entry name, or hex text such as "0xff" for id 255 when the lookup fails or
 * no application is set.
 */
package net.fennora.carman.utils;

import android.content.res.Resources;

import net.fennora.carman.common.base.AppContext;

/**
 * Names of resources, for messages.
 */
public class ResourcesUtil {

    public static String getIdName(int id) {
        try {
            return AppContext.getApplication().getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException | NullPointerException e) {
            return "0x" + Integer.toHexString(id);
        }
    }
}
