/*
 * Mirrors an outside InputEditView into this page's own EditText and shows search results under
 * it. setListenerObject copies the source's text, hint, selection, filters and input type, and
 * each later edit or cursor move is sent back through onEditContentChange. Results come in through
 * sendDatas into resultList, which the inner adapter reads directly. Shade changes are debounced:
 * setShadeState posts one delayed message, and the handler passes it to the source's callback and
 * clears the results. The search action, the back button and result taps go to the same callback,
 * and back also reaches BackCallback.
 */
package net.fennora.carman.view.cover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ForegroundApp;
import app.common.ScreenManager;
import app.common.ToastHelper;
import app.navi.ui.InputEditView;

import java.util.ArrayList;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.inter.CoverInputThirdView;
import net.fennora.carman.common.view.BaseCoverLayout;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.EditTextBackMirror;
import net.fennora.carman.utils.KeyboardStatus;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MapThemeModeUtils;
import net.fennora.carman.utils.ScreenUtils;
import net.fennora.carman.utils.TranslucentStatusUtil;
import net.fennora.carman.view.InputDividerItemDecoration;

import org.jetbrains.annotations.NotNull;

public class CoverInputThirdLayout extends CoverInputThirdView {
    public static final String TAG = "CoverInputThirdLayout";
    /**
     * What of the delayed shade message; setShadeState removes any pending one before posting, so
     * only the latest value is delivered.
     */
    private static final int MSG_SET_SHADE_STATE = 1;
    private EditText etContent;
    private TextView tvSearch;
    private ImageView ivBack;
    private ConstraintLayout ct_empty_view;
    private View v_drive;
    private RecyclerView mRecyclerView;
    private SearchAdapter mAdapter;
    private ImageView btn_image_right;
    /**
     * Last shade value requested, starting false; setShadeState ignores a call with the same
     * value.
     */
    private boolean keyboardShowState;
    /**
     * Runs on the main thread. When the delayed message fires it passes the value to the source's
     * callback and also empties the result list, whether the shade is turning on or off.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SET_SHADE_STATE) {
                L.d(TAG, "handleMessage setShadeState isShow = " + msg.obj);
                if (listenerObject != null && msg.obj instanceof Boolean) {
                    boolean isShow = (Boolean) msg.obj;
                    listenerObject.getCallBack().setShadeState(isShow);
                    resultList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    private BackCallback callBack;
    /**
     * Backing data for SearchAdapter; first is the address line, second holds district and
     * distance joined by "/".
     */
    private final ArrayList<Pair<String, String>> resultList = new ArrayList<>();

    /**
     * Lets onShow request focus only on the first call after a hide; later calls only ask for the
     * keyboard again.
     */
    private boolean isShowing = false;

    /**
     * The mirrored source field. It is null until setListenerObject runs, so every use checks for
     * null.
     */
    private InputEditView listenerObject;

    public interface BackCallback {
        void onBack();
    }

    public CoverInputThirdLayout(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        // Views must be looked up before listeners are attached to them, and focus is requested
        // last.
        initView(this);
        initListener();
        initData();
    }

    private void initData() {
        etContent.requestFocus();
    }

    private void initView(View root) {
        // Status bar text and padding are changed only when hosted directly in an Activity.
        if (getContext() instanceof Activity) {
            TranslucentStatusUtil.setTextDark(getContext(), !MapThemeModeUtils.get().isNight());
            TranslucentStatusUtil.applyStatusBarPadding(findViewById(R.id.rl_root));
        }
        etContent = root.findViewById(R.id.et_input);
        tvSearch = root.findViewById(R.id.tv_search);
        ivBack = root.findViewById(R.id.iv_back);
        ct_empty_view = findViewById(R.id.ct_empty_view);
        v_drive = findViewById(R.id.v_drive);
        mRecyclerView = root.findViewById(R.id.mirror_search_result_view);
        mAdapter = new SearchAdapter(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        InputDividerItemDecoration commonItemDecoration = new InputDividerItemDecoration(0, ScreenUtils.dp2px(getContext(), 1), ScreenUtils.dp2px(getContext(), 52), 0);
        mRecyclerView.addItemDecoration(commonItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        btn_image_right = findViewById(R.id.btn_image_right);
        // Clearing the text fires afterTextChanged, which empties the results and resets the
        // button and shade states.
        btn_image_right.setOnClickListener(v -> etContent.getText().clear());
        // The field starts empty, so the divider, clear and search buttons start hidden.
        changeViewVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        ThrottledClickListener mClickListener = new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                int id = v.getId();
                // A query that is blank after trimming only shows a toast; otherwise the callback
                // is told editing is done and the keyboard is closed.
                if (id == R.id.tv_search) {
                    String query = etContent.getText().toString().trim();
                    if (TextUtils.isEmpty(query)) {
                        ToastHelper.showToast(getContext(), net.fennora.carman.common.R.string.please_enter_content);
                    } else {
                        if (listenerObject != null && listenerObject.getCallBack() != null) {
                            listenerObject.getCallBack().onEditDown();
                        }
                        hideSoftInput();
                    }
                } else if (id == R.id.iv_back) {
                    hideSoftInput();
                    if (callBack != null) {
                        callBack.onBack();
                    }
                    if (listenerObject != null && listenerObject.getCallBack() != null) {
                        listenerObject.getCallBack().setShadeState(false);
                    }
                }
            }

        };
        ivBack.setOnClickListener(mClickListener);
        tvSearch.setOnClickListener(mClickListener);
        // The keyboard's search key goes through performClick, so it gets the same empty check and
        // callback as tapping the button.
        etContent.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                tvSearch.performClick();
                return true;
            }
            return false;
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stays 0 when no source is attached, which selects the simple empty/non-empty
                // shade rule below.
                int minLen = 0;
                if (listenerObject != null && s != null) {
                    // Sends the full text and current selection back on every change so the source
                    // stays in step.
                    listenerObject.onEditContentChange(s.toString(), etContent.getSelectionStart(), etContent.getSelectionEnd());
                    minLen = listenerObject.getMinLen();
                }
                String input = s.toString().trim();
                if (input.isEmpty()) {
                    resultList.clear();
                    mAdapter.notifyDataSetChanged();
                    btn_image_right.setVisibility(View.GONE);
                } else {
                    btn_image_right.setVisibility(View.VISIBLE);
                }
                // Non-empty input shows the divider, clear and search buttons and hides the empty
                // view; empty input does the reverse.
                changeViewVisibility((input.isEmpty()) ? View.GONE : View.VISIBLE);
                changeEmptyViewVisibility((input.isEmpty()) ? View.VISIBLE : View.GONE);
                // With minLen 0 the shade is on only while the trimmed text is empty. Otherwise it
                // is on while the text is shorter than minLen; e.g. with minLen 2, "a" gives
                // setShadeState(true) and "ab" gives setShadeState(false).
                if (minLen == 0) {
                    boolean isShow = s.toString().trim().length() == 0;
                    setShadeState(isShow);
                } else {
                    boolean isShow = s.toString().trim().length() >= minLen;
                    setShadeState(!isShow);
                }
            }
        });
        // Tapping to move the cursor changes no text, so afterTextChanged would not report the new
        // selection. Posting after ACTION_UP reads it once the EditText has moved the cursor, and
        // returning false lets the EditText still handle the touch.
        etContent.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                etContent.post(() -> {
                    if (listenerObject != null) {
                        listenerObject.onEditContentChange(etContent.getText().toString(), etContent.getSelectionStart(), etContent.getSelectionEnd());
                    }
                });
            }
            return false;
        });
    }

    private void changeEmptyViewVisibility(int visibility) {
        if (ct_empty_view != null) {
            ct_empty_view.setVisibility(visibility);
        }
    }

    private void changeViewVisibility(int visibility) {
        if (v_drive != null) {
            v_drive.setVisibility(visibility);
        }
        if (btn_image_right != null) {
            btn_image_right.setVisibility(visibility);
        }
        if (tvSearch != null) {
            tvSearch.setVisibility(visibility);
        }
    }

    /**
     * Always consumes the back press and leaves the response to BackCallback.
     */
    @Override
    public boolean onBackPressed() {
        if (callBack != null) {
            callBack.onBack();
        }
        return true;
    }

    private void hideSoftInput() {
        KeyboardStatus.hideKeyboard(mActivity);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void sendDatas(ArrayList<Pair<String, String>> datas) {
        // A null list hides the RecyclerView only when there are no results; existing results stay
        // on screen.
        if (datas == null) {
            if (!resultList.isEmpty()) return;
            mRecyclerView.setVisibility(View.GONE);
            return;
        }

        // An empty list clears the results but, unlike null, leaves the RecyclerView's visibility
        // unchanged.
        if (datas.isEmpty()) {
            resultList.clear();
        } else {
            L.d(TAG, "datas.size:" + datas.size());
            resultList.clear();
            resultList.addAll(datas);
        }
        // This only ever shows the list; hiding happens only in the null branch.
        if (!resultList.isEmpty()) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    @IdRes
    public int getInputId() {
        // Returns -1 when no source field is attached.
        if (listenerObject != null) {
            return listenerObject.getViewId();
        }
        return -1;
    }

    public void setCallBack(BackCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cover_input;
    }

    @Override
    public BaseCoverLayout.CoverPage getPage() {
        return BaseCoverLayout.CoverPage.PAGE_INPUT;
    }

    @Override
    public void clearInputContent() {
        if (etContent != null) {
            etContent.setText("");
        }
    }

    @Override
    public void onShow() {
        if (!isShowing) {
            etContent.requestFocus();
            etContent.setFocusable(true);
            isShowing = true;
        }
        showSoftInput();
    }

    @Override
    public void onHide() {
        // Hands focus back to the source and switches the shade off at once, then resets isShowing
        // so the next onShow requests focus again.
        hideSoftInput();
        if (listenerObject != null) {
            listenerObject.setFocus(true);
            if (listenerObject.getCallBack() != null) {
                listenerObject.getCallBack().setShadeState(false);
            }
        }
        isShowing = false;
        if (getContext() instanceof Activity) {
            TranslucentStatusUtil.setTextDark(getContext(), !MapThemeModeUtils.get().isNight());
        }
    }

    @Override
    public void setShadeState(boolean isShow) {
        // Repeats are dropped, and a new value replaces the pending one; e.g. true then false
        // within 200 ms delivers only false to the callback.
        if (keyboardShowState != isShow) {
            L.d(TAG, "setShadeState isShow = " + isShow);
            keyboardShowState = isShow;
            handler.removeMessages(MSG_SET_SHADE_STATE);
            Message message = handler.obtainMessage(MSG_SET_SHADE_STATE, isShow);
            handler.sendMessageDelayed(message, 200);
        }
    }

    public void setListenerObject(@NotNull InputEditView listenerObject) {
        // Before onCreate has found the views, only the reference is stored and nothing is copied.
        if (etContent != null) {
            // The previous source loses focus and is detached first. This leaves
            // this.listenerObject null while setText below fires afterTextChanged, so that change
            // uses minLen 0 and is not echoed back to either source.
            if (this.listenerObject != null) {
                this.listenerObject.setFocus(false);
                this.listenerObject = null;
            }
            L.d(TAG, "text in Edit =" + etContent.getText() + ", isEmpty = " + TextUtils.isEmpty(etContent.getText()));
            // Reads the field before it is overwritten: if it was empty, the shade is asked to
            // turn on.
            if (TextUtils.isEmpty(etContent.getText())) setShadeState(true);
            etContent.setText(listenerObject.getText());
            etContent.setHint(listenerObject.getHint());
            // An EditTextBackMirror keeps its own selection range; any other source puts the
            // cursor at the end of its text.
            if (listenerObject instanceof EditTextBackMirror) {
                EditTextBackMirror et = (EditTextBackMirror) listenerObject;
                etContent.setSelection(et.getSelectionStart(), et.getSelectionEnd());
            } else {
                etContent.setSelection(listenerObject.getText().length());
            }
            // Copying filters and input type makes this field accept the same input as the source.
            etContent.setFilters(listenerObject.getFilters());
            etContent.setInputType(listenerObject.getInputType());
        }
        this.listenerObject = listenerObject;
    }

    @Override
    @NonNull
    public String tag() {
        return "CoverInputLayout";
    }

    @Override
    public void showSoftInput() {
        // When ScreenManager.isScreenOnOrLocked() returns true, a toast is shown and no keyboard
        // is requested.
        if (ScreenManager.isScreenOnOrLocked()) {
            ToastUtil.showToastRes(net.fennora.carman.common.R.string.not_support_operation_unlock_screen);
            return;
        }
        // When a Google or Mapbox map view exists, the input method manager comes from the last
        // activity left on the stack instead of mActivity.
        if (EcManager.getInstance().getGoogleView() != null || EcManager.getInstance().getMapBoxView() != null) {
            Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
            L.d(TAG, "showSoftInput  activity=" + activity);
            InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (systemService == null) return;
            systemService.showSoftInput(etContent, 0);
        } else if (!ForegroundApp.isProjectableActive(mActivity)) {
            // Retry until the activity is able to show the keyboard
            postDelayed(this::showSoftInput, 600);
        } else {
            InputMethodManager systemService = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (systemService == null) return;
            systemService.showSoftInput(etContent, 0);
        }
    }

    /**
     * Inner class, so it reads the outer resultList and listenerObject directly and needs no data
     * of its own.
     */
    public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {
        private final Context context;

        public SearchAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(SearchViewHolder holder, int position) {
            Pair<String, String> data = resultList.get(holder.getAdapterPosition());
            holder.addressView.setText(data.first);
            // A second value of "Downtown/1.2 km" gives district "Downtown" and distance "1.2 km".
            // Without a slash the distance is "". An empty second value hides the district view.
            String[] arrays = data.second.split("/");
            String district = arrays[0];
            String distance = arrays.length > 1 ? arrays[1] : "";
            holder.districtView.setText(district);
            holder.distanceView.setText(distance);
            if (TextUtils.isEmpty(data.second)) {
                holder.districtView.setVisibility(View.GONE);
            } else {
                holder.districtView.setVisibility(View.VISIBLE);
                holder.districtView.setText(district);
            }
            // The adapter position is read when the click happens, so the reported index matches
            // the current list even after rebinding.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listenerObject != null && listenerObject.getCallBack() != null) {
                        listenerObject.getCallBack().onItemClick(holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(R.layout.item_input_cover_search, parent, false);
            return new SearchViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return resultList.size();
        }

    }

    /**
     * Caches the three text views of one result row so binding needs no repeated lookups.
     */
    private static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView districtView;
        TextView addressView;
        TextView distanceView;

        private SearchViewHolder(View itemView) {
            super(itemView);
            districtView = itemView.findViewById(R.id.tv_district);
            addressView = itemView.findViewById(R.id.tv_address);
            distanceView = itemView.findViewById(R.id.tv_distance);
        }
    }
}
