/*
 * Mirror standard dialog with fixed title and button texts; its content is a plural sentence built
 * from the number of rights, and only the enter button reaches the BindListener.
 */
package net.fennora.carman.common.dialog;

import androidx.annotation.NonNull;

import java.util.List;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.httpapi.response.AuthorizationDeviceResponse;

/**
 * Asks on the car's display whether to bind the rights that the car brings to the signed-in
 * account.
 */
public class VipBindAccountDialog extends MirrorStandardDialog {

    public interface BindListener {
        void onBind();
    }

    public VipBindAccountDialog(@NonNull DialogContainer container) {
        super(container);
        // Texts are set in the constructor, so a caller only supplies the rights and the listener.
        setTitle(R.string.vip_bind_title);
        setCancelText(android.R.string.cancel);
        setEnterText(R.string.vip_bind_enter);
    }

    public void setAuthorizationDeviceResponse(List<AuthorizationDeviceResponse.RightInfo> rights) {
        // The count both picks the plural form and fills the number in; e.g. three rights pick the
        // "other" form with 3. The list must not be null.
        setContent(getResources().getQuantityString(R.plurals.vip_bind_content, rights.size(), rights.size()));
    }

    public void setBindListener(BindListener listener) {
        // Only the enter click is overridden; cancel is left to MirrorActionListener.
        setActionListener(new MirrorActionListener() {
            @Override
            public void onEnterClick() {
                listener.onBind();
            }
        });
    }
}
