/*
 * Shows the contact-us screen from its layout; onCreate only looks up the two hint texts and the
 * QR image, so what they display comes from the layout itself.
 */
package app.layer2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.system.R;

public class ContactUsLayer extends MirrorLayer {
    private TextView hint1View;
    private TextView hint2View;
    ImageView qrCodeView;

    @Override
    public String TAG() {
        return "ContactUsLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_contacts_us;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        hint1View = root.findViewById(R.id.tv_hint1);
        hint2View = root.findViewById(R.id.tv_hint2);
        qrCodeView = root.findViewById(R.id.iv_qrcode);
    }
}
