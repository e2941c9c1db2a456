package app.callback3;

/**
 * A request that interceptors transform one after the other.
 */
public interface Request {
}
