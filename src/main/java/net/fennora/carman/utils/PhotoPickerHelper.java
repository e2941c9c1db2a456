/*
 * Launches the system image picker from an Activity, copies the picked image into the app cache
 * and reports the copy's file Uri through OnPhotoResultListener. pickPhoto() starts the picker
 * with REQUEST_CODE_PICK_IMAGE. The Activity must route its onActivityResult either to
 * handleActivityResult or to the static dispatchActivityResult, which forwards the result to the
 * most recently constructed helper through sInstance. The copied file stays in mTempImageFile
 * until cleanup() deletes it.
 */
package net.fennora.carman.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 照片选择器助手
 * 简化在Activity或Dialog中使用Android Photo Picker
 */
public class PhotoPickerHelper {

    /**
     * Request code shared by pickPhoto() and both result handlers; results carrying any other code
     * are not handled here.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 2001;

    private static final String TAG = "PhotoPickerHelper";

    private Context mContext;
    private OnPhotoResultListener mListener;

    /**
     * Holds only the latest copy: each successful pick replaces the reference, and cleanup()
     * deletes just the file it points to.
     */
    private File mTempImageFile;

    /**
     * Every constructor call overwrites this, so the last helper built receives the results routed
     * through dispatchActivityResult.
     */
    private static PhotoPickerHelper sInstance;

    public PhotoPickerHelper(@NonNull Context context,
                             @NonNull OnPhotoResultListener listener) {
        mContext = context;
        mListener = listener;
        sInstance = this;
    }

    /**
     * 将图片复制到应用私有目录
     */
    @Nullable
    private Uri copyImageToPrivateStorage(@NonNull Uri sourceUri) {
        try {
            InputStream inputStream = mContext.getContentResolver().openInputStream(sourceUri);
            // openInputStream can return null, which is reported to the caller as a failed copy,
            // and the listener then gets onError.
            if (inputStream == null) {
                Log.e(TAG, "无法打开输入流");
                return null;
            }

            // 创建临时文件
            mTempImageFile = new File(mContext.getCacheDir(),
                    "temp_selected_" + System.currentTimeMillis() + ".jpg");

            // 复制文件
            try (InputStream in = inputStream;
                 OutputStream outputStream = new FileOutputStream(mTempImageFile)) {
                // Copies in 4096-byte chunks. The try-with-resources closes both streams even when
                // a write throws, and that IOException reaches the outer catch, which returns
                // null.
                byte[] buffer = new byte[4096];
                int read;
                // read returns -1 at end of stream; the loop also stops on a 0 return.
                while ((read = in.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            }

            Log.d(TAG, "图片已复制到: " + mTempImageFile.getAbsolutePath());

            // 返回文件URI
            return Uri.fromFile(mTempImageFile);

        } catch (IOException e) {
            Log.e(TAG, "复制图片失败", e);
            return null;
        }
    }

    /**
     * 静态方法：从外部处理Activity回调
     * 在需要处理PhotoPicker结果的Activity中调用
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的Intent
     * @return 是否处理了该结果
     */
    public static boolean dispatchActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Claims the result whenever a helper exists and the code matches, even though the handler
        // may then drop a cancelled result. It returns false otherwise so the caller can handle
        // the result itself.
        if (sInstance != null && requestCode == REQUEST_CODE_PICK_IMAGE) {
            sInstance.handleActivityResult(requestCode, resultCode, data);
            return true;
        }
        return false;
    }

    /**
     * Only an Activity context can start the picker; with any other context pickPhoto() reports
     * "Activity is null".
     */
    private Activity getActivity() {
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    /**
     * 清理资源
     */
    public void cleanup() {
        // Can be called more than once: the reference is cleared after the first call, so later
        // calls do nothing.
        if (mTempImageFile != null) {
            try {
                if (mTempImageFile.exists()) {
                    mTempImageFile.delete();
                    Log.d(TAG, "已删除选择的临时文件: " + mTempImageFile.getAbsolutePath());
                }
            } catch (Exception e) {
                Log.e(TAG, "清理选择临时文件失败", e);
            }
            mTempImageFile = null;
        }
    }

    /**
     * 处理Activity回调
     * 需要在Activity的onActivityResult中调用
     */
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled or failed pick returns here without calling the listener, so the caller gets
        // neither onPhotoSelected nor onError.
        if (resultCode != Activity.RESULT_OK) {
            Log.d(TAG, "操作取消或失败");
            return;
        }

        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                Log.d(TAG, "选择的图片URI: " + uri);

                // 复制图片到应用私有目录
                Uri copiedUri = copyImageToPrivateStorage(uri);
                // On success the listener receives the Uri of the cache copy, not the picker's own
                // Uri, so later reads go to the app's own file.
                if (copiedUri != null) {
                    mListener.onPhotoSelected(copiedUri);
                } else {
                    mListener.onError("复制图片失败");
                }
            } else {
                mListener.onError("未选择图片");
            }
        }
    }

    /**
     * 启动相册选择器
     */
    public void pickPhoto() {
        Activity activity = getActivity();
        L.d(TAG, "启动照片选择器，Activity: " + activity);
        if (activity == null) {
            mListener.onError("Activity is null");
            return;
        }

        Intent intent;

        // API 33 (TIRAMISU) and up use MediaStore.ACTION_PICK_IMAGES; older versions use
        // ACTION_PICK. Both branches use the same type and request code, so the result path is
        // identical.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ 使用新的Photo Picker API
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");

            activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } else {
            // Android 12及以下使用传统方式
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");

            activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        }
    }

    /**
     * 照片选择结果监听器
     */
    public interface OnPhotoResultListener {
        /**
         * 照片选择成功
         * @param uri 图片的URI
         */
        void onPhotoSelected(@Nullable Uri uri);

        /**
         * 选择失败
         * @param error 错误信息
         */
        void onError(String error);
    }
}
