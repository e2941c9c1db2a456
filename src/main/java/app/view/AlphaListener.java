package app.view;

/** Told when the home screen's top area fades as the page scrolls (alpha from 0 to 1). */
public interface AlphaListener {
    void onAlphaChange(float alpha);
}
