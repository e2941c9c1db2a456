/*
 * Full-screen mirror dialog showing two title lines and an image, with the layout chosen by device
 * orientation. The constructor calls initView right after super. The title views are therefore
 * bound from whichever layout getDialogLayoutId picked at construction time. Each text setter has
 * a String form and a string-resource form; the resource forms resolve the id through getResources
 * and delegate to the String overloads.
 */
package net.fennora.carman.common.base.mirror;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.ui.KeyClickHandler;

import net.fennora.carman.common.R;
import net.fennora.carman.utils.OrientationManager;

public class MirrorPermissionDialog extends MirrorDialog {
    private TextView tv_title;
    private TextView tv_title_2;
    private ImageView im_content;
    private KeyClickHandler mActionListener;
    private ConstraintLayout ct_root;

    public MirrorPermissionDialog(@NonNull DialogContainer parent) {
        super(parent);
        // Binding here, not later, lets callers use setTitle and setTitle2 as soon as the
        // constructor returns.
        initView();
    }

    @Override
    public int getDialogLayoutId() {
        // Landscape gets dialog_mirror_permission and portrait the _port variant; the two must
        // share the view ids that initView looks up.
        return OrientationManager.get().isLand(getContext()) ? R.layout.dialog_mirror_permission : R.layout.dialog_mirror_permission_port;
    }

    @Override
    public void initView() {
        ct_root = findViewById(R.id.ct_root);
        tv_title = findViewById(R.id.tv_title);
        tv_title_2 = findViewById(R.id.tv_title_2);
        im_content = findViewById(R.id.im_content);
    }

    public void onThemeChanged() {

    }

    public void setTitle(@NonNull String title) {
        // tv_title is only set by initView, so this depends on the chosen layout containing
        // R.id.tv_title.
        tv_title.setText(title);
    }

    public void setTitle(@StringRes int title) {
        setTitle(getResources().getString(title));
    }

    public void setTitle2(@NonNull String title) {
        tv_title_2.setText(title);
    }

    public void setTitle2(@StringRes int title) {
        setTitle2(getResources().getString(title));
    }

    public void setContent(@NonNull String content) {
    }

    public void setContent(@StringRes int content) {
        setContent(getResources().getString(content));
    }

    public void setCancelText(@StringRes int cancel) {
        setCancelText(getResources().getString(cancel));
    }

    public void setCenterEnterText(@StringRes int text) {
        setCenterEnterText(getResources().getString(text));
    }

    public void setEnterText(@StringRes int sure) {
        setEnterText(getResources().getString(sure));
    }

    public void setCancelText(@NonNull String cancel) {
    }

    public void setCenterEnterText(@NonNull String text) {
    }

    public void setEnterText(@NonNull String enter) {
    }

    public void setActionListener(KeyClickHandler action) {
        this.mActionListener = action;
    }

    /**
     * Width and height both match the parent, so the dialog fills its whole container.
     */
    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
