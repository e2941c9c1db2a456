package net.fennora.carman.common.httpapi.request;

/**
 * Base of the request bodies that HttpApiBase.setBody(BaseRequest) takes.
 */
public abstract class BaseRequest {
}
