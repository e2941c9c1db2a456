/*
 * Keeps a personal details view in step with broadcasts. start registers a RefreshWidgetReceiver
 * for the "system_personal_details_refresh" action with this presenter as its listener.
 * onCountChanged then redraws the view, and onPause unregisters the receiver, so start and onPause
 * are meant to be called in pairs. The token and nick name come from shared preferences, with ""
 * when absent.
 */
package account;

import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;

import app.presenter.ExtendedViewCallback;
import app.refresh.RefreshListener;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.system.receiver.RefreshWidgetReceiver;
import net.fennora.carman.utils.BroadcastReceiverUtils;
import net.fennora.carman.utils.SpUtil;

/**
 * Presenter for the personal account details.
 */
public class PersonalDetailsPresenter implements RefreshListener {

    FragmentActivity activity;
    ExtendedViewCallback view;
    protected RefreshWidgetReceiver refreshReceiver;


    public PersonalDetailsPresenter(FragmentActivity activity, ExtendedViewCallback view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Called through the receiver; it detaches and then reattaches the view, whereas refreshView
     * only reattaches.
     */
    @Override
    public void onCountChanged(Integer count) {
        view.onDetach();
        view.onAttach2();
    }

    public void refreshView() {
        view.onAttach2();
    }

    public void onPause() {
        unregisterReceiver();
    }

    public void onDestroy() {

    }

    public String getToken() {
        return SpUtil.getString(AppContext.getApplication(), "X-TOKEN", "");
    }

    public String getNickName() {
        return SpUtil.getString(AppContext.getApplication(), "nick_name", "");
    }

    /**
     * The null check keeps repeated start calls from registering a second receiver;
     * unregisterReceiver resets the field so that the next start registers again.
     */
    public void registerReceiver() {
        if (refreshReceiver == null) {
            IntentFilter refreshFilter = new IntentFilter();
            refreshFilter.addAction("system_personal_details_refresh");
            refreshReceiver = new RefreshWidgetReceiver();
            refreshReceiver.setRefreshListener(this);
            BroadcastReceiverUtils.registerReceiver(activity, refreshReceiver, refreshFilter);
        }
    }

    public void start() {
        registerReceiver();
    }

    /**
     * Does nothing when no receiver is held, so onPause may run without a prior start.
     */
    public void unregisterReceiver() {
        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public void onRefresh() {

    }

}
