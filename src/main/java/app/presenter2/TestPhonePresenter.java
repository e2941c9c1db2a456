/*
 * Asks the server whether this phone is a demo device, caches the answer and tells registered
 * listeners. fetchPhoneStatus posts a request built by AuthorizationDevicePresenter. Its response,
 * or on failure the last cached JSON, goes through handleResponse, which updates the static
 * isTestPhone flag, persists the flag and the full response, and posts both callbacks to the main
 * thread. The cached response later answers getFunctionList and the hasFunction checks without a
 * network call. needsRefresh lets refreshIfNeeded repeat the fetch once a device key exists.
 */
package app.presenter2;

import android.text.TextUtils;

import app.debug.AppUtil;

import java.util.ArrayList;
import java.util.List;

import authorization.AuthorizationDevicePresenter;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.LoadingDialogHelper;
import net.fennora.carman.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.TestDeviceHttp;
import net.fennora.carman.common.httpapi.request.MotoDeviceRequest;
import net.fennora.carman.common.httpapi.response.TestDevicesResponse;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public class TestPhonePresenter {
    private static TestPhonePresenter instance;

    /**
     * Starts from the persisted value when the instance is first created, and each handled
     * response overwrites it.
     */
    public static boolean isTestPhone = false;

    /**
     * Set when a fetch starts without a device key, and cleared only by a successful fetch that
     * had one.
     */
    public static boolean needsRefresh = false;

    public static synchronized TestPhonePresenter getInstance() {
        if (instance == null) {
            synchronized (TestPhonePresenter.class) {
                instance = new TestPhonePresenter();
                // The stored flag is loaded only here, on first creation, with the current false
                // as the default.
                isTestPhone = SpUtil.getBoolean(AppContext.getApplication(),"sp_key_is_test_phone", isTestPhone);
            }
        }
        return instance;
    }
    private TestPhonePresenter() {

    }

    /**
     * Raw list of TestPhoneListener objects that allows duplicates, so a listener added twice is
     * called twice and remove drops one occurrence.
     */
    List listeners = new ArrayList();

    public interface TestPhoneListener {
        void onTestPhoneChanged(boolean isTestPhone);
        default void onBindingStatus(int bindStatus) {
        }
    }


    /**
     * Returns null when nothing has been cached yet. Otherwise it returns the function list parsed
     * from the stored response JSON.
     */
    public List getFunctionList() {
        List<TestDevicesResponse.FunctionListDTO> functionId = null;
        String testPhoneStr = SpUtil.getString(AppContext.getApplication(), "sp_key_test_phone", "");
        if (!testPhoneStr.isEmpty()) {
            TestDevicesResponse testDevicesResponse = GsonUtils.fromJson(testPhoneStr, TestDevicesResponse.class);
            functionId = testDevicesResponse.getFunction_list();
        }

        return functionId;
    }

    private void notifyBindingStatus(int bindStatus) {
        // Callbacks run on the main thread, and the loop reads the listener list at that later
        // moment, not at the time of the call.
        ThreadUtils.runOnMainThread(() -> {
            for (Object listener : listeners) {
                ((TestPhoneListener)listener).onBindingStatus(bindStatus);
            }
        });
    }

    private void notifyTestPhone(boolean isTestPhone) {
        ThreadUtils.runOnMainThread(() -> {
            for (Object listener : listeners) {
                ((TestPhoneListener)listener).onTestPhoneChanged(isTestPhone);
            }
        });
    }
    /**
     * Returns the value of AppUtil.getImei, not a channel from ChannelUtil.
     */
    public String getChannelName() {
        return AppUtil.getImei(AppContext.getApplication());
    }

    public void fetchPhoneStatus() {
        LoadingDialogHelper.showLoading(AppContext.getApplication());
        // Captured before the request so the success callback can tell whether this fetch had a
        // key.
        final boolean noDeviceKey = TextUtils.isEmpty(AuthorizationDevicePresenter.getDeviceKey());
        if (noDeviceKey) {
            needsRefresh = true;
        }
        L.d("TestPhonePresenter", "getPhoneStatus channel:" + ChannelUtil.getLinkChannel(AppContext.getApplication()));

        HttpApiBase<MotoDeviceRequest, TestDevicesResponse> testDeviceHttpApi = new TestDeviceHttp();
        testDeviceHttpApi.setBody(AuthorizationDevicePresenter.buildRequest("demo_device"));
        testDeviceHttpApi.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<TestDevicesResponse>() {
            public void  handleResponse(TestDevicesResponse result, String json){
                boolean testPhone = result.getIs_demo_device() == 1;
                isTestPhone = testPhone;
                notifyTestPhone(testPhone);
                L.d("TestPhonePresenter", "onSuccess  " + json + "   isTestPhone: " + isTestPhone);
                SpUtil.put(AppContext.getApplication(), "sp_key_is_test_phone", isTestPhone);
                int deviceStatus = result.getDevice_status();
                // A device status of -1 is passed on unchanged, and any other status forwards
                // is_binding. For example, status 0 with is_binding 1 notifies 1.
                int bindingStatus = deviceStatus != -1 ? result.getIs_binding() : deviceStatus;
                notifyBindingStatus(bindingStatus);
                // The whole response is stored so that failures and getFunctionList can reuse it.
                String testPhoneStr = GsonUtils.toJson(result);
                SpUtil.put(AppContext.getApplication(), "sp_key_test_phone", testPhoneStr);
                LoadingDialogHelper.dismissLoading();
            }
            @Override
            public void onFailure(Throwable throwable, String json) {
                super.onFailure(throwable, json);
                // On failure, the last stored response is replayed through handleResponse with
                // json set to cache, so listeners still hear a value. With no cache, no listener
                // is called and needsRefresh keeps its value.
                String lastJson = SpUtil.getString(AppContext.getApplication(), "sp_key_test_phone", "");
                L.e("TestPhonePresenter", "onFailure  " + json + " lastJsonL:" + lastJson);
                if (!lastJson.isEmpty()) {
                    TestDevicesResponse result = GsonUtils.fromJson(lastJson, TestDevicesResponse.class);
                    handleResponse(result,"cache");
                }
                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onSuccess(TestDevicesResponse result, String json) {
                // needsRefresh stays set when the key was missing at request time, so
                // refreshIfNeeded will fetch again.
                if (!noDeviceKey) {
                    needsRefresh = false;
                }
                handleResponse(result, json);
            }
        });
        testDeviceHttpApi.post();
    }

    public void refreshIfNeeded() {
        if (needsRefresh) {
            fetchPhoneStatus();
        }
    }

    /**
     * Scans the cached function list for id 6 and returns false when nothing is cached or the list
     * is empty. hasFunction2 and hasFunction1 do the same for ids 2 and 1.
     */
    public boolean  hasFunction6() {
        List functionId= getFunctionList();
        if (functionId != null&& !functionId.isEmpty()) {
            for (TestDevicesResponse.FunctionListDTO item : ( List<TestDevicesResponse.FunctionListDTO>)functionId) {
                if(item.getFunction_id()==6){
                    return true;
                }
            }
        }
        return false;
    }
    public boolean  hasFunction2() {
        List functionId= getFunctionList();
        if (functionId != null&& !functionId.isEmpty()) {
            for (TestDevicesResponse.FunctionListDTO item : ( List<TestDevicesResponse.FunctionListDTO>)functionId) {
                if(item.getFunction_id()==2){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean  hasFunction1() {
        List functionId= getFunctionList();
        if (functionId != null&& !functionId.isEmpty()) {
            for (TestDevicesResponse.FunctionListDTO item : ( List<TestDevicesResponse.FunctionListDTO>)functionId) {
                if(item.getFunction_id()==1){
                    return true;
                }
            }
        }
        return false;
    }

    public void registerListener(TestPhoneListener listener) {
        L.d("TestPhonePresenter", "registerOnPhoneStatusListener");
        listeners.add(listener);
    }

    public void unregisterListener(TestPhoneListener listener) {
        L.d("TestPhonePresenter", "unregisterOnPhoneStatusListener");
        listeners.remove(listener);
    }
}
