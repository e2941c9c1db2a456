package net.fennora.custom.home.palace_grid;

/** An OnPageChangeListener that ignores the change; override what is wanted. */
public abstract class OnPageChangeAdapter implements OnPageChangeListener {
    @Override
    public void onPageSelected(int position) {
    }
}
