/*
 * Runs a place-search panel: each edit to the input is debounced, then sent as an autocomplete
 * request biased toward the current location, and the predictions fill a list. For hosts that are
 * not an Activity, the results are also forwarded to BridgeProxy. Tapping a row opens
 * MirrorSearchResultDriver with a place id or keyword, and the search button opens
 * MirrorSearchDetailDriver with the typed text. The adapter and the search callbacks share
 * predictionList, predictions, handler and lastSearchTime. initContent must run first because it
 * binds every view and creates the handler and adapter; onRemoved nulls searchInput and handler,
 * which later callbacks check before doing work.
 */
package net.fennora.carman.google.map.layer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.CircularBounds;

import app.galsatro.BridgeProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import app.location.LocationHelper;
import app.location.MapTextUtils;
import app.location.KeyboardUtils;
import app.location.WindowScaleUtils;
import google.navigation.PlaceInit;
import app.places.api.AutocompleteRequest;
import app.places.api.PlaceSearchClient;

import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.google.map.view.SimpleDividerItemDecoration;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.TranslucentStatusUtil;

/**
 * Floating child view that pushes follow-up views onto parentView and removes itself from it when
 * back is pressed.
 */
@Deprecated
public class MirrorSearchDriver1 extends BaseFloatChildView {
    private static final String TAG = "MirrorSearchDriver1";

    private ImageView backButton;
    private EditText searchInput;
    private TextView searchButton;
    private ImageView clearButton;
    private RecyclerView resultsView;
    private View driveView;
    private ConstraintLayout emptyView;
    private ConstraintLayout titleLayout;
    private ImageView emptyPhoneIcon;
    private TextView emptyPhoneText;
    private View emptyPhoneDivider;

    /**
     * Trimmed input from the latest text change; an empty value means nothing searchable has been
     * typed.
     */
    private String searchText = "";

    private final long timeout = 0L;


    /**
     * Receives the adapter position of the tapped row, which indexes predictionList directly.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Set each time a search is scheduled and read by SearchRunnable to drop runs that come less
     * than 500 ms after that time.
     */
    private long lastSearchTime = new Date().getTime();

    /**
     * Raw list of Pair entries sent to BridgeProxy.sendSearchResults. It stays null until the
     * first successful response creates it, so readers null-check it or pass the null on.
     */
    private ArrayList predictions;
    /**
     * Backs the adapter. It is cleared and refilled on the main thread and also iterated by the
     * response callback, which builds the bridge pairs from it.
     */
    private CopyOnWriteArrayList<AutocompletePrediction> predictionList = new CopyOnWriteArrayList<>();

    /**
     * Created in initContent and set to null in onRemoved; a null value tells pending search,
     * response and failure callbacks that the panel is gone.
     */
    private Handler handler;
    private ResultAdapter adapter;

    /**
     * Shows predictionList in the results RecyclerView; the row count always equals the current
     * list size.
     */
    public class ResultAdapter extends RecyclerView.Adapter {
        private MirrorSearchDriver1.OnItemClickListener listener;

        private ResultAdapter() {
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; attaching it
            // here as well would make the layout manager fail.
            var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mirror_search_item_view, parent, false);
            return new ResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ResultViewHolder) holder, position);
        }

        /**
         * Fills one row from the prediction at that position: f(null) goes to the district line,
         * e(null) to the address line, and the distance text follows the rule below.
         */
        public void bindItem(ResultViewHolder holder, int position) {
            var item = predictionList.get(position);
            L.d(TAG, "onBindViewHolder:    " + item.e(null));
            holder.districtView.setText(item.f(null));
            // A distance of 0 leaves the field blank; any other value, such as 1500, is passed
            // through MapTextUtils.formatDistance.
            holder.distanceView.setText(item.getDistanceMeters() == 0 ? "" : MapTextUtils.formatDistance(item.getDistanceMeters()));//距离目的地
            holder.addressView.setText(item.e(null));
            // The click handler captures the position at bind time; notifyDataSetChanged rebinds
            // every row, so the captured index keeps matching predictionList.
            holder.itemView.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return predictionList.size();
        }
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {

        TextView addressView;
        TextView districtView;
        TextView distanceView;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            districtView = itemView.findViewById(R.id.tv_district);
            addressView = itemView.findViewById(R.id.tv_address);
            distanceView = itemView.findViewById(R.id.tv_distance);
        }
    }

    /**
     * Null-guarded so it can be called whether or not emptyView has been bound.
     */
    private void setEmptyViewVisibility(int visibility) {
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    /**
     * Shows or hides the drive view, clear button and search button together; afterTextChanged
     * passes GONE whenever the trimmed text is empty.
     */
    private void setSearchViewsVisibility(int visibility) {
        if (driveView != null) {
            driveView.setVisibility(visibility);
        }
        if (clearButton != null) {
            clearButton.setVisibility(visibility);
        }
        if (searchButton != null) {
            searchButton.setVisibility(visibility);
        }
    }

    public MirrorSearchDriver1(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorSearchDriver1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLogTag() {
        return "MirrorSearchDriver";
    }

    /**
     * An Activity host always gets the portrait layout. Otherwise the landscape layout is used
     * when the bridge reports landscape or MapTextUtils.isTrafficHeavy() is true.
     */
    @Override
    public int getLayoutId() {
        if (getContext() instanceof Activity) {
            return R.layout.google_search_view1;
        } else if (BridgeProxy.getInstance().isLandscape(getContext()) || MapTextUtils.isTrafficHeavy()) {
            return R.layout.google_search_land_view1;
        } else {
            return R.layout.google_search_view1;
        }
    }

    /**
     * Binds views, wires listeners and sets the initial visibility; it must finish before any text
     * change, touch or lifecycle callback runs.
     */
    @Override
    public void initContent(Context context) {
        emptyPhoneIcon = findViewById(R.id.iv_empty_phone);
        emptyPhoneText = findViewById(R.id.tv_empty_phone);
        emptyPhoneDivider = findViewById(R.id.v_empty_phone);
        emptyView = findViewById(R.id.ct_empty_view);
        // An Activity host shows the empty view without the phone icon, text and divider. Other
        // hosts show those three, but show the empty view only when car input is not supported.
        if (getContext() instanceof Activity) {
            setEmptyViewVisibility(VISIBLE);
            emptyPhoneIcon.setVisibility(GONE);
            emptyPhoneText.setVisibility(GONE);
            emptyPhoneDivider.setVisibility(GONE);
        } else {
            emptyPhoneIcon.setVisibility(VISIBLE);
            emptyPhoneText.setVisibility(VISIBLE);
            emptyPhoneDivider.setVisibility(VISIBLE);
            if (BridgeProxy.getInstance().supportCarInput()) {
                setEmptyViewVisibility(GONE);
            } else {
                setEmptyViewVisibility(VISIBLE);
            }
        }
        searchInput = findViewById(R.id.et_input);
        titleLayout = findViewById(R.id.rl_mirror_follow_title);
        // Setting a listener makes the title clickable, so taps on it are consumed instead of
        // reaching views underneath.
        titleLayout.setOnClickListener(v -> {

        });
        backButton = findViewById(R.id.iv_back);
        searchButton = findViewById(R.id.tv_search);

        clearButton = findViewById(R.id.btn_image_right);
        // Clearing the text fires afterTextChanged, which empties predictionList. predictions is
        // cleared here as well, and the bridge's cover input is reset.
        clearButton.setOnClickListener(clickView -> {
            searchInput.getText().clear();
            if (predictions != null) {
                predictions.clear();
            }
            BridgeProxy.getInstance().clearCoverInput();
        });

        // Created on the thread that runs initContent; it is used only to post and cancel the
        // 10-second search timeout.
        handler = new Handler();
        driveView = findViewById(R.id.v_drive);
        resultsView = findViewById(R.id.mirror_search_result_view);
        resultsView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ResultAdapter();
        // On tap, shows a toast if there is no network. Otherwise it passes the prediction's place
        // id as searchPlaceId or, when the id is empty, c(null) as a keyword under "search".
        adapter.setListener((pos) -> {
            var place = predictionList.get(pos);
            if (!NetUtils.isOpenNetWork(getContext())) {
                L.d(TAG, "isMirror: " + isNonActivityContext());
                BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
            } else {
                var homeBundle = new Bundle();
                if (!TextUtils.isEmpty(place.getPlaceId())) {
                    homeBundle.putString("searchPlaceId", place.getPlaceId());
                } else {      //直接进行关键词搜索
                    homeBundle.putString("search", place.c(null) + "");
                }
                parentView.addView(new MirrorSearchResultDriver(getContext()), homeBundle);
            }
        });
        resultsView.setAdapter(adapter);
        SimpleDividerItemDecoration dItem = new SimpleDividerItemDecoration(getContext(), ContextCompat.getColor(context, R.color.c_l_google), 1, 52, 0);
        resultsView.addItemDecoration(dItem);
        // This listener is attached only if the list is visible when initContent runs. Touching
        // the list hides the keyboard and unregisters bridge input, and returning false lets
        // scrolling continue.
        if (resultsView.getVisibility() == VISIBLE) {
            resultsView.setOnTouchListener((v, event) -> {
                BridgeProxy.getInstance().unregisterSoftInput();
                hideKeyboard(searchInput);
                return false;
            });
        }

        backButton.setOnClickListener((view) -> parentView.removeView(this));
        // Hosts that are not an Activity suppress the system soft keyboard on the input.
        if (!isActivityContext()) {
            KeyboardUtils.suppressSoftKeyboard(searchInput);
        }
        searchInput.requestFocus();
        searchInput.setActivated(true);
        searchInput.performClick();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // searchInput is nulled in onRemoved, so edits that arrive after removal are
                // ignored.
                if (searchInput == null) return;
                // Cancels any pending search so only the last edit in a burst triggers a request.
                // For example, if "a" and "b" are typed 200 ms apart, the first post is dropped
                // and one search runs 500 ms after "b".
                searchInput.removeCallbacks(searchRunnable);
                L.d(TAG, "afterTextChanged: " + editable.toString());
                searchText = editable.toString().trim();
                if (searchText.isEmpty()) {
                    if (predictions != null) predictions.clear();
                    clearButton.setVisibility(GONE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                }
                setSearchViewsVisibility(searchText.isEmpty() ? GONE : VISIBLE);
                // The empty view appears only when the text is empty and car input is unsupported.
                setEmptyViewVisibility(searchText.isEmpty() && !BridgeProxy.getInstance().supportCarInput() ? VISIBLE : GONE);
                var latLng = LocationHelper.getLatLng();
                // With no location or no text, the list is emptied and non-Activity hosts receive
                // null results. The warning is logged in both cases.
                if (latLng == null || searchText.isEmpty()) {
                    if (predictionList != null && adapter != null) {
                        predictionList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (!(getContext() instanceof Activity)) {
                        BridgeProxy.getInstance().sendSearchResults(null);
                    }
                    L.w(TAG, "location is null");
                } else {
                    // Stamps the scheduling time that SearchRunnable compares against before it
                    // fires.
                    lastSearchTime = new Date().getTime();
                    searchInput.postDelayed(searchRunnable, 500);
                }
            }
        });
        // Returning false lets the EditText still handle the touch for cursor placement after the
        // keyboard is requested.
        searchInput.setOnTouchListener((v, event) -> {
            focusAndShowKeyboard(searchInput);
            return false;
        });
        // Losing focus stops the bridge's safe-drive overlay; gaining focus does nothing.
        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    BridgeProxy.getInstance().stopSafeDriveOverlay();
                }
            }
        });
        searchButton.setOnClickListener(v -> performSearch());
        setSearchViewsVisibility(GONE);
        if (getContext() instanceof Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(titleLayout, WindowScaleUtils.dpToPx(getContext(), 10));
        }
        // Returning true consumes every touch that reaches the panel background, so it does not
        // fall through to views behind it.
        setOnTouchListener((v, event) -> true);
    }

    /**
     * Takes the input hint from the parent's current mode once the panel is added.
     */
    @Override
    public void onAdded(Bundle bundle) {
        super.onAdded(bundle);
        if (parentView != null && searchInput != null) {
            searchInput.setHint(parentView.getMode().getHintResId());
        }
    }

    /**
     * Treats mode as a row index. With 5 predictions, mode 2 opens the third row as if it were
     * tapped, while mode 5 or any negative value is ignored.
     */
    @Override
    public void onWindowModeChanged(int mode) {
        if (adapter != null && mode >= 0 && mode < predictionList.size()) {
            adapter.listener.onItemClick(mode);
        }
    }

    /**
     * Checks, in this order, network, empty trimmed text, and location. The location toast appears
     * only when permission is missing and no last position is known.
     */
    private void performSearch() {
        if (!NetUtils.isOpenNetWork(getContext())) {
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
        } else {
            var text = searchInput.getText().toString().trim();
            var homeBundle = new Bundle();
            // The bundle carries the untrimmed text, while the emptiness check uses the trimmed
            // copy.
            homeBundle.putString("search", searchInput.getText().toString());
            homeBundle.putBoolean("useNearbyApi", false);
            if (text.isEmpty()) {
                BridgeProxy.getInstance().showToast(getContext().getString(R.string.search_empty));
            } else if (!BridgeProxy.getInstance().hasLocationPermission() && LocationHelper.getLatLng() == null) {
                BridgeProxy.getInstance().showToast(getContext().getString(R.string.feedback_cannot_location));
            } else {
                parentView.addView(new MirrorSearchDetailDriver(getContext()), homeBundle);
            }
        }
    }

    /**
     * Hides the keyboard only when the input method manager reports it as active.
     */
    private void hideKeyboard(EditText input) {
        if (input != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            L.d(TAG, "imm.isActive()  ==  " + imm.isActive());
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        }
    }

    private boolean isActivityContext() {
        return getContext() instanceof Activity;
    }

    /**
     * Posting defers showSoftInput until the view has processed focus, after which the request is
     * accepted.
     */
    private void showKeyboard(View view) {
        if (view == null) return;
        view.post(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        });
    }

    /**
     * Focuses and activates the input. If the text was empty at entry, the cursor is moved to the
     * end after 250 ms. Non-Activity hosts also register the input with the bridge and, without
     * car input, resend the current predictions after 200 ms.
     */
    private void focusAndShowKeyboard(EditText text) {
        var isEmpty = TextUtils.isEmpty(text.getText().toString());
        text.requestFocus();
        text.setActivated(true);
        Runnable runnable = () -> {
            CharSequence charSequence = text.getText();
            if (charSequence != null) {
                int index = charSequence.length();
                text.setSelection(index, index);
            }
        };
        if (isEmpty) {
            ThreadUtils.postOnMainThread(runnable, 250);
        }
        showKeyboard(text);
        if (isNonActivityContext()) {
            BridgeProxy.getInstance().registerSoftInput(text);
            if (!BridgeProxy.getInstance().supportCarInput()) {
                text.postDelayed(() -> BridgeProxy.getInstance().sendSearchResults(predictions), 200);
            }
        }
    }

    /**
     * Hides the keyboard and releases bridge input whenever the panel pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(searchInput);
        BridgeProxy.getInstance().unregisterSoftInput();
    }

    /**
     * Nulling searchInput and handler turns later text-change, search, response and failure
     * callbacks into no-ops; the pending timeout is cancelled first.
     */
    @Override
    public void onRemoved() {
        super.onRemoved();
        BridgeProxy.getInstance().unregisterSoftInput();
        searchInput = null;
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        handler = null;
    }

    /**
     * Restores focus and the keyboard, then resends the current predictions, which may be null
     * before any search has succeeded.
     */
    @Override
    public void onResume() {
        super.onResume();
        focusAndShowKeyboard(searchInput);
        BridgeProxy.getInstance().sendSearchResults(predictions);
    }

    /**
     * Runs performSearch on detach only while the search button and input are still bound.
     */
    @Override
    public void onDetached() {
        super.onDetached();
        if (searchButton != null && searchInput != null) {
            performSearch();
        } else {
            L.e(TAG, "tv_search or mInput is null");
        }

    }

    /**
     * A single shared instance, so removeCallbacks in afterTextChanged can cancel the exact
     * runnable that was posted earlier.
     */
    private final Runnable searchRunnable = new SearchRunnable(this);

    /**
     * 具体搜索功能方法
     *
     */
    static class SearchRunnable implements Runnable {
        MirrorSearchDriver1 driver;

        public SearchRunnable(MirrorSearchDriver1 driver) {
            this.driver = driver;
        }

        @Override
        public void run() {
            // Does nothing unless this panel is on top of the parent stack and has not been
            // removed.
            if (driver.parentView.getTopView() instanceof MirrorSearchDriver1 && driver.handler != null) {
                if (!NetUtils.isOpenNetWork(driver.getContext())) {
                    BridgeProxy.getInstance().showToast(driver.getContext().getString(R.string.stander_network_avoid));
                    return;
                }
                //输入的太快 重新触发的return
                if ((new Date().getTime() - driver.lastSearchTime) < 500) {
                    L.d(TAG, " return searchRunnable");
                    return;
                }
                if (TextUtils.isEmpty(driver.searchInput.getText())) {
                    L.d(TAG, "mInput is null");
                    return;
                }
                var latLng = LocationHelper.getLatLng();
                if (latLng == null) {
                    L.d(TAG, "GoogleLocationUtils.getLocationLatLng() is null");
                    return;
                }

                //通过地理边界请求联想
                var locationBias = CircularBounds.newInstance(latLng, 5000);
                final PlaceSearchClient placeSearchClient = PlaceInit.getNavigatorEnvironment();
                AutocompleteRequest autocompleteRequest = AutocompleteRequest.builder()
                        .setQuery(driver.searchInput.getText().toString())
                        .setLocationBias(locationBias)
                        .setOrigin(latLng)
                        .build();
                // Rechecked because removal can happen while the request is being built.
                if (driver.handler == null) return;

                //防止通过边界请求，长时间无反应
                driver.handler.removeCallbacks(driver.timeoutRunnable);
                driver.handler.postDelayed(driver.timeoutRunnable, 10000L);
                placeSearchClient.findPredictions(autocompleteRequest).addOnSuccessListener((response) -> {
                    L.d(TAG, "response:" + GsonUtils.toJson(response));
                    if (driver.handler != null) {
                        driver.handler.removeCallbacks(driver.timeoutRunnable);
                        // Created lazily here, the first place predictions becomes non-null.
                        if (driver.predictions == null) {
                            driver.predictions = new ArrayList<>();
                        }
                        //返回主线程展示列表
                        ThreadUtils.runOnMainThread(() -> {
                            driver.predictionList.clear();
                            driver.predictions.clear();
                            if (TextUtils.isEmpty(driver.searchInput.getText())) {
                                L.d(TAG, "mInput is null");
                                return;
                            }
                            var placeList = response.getAutocompletePredictions();
                            // An empty response clears both lists and the rows, then shows a
                            // no-results toast.
                            if (placeList.isEmpty()) {
                                driver.predictionList.clear();
                                driver.predictions.clear();
                                driver.adapter.notifyDataSetChanged();
                                BridgeProxy.getInstance().showToast(driver.getContext().getString(R.string.search_result_empty));
                            } else {
                                driver.predictionList.addAll(placeList);
                                driver.adapter.notifyDataSetChanged();
                            }

                        });
                        //准备从支持车机搜索的数据
                        for (var place : driver.predictionList) {
                            driver.predictions.add(new Pair("" + place.e(null), place.f(null)
                                    + (place.getDistanceMeters() != 0 ? ("/" + MapTextUtils.formatDistance(place.getDistanceMeters())) : "")));
                            L.d(TAG
                                    , "prediction: " + place.c(null)
                                            + "     " + place.e(null)
                                            + "    " + place.getDistanceMeters()
                                            + "    " + place.getPlaceId());
                        }
                        // Only hosts that are not an Activity receive the pairs through the
                        // bridge.
                        if (driver.isNonActivityContext()) {
                            BridgeProxy.getInstance().sendSearchResults(driver.predictions);
                        }
                    }
                }).addOnFailureListener((e) -> {
                    L.d(TAG, "addOnFailureListener");
                    if (driver.handler != null) {
                        driver.handler.removeCallbacks(driver.timeoutRunnable);
                        ThreadUtils.runOnMainThread(() -> {
                            if (driver.parentView.getTopView() instanceof MirrorSearchDriver1) {
                                BridgeProxy.getInstance().showToast(driver.getContext().getString(R.string.stander_network_avoid));
                                driver.predictionList.clear();
                                driver.adapter.notifyDataSetChanged();
                                if (driver.isNonActivityContext()) {
                                    BridgeProxy.getInstance().sendSearchResults(null);
                                }
                            }
                        });
                        L.e(TAG, "some exception happened" + e.getMessage());
                    }
                });
            } else {
                L.d(TAG, "getTopView is not MirrorSearchDriver");
            }
        }
    }


    //设置搜索超时
    private final Runnable timeoutRunnable = () -> {
        ThreadUtils.runOnMainThread(() -> {
            L.d(TAG, "getTopView:" + parentView.getTopView());
            if (parentView.getTopView() instanceof MirrorSearchDriver1) {
                BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
            }
        });
    };

}
