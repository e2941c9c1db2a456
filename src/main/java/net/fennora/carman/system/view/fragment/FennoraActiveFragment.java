/*
 * Builds the activation form and wires its two buttons to LoginPresenter. It also asks the
 * presenter for the current activation status as soon as the view exists. The presenter reaches
 * this page only through viewCallback, which reads the phone field and switches the button, the
 * progress bar and the form/activated views. Both buttons validate the phone first. A presenter is
 * made for each view in onCreateView and destroyed in onDestroyView, so these fields belong to one
 * view lifetime.
 */
package net.fennora.carman.system.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import account.LoginPresenter;
import app.presenter.ViewCallback;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.system.R;

/**
 * The hidden activation page (from About): the phone number gets a verification code, which with
 * a memo activates this device through LoginPresenter. An activated phone shows as activated.
 */
public class FennoraActiveFragment extends Fragment {
    /**
     * Created in onCreateView and released in onDestroyView. It holds viewCallback, which in turn
     * touches the view fields below.
     */
    private LoginPresenter presenter;
    private EditText phoneEdit;
    private Button getCodeButton;
    private View progress;
    private View form;
    private View activated;

    /**
     * The presenter's view: pause and resume lock and unlock the code button during its countdown,
     * whose text the messages show; start and stop show and hide the progress; visible shows the
     * device as activated.
     */
    private final ViewCallback viewCallback = new ViewCallback() {
        @Override
        public void refresh() {
            // refresh hides only the activated label and leaves the form as it was, hidden or
            // shown.
            activated.setVisibility(View.GONE);
        }

        @Override
        public void showMessage(String message) {
            getCodeButton.setText(message);
        }

        @Override
        public void onStart() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResume() {
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onStop() {
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onPause() {
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onDestroy() {
            // onDestroy hides the progress just as onStop does.
            progress.setVisibility(View.GONE);
        }

        @Override
        public void setVisible(boolean visible) {
            // The two views are swapped. True hides the form and false hides the label, so after a
            // status answer exactly one of them shows.
            activated.setVisibility(visible ? View.VISIBLE : View.GONE);
            form.setVisibility(visible ? View.GONE : View.VISIBLE);
        }

        @Override
        public String getTitle() {
            // The click handlers read the phone through this method. Trimming means " 123 " is
            // checked as "123".
            return phoneEdit.getText().toString().trim();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fennora_active_login, container, false);
        phoneEdit = view.findViewById(R.id.et_phone);
        EditText codeEdit = view.findViewById(R.id.et_verification_code);
        EditText memoEdit = view.findViewById(R.id.et_memo);
        getCodeButton = view.findViewById(R.id.btn_get);
        progress = view.findViewById(R.id.pb_progress);
        form = view.findViewById(R.id.ll_content);
        activated = view.findViewById(R.id.tv_state);
        // The cast needs the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        presenter = new LoginPresenter(viewCallback, (BaseActivity) requireActivity());
        getCodeButton.setOnClickListener(v -> {
            // An invalid number only shows a toast, and no code request is sent.
            if (presenter.isValidPhone(viewCallback.getTitle())) {
                presenter.sendCaptcha();
            } else {
                toast(R.string.tpl_verify_valid_number);
            }
        });
        view.findViewById(R.id.btn_login).setOnClickListener(v -> {
            String code = codeEdit.getText().toString().trim();
            String memo = memoEdit.getText().toString().trim();
            // The checks run in the order phone, code, memo, and only the first failure is
            // reported. login is handed the trimmed code and memo.
            if (!presenter.isValidPhone(viewCallback.getTitle())) {
                toast(R.string.tpl_verify_valid_number);
            } else if (TextUtils.isEmpty(code)) {
                toast(R.string.tpl_verify_valid_code);
            } else if (TextUtils.isEmpty(memo)) {
                toast(R.string.fennora_active_verify_valid_memo);
            } else {
                presenter.login(code, memo);
            }
        });
        // This runs on every view creation. Success shows the activated label; a failure of any
        // state number shows the form.
        presenter.queryStatus(new LoginPresenter.LoginListener() {
            @Override
            public void onActiveSuccess(JSONObject clientInfo) {
                viewCallback.setVisible(true);
            }

            @Override
            public void onActiveFailure(int state) {
                viewCallback.setVisible(false);
            }
        });
        return view;
    }

    private void toast(int resId) {
        Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // The presenter belongs to this view, and a new one is made in the next onCreateView.
        presenter.destroy();
        super.onDestroyView();
    }
}
