package net.fennora.carman.mirror;

import android.app.Presentation;

public abstract class BasePresentation extends Presentation {
    /**
     * Passes a null context and display to Presentation. Subclasses must provide dismiss().
     */
    protected BasePresentation() {
        super(null, null);
    }

    @Override
    public abstract void dismiss();
}
