/*
 * Turns the named branches of a route event into map callouts or annotations and hands them to the
 * CalloutDeclutterer, which holds all display state. BranchCalloutUpdater reads the controller's
 * flags and label density and filters the branches. For each branch it builds at most one of two
 * things: a placed MapCallout beside the route when labels are enabled, or otherwise a
 * MapAnnotation built from an AnnotationSpec. Each branch is wrapped with its route position in a
 * ManagedNamedBranch, and the list is stored as controller.highlighted. Then either every
 * annotation is shown, or visibility is left to updateVisibility using the user's route position
 * and a callout limit. When feature A is on, a separate set of timed annotations for on-route
 * branches replaces the controller's pending annotations.
 */
package com.google.android.libraries.navigation.internal.routecallout

import android.graphics.Rect
import com.google.android.libraries.navigation.internal.acd.es
import com.google.android.libraries.navigation.internal.acd.lt
import com.google.android.libraries.navigation.internal.annotations.MapAnnotation
import com.google.android.libraries.navigation.internal.calloutcontent.CalloutBuilder
import com.google.android.libraries.navigation.internal.callouts.BaseCalloutOptionsBuilder
import com.google.android.libraries.navigation.internal.callouts.CalloutCategory
import com.google.android.libraries.navigation.internal.callouts.CalloutOptions
import com.google.android.libraries.navigation.internal.callouts.MapCallout
import com.google.android.libraries.navigation.internal.events.RouteEvent
import com.google.android.libraries.navigation.internal.geometry.Geometry
import com.google.android.libraries.navigation.internal.geometry.Point
import com.google.android.libraries.navigation.internal.geometry.Polyline
import com.google.android.libraries.navigation.internal.labelcontent.ContentType
import com.google.android.libraries.navigation.internal.labelrendering.StyleOptions
import com.google.android.libraries.navigation.internal.legend.Anchor
import com.google.android.libraries.navigation.internal.legend.AnchoredPoint
import com.google.android.libraries.navigation.internal.legend.AnchoredPointBuilder
import com.google.android.libraries.navigation.internal.legend.AnnotationContent
import com.google.android.libraries.navigation.internal.legend.AnnotationContentBuilder
import com.google.android.libraries.navigation.internal.legend.AnnotationId
import com.google.android.libraries.navigation.internal.legend.AnnotationIdBuilder
import com.google.android.libraries.navigation.internal.legend.AnnotationSpec
import com.google.android.libraries.navigation.internal.legend.AnnotationSpecBuilder
import com.google.android.libraries.navigation.internal.legend.Appearance
import com.google.android.libraries.navigation.internal.legend.AppearanceBuilder
import com.google.android.libraries.navigation.internal.legend.CalloutLayout
import com.google.android.libraries.navigation.internal.legend.ElementGroup
import com.google.android.libraries.navigation.internal.legend.IconSpec
import com.google.android.libraries.navigation.internal.legend.IconSpecBuilder
import com.google.android.libraries.navigation.internal.legend.IconType
import com.google.android.libraries.navigation.internal.legend.LegendStyle
import com.google.android.libraries.navigation.internal.legend.StyleType
import com.google.android.libraries.navigation.internal.legend.TextElement
import com.google.android.libraries.navigation.internal.namedbranch.NamedBranch
import com.google.android.libraries.navigation.internal.placement.AnchorTarget
import com.google.android.libraries.navigation.internal.placement.PlacementPriority
import com.google.android.libraries.navigation.internal.placement.PlacementSpec
import com.google.android.libraries.navigation.internal.placement.ScreenExclusion
import com.google.android.libraries.navigation.internal.traffic.PolylinePosition
import com.google.android.libraries.navigation.internal.polylineposition.positionAt
import com.google.android.libraries.navigation.internal.protoconv.GeoProtos
import com.google.android.libraries.navigation.internal.route.PointSide
import com.google.android.libraries.navigation.internal.routeposition.PolylineIndex
import com.google.android.libraries.navigation.internal.style.StyleRef
import app.collections.r_2

/**
 * Keeps no state of its own: everything it reads and writes (state, highlighted,
 * pendingAnnotations) lives on controller, so each onRouteEvent call rebuilds highlighted from
 * scratch.
 */
class BranchCalloutUpdater(internal val controller: CalloutDeclutterer) {

    /** Processes an incoming route event and updates callout visibility. */
    fun onRouteEvent(event: RouteEvent) {
        // Runs only until state becomes DECLUTTERING_APPLIED, so all existing callout annotations
        // are shown once, on the first event after any other state, and later events skip this
        // loop.
        if (controller.state != CalloutState.DECLUTTERING_APPLIED) {
            for (annotation in controller.getCalloutAnnotations()) {
                annotation.show()
            }
            controller.state = CalloutState.DECLUTTERING_APPLIED
        }

        val namedBranchRoute = event.namedBranchRoute
        // Starts from the full route list; the density filter below may replace this with a
        // narrower list.
        var branches: Iterable<NamedBranch> = namedBranchRoute.namedBranchesFromRouteList

        // Filter by the cross-street road label density
        when (controller.labelsEnabledLazy.value.ordinal) {
            // The choice is made by the density's ordinal. Ordinal 2 keeps only on-route branches,
            // ordinal 4 keeps everything, and any other ordinal keeps off-route branches only when
            // they pass the category and hash test. Kotlin's % keeps the sign of the hash, so hash
            // 9 and hash -9 both pass, while hash 10 is dropped.
            2 -> {
                branches = branches.filter { it.onRoute }
            }
            4 -> {
                // Every branch is kept
            }
            else -> {
                branches = branches.filter {
                    // Off-route branches are kept only for some categories and about a third of the names
                    it.onRoute || ((it.category == 48 || it.category == 0) &&
                            CalloutDeclutterer.hashToLong(it.name) % 3L == 0L)
                }
            }
        }

        // On-route branches are dropped when either mode is enabled; branches without an id are dropped
        val filteredAndSorted: List<NamedBranch> = r_2.a0(
            branches
                .filter { !((controller.isFeatureAEnabled() || controller.isLabelsEnabled()) && it.onRoute) }
                .filter { it.id != 0L }
        )

        // The labels-enabled path calls stopAnimations and the other path calls clearAnnotations,
        // so exactly one of the two runs on every event.
        if (controller.isLabelsEnabled()) {
            controller.stopAnimations()
        } else {
            controller.clearAnnotations()
        }

        // getMaxCallouts() returning -1 means no limit is configured; max then falls back to 3.
        // hasMax also decides, further down, whether visibility is handed to updateVisibility.
        val hasMax = controller.getMaxCallouts() != -1
        val max = if (hasMax) controller.getMaxCallouts() else 3
        val annotations = mutableListOf<ManagedNamedBranch>()

        // Every filtered branch goes through this loop and is added to annotations, even when
        // neither a callout nor an annotation is built for it.
        for (branch in filteredAndSorted) {
            var callout: MapCallout? = null
            var annotation: MapAnnotation? = null

            // In labels mode a callout is attempted only when routeContext and its route are both
            // present; otherwise callout and annotation both stay null for this branch.
            if (controller.isLabelsEnabled()) {
                val routeContext = controller.routeContext
                val route = routeContext?.route
                if (route != null) {
                    val polylineStart = Point(branch.startX, branch.startY)
                    val polylineEnd = Point(branch.endX, branch.endY)
                    val spaceLength = polylineStart.distanceTo(polylineEnd)
                    // This fraction of the branch length lands 15 units from the start. Example:
                    // start (0,0), end (0,60) gives length 60, fraction 0.25 and point (0,15). A
                    // zero-length branch gives fraction 0, so the point is the start itself.
                    val lineInMinToRes = if (spaceLength > 0.0f) 15.0f / spaceLength else 0.0f
                    // Point 15 units from the start of the branch towards its end
                    val displacement = Point(0, 0)
                    Point.interpolate(polylineStart, polylineEnd, lineInMinToRes, displacement)
                    // The callout polyline has its start and end at the same point, so the anchor
                    // target below is a single spot rather than a stretch of the branch.
                    val calloutPolyline = Polyline.fromPointPair(displacement, displacement)

                    val s = StyleRef.namedStyle(LegendStyle.LEGEND_STYLE_ROUTE_CALLOUT_PRIMARY_GROUP)
                    // checkNotNull throws IllegalStateException if styleContext is null, which
                    // aborts the whole event rather than just this branch.
                    val routeCalloutHelpers = CalloutBuilder.newBuilder(checkNotNull(controller.styleContext), s, StyleOptions())

                    val groupStyle = StyleRef.namedStyle(LegendStyle.LEGEND_STYLE_ROUTE_CALLOUT_PRIMARY_GROUP)
                    val titleStyle = StyleRef.namedStyle(LegendStyle.LEGEND_STYLE_ROUTE_CALLOUT_TITLE)
                    val group = routeCalloutHelpers.addGroup(groupStyle)
                    val title = routeCalloutHelpers.newTextElement(titleStyle)
                    val name = branch.name
                    if (!title.b.n()) {
                        title.r()
                    }
                    val titleElement = title.b as TextElement
                    // Each field written on these messages is paired with a bit in bitField0. Here
                    // bit 1 goes with text; later, bit 1 goes with layout content and the anchored
                    // point, bit 2 with the anchor, and bit 8 with anchoredPoint.
                    titleElement.bitField0 = titleElement.bitField0 or 1
                    titleElement.text = name
                    group.addElement(title.w() as TextElement)

                    // Side of the route the callout point lies on
                    val searchRadius = displacement.unitsPerMeter() * 100.0
                    // If no route segment is found within this radius of the callout point, side
                    // becomes UNKNOWN and no callout is built.
                    val nearestHit = route.polylineIndex.findNearest(displacement, searchRadius)
                    val side: PointSide
                    if (nearestHit != null) {
                        val routePolyline = route.polyline
                        // A route polyline with fewer than two vertices has no segment to test
                        // against, so side is UNKNOWN.
                        if (routePolyline.vertexCount() >= 2) {
                            val lastIndex = routePolyline.vertexCount() - 1
                            var segment = nearestHit.segmentIndex
                            // Stepping back from the last vertex keeps segment + 1 in range.
                            // Example: with 5 vertices, lastIndex is 4, so a hit at 4 becomes 3
                            // and vertices 3 and 4 form the segment.
                            if (segment == lastIndex) {
                                segment--
                            }
                            // Only an orientation result of 1 gives LEFT; any other result, such
                            // as a collinear one, gives RIGHT.
                            side = if (Geometry.orientation(routePolyline.vertex(segment), routePolyline.vertex(segment + 1), displacement) == 1)
                                PointSide.LEFT else PointSide.RIGHT
                        } else side = PointSide.UNKNOWN
                    } else side = PointSide.UNKNOWN

                    // Ordinal 0 anchors the callout by its top-left corner, ordinal 1 by its
                    // top-right, and ordinal 2 yields null, which skips building the callout.
                    val corner = when (side.ordinal) {
                        0 -> Anchor.TOP_LEFT
                        1 -> Anchor.TOP_RIGHT
                        2 -> null
                        else -> throw NoWhenBranchMatchedException()
                    }

                    if (corner != null) {
                        val payload = routeCalloutHelpers.layoutBuilder()
                        if (!payload.b.n()) {
                            payload.r()
                        }
                        val layout = payload.b as CalloutLayout
                        val groupContent = group.w() as ElementGroup
                        layout.content = groupContent
                        layout.bitField0 = layout.bitField0 or 1

                        val rh = AnchoredPoint.DEFAULT_INSTANCE.t() as AnchoredPointBuilder
                        val geoPoint = GeoProtos.toProto(displacement)
                        if (!rh.b.n()) {
                            rh.r()
                        }
                        val anchoredPoint = rh.b as AnchoredPoint
                        anchoredPoint.point = geoPoint
                        anchoredPoint.bitField0 = anchoredPoint.bitField0 or 1
                        if (!rh.b.n()) {
                            rh.r()
                        }
                        val anchoredCorner = rh.b as AnchoredPoint
                        anchoredCorner.anchor = corner.number
                        anchoredCorner.bitField0 = anchoredCorner.bitField0 or 2

                        if (!payload.b.n()) {
                            payload.r()
                        }
                        val routePolyline = route.polyline
                        val layoutWithPoint = payload.b as CalloutLayout
                        layoutWithPoint.anchoredPoint = rh.w() as AnchoredPoint
                        layoutWithPoint.bitField0 = layoutWithPoint.bitField0 or 8

                        // The target tolerance is 0.2 and the target is enabled. The placement
                        // spec pairs it with the route polyline and an empty Rect as its screen
                        // exclusion.
                        val bd = AnchorTarget(calloutPolyline).apply { tolerance = 0.2f; enabled = true }
                        val engineSpec = PlacementSpec(true, bd, es.j(routePolyline), ScreenExclusion(Rect(), lt.a), PlacementPriority.DEFAULT)

                        val builder2 = CalloutOptions.builder()
                        builder2.setContent(routeCalloutHelpers.buildContent())
                        builder2.setCategory(CalloutCategory.BRANCHING_ROAD)
                        builder2.setPlacement(engineSpec)
                        (builder2 as BaseCalloutOptionsBuilder).position = displacement
                        builder2.setPriority(0)
                        builder2.setAnchors(es.j(corner))

                        // The last two constructor arguments are passed as null. The callout uses
                        // category BRANCHING_ROAD, priority 0 and a single anchor corner.
                        callout = MapCallout(controller.calloutRenderer, builder2.build(), null, null)
                    }
                }
            } else if (controller.isFeatureBEnabled() && ((branch.bitField0 and 2) == 0 || branch.id == 0L)) {
                // With feature B on, a branch whose bitField0 lacks bit 2, or whose id is 0, gets
                // no annotation. It is still added to the list below.
                annotation = null
            } else {
                // Without feature B the id comes from a hash of the name, so two branches with the
                // same name get the same annotation id.
                val annotationId = if (controller.isFeatureBEnabled()) branch.id else CalloutDeclutterer.hashToLong(branch.name)
                val timedLabel = AnnotationSpec.DEFAULT_INSTANCE.t() as AnnotationSpecBuilder
                val timedAnnToProto = AnnotationId.DEFAULT_INSTANCE.t() as AnnotationIdBuilder
                if (!timedAnnToProto.b.n()) {
                    timedAnnToProto.r()
                }
                val idMessage = timedAnnToProto.b as AnnotationId
                idMessage.bitField0 = idMessage.bitField0 or 1
                idMessage.value = annotationId
                if (!timedLabel.b.n()) {
                    timedLabel.r()
                }
                val spec = timedLabel.b as AnnotationSpec
                spec.id = timedAnnToProto.w() as AnnotationId
                spec.bitField0 = spec.bitField0 or 1

                val contentBuilder = AnnotationContent.DEFAULT_INSTANCE.t() as AnnotationContentBuilder
                val contentType = ContentType.NAMED_BRANCH
                // The enum constant is used as an int. A value of 0 throws NullPointerException,
                // and the stored type is one less than the constant. The icon type and style type
                // below follow the same rule.
                if (contentType == 0) {
                    throw NullPointerException()
                }
                if (!contentBuilder.b.n()) {
                    contentBuilder.r()
                }
                val content = contentBuilder.b as AnnotationContent
                content.bitField0 = content.bitField0 or 1
                content.type = contentType - 1

                val iconBuilder = IconSpec.DEFAULT_INSTANCE.t() as IconSpecBuilder
                val iconType = IconType.NAMED_BRANCH
                if (iconType == 0) {
                    throw NullPointerException()
                }
                if (!iconBuilder.b.n()) {
                    iconBuilder.r()
                }
                val icon = iconBuilder.b as IconSpec
                icon.bitField0 = icon.bitField0 or 1
                icon.type = iconType - 1
                if (!contentBuilder.b.n()) {
                    contentBuilder.r()
                }
                val contentWithIcon = contentBuilder.b as AnnotationContent
                contentWithIcon.icon = iconBuilder.w() as IconSpec
                contentWithIcon.bitField0 = contentWithIcon.bitField0 or 8

                val appearanceBuilder = Appearance.DEFAULT_INSTANCE.t() as AppearanceBuilder
                val styleType = StyleType.NAMED_BRANCH
                if (styleType == 0) {
                    throw NullPointerException()
                }
                appearanceBuilder.addType(styleType - 1)
                if (!contentBuilder.b.n()) {
                    contentBuilder.r()
                }
                val contentWithAppearance = contentBuilder.b as AnnotationContent
                contentWithAppearance.appearance = appearanceBuilder.w() as Appearance
                contentWithAppearance.bitField0 = contentWithAppearance.bitField0 or 4

                if (!timedLabel.b.n()) {
                    timedLabel.r()
                }
                val specWithContent = timedLabel.b as AnnotationSpec
                specWithContent.content = contentBuilder.w() as AnnotationContent
                specWithContent.bitField0 = specWithContent.bitField0 or 2
                // Feature A adds displayMode 1 and sets its 0x10 presence bit before the spec is
                // built.
                if (controller.isFeatureAEnabled()) {
                    if (!timedLabel.b.n()) {
                        timedLabel.r()
                    }
                    val specWithMode = timedLabel.b as AnnotationSpec
                    specWithMode.bitField0 = specWithMode.bitField0 or 0x10
                    specWithMode.displayMode = 1
                }

                annotation = controller.annotationFactory.create(timedLabel.w() as AnnotationSpec)
            }

            val routeCtx = controller.routeContext
            var polylinePosition: PolylinePosition? = null

            if (routeCtx != null) {
                // A branch without a position falls back to PolylineIndex.DEFAULT_INSTANCE instead
                // of being skipped, so its position is computed from that default's segment index
                // and fraction.
                val location = branch.position ?: PolylineIndex.DEFAULT_INSTANCE
                // The position is computed only when a route context exists; otherwise
                // polylinePosition stays null in the wrapper.
                polylinePosition = routeCtx.route.polyline.positionAt(location.segmentIndex, location.fraction)
            }

            annotations.add(ManagedNamedBranch(branch, callout, annotation, polylinePosition))
        }

        val finalRouteContext = controller.routeContext
        val routeBf = finalRouteContext?.route
        // ManagedNamedBranchComparator receives the route, which is null when there is no route
        // context.
        controller.highlighted = r_2.H0(annotations, ManagedNamedBranchComparator(routeBf))

        // Without labels mode and without a configured limit, every highlighted entry's annotation
        // is shown; entries with a null annotation are passed over by the safe call.
        if (!controller.isLabelsEnabled() && !hasMax) {
            for (ann in controller.highlighted) {
                ann.annotation?.show()
            }
        } else {
            val currentRouteContext = controller.routeContext
            var userLoc: PolylineIndex? = null
            // The user's position is looked up only when a route, a route context and a progress
            // tracker all exist. If any is missing, updateVisibility is not called on this event.
            if (routeBf != null && currentRouteContext != null) {
                val speedomterManager = currentRouteContext.progressTracker
                if (speedomterManager != null) {
                    userLoc = speedomterManager.getPosition(routeBf.routeKey)
                }
            }
            val routePolyline = routeBf?.polyline
            if (routePolyline != null && userLoc != null) {
                // The limit passed here is max, which is 3 when no limit is configured.
                controller.updateVisibility(routePolyline.positionAt(userLoc.segmentIndex, userLoc.fraction), max, controller.isLabelsEnabled())
            }
        }

        // The timed annotations are built from the unfiltered route list, so the density filtering
        // and id filtering above do not apply to them.
        if (controller.isFeatureAEnabled()) {
            controller.clearPendingAnnotations()
            val pendingA = mutableListOf<MapAnnotation>()
            for (nb in namedBranchRoute.namedBranchesFromRouteList) {
                if (nb.onRoute) {
                    // With feature B on, each on-route branch gets one timed annotation per exit
                    // id, skipping ids equal to 0. Otherwise it gets a single one keyed by the
                    // name hash.
                    if (controller.isFeatureBEnabled()) {
                        for (exitId in nb.exitIds) {
                            if (exitId != null && exitId.toLong() == 0L) continue
                            pendingA.add(controller.createTimedAnnotation(exitId!!.toLong()))
                        }
                    } else {
                        pendingA.add(controller.createTimedAnnotation(CalloutDeclutterer.hashToLong(nb.name)))
                    }
                }
            }
            // The new list replaces the pending annotations cleared above before any of them is
            // shown.
            controller.pendingAnnotations = pendingA
            for (ann in pendingA) {
                ann.show()
            }
        }
    }
}
