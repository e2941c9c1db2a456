/*
 * Builds AppPermission objects for each permission type number and fills them with display
 * strings, drawable ids, request data and on-car setting texts. createEntityForType sends a type
 * number to a dedicated builder, and any other number goes to createDefaultEntity.
 * createDefaultEntity draws its texts from PermissionResources and its permission names from
 * PermissionCheck. getCheckingPermissions builds a fixed set of entities and keeps those that the
 * DialogTips flags call for and that report as not yet granted. Grant state is read live at that
 * moment. Every builder needs a Context, because all texts are resolved through context.getString
 * when the entity is built.
 */
package net.fennora.carman.permission;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fennora.carman.utils.AppInfoUtil;
import net.fennora.carman.utils.DialogTips;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;

/**
 * 方便获取每个权限的文案说明等
 */
public abstract class PermissionEntityFactory {

    /**
     * Sends 19, 18, 17, 20, 24, 25 and 26 to their own builders. Because 20 is handled here, the
     * type-20 branch inside createDefaultEntity runs only when that method is called directly. The
     * numbers 19 and 25 match getType of ReadNotificationPermission and StoragePermission, the
     * classes those builders create.
     */
    public static AppPermission createEntityForType(Context context, int type) {
        if (type == 19) {
            return createReadNotifyEntity(context);
        } else if (type == 18) {
            return createPostNotifyEntity(context);
        } else if (type == 17) {
            return createFloatViewEntity(context);
        } else if (type == 20) {
            return createCastScreenEntity(context);
        } else if (type == 24) {
            return createMettyNotifyEntity(context);
        } else if (type == 25) {
            return createFileEntity(context);
        } else if (type == 26) {
            return createAppUsageEntity(context);
        }
        // Every other number, including unknown ones, becomes a RuntimePermission whose content
        // depends on the PermissionResources and PermissionCheck lookups for that number.
        return createDefaultEntity(context, type);
    }

    /**
     * Builds a NotificationPermission entity. Its key, title and description all come from the
     * same permission_app_usage string, and its hint is the float-view description text.
     */
    private static AppPermission createAppUsageEntity(Context context) {
        AppPermission entity = new NotificationPermission();
        String appName = AppInfoUtil.getSelfAppName(context);

        String permissionTitle = context.getString(net.fennora.carman.common.R.string.permission_app_usage);
        entity.setPermissionKey(permissionTitle);
        entity.setTitle(permissionTitle);
        entity.setResultCode(net.fennora.carman.common.R.drawable.selector_logo_floatview);
        entity.setDescription(context.getString(net.fennora.carman.common.R.string.permission_app_usage));

        entity.setHint(context.getString(net.fennora.carman.common.R.string.d_permission_desc_floatview));
        entity.setFlags(net.fennora.carman.common.R.drawable.selector_logo_floatview);
        entity.setPriority(0);
        // The app name is passed twice to fill the template's placeholders. The call has no Locale
        // argument, so String.format uses the default locale.
        entity.setExtraInfo(String.format(context.getString(net.fennora.carman.common.R.string.permission_setting_text_app_usage_on_car), appName, appName));
        entity.setOrder(net.fennora.carman.theme.dark.R.drawable.theme_ivi_common_img_visit);
        return entity;
    }

    /**
     * Fills only key, title, help text, result code and priority. Description, hint, flags, extra
     * info and order are not set here, so callers see whatever BatteryOptimizationPermission holds
     * by default.
     */
    private static AppPermission createMettyNotifyEntity(Context context) {
        AppPermission entity = new BatteryOptimizationPermission();
        String appName = AppInfoUtil.getSelfAppName(context);

        String permissionTitle = context.getString(net.fennora.carman.common.R.string.pxsj_permission_metty_notify);
        entity.setPermissionKey(permissionTitle);
        entity.setTitle(permissionTitle);
        entity.setHelpText(context.getString(net.fennora.carman.common.R.string.pxsj_permission_metty_notify));
        entity.setResultCode(net.fennora.carman.theme.dark.R.drawable.selector_logo_floatview);
        entity.setPriority(0);
        return entity;
    }

    /**
     * 投屏权限
     *
     * @param context context
     * @return AppPermission
     */
    public static AppPermission createCastScreenEntity(Context context) {
        AppPermission entity = new ScreenCapturePermission();
        // True on API 35 (VANILLA_ICE_CREAM) and later. It picks the Android 15 key text here and
        // drives the override at the end of the method.
        boolean tiramisuU = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
        entity.setPermissionKey(context.getString(tiramisuU ? net.fennora.carman.common.R.string.permission_content_cast_screen_android_15 : net.fennora.carman.common.R.string.permission_content_cast_screen));
        // Title, help text and icon come from PermissionResources under 20, the same number
        // createEntityForType uses to reach this builder.
        entity.setTitle(PermissionResources.getSummary(context, 20));
        entity.setHelpText(PermissionResources.getDescription(context, 20));
        entity.setResultCode(PermissionResources.getIconRes(20));
        entity.setFlags(net.fennora.carman.ec.R.drawable.selector_logo_screen);
        entity.setDescription(context.getString(net.fennora.carman.common.R.string.permission_setting_text_cast_screen_on_car));
        entity.setHint(context.getString(net.fennora.carman.common.R.string.d_permission_desc_screen));
        // Priority and description are given their general values first, and the block below
        // replaces both on API 35 and later. Moving these defaults after that block would undo the
        // override.
        entity.setPriority(net.fennora.carman.ec.R.drawable.theme_ivi_common_img_screenshot);
        entity.setExtraInfo(context.getString(net.fennora.carman.common.R.string.permission_setting_text_cast_screen_on_car));
        entity.setOrder(0);
        if (tiramisuU) {
            entity.setPriority(net.fennora.carman.ec.R.drawable.theme_ivi_common_img_mirror);
            entity.setDescription(context.getString(net.fennora.carman.common.R.string.permission_cast_screen_onCar_for_android15));
        }
        return entity;
    }


    /**
     * The type is stored on the entity and used as the key for every PermissionResources lookup.
     * The permission names come from PermissionCheck and are set on the entity, so
     * RuntimePermission uses that array both for its grant check and for its denied-forever key.
     */
    public static AppPermission createDefaultEntity(Context context, int type) {
        RuntimePermission entity = new RuntimePermission();
        String appName = AppInfoUtil.getSelfAppName(context);
        String permissionName = PermissionResources.getTitle(context, type);
        entity.setPermissionKey(permissionName);
        entity.setPermissionType(type);
        entity.setTitle(PermissionResources.getSummary(context, type));
        entity.setHelpText(PermissionResources.getDescription(context, type));
        entity.setResultCode(PermissionResources.getIconRes(type));
        entity.setFlags(net.fennora.carman.ec.R.drawable.selector_logo_screen);
        // The localized permission title is placed into the system-dialog template using the
        // default locale.
        entity.setDescription(String.format(Locale.getDefault(), context.getString(net.fennora.carman.common.R.string.permission_system_dialog_onCar), permissionName));
        // The template receives the app name, the permission name and the app name again, in that
        // order.
        entity.setExtraInfo(String.format(Locale.getDefault(), context.getString(net.fennora.carman.common.R.string.permission_setting_text_common_on_car), appName, permissionName, appName));
        entity.setPermissions(PermissionCheck.getRequestPermissions(type));
        entity.setPriority(PermissionResources.getImage1Res(type));
        entity.setOrder(PermissionResources.getImage2Res(type));
        // Type 8 swaps in the bg_nav variant of the setting text with the same argument order, and
        // it is the only type here that sets a settings-action text.
        if (8 == type) {
            entity.setExtraInfo(String.format(Locale.getDefault(), context.getString(net.fennora.carman.common.R.string.permission_setting_text_common_on_car_for_bg_nav), appName, permissionName, appName));
            entity.setSettingsAction(context.getString(net.fennora.carman.common.R.string.permission_background_location_sub_content));
        }
        // Only reached when type 20 is passed in directly. On API 35 and later it gives the same
        // Android 15 description that createCastScreenEntity uses.
        if (20 == type && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            entity.setDescription(context.getString(net.fennora.carman.common.R.string.permission_cast_screen_onCar_for_android15));
        }
        return entity;
    }

    /**
     * Follows createDefaultEntity, but takes the type and the permission array from the cache
     * instead of asking PermissionCheck. It also has no type-20 branch. cache must be non-null,
     * because getPermissionType is called on it straight away.
     */
    public static AppPermission createPermissionEntity(Context context, PermissionCheck.PermissionsCache cache) {
        RuntimePermission entity = new RuntimePermission();
        String appName = AppInfoUtil.getSelfAppName(context);
        String permissionName = PermissionResources.getTitle(context, cache.getPermissionType());
        entity.setPermissionKey(permissionName);
        entity.setPermissionType(cache.getPermissionType());
        entity.setTitle(PermissionResources.getSummary(context, cache.getPermissionType()));
        entity.setHelpText(PermissionResources.getDescription(context, cache.getPermissionType()));
        entity.setResultCode(PermissionResources.getIconRes(cache.getPermissionType()));
        entity.setFlags(net.fennora.carman.ec.R.drawable.selector_logo_screen);
        entity.setDescription(String.format(Locale.getDefault(), context.getString(net.fennora.carman.common.R.string.permission_system_dialog_onCar), permissionName));
        // Cached names are stored as given; if they are null, RuntimePermission.getPermissions
        // falls back to the PermissionCheck lookup for the type.
        entity.setPermissions(cache.getPermissions());
        entity.setPriority(PermissionResources.getImage1Res(cache.getPermissionType()));
        entity.setExtraInfo(String.format(Locale.getDefault(), context.getString(net.fennora.carman.common.R.string.permission_setting_text_common_on_car), appName, permissionName, appName));
        entity.setOrder(PermissionResources.getImage2Res(cache.getPermissionType()));
        if (8 == cache.getPermissionType()) {
            entity.setExtraInfo(String.format(Locale.getDefault(), context.getString(net.fennora.carman.common.R.string.permission_setting_text_common_on_car_for_bg_nav), appName, permissionName, appName));
            entity.setSettingsAction(context.getString(net.fennora.carman.common.R.string.permission_background_location_sub_content));
        }
        return entity;
    }

    /**
     * Builds an OverlayPermission. Its key and title are the float-view content string, and its
     * help text and hint share the float-view description.
     */
    public static AppPermission createFloatViewEntity(Context context) {
        AppPermission entity = new OverlayPermission();
        String appName = AppInfoUtil.getSelfAppName(context);

        String permissionTitle = context.getString(net.fennora.carman.common.R.string.permission_content_float_view);
        entity.setPermissionKey(permissionTitle);
        entity.setTitle(permissionTitle);
        entity.setHelpText(context.getString(net.fennora.carman.common.R.string.d_permission_desc_floatview));
        entity.setResultCode(net.fennora.carman.ec.R.drawable.selector_logo_floatview);
        entity.setDescription(context.getString(net.fennora.carman.common.R.string.d_permission_content_floatview));

        entity.setHint(context.getString(net.fennora.carman.common.R.string.d_permission_desc_floatview));
        entity.setFlags(net.fennora.carman.ec.R.drawable.selector_logo_floatview);
        entity.setPriority(0);
        // The app name is passed twice, as in the other on-car setting templates that take two
        // name arguments.
        entity.setExtraInfo(String.format(context.getString(net.fennora.carman.common.R.string.permission_setting_text_float_window_on_car), appName, appName));
        entity.setOrder(net.fennora.carman.ec.R.drawable.theme_ivi_common_img_suspension);
        return entity;
    }

    /**
     * Builds a PostNotifyPermission with notification-bar texts, and the extra info carries the
     * app name once.
     */
    public static AppPermission createPostNotifyEntity(Context context) {
        AppPermission entity = new PostNotifyPermission();
        String appName = AppInfoUtil.getSelfAppName(context);

        String permissionTitle = context.getString(net.fennora.carman.common.R.string.permission_content_notify_bar);
        entity.setPermissionKey(permissionTitle);
        entity.setTitle(permissionTitle);
        entity.setHelpText(context.getString(net.fennora.carman.common.R.string.permission_notification_bar_desc_onPhone));
        entity.setResultCode(net.fennora.carman.ec.R.drawable.selector_logo_notifybar);
        entity.setFlags(net.fennora.carman.ec.R.drawable.selector_logo_notifybar);
        entity.setDescription(context.getString(net.fennora.carman.common.R.string.permission_notification_bar_on_car));

        entity.setHint(context.getString(net.fennora.carman.common.R.string.permission_notification_bar_on_car));
        entity.setPriority(net.fennora.carman.ec.R.drawable.theme_ivi_common_img_notificationbar3);
        entity.setExtraInfo(String.format(context.getString(net.fennora.carman.common.R.string.permission_setting_text_notify_bar_on_car), appName));
        entity.setOrder(net.fennora.carman.ec.R.drawable.theme_ivi_common_img_notice);
        // Both conditions must hold: the device runs API 33 (TIRAMISU) or later, and the app's
        // targetSdkVersion is 33 or later. For example, a device on 34 with a target of 31 keeps
        // the default title and icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            entity.setTitle(PermissionResources.getSummary(context, 18));
            entity.setResultCode(net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_notificationbar);
            entity.setFlags(net.fennora.carman.ec.R.drawable.theme_ivi_purview_ic_notificationbar);
        }
        return entity;
    }

    /**
     * Key, title and description all use the same d_permission_content_notify string.
     */
    public static AppPermission createReadNotifyEntity(Context context) {
        AppPermission entity = new ReadNotificationPermission();
        String permissionTitle = context.getString(net.fennora.carman.common.R.string.d_permission_content_notify);
        String appName = AppInfoUtil.getSelfAppName(context);
        entity.setPermissionKey(permissionTitle);
        entity.setTitle(context.getString(net.fennora.carman.common.R.string.d_permission_content_notify));
        entity.setHelpText(context.getString(net.fennora.carman.common.R.string.d_permission_desc_notify));
        entity.setResultCode(net.fennora.carman.ec.R.drawable.selector_logo_notify);
        entity.setFlags(net.fennora.carman.ec.R.drawable.selector_logo_notify);
        entity.setDescription(context.getString(net.fennora.carman.common.R.string.d_permission_content_notify));

        entity.setHint(context.getString(net.fennora.carman.common.R.string.d_permission_desc_notify));
        entity.setPriority(0);
        entity.setExtraInfo(String.format(context.getString(net.fennora.carman.common.R.string.permission_setting_text_notify_on_car), appName, appName));
        entity.setOrder(net.fennora.carman.ec.R.drawable.theme_ivi_common_img_notice);
        return entity;
    }

    /**
     * Builds a StoragePermission that sets only key, title, help text, result code and priority.
     */
    private static AppPermission createFileEntity(Context context) {
        AppPermission entity = new StoragePermission();
        String appName = AppInfoUtil.getSelfAppName(context);

        String permissionTitle = context.getString(net.fennora.carman.common.R.string.pxsj_permission_file);
        entity.setPermissionKey(permissionTitle);
        entity.setTitle(permissionTitle);
        entity.setHelpText(context.getString(net.fennora.carman.common.R.string.d_permission_desc_story));
        entity.setResultCode(net.fennora.carman.theme.dark.R.drawable.selector_logo_floatview);
        entity.setPriority(0);
        return entity;
    }

    /**
     * The candidates are checked in a fixed order: floating window, notification bar, notification
     * reading, app usage, screen casting. The result keeps that order and is empty when nothing is
     * pending. Every entity is built even when its DialogTips flag is off. Because && stops early,
     * getGrantState runs only when the flag is on.
     */
    public static List getCheckingPermissions(Context context, DialogTips dialogTips, boolean isShowToast) {
        List permissions = new ArrayList<>();
        {
            AppPermission permission;
            permission = createFloatViewEntity(context);
            // Landscape in either DialogTips form is required before the overlay's grant state is
            // checked.
            if ((dialogTips.isLand() || dialogTips.isShowLandScape()) && permission.getGrantState() != AppPermission.PermissionState.STATE_GRANT) {
                permissions.add(permission);
            }
        }
        {
            // 通知栏
            AppPermission permission;
            permission = createPostNotifyEntity(context);
            new PostNotifyPermission();
            // The notification-bar entry depends on isShowPostNotificationBar and on its live
            // grant state.
            if (dialogTips.isShowPostNotificationBar() && permission.getGrantState() != AppPermission.PermissionState.STATE_GRANT) {
                permissions.add(permission);
            }
        }
        // 读取通知权限
        {
            AppPermission permission;
            permission = createReadNotifyEntity(context);
            // The notification-reading entry depends on isShowReadNotification; its grant check
            // can read the system settings string.
            if (dialogTips.isShowReadNotification() && permission.getGrantState() != AppPermission.PermissionState.STATE_GRANT) {
                permissions.add(permission);
            }
        }
        {
            {
                AppPermission permission;
                permission = createAppUsageEntity(context);
                // No DialogTips flag guards the app-usage entry, so it is added whenever its grant
                // state is anything other than granted.
                if (permission.getGrantState() != AppPermission.PermissionState.STATE_GRANT) {
                    permissions.add(permission);
                }
            }
            {
                AppPermission permission;
                permission = createCastScreenEntity(context);
                // The cast-screen entry is added only when isShowToMirror holds and the entity
                // reports that it is not granted.
                if (dialogTips.isShowToMirror() && permission.getGrantState() != AppPermission.PermissionState.STATE_GRANT) {
                    permissions.add(permission);
                }
            }
        }
        // isShowToast controls only the L.d call; the returned list does not depend on it.
        if (isShowToast) {
            L.d("CheckingPermissionEntityUtils", "getFennoRaCheckingPermission permissions = " + permissions);
        }
        return permissions;
    }
}
