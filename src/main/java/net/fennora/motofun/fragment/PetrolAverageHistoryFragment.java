/*
 * Lets the user pick a time range and then lists the stored fuel-consumption records that fall
 * inside it. The screen switches between a picker mode and a list mode. The picker's action
 * listener switches to the list, filters the in-memory history with getList and hands the result
 * to the adapter. A back press in list mode returns to the picker instead of leaving. History is
 * parsed from the JSON under sp_consume_oil_history on each view creation and appended to the
 * history list.
 */
package net.fennora.motofun.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.common.ToastHelper;

import net.fennora.carman.ble.bean.ConsumeOilHistoryInfo;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.view.CommonTitleView;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.TimeUtils;
import net.fennora.carman.utils.TranslucentStatusUtil;
import net.fennora.motofun.R;
import net.fennora.motofun.view.PetrolAverageTimePickerView;
import net.fennora.motofun.view.adapter.PetrolAverageHistoryAdapter;

public class PetrolAverageHistoryFragment extends BaseFragment {
    private CommonTitleView titleView;
    private PetrolAverageTimePickerView timePicker;
    private RecyclerView recyclerView;
    private PetrolAverageHistoryAdapter historyAdapter;

    /**
     * currentMode sets the mode applied when the view is created; switchMode changes only
     * visibility and does not update it.
     */
    private final int PICKER_MODE = 1, LIST_MODE = 2;
    private int currentMode = PICKER_MODE;

    private List<ConsumeOilHistoryInfo> history = new ArrayList<>();

    /**
     * Both bounds are inclusive. With start 1000 and end 2000, a record whose date converts to
     * 2000 is kept and one at 2001 is dropped. The stamps come from TimeUtils.dataToStamp, so the
     * range must use the same units.
     */
    private List getList(long start, long end) {
        List list = new ArrayList();

        for (ConsumeOilHistoryInfo info : history) {
            long stamp = TimeUtils.dataToStamp(info.getDate());
            if (stamp >= start && stamp <= end) {
                list.add(info);
            }
        }
        L.d(getSelfTag(), "getList  ==  " + new Gson().toJson(list));
        return list;
    }

    private void initView(View v) {
        titleView = v.findViewById(R.id.ctv_title);
        TranslucentStatusUtil.applyStatusBarMargin(titleView, 0);
        titleView.setCancleVisible(true);
        titleView.setTitleText(R.string.petrol_average_history);
        titleView.setTvDoneInvisible();
        titleView.setOnTitleClickListener(new CommonTitleView.TitleClickListener() {
            @Override
            public void onCancelClick() {
                if (mActivity != null)
                    mActivity.onBackPressed();
            }

            @Override
            public void onDoneClick() {
            }

            @Override
            public void onTitleClick() {
            }
        });

        // The range listener is set only when the layout provides a picker.
        if (timePicker != null) {
            timePicker.setOnActionListener((startTime, endTime) -> {
                switchMode(LIST_MODE);
                List list = getList(startTime,endTime);
                showHistory(list);
            });
        }

        // The adapter is kept across view recreation and attached to the new RecyclerView.
        if (historyAdapter == null)
            historyAdapter = new PetrolAverageHistoryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(historyAdapter);
    }

    private void loadHistory() {
        String jsonList = SpUtil.getString(mActivity, "sp_consume_oil_history", "");
        // A missing or empty stored string skips parsing and leaves history unchanged.
        if (!TextUtils.isEmpty(jsonList))
            history.addAll(new Gson().fromJson(jsonList, new TypeToken<List<ConsumeOilHistoryInfo>>() {
            }.getType()));
    }

    private void showHistory(List list) {
        // An empty range still stays in list mode: a toast explains it and the list is emptied.
        if (list == null || list.size() <= 0) {
            ToastHelper.showToast(mActivity, getString(R.string.no_consume_oil_history_data));
            historyAdapter.clearItems();
            historyAdapter.notifyDataSetChanged();
        } else {
            historyAdapter.clearItems();
            historyAdapter.setItems(list);
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void switchMode(int mode) {
        if (mode == PICKER_MODE) {
            timePicker.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else if (mode == LIST_MODE) {
            timePicker.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_petrol_average_history, container, false);
        timePicker = v.findViewById(R.id.view_time_picker);
        recyclerView = v.findViewById(R.id.rc_list);

        // The picker and the list must be looked up before this call, because switchMode touches
        // both.
        switchMode(currentMode);

        initView(v);
        loadHistory();
        return v;
    }

    @Override
    public String getSelfTag() {
        return "PetrolAverageHistoryFragment";
    }

    @Override
    public boolean onBackPressed() {
        // Visibility of the list decides the mode: back from the list returns to the picker and is
        // consumed; back from the picker passes on.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            switchMode(PICKER_MODE);
            return true;
        }
        return false;
    }
}
