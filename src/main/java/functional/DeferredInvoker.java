/*
 * Holds a CountedDrawable so that CountedDrawable.evaluate runs on it only when invoke is called.
 */
package functional;

import callbacks.Action;

class DeferredInvoker implements Action {
    private final CountedDrawable target;

    public DeferredInvoker(CountedDrawable target) {
        this.target = target;
    }

    @Override
    public Object invoke() {
        return CountedDrawable.evaluate(this.target);
    }
}
