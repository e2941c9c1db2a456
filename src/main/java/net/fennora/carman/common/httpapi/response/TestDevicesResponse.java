/*
 * Describes a device as the backend reports it: three int flags and a list of function entries,
 * each reduced to its function_id. An absent int key reads as 0 and an absent list as null.
 */
package net.fennora.carman.common.httpapi.response;

import java.util.List;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class TestDevicesResponse extends BaseResponse {
    private int is_demo_device;
    private int device_status;
    private int is_binding;
    private List<FunctionListDTO> function_list;

    public int getIs_demo_device() {
        return is_demo_device;
    }

    public int getDevice_status() {
        return device_status;
    }

    public int getIs_binding() {
        return is_binding;
    }

    public List<FunctionListDTO> getFunction_list() {
        return function_list;
    }

    public static class FunctionListDTO {
        private int function_id;

        public int getFunction_id() {
            return function_id;
        }
    }
}
