/*
 * Shows one tappable row per store product, under a title. Each of the two setters stores its
 * value and re-runs bind, so they work in either order. bind does nothing until initView has found
 * the views and a product list has been set. A tap closes the dialog and, when
 * ActivityStackManager has an activity left, starts MotoBillingApi's purchase flow for that
 * product with the list given to setProducts_list.
 */
package net.fennora.carman.common.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

import authorization.MotoBillingApi;
import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.R;

/**
 * The car-display dialog that lists the store's products for one pay type (PayUtils fills it):
 * a tap on a product starts the store's purchase flow with the backend's product list.
 */
public class PayDialog extends VirtualBaseDialog {

    /**
     * Assigned in initView, which the base constructor calls; Java runs field initializers after
     * the super constructor returns, so giving these fields initializers would wipe the found
     * views.
     */
    private TextView vTitle;
    private LinearLayout vSkus;
    private int titleRes;
    private List<ProductDetails> skuList;
    private List products_list;

    public PayDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_pay;
    }

    @Override
    public void initView() {
        vTitle = findViewById(R.id.tv_title);
        vSkus = findViewById(R.id.ll_skus);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setSkuList(List skuList) {
        // A null list becomes empty, so bind still runs and clears any old rows instead of keeping
        // them.
        this.skuList = skuList != null ? skuList : new ArrayList<>();
        bind();
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
        bind();
    }

    public void setProducts_list(List products_list) {
        this.products_list = products_list;
    }

    private void bind() {
        // setTitle before setSkuList only stores the title; it is applied once a list arrives.
        if (vTitle == null || skuList == null) {
            return;
        }
        // 0 means no title was set, so the layout's own text stays.
        if (titleRes != 0) {
            vTitle.setText(titleRes);
        }
        // Clearing first keeps a second setSkuList from appending duplicate rows.
        vSkus.removeAllViews();
        for (ProductDetails details : skuList) {
            TextView item = new TextView(getContext());
            item.setText(details.getProductId());
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(v -> buy(details));
            vSkus.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void buy(ProductDetails details) {
        dismiss();
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        // Without an activity the tap only closes the dialog.
        if (activity != null) {
            MotoBillingApi.getInstance().launchPurchaseFlow(activity, details, products_list);
        }
    }
}
