/*
 * Builds the feedback form and, on submit, packs the trimmed description and optional contact into
 * one plain-text share intent; nothing is stored or sent by the page itself.
 */
package net.fennora.carman.system.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.fennora.carman.system.R;

/**
 * The feedback page of the settings: what happened and how to reach the user. Sending hands the
 * text to an app of the user's choice (mail, messages).
 */
public class FeedbackFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_feedback, container, false);
        EditText content = view.findViewById(R.id.et_feed_content);
        EditText contact = view.findViewById(R.id.et_contact);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String text = content.getText().toString().trim();
            // Blank or whitespace-only text sends nothing and puts the cursor back in the
            // description.
            if (TextUtils.isEmpty(text)) {
                content.requestFocus();
                return;
            }
            String from = contact.getText().toString().trim();
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(from) ? text : text + "\n" + from);
            // The chooser has no title and is shown on every send.
            startActivity(Intent.createChooser(send, null));
        });
        return view;
    }
}
