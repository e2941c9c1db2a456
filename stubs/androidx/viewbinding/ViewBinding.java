// Stand-in for androidx.viewbinding's ViewBinding (not served): a generated view binding's root.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
