package net.fennora.carman.common.httpapi.response;

import java.util.List;
import net.fennora.carman.common.httpapi.model.MotoProductEntity;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class MotoProductsListResponse extends BaseResponse {
    private List<MotoProductEntity> products_list;

    public List<MotoProductEntity> getProducts_list() {
        return products_list;
    }
}
