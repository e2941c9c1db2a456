/*
 * Shows a phone screen with three tabs (call history, dial pad and contacts) and a search field
 * that takes its input from the dial pad keys. Selecting a tab goes through onTabChecked, which
 * checks permissions and asks CallLogManager or ContactManager to load data. Their results come
 * back through onListLoaded, onItems, onEmpty and onCallLogLoadFailed. These fill the callLogs and
 * contacts lists held by the adapters, then call updateTabView to pick the ViewAnimator child.
 * Text in the search field filters contacts through ContactManager and swaps the tab bar for a
 * search result list.
 */
package net.fennora.carman.phone.layer;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewAnimator;

import app.calllog.CallLogManager;
import app.calllog.ContactManager;

import app.common.PhoneStateMonitor;

import app.debug.DebugManager;

import app.phone.callback.CallLogListener;
import app.phone.callback.CallListListener;

import call.CallHelper;
import call.NumberFormatter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.mirror.LayerPhoneTitleView;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.phone.R;
import net.fennora.carman.phone.adapter.LayerPhoneCallLogAdapter;
import net.fennora.carman.phone.adapter.LayerPhoneContactAdapter;
import net.fennora.carman.phone.model.CallLogUnit;
import net.fennora.carman.phone.model.CustomContact;
import net.fennora.carman.utils.BacKMirrorTools;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.view.MirrorCommonEmptyView;
import net.fennora.carman.view.MirrorLoadingView;

public class PhoneLayer extends MirrorLayer implements CallLogListener, CallListListener {
    private static final Pattern emptyPattern1 = Pattern.compile("");
    private static final Pattern emptyPattern2 = Pattern.compile("");
    private static final Pattern callKeywordPattern = Pattern.compile("(联系人)|(打开联系人)|(查看联系人)|(通讯录)|(打开通讯录)");
    private static final Pattern emptyPattern3 = Pattern.compile("");
    private ContentResolver contentResolver;

    private boolean resumed = true;
    private int pageType = R.id.layer_phone_rb_history;

    /**
     * Built with a null handler, so onChange runs on the thread that delivers the change. It
     * reloads only while the history tab is checked; re-selecting that tab reloads anyway.
     */
    private ContentObserver callLogObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            if (historyRadio.isChecked()) {
                L.i(TAG(), "onChange");
                CallLogManager.getInstance().loadCallLog(getContext());
            }
        }
    };

    /**
     * Registers this layer with both managers, then finds the views, then attaches listeners.
     * setupListeners uses fields that initViews assigns, so that order must hold.
     */
    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        CallLogManager.getInstance().setSecondaryCallback(this);
        ContactManager.getInstance().setListener(this);
        initViews(view);
        setupListeners();
        PhoneStateMonitor.getInstance(getContext()).checkPermissionAndStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallLogManager.getInstance().setSecondaryCallback(null);
        ContactManager.getInstance().setListener(null);
        // contentResolver is set only when the history tab registered the observer, so a layer
        // that never loaded history has nothing to unregister.
        if (null != contentResolver) {
            contentResolver.unregisterContentObserver(callLogObserver);
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
        L.e(TAG(), "onResume");
        resumed = true;
    }

    /**
     * A non-empty search field consumes the back press by clearing itself. Only an empty field
     * lets the back press fall through to the layer.
     */
    @Override
    public boolean onBackPressed() {
        CharSequence text = searchEditText.getText();
        if (text != null && text.length() > 0) {
            searchEditText.setText("");
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onPostCreate() {
        super.onPostCreate();
        //竖屏模式取消分隔线的这是
        if (OrientationManager.get().isPort(getContext())) {
            if(getContainerSize().isEmpty()){
                L.ps(TAG(), "onPostCreate() containerSize empty");
                return;
            }

            GradientDrawable dividerDrawable = new GradientDrawable();
            dividerDrawable.setShape(GradientDrawable.RECTANGLE);
            dividerDrawable.setColor(Color.TRANSPARENT);
            dividerDrawable.setSize(0, 0);
            tabRadioGroup.setDividerDrawable(dividerDrawable);
        }
    }

    /**
     * When the search field is empty, the given name and number are dialled, and both must be
     * non-empty. Otherwise the typed text is dialled whatever was passed in, with a name found by
     * exact number match or an empty name.
     */
    public void callContact(String name, String number) {
        CallHelper.prepare(getContext(), "");
        String editingContent = searchEditText.getText().toString();
        if (TextUtils.isEmpty(editingContent)) {
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
                return;
            }
            NumberFormatter.dial(getContext(), name, number);
        } else {
            String findContactName = findContactName(editingContent);
            NumberFormatter.dial(getContext(), findContactName, editingContent);
        }
    }

    /**
     * Single call log entries are ignored here; the view changes only when a full list arrives
     * through onListLoaded.
     */
    @Override
    public void onCallLog(CallLogUnit logUnit) {
    }

    /**
     * contacts must be cleared and refilled in place, because contactAdapter and
     * searchContactAdapter both hold this same list instance. While searching it holds the
     * ContactManager search results; otherwise it holds the full contact list.
     */
    private void refreshData(boolean isSearch) {
        if (null != contacts) {
            contacts.clear();
        } else {
            contacts = new ArrayList<>();
        }
        if (isSearch) {
            final List<CustomContact> results = ContactManager.getInstance().getSearchResults();
            if (null != results) {
                contacts.addAll(results);
            }
        } else {
            List<CustomContact> results = ContactManager.getInstance().getContacts();
            if (null != results && results.size() > 0) {
                L.i(TAG(), "size=" + results.size());
                contacts.addAll(results);
            }
        }
        if (null != contactAdapter) {
            if (contactListView.getVisibility() == View.VISIBLE) {
                contactAdapter.notifyDataSetChanged();
            }
        }
        if (null != searchContactAdapter) {
            searchContactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On Android 12 and later, asks for the call screening role through the current activity,
     * using request code 100. The answer arrives in that activity's result callback, not here.
     */
    private void requestCallScreeningRole() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
            if (null != activity) {
                final RoleManager roleManager = (RoleManager) getContext().getSystemService(Context.ROLE_SERVICE);
                final Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                activity.startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Handles every tab selection, both from the listener and from the delayed first load in
     * initViews. The permission callbacks are asynchronous, so each one re-checks that its tab is
     * still selected before loading or showing an empty state.
     */
    private void onTabChecked(int checkId) {
        Activity currentActivity = ActivityStackManager.getInstance().getCurrentActivity();
        if (checkId == R.id.layer_phone_rb_contact) {
            // The title's edit text is searchEditText, so this clears any search when the contacts
            // tab opens.
            titleView.getEditText().setText("");
            PermissionCheck.startCheckPermission(4, granted -> {
                if (tabRadioGroup.getCheckedRadioButtonId() == R.id.layer_phone_rb_contact) {
                    if (granted) {
                        ContactManager.getInstance().loadContacts(getContext());
                    } else {
                        onEmpty();
                    }
                    requestCallScreeningRole();
                }
            });
        } else if (checkId == R.id.layer_phone_rb_history) {
            if (null != currentActivity &&
                    PermissionCheck.checkPermissionGrant(currentActivity, "android.permission.READ_CALL_LOG")) {
                CallLogManager.getInstance().loadCallLog(getContext());
                contentResolver = getContext().getContentResolver();
                if (null != contentResolver &&
                        PermissionCheck.checkPermissionGrant(getContext(), "android.permission.READ_CALL_LOG")) {
                    // Unregistering first keeps repeated visits to the history tab from stacking
                    // several registrations of the same observer.
                    contentResolver.unregisterContentObserver(callLogObserver);
                    contentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
                }
            } else {
                // Shows the empty call log state right away, while the permission request is still
                // pending.
                onCallLogLoadFailed();
                PermissionCheck.startCheckPermission(3, granted -> {
                    if (tabRadioGroup.getCheckedRadioButtonId() == R.id.layer_phone_rb_history) {
                        if (granted) {
                            CallLogManager.getInstance().loadCallLog(getContext());
                            contentResolver = getContext().getContentResolver();
                            if (null != contentResolver &&
                                    PermissionCheck.checkPermissionGrant(getContext(), "android.permission.READ_CALL_LOG")) {
                                contentResolver.unregisterContentObserver(callLogObserver);
                                contentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
                            }
                        } else {
                            onCallLogLoadFailed();
                        }
                    }
                });
            }
        } else {
            updateTabView(R.id.layer_phone_rb_dial);
        }
        // RadioGroup.check returns early for an id that is already checked, so calling it from the
        // listener does not loop back into this method.
        tabRadioGroup.check(checkId);
    }

    /**
     * Only 105 maps to the contacts tab. 106, the default used by initViews, and every other value
     * open the dial tab, so no argument opens the history tab.
     */
    private static int pageTypeToRadioId(int pageType) {
        switch (pageType) {
            case 105:
                return R.id.layer_phone_rb_contact;
            case 106:
                return R.id.layer_phone_rb_dial;
            default:
                return R.id.layer_phone_rb_dial;
        }
    }

    /**
     * Keeps the system keyboard from opening when the field gains focus; input comes from the dial
     * pad keys instead. A failed reflective call is only logged.
     */
    private static void hideSoftKeyboard(EditText editView) {
        Context context = editView.getContext();
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window != null) {
                // 软键盘始终隐藏
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // 隐藏系统键盘
                try {
                    Class<EditText> cls = EditText.class;
                    Class<?>[] paramTypes = {boolean.class};
                    Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", paramTypes);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(editView, false);
                } catch (Exception e) {
                    L.e("hideEditTextKeyboard", e);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return OrientationManager.get().isLand(getContext()) ?
                R.layout.layer_phone_main_land : R.layout.layer_phone_main_port;
    }

    private void setupListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                L.i(TAG(), "beforeTextChanged" + start + "---" + count + "---" + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records the caret position at the end of the changed text. Typing one key at
                // position 2 gives start 2 and count 1, so the caret goes to 3. Deleting the
                // character before caret 3 gives start 2 and count 0, so the caret goes to 2.
                selectionPosition = start + count;
                L.i(TAG(), "onTextChanged=" + start + "---" + before + "---" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restores the caret recorded in onTextChanged after the text has changed.
                searchEditText.setSelection(selectionPosition);
                filterContacts(s.toString());
                // 输入为空时切换调试开关
                if ("".equalsIgnoreCase(s.toString())) {
                    // Any change that leaves the field empty reaches this branch and flips the
                    // overlay flag. That includes onBackPressed, clearSearchText and deleting the
                    // last character.
                    DebugManager.getInstance().setOverlayEnabled(!DebugManager.getInstance().getOverlayEnabled());
                }
                // A non-empty field shows the delete button in the title; an empty one shows the
                // back button.
                updateTitleMode(!TextUtils.isEmpty(s.toString()));
            }
        });
        searchEditText.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {//手指按下时
                BacKMirrorTools.Companion.hidePopSelect(searchEditText);
            }
            // Returning false lets the EditText still handle the touch, for example to place the
            // caret.
            return false;
        });
        titleView.setBackClickListener(v -> {
            // The back button first tries to clear the search text, and pops the layer only when
            // there was nothing to clear.
            if (!onBackPressed()) {
                LayerRouter.getInstance().popPrimaryLayer();
            }
        });
        titleView.setOnDeleteClickListener(v -> deleteSearchChar());
        titleView.setOnDeleteLongClickListener(v -> { clearSearchText(); return true; });
        dialView.setDialViewCallback(new DialView.DialCallback() {
            @Override
            public void onCallRequested() {
                // Pressing call on an empty field fills it with the number of the first call log
                // entry. Pressing call with text present goes to dialFirstCallLog, whose
                // callContact call dials the typed text. So two presses redial the latest number.
                String editingText = searchEditText.getText().toString();
                if (TextUtils.isEmpty(editingText)) {
                    String lastNumber = null;
                    CallLogUnit lastUnit = callLogAdapter != null ? (CallLogUnit) callLogAdapter.getItem(0) : null;
                    if (lastUnit != null) {
                        lastNumber = lastUnit.getNumber();
                    }
                    searchEditText.setText(lastNumber);
                } else {
                    dialFirstCallLog();
                }
            }

            @Override
            public void onKeyInput(String key) {
                if (!TextUtils.isEmpty(key)) {
                    // Keys are inserted at the selection start; any selected range stays in the
                    // text.
                    searchEditText.getText().insert(searchEditText.getSelectionStart(), key);
                }
            }
        });
    }

    private void clearSearchText() {
        if (searchEditText.getText().toString().length() > 0) {
            searchEditText.setText("");
        }
    }

    /**
     * Deletes the selected range if there is one, or else the character before the caret. For
     * "1234" with the caret at 2, delete(1, 2) leaves "134". Nothing happens with the caret at 0.
     */
    private void deleteSearchChar() {
        if (searchEditText.getText().toString().length() > 0) {
            if (searchEditText.getSelectionEnd() > searchEditText.getSelectionStart()) {
                searchEditText.getText().delete(searchEditText.getSelectionStart(), searchEditText.getSelectionEnd());
            } else if (searchEditText.getSelectionStart() != 0) {
                searchEditText.getText().delete(searchEditText.getSelectionStart() - 1,
                        searchEditText.getSelectionStart());
            }
        }
    }

    /**
     * 打电话
     */
    private void dialFirstCallLog() {
        // The first call log entry is passed on, but callContact uses it only when the search
        // field is empty.
        CallLogUnit firstUnit = callLogAdapter != null ? (CallLogUnit) callLogAdapter.getItem(0) : null;
        String firstName = null;
        String firstNumber = null;
        if (null != firstUnit) {
            firstName = firstUnit.getName();
            firstNumber = firstUnit.getNumber();
        }
        callContact(firstName, firstNumber);
    }

    /**
     * 筛选联系人
     *
     * @param searchText 关键字
     */
    private void filterContacts(String searchText) {
        // An empty query clears the filter and scrolls the search list back to the top.
        // refreshData then reads ContactManager's results right after the filter call.
        if (TextUtils.isEmpty(searchText)) {
            ContactManager.getInstance().filterContacts(null);
            searchContactListView.smoothScrollToPosition(0);
        } else {
            ContactManager.getInstance().filterContacts(searchText);
        }
        boolean isSearch = !TextUtils.isEmpty(searchText);
        searchContactListView.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        tabRadioGroup.setVisibility(isSearch ? View.GONE : View.VISIBLE);
        refreshData(isSearch);
    }

    /**
     * Searches the current contacts list, which holds search results while a search is active. The
     * match must be exact, so a number stored with spaces or dashes does not match the typed
     * digits.
     */
    private String findContactName(String number) {
        String name = "";
        if (contacts.size() > 0) {
            for (CustomContact contact : contacts) {
                if (contact.getNumber().equals(number)) {
                    name = contact.getName();
                    break;
                }
            }
        }
        return name;
    }

    private LayerPhoneTitleView titleView;
    private ListView callLogListView;
    private ListView contactListView;
    private MirrorCommonEmptyView emptyView;
    private MirrorLoadingView loadingView;
    private ViewAnimator contentAnimator;
    private EditText searchEditText;
    private ListView searchContactListView;
    private RadioGroup tabRadioGroup;
    private RadioButton historyRadio;
    private RadioButton dialRadio;
    private RadioButton contactRadio;
    private LayerPhoneContactAdapter contactAdapter;
    private LayerPhoneContactAdapter searchContactAdapter;
    private LayerPhoneCallLogAdapter callLogAdapter;
    /**
     * Caret position computed in onTextChanged and applied in afterTextChanged.
     */
    private int selectionPosition;
    private ArrayList<CallLogUnit> callLogs;
    private List<CustomContact> contacts;
    protected DialView dialView;

    /**
     * Both contact adapters receive the same contacts list, and the call log adapter receives
     * callLogs. Those lists are only ever cleared and refilled, never replaced.
     */
    public void initViews(View view) {
        titleView = view.findViewById(R.id.title_view);
        titleView.setTitle(net.fennora.carman.common.R.string.phone);
        searchEditText = titleView.getEditText();

        callLogListView = view.findViewById(R.id.layer_lv_call_log);
        contentAnimator = view.findViewById(R.id.view_animator_phone);
        contactListView = view.findViewById(R.id.layer_lv_call_contact);
        tabRadioGroup = view.findViewById(R.id.layer_phone_rg);

        historyRadio = view.findViewById(R.id.layer_phone_rb_history);
        dialRadio = view.findViewById(R.id.layer_phone_rb_dial);
        contactRadio = view.findViewById(R.id.layer_phone_rb_contact);
        emptyView = view.findViewById(R.id.ll_empty);
        loadingView = view.findViewById(R.id.loading_view);
        searchContactListView = view.findViewById(R.id.layer_lv_search_contact);
        //输入信息界面
        dialView = view.findViewById(R.id.layer_rl_dail_layout);

        callLogs = new ArrayList<>();
        callLogAdapter = new LayerPhoneCallLogAdapter(getContext(), callLogs);
        callLogListView.setAdapter(callLogAdapter);

        contacts = new ArrayList<>();
        contactAdapter = new LayerPhoneContactAdapter(getContext(), contacts, false);
        contactListView.setAdapter(contactAdapter);

        searchContactAdapter = new LayerPhoneContactAdapter(getContext(), contacts, true);
        searchContactListView.setAdapter(searchContactAdapter);

        Bundle arguments = getArguments();
        int page_type = 106;
        if (arguments != null) {
            page_type = arguments.getInt("KEY_PAGE_TYPE", 106);
        }
        pageType = pageTypeToRadioId(page_type);
        // The tab is checked before the change listener is attached, so this first check does not
        // trigger onTabChecked. The first load comes from the delayed call below instead. That
        // delayed call is skipped if the layer is paused within 350 ms.
        tabRadioGroup.check(pageType);
        view.postDelayed(() -> {
            if (resumed) {
                onTabChecked(pageType);
            }
        }, 350);
        tabRadioGroup.setOnCheckedChangeListener(tabCheckListener);
        hideSoftKeyboard(searchEditText);
    }

    @Override
    public String TAG() {
        return "MirrorPhoneLayer";
    }

    @Override
    public void onStart() {
        // Each start clears the call log list and shows the history empty state if that tab is
        // selected, until a new load delivers data.
        onCallLogLoadFailed();
    }

    public void onCallLogLoadFailed() {
        L.i(TAG(), "-----loadCallLogFail------");
        loadingView.setVisibility(View.GONE);
        setCallLogData(null);
        updateTabView(R.id.layer_phone_rb_history);
    }

    /**
     * Called when contacts cannot be loaded, for example when permission is denied. The contacts
     * list is not cleared here, so contacts already shown stay visible.
     */
    @Override
    public void onEmpty() {
        L.i(TAG(), "-----loadContactsFail------");
        loadingView.setVisibility(View.GONE);
        updateContactEmptyView();
        updateTabView(R.id.layer_phone_rb_contact);
    }

    @Override
    public void onListLoaded(List list) {
        loadingView.setVisibility(View.GONE);
        L.i(TAG(), "size=========" + list.size());
        setCallLogData(list);
        updateTabView(R.id.layer_phone_rb_history);
    }

    /**
     * Does nothing unless checkId is the selected tab. Judging by its uses, the animator children
     * are 0 for the call log list, 1 for the dial view, 2 for contacts and 3 for the empty view.
     * In portrait the dial pad is visible only on the dial tab.
     */
    public void updateTabView(int checkId) {
        if (checkId != tabRadioGroup.getCheckedRadioButtonId()) {
            L.w(TAG(), "checkId is not current select id");
            return;
        }
        if (R.id.layer_phone_rb_history == checkId) {
            if (callLogs.size() == 0) {// 通话记录为空时
                contentAnimator.setDisplayedChild(3);
                updateCallLogEmptyView();
            } else {
                emptyView.setVisible(View.GONE);
                contentAnimator.setDisplayedChild(0);
            }
            if (OrientationManager.get().isPort(getContext())) {
                dialView.setVisibility(View.GONE);
            }
            titleView.showBackMode();
        } else if (R.id.layer_phone_rb_dial == checkId) { // 输入栏
            contentAnimator.setDisplayedChild(1);
            if (OrientationManager.get().isPort(getContext())) {
                dialView.setVisibility(View.VISIBLE);
            }
            titleView.showDeleteMode();
        } else if (R.id.layer_phone_rb_contact == checkId) { // 联系人
            if (contacts.size() == 0) {// 无联系人
                contentAnimator.setDisplayedChild(3);
            } else {
                contentAnimator.setDisplayedChild(2);
            }
            if (OrientationManager.get().isPort(getContext())) {
                dialView.setVisibility(View.GONE);
            }
            titleView.showBackMode();
        }
    }

    public void updateTitleMode(boolean isClear) {
        if (isClear) {
            titleView.showDeleteMode();
        } else {
            titleView.showBackMode();
        }
    }

    /**
     * Copies the entries into callLogs, the list the call log adapter holds, and switches between
     * the list and the empty view only while history is selected.
     */
    public void setCallLogData(List<CallLogUnit> callLogList) {
        L.i(TAG(), "-----setAdapter------");
        callLogs.clear();
        if (callLogList != null && !callLogList.isEmpty()) {
            callLogs.addAll(callLogList);
        }
        if (tabRadioGroup.getCheckedRadioButtonId() == R.id.layer_phone_rb_history) {
            if (callLogs.size() == 0) {// 通话记录为空时
                contentAnimator.setDisplayedChild(3);
                updateCallLogEmptyView();
            } else {
                emptyView.setVisible(View.GONE);
                contentAnimator.setDisplayedChild(0);
            }
        }
        if (null != callLogAdapter) {
            callLogAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItems(List list) {
        L.i(TAG(), "-----loadContactsSuccess------");
        loadingView.setVisibility(View.GONE);
        // An empty or null result keeps the previously shown contacts instead of clearing them.
        if (null != list && list.size() > 0) {
            if (null != contacts) {
                contacts.clear();
            }
            if (null != contacts) {
                contacts.addAll(list);
            }
        }
        if (null != contactAdapter) {
            contactAdapter.notifyDataSetChanged();
        }
        int checkedRadioButtonId = tabRadioGroup.getCheckedRadioButtonId();
        // The view is updated only when the contacts tab is still selected, because the load may
        // finish after the user has moved to another tab.
        if (checkedRadioButtonId == R.id.layer_phone_rb_contact) {
            updateTabView(R.id.layer_phone_rb_contact);
        } else {
            L.e(TAG(), "loadContactsSuccess previous listener perhaps removed or load too slow");
        }
    }

    /**
     * Chooses the empty message by whether READ_CONTACTS is granted, so the user can tell a denied
     * permission from an empty address book.
     */
    private void updateContactEmptyView() {
        boolean check = PermissionCheck.checkPermissionGrant(getContext(), "android.permission.READ_CONTACTS");
        if (!check) {
            emptyView.setContent(net.fennora.carman.common.R.string.contact_null, 3);
        } else {
            emptyView.setContent(net.fennora.carman.common.R.string.phone_no_contact, 3);
        }
    }

    private void updateCallLogEmptyView() {
        boolean check = PermissionCheck.checkPermissionGrant(getContext(), "android.permission.READ_CALL_LOG");
        if (!check) {
            emptyView.setContent(net.fennora.carman.common.R.string.calllog_null, 3);
        } else {
            emptyView.setContent(net.fennora.carman.common.R.string.phone_no_calllog, 3);
        }
    }


    /**
     * Attached in initViews only after the initial tab has been checked.
     */
    RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            L.e(TAG(), "onCheckedChanged");
            onTabChecked(checkedId);
        }
    };
}
