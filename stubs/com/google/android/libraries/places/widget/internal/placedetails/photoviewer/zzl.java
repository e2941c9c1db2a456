// Stand-in for the Places SDK's minified photo page of the place details (not served): a fragment
// whose photos are loaded by f_2 in its lifecycle scope (started through b_2); b0 starts that load
// again, as a retry does. The SDK's photo service can't be had: a load only counts itself.
package com.google.android.libraries.places.widget.internal.placedetails.photoviewer;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class zzl extends Fragment {
    private int loads;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new b_2(this).run();
    }

    /** The retry callback that the failed load's view is given. */
    public callbacks.ValueCallback retry() {
        return new e_2(this);
    }

    void load() {
        loads++;
    }

    public int getLoads() {
        return loads;
    }

    static void b0(zzl host) {
        new b_2(host).run();
    }
}
