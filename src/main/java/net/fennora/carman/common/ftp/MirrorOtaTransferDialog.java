/*
 * Mirror dialog that lists firmware packages as text rows and holds the list until a button is
 * tapped. setTransferDataList stores that list; confirm later converts it with
 * OtaManager.convertAllOtaUpdateData, so the last list given is the one handed on. The listener
 * may be set at any time before a tap.
 */
package net.fennora.carman.common.ftp;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.OtaUpdateData;

/**
 * Lists the downloaded firmware packages and asks whether to send them to the car: confirm hands
 * on the packages as OtaUpdateData, cancel declines. Both dismiss first.
 */
@SuppressLint("ViewConstructor")
public class MirrorOtaTransferDialog extends MirrorDialog {

    public interface TransferActionListener {
        void onConfirm(List<OtaUpdateData> list);

        void onCancel();
    }

    /**
     * Looked up in initView; setTitle and setTransferDataList need it to have run.
     */
    private TextView vTitle;
    private LinearLayout vList;
    private List<CheckUpdateOtaUpdateData> dataList;
    /**
     * Null leaves both buttons only dismissing the dialog.
     */
    private TransferActionListener actionListener;

    public MirrorOtaTransferDialog(@NonNull DialogContainer container) {
        super(container);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_ota_transfer;
    }

    @Override
    public void initView() {
        vTitle = findViewById(R.id.tv_title);
        vList = findViewById(R.id.ll_content);
        findViewById(R.id.tv_confirm).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(android.view.View v) {
                dismiss();
                if (actionListener != null) {
                    // The conversion happens at tap time on the stored list, not when the list is
                    // set.
                    actionListener.onConfirm(OtaManager.convertAllOtaUpdateData(dataList));
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(android.view.View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });
    }

    public void setTitle(int titleRes) {
        vTitle.setText(titleRes);
    }

    public void setTransferDataList(List<CheckUpdateOtaUpdateData> dataList) {
        this.dataList = dataList;
        // Old rows are cleared so a repeated call replaces the list rather than appending to it.
        vList.removeAllViews();
        // A null list shows no rows and is still stored, so confirm converts null.
        if (dataList != null) {
            for (CheckUpdateOtaUpdateData data : dataList) {
                TextView item = new TextView(getContext());
                // Row text is the title, a space, then the version description, e.g. "MCU" and
                // "1.2" give "MCU 1.2".
                item.setText(data.getPkgTitle() + " " + data.getVersionCodeDesc());
                vList.addView(item);
            }
        }
    }

    public void setActionListener(TransferActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
