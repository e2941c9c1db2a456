/*
 * A fragment whose whole view is a cyan TextView, built in code, that shows 测试 followed by the
 * fragment's toString.
 */
package net.fennora.motofun.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class HomeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(this.getActivity());
        textView.setText("测试" + this.toString());
        textView.setTextColor(Color.parseColor("#00ffff"));
        return textView;
    }
}
