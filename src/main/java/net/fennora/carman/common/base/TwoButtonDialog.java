/*
 * Centered modal dialog with a title, content text and two buttons, built from a fixed layout.
 * Subclasses supply the title and content and may replace the default OK and cancel texts. show()
 * pushes all four texts into the views right before displaying, so the getters are read again on
 * every show. Each button dismisses the dialog first and then calls its optional listener.
 */
package net.fennora.carman.common.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.fennora.carman.common.R;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.OutlineProvider;

public abstract class TwoButtonDialog extends BaseProjectableDialog {
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView enterView;

    private View.OnClickListener enterListener;
    private View.OnClickListener cancelListener;

    /**
     * Read on every show(), not at construction, so the returned text may change between shows.
     */
    protected abstract String getTitleText();

    protected abstract String getContentText();

    protected String getEnterText() {
        return getContext().getString(R.string.auto_dialog_ok);
    }

    protected String getCancelText() {
        return getContext().getString(R.string.auto_dialog_cancel);
    }

    public void setEnterListener(final View.OnClickListener listener) {
        this.enterListener = listener;
    }

    public void setCancelListener(final View.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * Only usable after construction, since cancelView is looked up in the constructor.
     */
    public void hideCancelButton() {
        cancelView.setVisibility(View.GONE);
    }

    public void showCancelButton() {
        cancelView.setVisibility(View.VISIBLE);
    }

    /**
     * The order matters: the layout must be set before findViews can locate the TextViews, and
     * bindClickListeners needs those views. Back presses and outside touches cannot cancel the
     * dialog, so it closes only through its buttons or a dismiss call.
     */
    public TwoButtonDialog(final Context context) {
        this(context, R.style.SystemStyleDialog);
        setContentView(R.layout.dialog_system_style);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setupWindow();
        findViews();
        bindClickListeners();
    }

    @Override
    public void show() {
        titleView.setText(getTitleText());
        contentView.setText(getContentText());
        enterView.setText(getEnterText());
        cancelView.setText(getCancelText());
        super.show();
    }

    private TwoButtonDialog(final Context context, final int resId) {
        super(context, resId);
    }

    private void bindClickListeners() {
        enterView.setOnClickListener(enterClickListener);
        cancelView.setOnClickListener(cancelClickListener);
    }

    private void setupWindow() {
        final Window window = getWindow();
        final WindowManager.LayoutParams layout = window.getAttributes();
        layout.gravity = Gravity.CENTER;
        layout.alpha = 1;
        layout.dimAmount = 0.8f;
        // The width is 80% of the display width in pixels, truncated to an int; for example, 1920
        // px gives 1536 px. The height follows the content, and dimAmount 0.8 strongly darkens
        // what lies behind the dialog.
        layout.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        layout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layout);
    }

    private void findViews() {
        final View rootView = findViewById(R.id.root_dialog_view);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelView = findViewById(R.id.tv_cancel);
        enterView = findViewById(R.id.tv_enter);
        // Clips the root view to a rounded rectangle, with the radius taken from a dark theme
        // dimension resource.
        OutlineProvider.clipRoundRect(rootView, net.fennora.carman.theme.dark.R.dimen.r_2);
    }

    private final ThrottledClickListener enterClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View view) {
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closing. A null listener just closes the dialog.
            TwoButtonDialog.this.dismiss();
            if (enterListener != null) {
                enterListener.onClick(view);
            }
        }
    };

    private final ThrottledClickListener cancelClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            TwoButtonDialog.this.dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        }
    };

}
