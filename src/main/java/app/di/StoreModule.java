package app.di;

import android.content.Context;

import x1.x_2;

public abstract class StoreModule {

    static x_2 createStore(
            final Context context, final y1.d writer, final x1.f_2 backend, final a2.a_2 config) {
        // Returns a new x1.d on each call, built from context, writer and backend.
        return new x1.d(context, writer, backend);
    }
}
