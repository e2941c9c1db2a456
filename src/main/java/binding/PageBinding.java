package binding;

/**
 * What a data-binding page (com.mideto.base's DataBindingActivity and DataBindingFragment) shows:
 * the layout that it inflates and binds.
 */
public class PageBinding {
    private final int layout;

    public PageBinding(int layout) {
        this.layout = layout;
    }

    public int getLayout() {
        return layout;
    }
}
