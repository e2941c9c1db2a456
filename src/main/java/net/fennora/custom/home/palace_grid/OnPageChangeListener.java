package net.fennora.custom.home.palace_grid;

/** Told when the grid's pager shows another page. */
public interface OnPageChangeListener {
    void onPageSelected(int position);
}
