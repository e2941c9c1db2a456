package results;

import net.fennora.carman.common.httpapi.response.OrderListResponse;

/**
 * The user's orders, as the SDK's rights loader hears them.
 */
public class OrderListResult {
    public final OrderListResponse response;

    public OrderListResult(OrderListResponse response) {
        this.response = response;
    }
}
