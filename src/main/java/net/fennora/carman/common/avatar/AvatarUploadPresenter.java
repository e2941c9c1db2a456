/*
 * Encodes a bitmap as a Base64 PNG string and sends it as the avatar field through UserInfoEditor,
 * with a loading dialog shown meanwhile. The editor's stream drives the outcome. An emitted
 * response goes to handleResponse, which notifies PersonalInfoChangeManager and calls
 * onUploadSuccess. Completion dismisses the dialog and reports success. An error dismisses it,
 * shows a failure toast and reports failure. If the editor completes without emitting, the
 * callback gets onUploadFinished(true) with no onUploadSuccess before it.
 */
package net.fennora.carman.common.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import net.fennora.carman.common.R;
import net.fennora.carman.common.httpapi.response.EditUserInfoResponse;
import net.fennora.carman.common.utils.CarmanDialogUtil;

import app.common.ToastHelper;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class AvatarUploadPresenter {
    private Context context;
    protected UserInfoEditor userInfoEditor;
    private UploadCallback callback;

    public AvatarUploadPresenter(Context context, UploadCallback callback) {
        this.context = context;
        this.callback = callback;
        userInfoEditor = new UserInfoEditor(context);
    }


    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] appicon = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks rather than producing one unbroken
        // line.
        return Base64.encodeToString(appicon, Base64.DEFAULT);
    }

    public void uploadAvatar(Bitmap bitmap) {
        CarmanDialogUtil.showLoadingDialog();
        String base64Str = encodeBitmap(bitmap);
        userInfoEditor.editUserInfo("avatar", base64Str).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object editUserInfoResponse) {
                handleResponse((EditUserInfoResponse) editUserInfoResponse);
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is dismissed on both terminal paths, so the loading dialog never
                // outlives the request.
                CarmanDialogUtil.dismissTopDialog();
                ToastHelper.showToast(context, R.string.upload_failed);
                callback.onUploadFinished(false);
            }

            @Override
            public void onComplete() {
                CarmanDialogUtil.dismissTopDialog();
                callback.onUploadFinished(true);
            }
        });
    }

    public void handleResponse(EditUserInfoResponse response) {
        // The response's contents are not read here; only the change notification and the success
        // callback are issued.
        PersonalInfoChangeManager.getInstance().notifyChanged(0);
        callback.onUploadSuccess();
    }
}
