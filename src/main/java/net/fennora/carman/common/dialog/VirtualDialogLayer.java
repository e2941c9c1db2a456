/*
 * Full-screen overlay that keeps a stack of dialog views and shows, dismisses or clears them.
 * Public calls change the stack under the object's lock and then post a message to MainHandler,
 * whose handleMessage adds or removes the views and calls the dialog hooks and DialogLayerListener
 * on the handler's thread. The layer is clickable and focusable only while a dialog is up, so
 * touches fall through when nothing is shown. A down touch outside the top dialog's content
 * dismisses that dialog when it allows it.
 */
package net.fennora.carman.common.dialog;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.fennora.carman.utils.L;
import net.fennora.carman.utils.WeakReferenceHandler;

public class VirtualDialogLayer extends FrameLayout {

    private static final String TAG = "VirtualDialogLayer";
    /**
     * Dialogs in show order, with the newest on top; public methods change it before the matching
     * view work is posted, so stack checks see the new state at once.
     */
    private Stack<VirtualBaseDialog> mDialogStack;
    @NonNull
    private final Rect mDialogRect = new Rect();

    private static final int MSG_SHOW = 0;
    private static final int MSG_DISMISS = 1;
    private static final int MSG_DISMISS_ALL = 2;

    private Handler mMainHandler;
    /**
     * Template for dismiss-all messages; dismissAll sends a copy made by Message.obtain, so the
     * template itself is never sent and stays reusable.
     */
    private Message mDismissAllMessage;

    private VirtualDialogLayer.DialogLayerListener mEventListener;

    public void setEventListener(DialogLayerListener l) {
        this.mEventListener = l;
    }

    public VirtualDialogLayer(@NonNull Context context) {
        this(context, null);
    }

    public VirtualDialogLayer(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualDialogLayer(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts neither clickable nor focusable, so touches pass through until the first dialog
        // is shown.
        setClickable(false);
        setFocusable(false);
        mDialogStack = new Stack<>();
        mMainHandler = new MainHandler(this);
        mDismissAllMessage = mMainHandler.obtainMessage(MSG_DISMISS_ALL);
    }

    /**
     * Takes the dialog off the stack at once and posts the view removal with dismissType in arg1.
     * Returns the dialog's former stack index, or -1 without posting anything when it was not on
     * the stack, so a second dismiss of the same dialog does nothing.
     */
    public synchronized int dismiss(VirtualBaseDialog virtualBaseDialog, int dismissType) {
        int index = mDialogStack.indexOf(virtualBaseDialog);
        if (index != -1) {
            mDialogStack.remove(index);
            mMainHandler.obtainMessage(MSG_DISMISS, dismissType, -1, virtualBaseDialog).sendToTarget();
        }
        return index;
    }

    public void dismissAll() {
        Message message = Message.obtain(mDismissAllMessage);
        synchronized (this) {
            // Copying the stack into the message and clearing it happen in one locked step, so a
            // show or dismiss on another thread cannot land between the copy and the clear.
            message.obj = new ArrayList<>(mDialogStack);
            this.clearStack();
            message.sendToTarget();
        }
    }

    /**
     * Does nothing if the stack was empty at dismissAll(). Each dialog gets onDismiss() without
     * a type, and the listener gets a single onDismiss() for the whole batch.
     */
    private void dismissAllOnMainUI(@NonNull List<VirtualBaseDialog> dialogs) {
        if (!dialogs.isEmpty()) {
            this.setClickable(false);
            this.setFocusable(false);
            L.e(TAG, "dismissAll()->>> ");
            // removeAllViews drops every child of the layer, not only the dialogs in the batch.
            this.removeAllViews();
            for (VirtualBaseDialog virtualBaseDialog : dialogs) {
                virtualBaseDialog.onDismiss();
                L.d(TAG, virtualBaseDialog.toString()+" dismiss()->>>");
            }
            if (mEventListener != null) {
                mEventListener.onDismiss();
            }
        }
    }

    /**
     * The view removal is wrapped so that a failure is only logged and the dismiss callbacks still
     * run. Afterwards the new stack top decides the layer state: with none, touches pass through
     * again; otherwise the layer stays touchable and the listener gets onResume for the uncovered
     * dialog.
     */
    private void dismissOnMainUI(@NonNull VirtualBaseDialog virtualBaseDialog, int dismissType) {
        try {
            removeView(virtualBaseDialog);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        virtualBaseDialog.onDismiss(dismissType);
        L.e(TAG, "dismiss()->>> "+virtualBaseDialog.toString());
        if (mEventListener != null) {
            mEventListener.onDismiss();
        }
        VirtualBaseDialog v = this.getStackTop();
        if (v == null) {
            this.setClickable(false);
            this.setFocusable(false);
            L.e(TAG, "reset()->>>");
        } else {
            this.setClickable(true);
            this.setFocusable(true);
            L.e(TAG, "resume()->>> "+v.toString());
            if (mEventListener != null) {
                mEventListener.onResume(v);
            }
        }
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Consumes every down event that reaches the layer while the stack is non-empty, so it
        // does not reach views beneath the overlay; returning false otherwise lets touches
        // through.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isShowing()) {
            VirtualBaseDialog v = this.getStackTop();
            if (null != v && v.canceledOnTouchOutside()) {
                // The hit rect is compared directly with the layer-relative touch point. For
                // example, with content at (100,200)-(500,600), a touch at (50,300) lies outside
                // and dismisses the dialog with type 3, which is passed on to its onDismiss(int).
                v.contentView().getHitRect(mDialogRect);
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (!mDialogRect.contains(x, y)) {
                    this.dismiss(v, 3);
                }
            }
            return true;
        }
        return false;
    }

    private VirtualBaseDialog pushStackTop(VirtualBaseDialog v) {
        return mDialogStack.push(v);
    }

    private VirtualBaseDialog getStackTop() {
        if (mDialogStack.size() > 0) return mDialogStack.peek();
        return null;
    }

    private VirtualBaseDialog removeStackTop() {
        if (mDialogStack.size() > 0) return mDialogStack.pop();
        return null;
    }

    private void clearStack() {
        mDialogStack.clear();
    }

    private synchronized boolean isShowing() {
        return mDialogStack.size() > 0;
    }

    public synchronized boolean isShowing(VirtualBaseDialog v) {
        return mDialogStack.size() > 0 && mDialogStack.indexOf(v) >= 0;
    }

    /**
     * A dialog already on the stack is only logged; otherwise it is pushed immediately, so
     * isShowing and a repeated show see it before the posted view work runs.
     */
    public synchronized void show(@NonNull VirtualBaseDialog virtualBaseDialog) {
        if (mDialogStack.contains(virtualBaseDialog)) {
            L.e(TAG, "return repeat show()->>> top: "+virtualBaseDialog);
            return;
        } else {
            pushStackTop(virtualBaseDialog);
        }
        Message message = mMainHandler.obtainMessage();
        message.what = MSG_SHOW;
        message.obj = virtualBaseDialog;
        mMainHandler.sendMessage(message);
    }

    private void showOnMainUI(@NonNull VirtualBaseDialog virtualBaseDialog) {
        this.setClickable(true);
        this.setFocusable(true);
        // If the view is still attached to some parent, it is removed from there first and the
        // current stack top is popped as well.
        ViewParent parent = virtualBaseDialog.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            L.e(TAG, "repeat show need dismiss and remove stack ->>> top: "+virtualBaseDialog);
            ((ViewGroup) parent).removeView(virtualBaseDialog);
            removeStackTop();
        }
        // Added at full size, so the dialog covers the whole layer and the layer's touch handling
        // sees taps around the content.
        this.addView(virtualBaseDialog, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        virtualBaseDialog.onShow();
        L.e(TAG, "real show()->>> "+virtualBaseDialog.toString());
        if (mEventListener != null) {
            mEventListener.onShow(virtualBaseDialog);
        }
        startAnimator(virtualBaseDialog.contentView());
    }

    private void startAnimator(View view) {
        // Grows the content view from 80% to full size on both axes over 150 ms, as a pop-in each
        // time a dialog is shown.
        ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0.8f, 1.0f);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                view.setScaleX(fraction);
                view.setScaleY(fraction);
            }
        });
        animator.start();
    }

    /**
     * Runs the view work for the posted messages; the layer is read through
     * mWeakReferenceInstance, and a message is dropped when get() returns null.
     */
    static class MainHandler extends WeakReferenceHandler<VirtualDialogLayer> {

        public MainHandler(VirtualDialogLayer reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VirtualDialogLayer v = mWeakReferenceInstance.get();
            if (v == null) return;
            switch (msg.what) {
                case MSG_DISMISS_ALL: {
                    // The cast holds because dismissAll always stores an ArrayList copy of the
                    // stack in obj.
                    v.dismissAllOnMainUI((List<VirtualBaseDialog>) msg.obj);
                    break;
                }
                case MSG_SHOW: {
                    v.showOnMainUI((VirtualBaseDialog) msg.obj);
                    break;
                }
                case MSG_DISMISS: {
                    v.dismissOnMainUI((VirtualBaseDialog) msg.obj, msg.arg1);
                    break;
                }
            }
        }
    }

    /**
     * Called from the handler: onShow after a dialog's view is added, onResume for the dialog
     * uncovered by a single dismiss, and onDismiss after each single dismiss and once per
     * non-empty dismissAll batch.
     */
    public interface DialogLayerListener {
        void onShow(VirtualBaseDialog top);
        void onResume(VirtualBaseDialog top);
        void onDismiss();
    }
}
