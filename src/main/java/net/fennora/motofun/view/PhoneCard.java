/*
 * Home-screen card for the phone module with two speed-dial slots. onResume reloads favourite
 * contacts from CustomContactDatabase into contact1 and contact2, and refreshVipView then shows,
 * per slot, either an add icon or the contact's name. Tapping an add icon opens
 * CustomContactFragment with that slot's position; tapping a name dials the stored number. Tapping
 * the card background, or topClick, opens PhoneLayer unless Bluetooth calling is supported but its
 * audio link is down, in which case a dialog asks to turn Bluetooth on.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import call.NumberFormatter;

import app.contact.store.CustomContactDatabase;

import app.navi.ui.AppModule;

import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.utils.BlueToothPhoneTools;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.phone.CustomContactFragment;
import net.fennora.carman.phone.layer.PhoneLayer;
import net.fennora.carman.phone.model.CustomContact;
import net.fennora.motofun.R;

import app.card.HomeCard;

public class PhoneCard extends AbstractHomeCardView implements HomeCard {

    private static final String TAG = "PhoneCard";
    private ImageView imgAdd1;
    private ImageView imgAdd2;
    private TextView tvVip1;
    private TextView tvVip2;
    /**
     * Contact stored for position 0 (contact1) or 1 (contact2); null means the slot is empty and
     * shows its add icon.
     */
    private CustomContact contact1;
    private CustomContact contact2;
    private final View view;

    public PhoneCard(@NonNull Context context) {
        this(context, null);
    }

    public PhoneCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.card_phone, this);
        initView();
        // Looked up after initView, so initView must not touch view; it is final and set once
        // here.
        view = findViewById(R.id.view_card_bg);
        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {

                // When the platform lacks Bluetooth calling, the first test is false and
                // PhoneLayer opens directly.
                if (BlueToothPhoneTools.isBluetoothPhoneSupported() && !BlueToothPhoneTools.isBluetoothAudioConnected()) {
                    BlueToothPhoneTools.showOpenBluetoothDialog();
                    return;
                }
                LayerRouter.getInstance().showFragment(new PhoneLayer());
            }
        });
    }

    private void initView() {
        imgAdd1 = findViewById(R.id.iv_add1);
        imgAdd2 = findViewById(R.id.iv_add2);
        tvVip1 = findViewById(R.id.tv_show1);
        tvVip2 = findViewById(R.id.tv_show2);
        // All four views start GONE so nothing shows before onResume has loaded the slots and
        // switched them to VISIBLE or INVISIBLE.
        imgAdd1.setVisibility(GONE);
        imgAdd2.setVisibility(GONE);
        tvVip1.setVisibility(GONE);
        tvVip2.setVisibility(GONE);
        imgAdd1.setOnClickListener(singleClickListener);
        imgAdd2.setOnClickListener(singleClickListener);
        tvVip1.setOnClickListener(singleClickListener);
        tvVip2.setOnClickListener(singleClickListener);
    }

    private final ThrottledClickListener singleClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The "position" argument, 0 or 1, tells CustomContactFragment which slot to fill; the
            // cast assumes the card sits in a BaseActivity. A tap on a name whose contact is null
            // does nothing.
            if (R.id.iv_add1 == v.getId()) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                ((BaseActivity) getContext()).addFragment(new CustomContactFragment(), false, bundle);
            } else if (R.id.tv_show1 == v.getId() && contact1 != null) {
                NumberFormatter.dial(getContext(), contact1.getName(), contact1.getNumber());
            } else if (R.id.iv_add2 == v.getId()) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", 1);
                ((BaseActivity) getContext()).addFragment(new CustomContactFragment(), false, bundle);
            } else if (R.id.tv_show2 == v.getId() && contact2 != null) {
                NumberFormatter.dial(getContext(), contact2.getName(), contact2.getNumber());
            }
        }
    };


    /**
     * Runs on the UI thread through ThreadUtils. A filled slot shows the name; INVISIBLE rather
     * than GONE keeps each view's layout space so the card doesn't shift.
     */
    private void refreshVipView() {
        ThreadUtils.runOnMainThread(() -> {
            if (contact1 != null) {
                imgAdd1.setVisibility(INVISIBLE);
                tvVip1.setVisibility(VISIBLE);
                tvVip1.setText(contact1.getName());
            } else {
                imgAdd1.setVisibility(VISIBLE);
                tvVip1.setVisibility(INVISIBLE);
            }
            if (contact2 != null) {
                imgAdd2.setVisibility(INVISIBLE);
                tvVip2.setVisibility(VISIBLE);
                tvVip2.setText(contact2.getName());
            } else {
                imgAdd2.setVisibility(VISIBLE);
                tvVip2.setVisibility(INVISIBLE);
            }

        });
    }

    @Override
    public float getViewHeight() {
        // 110 dp converted to pixels for the current display, e.g. 275 px at a density of 2.5.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
    }

    /**
     * Fills the two slots with the favourite contacts kept for them (their position), as picked in
     * CustomContactFragment.
     */
    @Override
    public void onResume() {
        // Both slots are cleared first so a contact deleted since the last resume no longer shows.
        // If several contacts share a position, the last one in the list wins; positions other
        // than 0 and 1 are ignored.
        contact1 = null;
        contact2 = null;
        List<CustomContact> contacts = CustomContactDatabase.getInstance(getContext()).getContacts();
        if (contacts != null) {
            for (CustomContact contact : contacts) {
                if (contact.getPosition() == 0) {
                    contact1 = contact;
                } else if (contact.getPosition() == 1) {
                    contact2 = contact;
                }
            }
        }
        refreshVipView();
    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }

    @Override
    public void topClick() {
        // Routes the top action through the background view's click handler, so the same Bluetooth
        // check applies.
        view.performClick();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public AppModule getIHomeType() {
        return AppModule.PHONE;
    }
}
