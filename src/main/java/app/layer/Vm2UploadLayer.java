/*
 * Builds a problem-report form with two radio groups, one filled from a problem-type string array
 * and one from a frequency array, plus a submit button. A throttled submit tap goes ahead only
 * when both groups have a selection and the network is open. The chosen labels, the device model
 * and the OS version then go into a report payload. If a temporary image file exists it is first
 * uploaded as a multipart form, and its returned URL is added to the payload. The report is posted
 * whether that upload succeeds or fails. A successful report shows a toast and finishes the layer,
 * and a failed one shows a network toast and leaves the form open.
 */
package app.layer;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.TempImageUtils;
import net.fennora.carman.common.base.MirrorMapPage;
import net.fennora.carman.common.base.mirror.LayerStandardTitleView;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.UploadImageHttp;
import net.fennora.carman.common.httpapi.api.UploadVm2Http;
import net.fennora.carman.common.httpapi.request.UploadImageRequest;
import net.fennora.carman.common.httpapi.request.Vm2UploadRequest;
import net.fennora.carman.common.httpapi.response.UploadImageResponse;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.DeviceInfoUtil;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.ScreenUtils;

public class Vm2UploadLayer extends MirrorMapPage {
    private LayerStandardTitleView titleView;
    private ConstraintLayout rootLayout;
    private TextView typeTextView, probabilityTextView;
    private RadioGroup typeGroup, probabilityGroup;
    /**
     * This raw list holds every radio button from both groups so applyTheme can recolor them all,
     * and it is cast to List<RadioButton> there.
     */
    private final List radioButtons = new ArrayList<>();
    private TextView submitButton;

    @Override
    public String TAG() {
        return "VM2UploadLayer";
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        titleView = root.findViewById(net.fennora.carman.ec.R.id.lt_title);
        titleView.setTitle(net.fennora.carman.common.R.string.vm_2_upload);

        rootLayout = root.findViewById(net.fennora.carman.ec.R.id.ct_root);
        typeTextView = root.findViewById(net.fennora.carman.ec.R.id.tv_text_type);
        probabilityTextView = root.findViewById(net.fennora.carman.ec.R.id.tv_text_probability);
        typeGroup = root.findViewById(net.fennora.carman.ec.R.id.rg_type);
        probabilityGroup = root.findViewById(net.fennora.carman.ec.R.id.rg_probability);

        String[] typeArray = getResources().getStringArray(net.fennora.carman.common.R.array.upload_type_array);
        // The 20 dp horizontal padding is converted to pixels once and shared by every button in
        // both groups.
        int padding = ScreenUtils.dp2px(getContext(), 20);
        for (int i = 0; i < typeArray.length; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButtons.add(radioButton);

            radioButton.setText(typeArray[i]);
            // View.generateViewId returns positive ids, which the greater-than-zero check in the
            // submit handler relies on.
            radioButton.setId(View.generateViewId());
            // This removes the default radio indicator, so the background set in applyTheme is the
            // only visual left on each button.
            radioButton.setButtonDrawable(null);
            radioButton.setPadding(padding, 0, padding, 0);
            OutlineProvider.clipRoundRect(radioButton, net.fennora.carman.theme.dark.R.dimen.r_3);
            // Adding the button to the group lets the RadioGroup keep at most one selection per
            // group.
            typeGroup.addView(radioButton);
        }

        String[] probabilityArray = getResources().getStringArray(net.fennora.carman.common.R.array.upload_probability_array);
        for (int i = 0; i < probabilityArray.length; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButtons.add(radioButton);

            radioButton.setText(probabilityArray[i]);
            radioButton.setId(View.generateViewId());
            radioButton.setButtonDrawable(null);
            radioButton.setPadding(padding, 0, padding, 0);
            OutlineProvider.clipRoundRect(radioButton, net.fennora.carman.theme.dark.R.dimen.r_3);
            probabilityGroup.addView(radioButton);
        }

        submitButton = root.findViewById(net.fennora.carman.ec.R.id.bt_submit);
        submitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, so both groups need
                // a generated, positive id selected to pass.
                if (typeGroup.getCheckedRadioButtonId() > 0 && probabilityGroup.getCheckedRadioButtonId() > 0) {
                    // Without a network the tap only shows a toast, and nothing is built or sent.
                    if (!NetUtils.isOpenNetWork(Vm2UploadLayer.this.getContext())) {
                        ToastUtil.showToastRes(net.fennora.carman.common.R.string.stander_network_avoid);
                        return;
                    }
                    Vm2UploadRequest.Data data = new Vm2UploadRequest.Data();
                    // The checked button is looked up by id under root, and its visible label
                    // becomes the value. For example, picking the second type button sends the
                    // second string from the type array.
                    data.problem_type = ((RadioButton) root.findViewById(typeGroup.getCheckedRadioButtonId())).getText().toString();
                    data.frequency = ((RadioButton) root.findViewById(probabilityGroup.getCheckedRadioButtonId())).getText().toString();
                    data.phone_info = Build.MODEL;
                    // The OS name and version are joined by a single space.
                    data.sys_version = DeviceInfoUtil.getDeviceOs() + " " + DeviceInfoUtil.getDeviceVersion();

                    // The success toast and finish follow the server's answer to the report.
                    uploadWithImage(data);
                } else ToastUtil.showToastRes(net.fennora.carman.common.R.string.toast_upload_required);
            }
        });
        // This runs last because it needs submitButton found and every radio button already in the
        // list.
        applyTheme();
    }

    /**
     * Colors and drawables are read straight from the dark theme's resources through the context,
     * not from a Theme object.
     */
    public void applyTheme() {
        rootLayout.setBackgroundColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_bg));
        typeTextView.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t2));
        probabilityTextView.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t2));
        submitButton.setBackground(getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.theme_selector_lock_button));
        submitButton.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t3));

        final Context context = getContext();
        for (RadioButton radioButton : (List<RadioButton>) radioButtons) {
            radioButton.setTextColor(context.getColor(net.fennora.carman.theme.dark.R.color.c_t1));
            radioButton.setBackground(getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.selector_upload_radio_bg));
        }
    }

    private void submitReport(@NonNull Vm2UploadRequest.Data data) {
        Vm2UploadRequest request = new Vm2UploadRequest();
        request.setAction_name("report_problem");
        request.setData(data);

        UploadVm2Http http = new UploadVm2Http();
        http.setBody(request);
        http.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(@NonNull Object t, @Nullable String requestUrl) {
                ToastUtil.showToastRes(net.fennora.carman.common.R.string.toast_upload_success);
                // The layer finishes only after the server reports success.
                Vm2UploadLayer.this.finish();
            }

            @Override
            public void onFailure(@NonNull Throwable t, @Nullable String requestUrl) {
                // On failure the network-unavailable toast is reused, and the layer stays open so
                // the user can submit again.
                ToastUtil.showToastRes(net.fennora.carman.common.R.string.stander_network_avoid);
            }
        });
        http.post();
    }

    // Uploads the temporary image first when one exists; the report is sent afterwards either way
    private void uploadWithImage(@NonNull Vm2UploadRequest.Data data) {
        File file = TempImageUtils.getTempImageFile();
        // A null file means there is no image, so the report is sent straight away without
        // img_url.
        if (file != null) {
            UploadImageRequest request = new UploadImageRequest();
            request.setAction_name("upload");
            // The listener captures this same payload, so the upload's callbacks complete and send
            // it.
            UploadImageHttp http = createUploadHttp(request, data);
            List<File> images = new ArrayList<>();
            images.add(file);
            // The form post carries a single-element list holding the temporary image.
            http.postByForm("multipart/form-data", images);
        } else submitReport(data);
    }

    /**
     * Builds the image upload call whose callbacks chain into submitReport with the given payload.
     */
    private UploadImageHttp createUploadHttp(UploadImageRequest request, Vm2UploadRequest.Data data) {
        UploadImageHttp http = new UploadImageHttp();
        http.setBody(request);
        http.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(@NonNull Object t, @Nullable String requestUrl) {
                // The success object is cast to UploadImageResponse, so the listener assumes this
                // call always yields that type.
                onUploadResponse((UploadImageResponse) t, requestUrl);
            }

            public void onUploadResponse(@NonNull UploadImageResponse response, @Nullable String requestUrl) {
                // The URL from getFile_url_1 is stored as img_url before the report is posted.
                data.img_url = response.getFile_url_1();
                submitReport(data);
            }

            @Override
            public void onFailure(@NonNull Throwable t, @Nullable String requestUrl) {
                // A failed image upload still sends the report, with img_url left unset.
                submitReport(data);
            }
        });
        return http;
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.ec.R.layout.layer_vm2_upload;
    }
}
