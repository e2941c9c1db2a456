package net.fennora.carman.common.httpapi.response;

/**
 * Base of the replies of the app's backend.
 */
public abstract class BaseResponse {
}
