/*
 * Keeps a stack of floating child views and mirrors it into the ViewGroup supplied by a
 * FloatChildContainer, with the bottom at index 0. Every stack change runs inside
 * ThreadUtils.runOnMainThread: addView hides and pauses the old top before stacking the new view,
 * pushView stacks without touching it, replaceView swaps the top, and the pop and remove methods
 * unwind and then show and resume the new top. Each added view gets an attach listener that calls
 * onAdded and onResume on attach and onRemoved on detach. Child views get this presenter as
 * parentView and read the map, navigator and mode from it.
 */
package app.mapview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.libraries.navigation.Navigator;

import java.util.Stack;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.google.map.layer.MirrorFollowDriver;
import net.fennora.carman.utils.L;

public class FloatRootViewPresenter {
    private static final String TAG = "FloatRootViewPresenter";
    private Context context;
    private GoogleMap googleMap;
    private Navigator navigator;
    private Mode mode = Mode.DEFAULT;
    public boolean enabled = true;
    public boolean visible = true;
    public float zoomLevel = 16.0f;
    public boolean locked = false;
    private final FloatChildContainer container;
    /**
     * Child views in bottom-to-top order; it is changed only inside runOnMainThread blocks, while
     * getTopView and findViewByTag read it on the caller's thread.
     */
    private final Stack<BaseFloatChildView> viewStack = new Stack<>();


    /**
     * The context is read from the container's ViewGroup right away, so that ViewGroup must
     * already exist when the presenter is built; a null one throws here.
     */
    public FloatRootViewPresenter(FloatChildContainer container) {
        this.container = container;
        this.context = container.getContainer().getContext();
    }

    public void replaceView(BaseFloatChildView newView, Bundle bundle) {
        replaceView(newView, bundle, null);
    }


    /**
     * Puts newView on top in place of the current top, with no hide or onPause and no
     * duplicate-tag check as in addView; the whole body is skipped when the container's ViewGroup
     * is null. Example: stack [A, B] becomes [A, C], with C added to the ViewGroup before B is
     * popped and removed.
     */
    public void replaceView(BaseFloatChildView newView, Bundle bundle, ViewGroup.LayoutParams layoutParams) {
        L.d(TAG,"replaceView: newView=" + newView);
        ThreadUtils.runOnMainThread(() -> {
            if (container.getContainer() == null)  return;

            newView.parentView = this;

            // onAdded receives the bundle only when the view actually attaches, so a ViewGroup
            // that never reaches a window delays both onAdded and onResume.
            newView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    L.d(TAG,"onViewAttachedToWindow v = " + v);
                    newView.onAdded(bundle);
                    newView.onResume();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    L.d(TAG,"onViewDetachedFromWindow  v = " + v);
                    newView.onRemoved();
                    L.d(TAG,"mapUpdateListener is null");
                }
            });

            ViewGroup viewRoot = container.getContainer();
            if (layoutParams == null) {
                viewRoot.addView(newView);
            } else {
                viewRoot.addView(newView, layoutParams);
            }
            
            // 移除当前最上面的视图（如果有的话）
            if (!viewStack.isEmpty()) {
                BaseFloatChildView oldTopView = viewStack.pop();
                // Attachment is read before removeView because an attached view gets onRemoved
                // from its detach listener; calling it directly only when unattached means every
                // popped view gets it, and an attached one not twice.
                boolean wasAttached = oldTopView.isAttachedToWindow();
                container.getContainer().removeView(oldTopView);
                if (!wasAttached) oldTopView.onRemoved();
            }
            
            // 将新视图压入栈中
            viewStack.push(newView);
            
            container.removeChildView(newView);
        });

    }

    public void setGoogleMap(GoogleMap googleMap) {
        L.d(TAG,"GoogleMap:" +googleMap);
        this.googleMap = googleMap;
    }
    public void setNavigator(Navigator navigator) {
        L.d(TAG,"setNavigator:" +navigator);
        this.navigator = navigator;
    }


    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void addView(BaseFloatChildView newView) {
        addView(newView, null);
    }


    public void addView(BaseFloatChildView newView, Bundle bundle) {
        addView(newView,bundle,null);
    }


    /**
     * Stacks newView above the current top, which stays in the stack but is hidden and paused. A
     * view whose log tag equals the top's is refused and logged, while a matching tag lower in the
     * stack does not block it. Example: [A, B] plus C gives [A, B, C] with B hidden; adding
     * another B to [A, B] changes nothing.
     */
    public void addView(BaseFloatChildView newView,Bundle bundle, ViewGroup.LayoutParams layoutParams) {
        L.d(TAG,"addView: " + newView +" bundle =  " + bundle);
        ThreadUtils.runOnMainThread(() -> {
            BaseFloatChildView oldTop = getTopView();
            if (oldTop != null && oldTop.getLogTag().equals(newView.getLogTag())) {
                L.e(TAG,"addView: " + newView.getLogTag() + "error ,This Top View is " + oldTop.getLogTag());
                return;
            }
            if (container.getContainer() != null) {
                newView.parentView = this;

                newView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        L.d(TAG,"onViewAttachedToWindow v = " + v);
                        newView.onAdded(bundle);
                        newView.onResume();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        L.d(TAG,"onViewDetachedFromWindow  v = " + v);
                        newView.onRemoved();
                        L.d(TAG,"mapUpdateListener is null");
                    }
                });

                // The old top is hidden and paused before the new view is stacked; in this class
                // only a pop or remove that makes it the top again resumes it.
                if (oldTop != null) {
                    oldTop.hide();
                    oldTop.onPause();
                }
                viewStack.push(newView);

                ViewGroup viewRoot = container.getContainer();
                if (layoutParams == null) {
                    viewRoot.addView(newView);
                } else {
                    viewRoot.addView(newView, layoutParams);
                }
            }
            // Runs whether or not the ViewGroup existed, but is never reached after a refused
            // duplicate.
            container.removeChildView(newView);
        });
    }


    /**
     * Same as addView, including the duplicate-tag refusal, except that the old top gets no hide
     * or onPause, so it stays as it was beneath the new view.
     */
    public void pushView(BaseFloatChildView newView,Bundle bundle, ViewGroup.LayoutParams layoutParams) {
        L.d(TAG,"addView: " + newView +" bundle =  " + bundle);
        ThreadUtils.runOnMainThread(() -> {
            BaseFloatChildView oldTop = getTopView();
            if (oldTop != null && oldTop.getLogTag().equals(newView.getLogTag())) {
                L.e(TAG,"addView: " + newView.getLogTag() + "error ,This Top View is " + oldTop.getLogTag());
                return;
            }
            if (container.getContainer() != null) {
                newView.parentView = this;

                newView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        L.d(TAG,"onViewAttachedToWindow v = " + v);
                        newView.onAdded(bundle);
                        newView.onResume();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        L.d(TAG,"onViewDetachedFromWindow  v = " + v);
                        newView.onRemoved();
                        L.d(TAG,"mapUpdateListener is null");
                    }
                });

                viewStack.push(newView);

                ViewGroup viewRoot = container.getContainer();
                if (layoutParams == null) {
                    viewRoot.addView(newView);
                } else {
                    viewRoot.addView(newView, layoutParams);
                }
            }
            container.removeChildView(newView);
        });
    }

    /**
     * Empties the stack through clearAll, then stacks a fresh MirrorFollowDriver built with this
     * presenter's context.
     */
    public void changeToFollow() {
        L.d(TAG,"changeToFollow()");
        clearAll();
        MirrorFollowDriver mirrorFollowDriver = new MirrorFollowDriver(getContext());
        addView(mirrorFollowDriver);
    }

    /**
     * Returns the view nearest the bottom whose log tag equals targetTag, or null when the tag is
     * null or empty or nothing matches. Example: tags [X, Y, X] searched for X return the view at
     * index 0.
     */
    public BaseFloatChildView findViewByTag(String targetTag) {
        if (TextUtils.isEmpty(targetTag)) return null;
        
        // 从栈的底部开始遍历查找（因为Stack内部是按底到顶存储的）
        for (BaseFloatChildView view : viewStack) {
            if (targetTag.equals(view.getLogTag())) {
                return view;
            }
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public Mode getMode() {
        return mode;
    }



    /**
     * Returns the last pushed view, or null on an empty stack instead of the EmptyStackException
     * that peek would throw.
     */
    public BaseFloatChildView getTopView() {
        if (viewStack.size() > 0) {
            return viewStack.peek();
        }
        return null;
    }

    public boolean isDefaultMode() {
        return mode == Mode.DEFAULT;
    }

    /**
     * Each mode pairs an integer value with a string resource id, which getHintResId returns.
     */
    public enum Mode {
        DEFAULT(0, R.string.search_hear),
        SETTING_HOME(1, R.string.search_home),
        SETTING_COMPANY(2, R.string.search_work);

        private final int value;
        private final int hintResId;

        Mode(int value, int hintResId) {
            this.value = value;
            this.hintResId = hintResId;
        }

        public int getHintResId() {
            return hintResId;
        }
    }

    /**
     * Drops only the context, map and navigator references; the stack and container are untouched,
     * and getContext returns null afterwards.
     */
    public void release() {
        context = null;
        googleMap = null;
        navigator = null;
    }

    /**
     * Removes every stacked view except taget from the ViewGroup but leaves the stack unchanged,
     * so getTopView, findViewByTag and later pops still see those views; each attached one gets
     * onRemoved through its detach listener.
     */
    public void removeOtherViews(BaseFloatChildView taget) {
        ThreadUtils.runOnMainThread(() -> {
            if (container.getContainer() != null) {
                for (BaseFloatChildView view : viewStack) {
                    if (view != taget) {
                        container.getContainer().removeView(view);
                    }
                }
            }
        });
    }

    /**
     * Pops and removes every view above the bottom one, then makes the bottom view visible,
     * resumes it and passes it to addChildView, which gets null if the stack was empty. Example:
     * [A, B, C] becomes [A].
     */
    public void popReserveFollow() {
        L.d(TAG,"popReserveFollow size=" + viewStack.size());
        ThreadUtils.runOnMainThread(() -> {
            if (container.getContainer() == null) {
                return;
            }
            while (viewStack.size() > 1) {
                container.getContainer().removeView(viewStack.pop());

            }
            BaseFloatChildView floatChildView = getTopView();
            if (floatChildView != null) {
                floatChildView.setVisibility(View.VISIBLE);
                floatChildView.onResume();
            }
            container.addChildView(floatChildView);
        });
    }

    /**
     * Pops down to the lowest view whose log tag equals targetTag and makes it the visible,
     * resumed top. A null or empty tag, or one found nowhere in the stack, clears the whole stack
     * instead. Nothing happens when the ViewGroup is null or the stack is already empty.
     */
    public void popToTag(String targetTag) {
        L.d(TAG,"popToTag: targetTag = " + targetTag + ", current stack size = " + viewStack.size());
        
        ThreadUtils.runOnMainThread(() -> {
            if (container.getContainer() == null || viewStack.isEmpty()) {
                return;
            }

            if (TextUtils.isEmpty(targetTag)) {
                clearAll();
                return;
            }

            // 查找目标View的位置
            int targetIndex = -1;
            // Scans from index 0, so with duplicate tags the lowest match wins and everything
            // above it is popped. Example: [A, B, C] searched for B's tag gives targetIndex 1, so
            // the loop pops only C.
            for (int i = 0; i < viewStack.size(); i++) {
                BaseFloatChildView view = viewStack.get(i);
                if (targetTag.equals(view.getLogTag())) {
                    targetIndex = i;
                    break;
                }
            }

            if (targetIndex == -1) {
                clearAll();
                return;
            }

            // Pops while size exceeds targetIndex + 1; a popped view that was not attached gets
            // onRemoved explicitly, an attached one gets it from its detach listener.
            while (viewStack.size() > targetIndex + 1) {
                BaseFloatChildView removedView = viewStack.pop();
                boolean wasAttached = removedView.isAttachedToWindow();
                container.getContainer().removeView(removedView);
                if (!wasAttached) removedView.onRemoved();
                L.d(TAG,"popToTag: removed view = " + removedView.getLogTag());
            }

            BaseFloatChildView topFloatChildView = getTopView();
            if (topFloatChildView != null) {
                topFloatChildView.setVisibility(View.VISIBLE);
                topFloatChildView.onResume();
            }
            container.addChildView(topFloatChildView);

            L.d(TAG,"popToTag: done, new stack size = " + viewStack.size());
        });
    }

    /**
     * Pops every view and removes it from the ViewGroup, then passes null to addChildView; a null
     * ViewGroup leaves the stack untouched.
     */
    public void clearAll() {
        ThreadUtils.runOnMainThread(() -> {
            if (container.getContainer() == null) {
                return;
            }
            while (viewStack.size() > 0) {
                container.getContainer().removeView(viewStack.pop());
            }
            container.addChildView(null);
        });
    }

    /**
     * Removes targetView only when it is the current top, compared by reference; any other view is
     * logged and ignored. The view below then becomes visible and resumed and is passed to
     * addChildView, or null is passed when the stack is left empty.
     */
    public void removeView(BaseFloatChildView targetView) {
        L.d(TAG,"removeView: " + targetView);
        ThreadUtils.runOnMainThread(() -> {
            if (container.getContainer() == null || viewStack == null || viewStack.isEmpty()) {
                L.d(TAG,"removeView: container or stack is empty");
                return;
            }

            // 只允许移除顶部的View
            if (viewStack.peek() != targetView) {
                L.d(TAG,"removeView: view is not top, ignored. Top=" + viewStack.peek() + ", target=" + targetView);
                return;
            }

            // 弹出并移除
            viewStack.pop();
            boolean wasAttached = targetView.isAttachedToWindow();
            container.getContainer().removeView(targetView);
            if (!wasAttached) targetView.onRemoved();

            // 重新绑定当前栈顶
            BaseFloatChildView topFloatChildView = getTopView();
            if (topFloatChildView != null) {
                topFloatChildView.setVisibility(View.VISIBLE);
                topFloatChildView.onResume();
            }
            container.addChildView(topFloatChildView);
        });
    }


}
