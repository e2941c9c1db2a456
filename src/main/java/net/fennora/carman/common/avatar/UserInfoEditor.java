/*
 * Builds a single-entry edit request and posts it through the EditUserInfo HTTP API. The result
 * comes back as an Observable that subscribes on an io thread and delivers on the Android main
 * thread. With no open network, the stream fails at once with ConnectException and no request is
 * built. A response carrying user info first has its user, third-party and reward info saved
 * through Accounts, then is emitted. An HTTP failure goes to onError.
 */
package net.fennora.carman.common.avatar;

import android.content.Context;

import java.net.ConnectException;
import java.util.ArrayList;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.EditUserInfo;
import net.fennora.carman.common.httpapi.request.ActionsEntity;
import net.fennora.carman.common.httpapi.request.EditUserInfoRequest;
import net.fennora.carman.common.httpapi.response.EditUserInfoResponse;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 个人信息编辑
 */
public class UserInfoEditor {
    /**
     * Used only as the tag for the debug log lines in onFailure.
     */
    public static final String TAG = "a";
    /**
     * Used only for the network availability check.
     */
    private Context context;

    public UserInfoEditor(Context context) {
        this.context = context;
    }

    /**
     * Sends a single-field edit: the action string is both the request action and the only entry's
     * field name. Emits the response once when it carries user info, then completes.
     */
    public Observable<Object> editUserInfo(final String action, final String content) {

        Scheduler scheduler = Schedulers.io();
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                // If the subscriber has already disposed, no request is built or sent.
                if (!emitter.isDisposed()) {
                    if (!NetUtils.isOpenNetWork(context)) {
                        // Returning right after onError means nothing else is emitted once the
                        // stream has failed.
                        emitter.onError(new ConnectException());
                        return;
                    }
                    EditUserInfoRequest request = new EditUserInfoRequest();
                    // For example, editUserInfo("avatar", base64) sends action "avatar" with one
                    // entry whose field_name is "avatar" and whose val is the Base64 string.
                    request.setAction(action);

                    ArrayList<ActionsEntity> actionsEntities = new ArrayList<>();
                    ActionsEntity actionsEntity = new ActionsEntity();
                    actionsEntity.setField_name(action);
                    actionsEntity.setVal(content);
                    actionsEntities.add(actionsEntity);
                    request.setActions(actionsEntities);

                    HttpApiBase<EditUserInfoRequest, EditUserInfoResponse> api = new EditUserInfo();
                    api.setBody(request);
                    // The listener is attached before post so the response callbacks are in place
                    // when the request completes.
                    api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<EditUserInfoResponse>() {
                        @Override
                        public void onSuccess(EditUserInfoResponse response, String tag) {
                            handleResponse(response, tag);
                        }


                        private void handleResponse(EditUserInfoResponse response, String tag) {
                            // A response without user info saves and emits nothing, and this path
                            // only completes the stream.
                            if (response.getUser_info() != null) {
                                // Account data is saved before onNext, so observers reacting to
                                // the emission already see the updated stored info.
                                Accounts.saveUserInfo(response.getUser_info());
                                Accounts.saveUserThirdPartyInfo(response.getUser_third_party_info());
                                Accounts.saveUserRewardInfo(response.getUser_reward_info());
                                emitter.onNext(response);
                                emitter.onComplete();

                            } else {
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable, String tag) {
                            // The error is emitted first; the two log lines still run after it.
                            emitter.onError(throwable);
                            L.d(TAG, "throwable : " + throwable.getMessage());
                            L.d(TAG, "onFailure : " + tag);
                        }
                    });
                    api.post();
                }
            }
        }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());

    }
}
