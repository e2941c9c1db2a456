package net.fennora.motofun.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

/**
 * The car display's split screen: shows one of its children at a time and tells the listener when
 * the switch to the next child starts and ends.
 */
public class SplitScreenViewAnimator extends ViewAnimator {

    public interface ActionListener {
        void onAnimationStart(View nextView);

        void onAnimationEnd(View nextView);
    }

    private ActionListener actionListener;

    public SplitScreenViewAnimator(Context context) {
        super(context);
    }

    public SplitScreenViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        int count = getChildCount();
        View next = getChildAt(whichChild >= count ? 0 : whichChild < 0 ? count - 1 : whichChild);
        if (actionListener != null) actionListener.onAnimationStart(next);
        super.setDisplayedChild(whichChild);
        if (actionListener != null) actionListener.onAnimationEnd(next);
    }
}
