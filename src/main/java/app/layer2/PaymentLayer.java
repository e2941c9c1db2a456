/*
 * Shows the purchase or free-trial page for one product, whose id arrives in the arguments Bundle
 * under "id". onCreate reads the id, builds the rights list and the icon for it, binds the price
 * and trial views, and calls loadProduct last. loadProduct shows a loading indicator and posts a
 * product_list request. On success the product matching the id goes to showProductInfo, which
 * queries VIP status and shows either the trial layout or the buy layout with its prices. While
 * alive, the layer is registered on the default EventBus and closes itself on a payment-success or
 * token-error string event.
 */
package app.layer2;

import net.fennora.carman.common.base.mirror.MirrorLayer;
import app.channel.VipStatus;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fennora.carman.Analytics;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.ProductHttp;
import net.fennora.carman.common.httpapi.request.ProductRequest;
import net.fennora.carman.common.httpapi.response.Product;
import net.fennora.carman.common.httpapi.response.ProductResponse;
import net.fennora.carman.common.httpapi.response.VipBean;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.OutlineProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import authorization.PayUtils;

public class PaymentLayer extends MirrorLayer {

    private String productId;
    private TextView priceText;
    private TextView discountText;
    private TextView originalPriceText;
    private TextView buyButton;
    private ViewGroup buyLayout;
    private ViewGroup trialLayout;
    private TextView trialDaysText;
    private TextView trialInfoText;

    private void addRightsItems(ViewGroup container, boolean isSingle) {
        // The array is chosen by flavour first: when isSpFlavorTwo is true, one array is used
        // whatever isSingle says. Otherwise isSingle picks the single-product array and false
        // picks the combined one.
        int rights = CarConnection.isSpFlavorTwo() ? R.array.buy_mapbox_info : isSingle ? R.array.buy_spotify_info : R.array.buy_mapbox_spotify_info;
        String[] rightsString = getContext().getResources().getStringArray(rights);

        for (int index = 0; index < rightsString.length; index++) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(getContext()).inflate(net.fennora.carman.system.R.layout.item_product_rights, container, false);
            ImageView icon = itemView.findViewById(net.fennora.carman.system.R.id.iv_item_icon);
            TextView text = itemView.findViewById(net.fennora.carman.system.R.id.tv_item_text);
            text.setText(rightsString[index]);
            // The view_top view is hidden only on the first row.
            itemView.findViewById(net.fennora.carman.system.R.id.view_top).setVisibility(index == 0 ? View.GONE : View.VISIBLE);
            // Only in the combined, non-flavour-two case does the last row get the green icon,
            // e.g. with four entries only index 3. Every other row gets the plain selected icon.
            if (!CarConnection.isSpFlavorTwo() && !isSingle && index == rightsString.length - 1) {
                icon.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_toll_ic_green_selected);
            } else {
                icon.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_toll_ic_selected);
            }
            container.addView(itemView);
        }
    }

    /**
     * Builds the Bundle that onCreate reads. The "id" key here must match the one passed to
     * getString there.
     */
    public static Bundle createArguments(String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", productId);
        return bundle;
    }

    private void loadProduct() {
        // The loading indicator is shown before the request. It is dismissed in onFailure and in
        // both VIP callbacks of showProductInfo.
        PayUtils.showLoading();
        ProductRequest request = new ProductRequest();
        request.setAction_name("product_list");
        HttpApiBase<ProductRequest, ProductResponse> base = new ProductHttp();
        base.setBody(request);
        base.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<ProductResponse>() {

            // Only the first product whose id equals productId is shown. A null or empty list, or
            // no match, leaves the layout as inflated. TextUtils.equals treats two nulls as equal,
            // so a null productId would match a product whose id is null.
            private void handleProductList(ProductResponse response, String requestId) {
                List<Product> products = response.getProduct_list();
                if (products == null || products.isEmpty()) {
                    L.d(TAG(), "product list is null");
                    return;
                }

                for (Product product : products) {
                    if (TextUtils.equals(product.getProduct_id(), productId)) {
                        showProductInfo(product);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                PayUtils.dismissLoading();
                ToastUtil.showToastRes(R.string.load_failure_please_check_network);
            }

            @Override
            public void onSuccess(ProductResponse co, String requestId) {
                handleProductList(co, requestId);
            }
        });
        base.post();
    }

    private void prepareBuy() {
    }

    private void showProductInfo(Product product) {
        // Trial eligibility comes from the VIP entries. For the single-product id tested in
        // isSpotifyProduct, only entries taking the second branch set canTrial; for any other id,
        // only entries taking the first branch do. If several entries match, the last one wins. A
        // null or empty list leaves canTrial false, so the buy layout is shown.
        VipStatus.queryVipInfo(new VipStatus.VipStatusCallback() {
            @Override
            public void onLoaded(List vipBeans) {
                PayUtils.dismissLoading();
                boolean canTrial = false;
                if (vipBeans != null && !vipBeans.isEmpty()) {
                    boolean isSpotifyProduct = TextUtils.equals(productId, "spotify_monthly");
                    for (VipBean item : (List<VipBean>) vipBeans) {
                        if (TextUtils.equals(item.getProduct(), "mapbox")) {
                            if (!isSpotifyProduct) {
                                canTrial = item.canTrial();
                            }
                        } else if (TextUtils.equals(item.getProduct(), "spotify")) {
                            if (isSpotifyProduct) {
                                canTrial = item.canTrial();
                            }
                        }
                    }
                }

                if (canTrial) {
                    trialLayout.setVisibility(View.VISIBLE);
                    buyLayout.setVisibility(View.GONE);
                    // The trial strings are filled with the trial days and the normal price from
                    // the product, and the button text changes to the trial label.
                    trialDaysText.setText(getContext().getString(R.string.trial_info_text, product.getTrial_days()));
                    trialInfoText.setText(getContext().getString(R.string.trial_content_text, product.getProduct_price()));
                    buyButton.setText(R.string.trial_button_text);
                    // The trial-page analytics event is sent only for this one product id, not for
                    // every trial.
                    if (TextUtils.equals(productId, "mapbox_monthly")) {
                        Analytics.onAction(NewMotion.MAPBOX_TRIAL_PAGE.value, "");
                    }
                } else {
                    trialLayout.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.VISIBLE);
                    // An empty original price or discount hides its view entirely. A non-empty
                    // discount gets " off" appended, e.g. a discount of "20%" shows as "20% off".
                    if (TextUtils.isEmpty(product.getProduct_original_price())) {
                        originalPriceText.setVisibility(View.GONE);
                    } else {
                        originalPriceText.setText(product.getProduct_original_price());
                        originalPriceText.setVisibility(View.VISIBLE);
                    }
                    priceText.setText(getContext().getString(R.string.price_month_label, product.getProduct_price()));
                    if (TextUtils.isEmpty(product.getProduct_discount())) {
                        discountText.setVisibility(View.GONE);
                    } else {
                        discountText.setText(product.getProduct_discount() + " off");
                        discountText.setVisibility(View.VISIBLE);
                    }
                    buyButton.setText(R.string.member_center_join);
                }
            }

            @Override
            public void onError() {
                PayUtils.dismissLoading();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // An Activity context always gets the portrait layout. Any other context gets the
        // landscape variant when OrientationManager reports the mirror as landscape.
        if(getContext() instanceof Activity) return net.fennora.carman.system.R.layout.layer_pay;
        return OrientationManager.get().isMirrorLand() ? net.fennora.carman.system.R.layout.layer_pay_land : net.fennora.carman.system.R.layout.layer_pay;
    }

    @Override
    public String TAG() {
        return "PayLayer";
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        // Guarded so that a second onCreate on the same instance does not register twice, which
        // EventBus rejects.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            // productId stays null without arguments. The buy click then logs an error and
            // returns, and handleProductList can match no product with a non-null id.
            productId = getArguments().getString("id");
        }
        // Computed once and used for both the rights list and the header icon. The flavour-two
        // check takes priority over it for the icon.
        boolean isSpotifyVip = TextUtils.equals(productId, "spotify_monthly");
        ViewGroup bottomCardContainer = view.findViewById(net.fennora.carman.system.R.id.cl_bottom_card);
        OutlineProvider.clipRoundRect(bottomCardContainer, net.fennora.carman.theme.dark.R.dimen.r_2);
        ViewGroup rightsItemContainer = view.findViewById(net.fennora.carman.system.R.id.buy_item_layout);
        addRightsItems(rightsItemContainer, isSpotifyVip);
        ImageView vipIcon = view.findViewById(net.fennora.carman.system.R.id.iv_buy_icon);
        if (CarConnection.isSpFlavorTwo()) {
            vipIcon.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_toc_img_member_mapbox02);
        } else if (isSpotifyVip) {
            vipIcon.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_toc_img_member_spotify);
        } else {
            vipIcon.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_toc_img_member_mapbox);
        }
        buyButton = view.findViewById(net.fennora.carman.system.R.id.tv_buy);
        buyButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A tap with a null productId is rejected before any toast, prepareBuy call or
                // analytics event.
                if (productId == null) {
                    L.e(TAG(), "mProductId is null");
                    return;
                }
                // On a phone Activity the tap is only logged. On other contexts a toast asks the
                // user to continue on the phone.
                if(getContext() instanceof Activity) {
                    L.d(TAG(), "pay on phone");
                } else {
                    ToastUtil.showToastRes(R.string.please_operation_phone);
                }
                prepareBuy();
                // The trial-button event is sent whenever the trial layout is visible at tap time,
                // whatever the product.
                if (trialLayout.getVisibility() == View.VISIBLE) {
                    Analytics.onAction(NewMotion.MAPBOX_TRIAL_BUTTON.value, "");
                }
            }
        });
        priceText = view.findViewById(net.fennora.carman.system.R.id.tv_price);
        originalPriceText = view.findViewById(net.fennora.carman.system.R.id.tv_price_before);
        discountText = view.findViewById(net.fennora.carman.system.R.id.tv_discount);
        // Adds the strike-through flag to the flags already set, so the original price shows
        // crossed out.
        originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        trialLayout = view.findViewById(net.fennora.carman.system.R.id.trial_layout);
        buyLayout = view.findViewById(net.fennora.carman.system.R.id.buy_layout);
        trialDaysText = view.findViewById(net.fennora.carman.system.R.id.tv_trial_day);
        trialInfoText = view.findViewById(net.fennora.carman.system.R.id.tv_trial_info);
        // Runs last, because its callbacks write to the views bound above.
        loadProduct();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded registration in onCreate, so unregister is only called for a
        // registered subscriber.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, "event_pay_success")) {
            finish();
            return;
        }
        if (TextUtils.equals(event, "http_token_error")) {
            finish();
        }
    }
}
