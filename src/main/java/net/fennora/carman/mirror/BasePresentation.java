package net.fennora.carman.mirror;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

public abstract class BasePresentation extends Presentation {
    /**
     * Passes the outer context and display to Presentation. Subclasses must provide dismiss().
     */
    protected BasePresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    public abstract void dismiss();
}
