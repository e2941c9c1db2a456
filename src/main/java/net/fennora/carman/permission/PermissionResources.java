/*
 * Static lookup tables that turn a permission's int type into a drawable icon, two illustration
 * images, a title, a summary and a description for display. Each method is a switch on the same
 * type codes, some codes share one branch, and several branches pick a different resource by
 * Build.VERSION.SDK_INT at TIRAMISU (API 33) or VANILLA_ICE_CREAM (API 35). Codes not listed fall
 * to a default: a generic state icon, a setting image, or, for the three string methods, one fixed
 * literal that does not come from resources. The tables do not list the same codes, so a type can
 * have its own entry in one method and the default in another.
 */
package net.fennora.carman.permission;

import android.content.Context;
import android.os.Build;

import androidx.annotation.DrawableRes;

public abstract class PermissionResources {
    /**
     * Types 1, 7, 22 and 23 all map to the media icon, and 16 does as well below API 33; type 14
     * has no case here and gets the default state icon even though both image tables give it its
     * own images.
     */
    public static @DrawableRes int getIconRes(int type) {
        switch (type) {
            case 1:
            case 7:
            case 23:
                return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_media;
            case 2:
                return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_microphone;
            case 3:
                return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_recents;
            case 4:
                return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_contacts;
            case 5:
                return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_keypad;
            case 6:
            case 13:
                return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_position;
            case 8:
                return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_backend;
            case 9:
                return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_camera;
            case 11:
            case 12:
            case 15:
                return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_device;
            case 16:
                // From API 33 type 16 gets the music icon instead; on API 32 it gets the media
                // icon, the same as type 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_music;
                } else {
                    return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_media;
                }
            // Types 18 and 20 take their icons from the theme.dark resource package, while every
            // other branch, the default included, uses the ec package.
            case 18:/*通知栏读取*/
                return net.fennora.carman.theme.dark.R.drawable.theme_ivi_purview_ic_notify;
            case 20:/*录屏*/
                return net.fennora.carman.theme.dark.R.drawable.theme_ivi_purview_ic_screenshot;
            case 22:
                return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_media;
            default:
                return net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_state;
        }
    }

    /**
     * Here types 1, 7 and 16 share one version-dependent branch, unlike getIconRes where only 16
     * switches; type 8 reuses the second position image, the same one getImage2Res gives it, and
     * types 22 and 23 have no case and get the setting image.
     */
    public static @DrawableRes int getImage1Res(int type) {
        switch (type) {
            case 1:
            case 7:
            case 16:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_music1;
                } else {
                    return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_media1;
                }
            case 2:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_microphone1;
            case 3:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_recents1;
            case 4:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_contacts1;
            case 5:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_keypad1;
            case 6:
            case 13:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_position1;
            case 8:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_position2;
            case 9:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_camera1;
            case 11:
            case 12:
            case 15:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_device1;
            case 14:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_state1;
            case 18:/*通知栏读取*/
                // Type 18 uses the screenshot image in both image tables, the same file type 20
                // falls back to below API 35.
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_screenshot;
            case 20:/*录屏*/
                // From API 35 type 20 shows the mirror image; on API 34 it takes the screenshot
                // branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_mirror;
                } else {
                    return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_screenshot;
                }
            default:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_setting;
        }
    }

    /**
     * Matches getImage1Res case by case with the second image of each pair, except that types 6, 8
     * and 13 all share the second position image, and types 18 and 20 return the very same files
     * as in getImage1Res.
     */
    public static @DrawableRes int getImage2Res(int type) {
        switch (type) {
            case 1:
            case 7:
            case 16:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_music2;
                } else {
                    return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_media2;
                }
            case 2:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_microphone2;
            case 3:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_recents2;
            case 4:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_contacts2;
            case 5:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_keypad2;
            case 6:
            case 8:
            case 13:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_position2;
            case 9:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_camera2;
            case 11:
            case 12:
            case 15:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_device2;
            case 14:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_state2;
            case 18:/*通知栏读取*/
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_screenshot;
            case 20:/*录屏*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_mirror;
                } else {
                    return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_screenshot;
                }
            default:
                return net.fennora.carman.ec.R.drawable.theme_ivi_common_img_setting;
        }
    }

    /**
     * Title strings come from the common module's resources; types 22 and 23 use the video title
     * from API 33, and below it the storage title that 1, 7 and 16 also use there.
     */
    public static String getTitle(Context context, int type) {
        switch (type) {
            case 1:
            case 7:
            case 16:
                // A null context only gets through the default branch, since every listed case
                // calls context.getString on it.
                return context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.carman.common.R.string.permission_sdcard_tittle_onPhone_13 : net.fennora.carman.common.R.string.permission_sdcard_tittle_onPhone);
            case 2:
                return context.getString(net.fennora.carman.common.R.string.permission_record_tittle_onPhone);
            case 3:
                return context.getString(net.fennora.carman.common.R.string.permission_call_logs_tittle_onPhone);
            case 4:
                return context.getString(net.fennora.carman.common.R.string.permission_contacts_tittle_onPhone);
            case 5:
                return context.getString(net.fennora.carman.common.R.string.permission_dail_tittle_onPhone);
            case 6:
            case 13:
                return context.getString(net.fennora.carman.common.R.string.permission_front_location_tittle_onPhone);
            case 8:
                return context.getString(net.fennora.carman.common.R.string.permission_background_location_tittle_onPhone);
            case 9:
                return context.getString(net.fennora.carman.common.R.string.permission_camera_tittle_onPhone);
            case 11:
            case 12:
            case 15:
                return context.getString(net.fennora.carman.common.R.string.permission_nearby_device_tittle_onPhone);
            case 14:
                return context.getString(net.fennora.carman.common.R.string.permission_read_phone_state_tittle_onPhone);
            case 18:/*通知栏读取*/
                return context.getString(net.fennora.carman.common.R.string.permission_content_notify_bar);
            case 20:/*录屏*/
                // From API 35 type 20 uses the Android 15 casting title; on API 34 it gets the
                // general cast-screen title.
                return context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? net.fennora.carman.common.R.string.permission_content_cast_screen_android_15 : net.fennora.carman.common.R.string.permission_cast_screen_tittle_onPhone);
            case 22:
                return context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.carman.common.R.string.permission_video_tittle_onPhone : net.fennora.carman.common.R.string.permission_sdcard_tittle_onPhone);
            case 23:
                return context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.carman.common.R.string.permission_video_tittle_onPhone : net.fennora.carman.common.R.string.permission_sdcard_tittle_onPhone);
            default:
                return "权限说明";
        }
    }

    /**
     * Unlike getTitle, type 7 has its own branch that always gives the storage summary, while 1
     * and 23 switch to the image summary at API 33 and 16 to the music summary; type 22 behaves
     * like 1 here.
     */
    public static String getSummary(Context context,int type) {
        switch (type) {
            case 1:
            case 23:
                return context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.carman.common.R.string.permission_image_onPhone : net.fennora.carman.common.R.string.permission_sdcard_onPhone);
            case 2:
                return context.getString(net.fennora.carman.common.R.string.permission_record_onPhone);
            case 3:
                return context.getString(net.fennora.carman.common.R.string.permission_call_logs_onPhone);
            case 4:
                return context.getString(net.fennora.carman.common.R.string.permission_contacts_onPhone);
            case 5:
                return context.getString(net.fennora.carman.common.R.string.permission_dail_onPhone);
            case 6:
            case 13:
                return context.getString(net.fennora.carman.common.R.string.permission_front_location_onPhone);
            case 7:
                return context.getString(net.fennora.carman.common.R.string.permission_sdcard_onPhone);
            case 8:
                return context.getString(net.fennora.carman.common.R.string.permission_background_location_onPhone);
            case 9:
                return context.getString(net.fennora.carman.common.R.string.permission_camera_onPhone);
            case 11:
            case 12:
            case 15:
                return context.getString(net.fennora.carman.common.R.string.permission_nearby_device_onPhone);
            case 14:
                return context.getString(net.fennora.carman.common.R.string.permission_read_phone_state_onPhone);
            case 16:
                return context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.carman.common.R.string.permission_music_onPhone : net.fennora.carman.common.R.string.permission_sdcard_onPhone);
            case 18:/*通知栏读取*/
                return context.getString(net.fennora.carman.common.R.string.permission_notification_bar_onPhone);
            case 20:/*录屏*/
                // Type 20's summary switches at API 35 like its title, but its description uses
                // one string on every version.
                return context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? net.fennora.carman.common.R.string.permission_cast_screen_onPhone_android_15 : net.fennora.carman.common.R.string.permission_cast_screen_onPhone);
            case 22:
                return context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.carman.common.R.string.permission_image_onPhone : net.fennora.carman.common.R.string.permission_sdcard_onPhone);
            default:
                return "权限说明";
        }
    }

    /**
     * Follows the same branch layout as getSummary with the description strings in place of the
     * summary ones; for example type 16 gives the music description on API 33 and the storage
     * description on API 32.
     */
    public static String getDescription(Context context,int type) {
        switch (type) {
            case 1:
            case 23:
                return context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.carman.common.R.string.permission_image_desc_onPhone : net.fennora.carman.common.R.string.permission_sdcard_desc_onPhone);
            case 2:
                return context.getString(net.fennora.carman.common.R.string.permission_record_desc_onPhone);
            case 3:
                return context.getString(net.fennora.carman.common.R.string.permission_call_logs_desc_onPhone);
            case 4:
                return context.getString(net.fennora.carman.common.R.string.permission_contacts_desc_onPhone);
            case 5:
                return context.getString(net.fennora.carman.common.R.string.permission_dail_desc_onPhone);
            case 6:
            case 13:
                return context.getString(net.fennora.carman.common.R.string.permission_front_location_desc_onPhone);
            case 7:
                return context.getString(net.fennora.carman.common.R.string.permission_sdcard_desc_onPhone);
            case 8:
                return context.getString(net.fennora.carman.common.R.string.permission_background_location_desc_onPhone);
            case 9:
                return context.getString(net.fennora.carman.common.R.string.permission_camera_desc_onPhone);
            case 11:
            case 12:
            case 15:
                return context.getString(net.fennora.carman.common.R.string.permission_nearby_device_desc_onPhone);
            case 14:
                return context.getString(net.fennora.carman.common.R.string.permission_read_phone_state_desc_onPhone);
            case 16:
                return context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.carman.common.R.string.permission_music_desc_onPhone : net.fennora.carman.common.R.string.permission_sdcard_desc_onPhone);
            // Type 18's description is the same string getTitle returns for it, so a view showing
            // both repeats that text.
            case 18:/*通知栏读取*/
                return context.getString(net.fennora.carman.common.R.string.permission_content_notify_bar);
            case 20:/*录屏*/
                return context.getString(net.fennora.carman.common.R.string.permission_cast_screen_desc_onPhone);
            case 22:
                return context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.carman.common.R.string.permission_image_desc_onPhone : net.fennora.carman.common.R.string.permission_sdcard_desc_onPhone);
            default:
                return "权限说明";
        }
    }

}
