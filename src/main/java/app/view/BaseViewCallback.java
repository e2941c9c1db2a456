package app.view;

/**
 * A view that a presenter talks to.
 */
public interface BaseViewCallback {
}
