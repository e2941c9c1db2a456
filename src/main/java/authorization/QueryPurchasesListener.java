/*
 * Receives the owned-purchases query started by MotoBillingApi.queryPurchases and hands every
 * returned purchase to its consumePurchase, acting on the list whatever the result code.
 */
package authorization;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import net.fennora.carman.utils.L;

class QueryPurchasesListener implements PurchasesResponseListener {
    final MotoBillingApi moto;

    QueryPurchasesListener(MotoBillingApi moto) {
        this.moto = moto;
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        if (list.isEmpty()) {
            L.d("BillingClientByMotoApi", "purchases list is empty");
            return;
        }
        // Consumption and order creation then happen in MotoBillingApi, one purchase at a time.
        for (Purchase purchase : list) {
            moto.consumePurchase(purchase);
        }
    }
}
