// Stand-in for the Mapbox Navigation UI SDK's NavigationBasicGesturesHandler (ui-maps, not served),
// shrunk name aa.a_2: a camera animation that is not the navigation camera's own (the rider moving
// the map) puts the navigation camera in idle.
package aa

import android.animation.ValueAnimator
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import y9.b_2

class a_2(private val navigationCamera: b_2) : CameraAnimationsLifecycleListener {
    override fun onAnimatorStarting(type: String, animator: ValueAnimator, owner: String?) {
        if (owner != b_2.OWNER) navigationCamera.q()
    }

    override fun onAnimatorInterrupting(type: String, runningAnimator: ValueAnimator, runningAnimatorOwner: String?, newAnimator: ValueAnimator, newAnimatorOwner: String?) {
        if (newAnimatorOwner != b_2.OWNER) navigationCamera.q()
    }

    override fun onAnimatorEnding(type: String, animator: ValueAnimator, owner: String?) {}

    override fun onAnimatorCancelling(type: String, animator: ValueAnimator, owner: String?) {}
}
