// Stand-in for Mapbox's gestures library MoveGestureDetector (not served): the drag that a move
// listener is told about, with its focal point and the distance of its last step.
package com.mapbox.android.gestures

import android.graphics.PointF

class MoveGestureDetector {
    var focalPoint: PointF = PointF()
        internal set
    var lastDistanceX: Float = 0f
        internal set
    var lastDistanceY: Float = 0f
        internal set

    internal fun step(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        focalPoint = PointF(toX, toY)
        lastDistanceX = fromX - toX
        lastDistanceY = fromY - toY
    }
}
