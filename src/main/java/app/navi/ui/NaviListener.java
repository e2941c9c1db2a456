package app.navi.ui;

public interface NaviListener {
    void onPhoneEnd();
    /**
     * The phone number arrives as a plain String here and in onPhoneRing.
     */
    void onPhoneAnswer(String number);
    void onPhoneRing(String number);
}
