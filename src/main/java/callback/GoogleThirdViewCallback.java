package callback;

/**
 * What the host of GoogleThirdView hands it (setGoogleThirdViewCallBack); the view calls nothing on
 * it yet.
 */
public interface GoogleThirdViewCallback {
}
