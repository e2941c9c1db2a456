/*
 * Manages map annotations that show route callouts, hiding and showing them as the navigation
 * position moves. When decluttering is enabled, bd attaches a listener to the navigation state
 * monitor, run on the UI executor, and be calls reset and then detaches it. Annotations are made
 * by filling nested message builders and passing the result to the content manager, which returns
 * an a_2 handle; the road-priority set is built once and cached behind calloutAnnotations.
 * updateVisibility walks declutteredAnnotations in order and keeps at most a given number visible,
 * and reset hides everything and returns state to NOT_STARTED. Feature switches and limits come
 * from lazy values, each computed at most once per instance.
 */
package com.google.android.libraries.navigation.internal.routecallout

import com.google.android.libraries.navigation.internal.ahq.ab_2
import com.google.android.libraries.navigation.internal.ahq.ac_2
import com.google.android.libraries.navigation.internal.ahq.af_2
import com.google.android.libraries.navigation.internal.ahq.ag_2
import com.google.android.libraries.navigation.internal.ahq.al_2
import com.google.android.libraries.navigation.internal.ahq.am_2
import com.google.android.libraries.navigation.internal.ahq.dr
import com.google.android.libraries.navigation.internal.ahq.ds
import com.google.android.libraries.navigation.internal.ahq.dt
import com.google.android.libraries.navigation.internal.ahq.du
import com.google.android.libraries.navigation.internal.ahq.dv
import com.google.android.libraries.navigation.internal.ahq.if__2
import com.google.android.libraries.navigation.internal.ahq.ig_2
import com.google.android.libraries.navigation.internal.ahq.in_2
import com.google.android.libraries.navigation.internal.ahq.io_2
import com.google.android.libraries.navigation.internal.ahq.je_2
import com.google.android.libraries.navigation.internal.ahq.w_2
import com.google.android.libraries.navigation.internal.aiw.c_2
import com.google.android.libraries.navigation.internal.pn.a_2
import com.google.android.libraries.navigation.internal.pn.q_2
import com.google.android.libraries.navigation.internal.ri.v_2
import com.google.android.libraries.navigation.internal.vt.o_2
import java.nio.charset.StandardCharsets
import java.util.concurrent.Executor

/** Controls decluttering of annotations that represent route callouts. */
class CalloutDeclutterer(
    val eventBus: com.google.android.libraries.navigation.internal.ie.e_2,
    val calloutManager: com.google.android.libraries.navigation.internal.pl.i_2,
    val gmmCalloutManager: v_2,
    val contentManager: q_2,
    val navigationParams: com.google.android.libraries.navigation.internal.ho.r_2,
    private val navigationStateMonitor: com.google.android.libraries.navigation.internal.sz.f_2,
    private val uiExecutor: Executor,
) : o_2, com.google.android.libraries.navigation.internal.yt.a_2 {

    /**
     * Road-priority groups used by calloutAnnotations: the low group goes into every branch, while
     * the arterial ones depend on which branch is taken.
     */
    companion object {
        /**
         * Three lowest priorities; each branch of calloutAnnotations builds one annotation for
         * each of them.
         */
        private val lowPriorityRoadTypes =
            listOf(
                c_2.ROUTE_AWARE_ROAD_PRIORITY_NON_TRAFFIC,
                c_2.ROUTE_AWARE_ROAD_PRIORITY_TERMINAL,
                c_2.ROUTE_AWARE_ROAD_PRIORITY_LOCAL,
            )
        /**
         * The labels branch adds both of these; the experiment branch adds only the minor one.
         */
        private val arterialPriorityRoadTypes =
            listOf(
                c_2.ROUTE_AWARE_ROAD_PRIORITY_MINOR_ARTERIAL,
                c_2.ROUTE_AWARE_ROAD_PRIORITY_MAJOR_ARTERIAL,
            )

        @JvmStatic
        fun hashToLong(id: String): Long =
            com.google.android.libraries.navigation.internal.acp.i_2.a.a(id, StandardCharsets.UTF_8).d()
    }

    var styleSheet: com.google.android.libraries.navigation.internal.tl.c_2? = null
    /**
     * Passed to eventBus.a in reset and built with a reference to this declutterer.
     */
    val stateListener = BranchCalloutUpdater(this)
    /**
     * The same instance is passed to the monitor's d in bd and to its e in be.
     */
    private val monitorListener = Action(this)

    /**
     * Each Lazy below runs its supplier, which gets this declutterer, on the first read of value
     * and keeps the result, so later changes in the source are not seen by this instance; Kotlin's
     * default lazy is synchronized, so concurrent first reads compute once.
     */
    private val declutterEnabledLazy = lazy(DeclutterEnabled(this))
    private val calloutFlagLazy = lazy(CalloutFlagSupplier(this))
    val declutterConfigLazy = lazy(DeclutterConfigSupplier(this))
    private val pendingAnnotationsEnabledLazy = lazy(PendingAnnotationsEnabled(this))
    private val labelsEnabledLazy = lazy(CrossStreetLabelDensitySupplier(this))
    private val maxCalloutsLazy = lazy(MaxCallouts(this))
    private val experimentEnabledLazy = lazy(ExperimentEnabled(this))

    /**
     * Order matters here: in updateVisibility, earlier entries at or after the target take the
     * limited visible slots first. reset empties it.
     */
    var declutteredAnnotations: List<ManagedNamedBranch> = emptyList()
    /**
     * reset does nothing while this is NOT_STARTED, and hides annotations only when it is
     * DECLUTTERING_APPLIED.
     */
    var state = CalloutState.NOT_STARTED

    /**
     * reset hides each of these through b() when pending annotations are enabled, but does not
     * empty the list.
     */
    var pendingAnnotations: List<a_2> = emptyList()
    /**
     * Cache behind calloutAnnotations; null until first read and never set back to null here, so
     * the built handles live as long as the instance.
     */
    private var annotations: List<a_2>? = null

    /**
     * With decluttering off, no listener is attached, so the monitor never calls back into this
     * class.
     */
    override fun bd() {
        if (!isDeclutterEnabled) return
        navigationStateMonitor.d(monitorListener, uiExecutor)
    }

    /**
     * Skipped when decluttering is off, matching bd; otherwise shown annotations are hidden before
     * the monitor listener is removed.
     */
    override fun be() {
        if (!isDeclutterEnabled) return
        reset()
        navigationStateMonitor.e(monitorListener)
    }

    private val isDeclutterEnabled: Boolean
        get() = declutterEnabledLazy.value

    // Creates an annotation for callouts on roads of the given priority.
    private fun buildAnnotation(
        roadPriority: c_2,
        mode: Int,
    ): a_2 {
        // Builds an ig_2 message whose layer holds a style, whose spec carries criteria on the
        // road priority, plus a display block of type, nested type and mode. contentManager.c then
        // converts the message.
        val builder = ig_2.m.t() as if__2
        val layer = io_2.d.t() as in_2
        val style = ag_2.c.t() as af_2
        val spec = ac_2.c.t() as ab_2
        val criteria = w_2.d.t() as com.google.android.libraries.navigation.internal.ahq.v_2
        // These constants are one-based: zero is rejected with NullPointerException and the field
        // gets the constant minus one, so a constant of 3 is stored as 2.
        val criteriaType = com.google.android.libraries.navigation.internal.aiw.a_2.w
        if (criteriaType == 0) {
            throw NullPointerException()
        }
        // r() is called whenever n() reports the builder's message is not writable, so each field
        // write lands in the builder's own copy; the same pair precedes every write below.
        if (!criteria.b.n()) {
            criteria.r()
        }
        val criteriaInstance = criteria.b
        val criteriaMessage = criteriaInstance as w_2
        // Each or into a sets the presence bit of the field written beside it, here 1 for the
        // criteria type and 2 for the priority.
        criteriaMessage.a = criteriaMessage.a or 1
        criteriaMessage.b = criteriaType - 1
        // The priority's g value is written to field c unchanged.
        val priority = roadPriority.g
        if (!criteriaInstance.n()) {
            criteria.r()
        }
        val updatedCriteria = criteria.b as w_2
        updatedCriteria.a = updatedCriteria.a or 2
        updatedCriteria.c = priority
        // The criteria go into the spec and the spec into the style; the built style is then
        // stored in the layer's field c under bit 2.
        spec.a(criteria)
        style.a(spec)

        if (!layer.b.n()) {
            layer.r()
        }
        val layerMessage = layer.b as io_2
        layerMessage.c = style.w() as ag_2
        layerMessage.a = layerMessage.a or 2
        if (!builder.b.n()) {
            builder.r()
        }
        val message = builder.b as ig_2
        // The built layer becomes the message's field b under bit 1; the display block below is
        // attached as field c under bit 2.
        message.b = layer.w() as io_2
        message.a = message.a or 1

        // Display block: the aI type in b under bit 1, a nested dt built from dr.b in e under bit
        // 8, and the caller's mode in d under bit 4.
        val display = dv.h.t() as du
        val displayType = com.google.android.libraries.navigation.internal.aiw.e_2.aI
        if (displayType == 0) {
            throw NullPointerException()
        }
        if (!display.b.n()) {
            display.r()
        }
        val displayMessage = display.b as dv
        displayMessage.a = displayMessage.a or 1
        displayMessage.b = displayType - 1
        val typeBuilder = dt.c.t() as ds
        val type = dr.b
        if (type == 0) {
            throw NullPointerException()
        }
        if (!typeBuilder.b.n()) {
            typeBuilder.r()
        }
        val typeMessage = typeBuilder.b as dt
        typeMessage.a = typeMessage.a or 1
        typeMessage.b = type - 1
        if (!display.b.n()) {
            display.r()
        }
        val displayWithType = display.b as dv
        displayWithType.e = typeBuilder.w() as dt
        displayWithType.a = displayWithType.a or 8
        val modeBuilder = am_2.b.t() as al_2
        // mode follows the same one-based rule; calloutAnnotations passes je_2.af here.
        if (mode == 0) {
            throw NullPointerException()
        }
        modeBuilder.a(mode - 1)
        if (!display.b.n()) {
            display.r()
        }
        val displayWithMode = display.b as dv
        displayWithMode.d = modeBuilder.w() as am_2
        displayWithMode.a = displayWithMode.a or 4
        if (!builder.b.n()) {
            builder.r()
        }
        val messageWithDisplay = builder.b as ig_2
        messageWithDisplay.c = display.w() as dv
        messageWithDisplay.a = messageWithDisplay.a or 2
        // The returned a_2 is the handle that other methods show with a() and hide with b().
        return contentManager.c(builder.w() as ig_2)
    }

    /**
     * These getters return the cached lazy results, fixed after their first access.
     */
    val isCalloutFlagEnabled: Boolean
        get() = calloutFlagLazy.value

    val isPendingAnnotationsEnabled: Boolean
        get() = pendingAnnotationsEnabledLazy.value

    val isLabelsEnabled: Boolean
        get() = labelsEnabledLazy.value

    val maxCallouts: Int
        get() = maxCalloutsLazy.value

    val calloutAnnotations: List<a_2>
        get() {
            // Building happens only on the first read; the when order gives labels priority over
            // the experiment, and the experiment priority over the default.
            var current = annotations
            if (current == null) {
                val mode = je_2.af
                // Sizes per branch: labels gives six annotations (three low, two arterial, one
                // extra), the experiment gives four (three low plus minor arterial), and the
                // default gives three.
                current = when {
                    isLabelsEnabled -> {
                        // Five priorities in order, low then arterial, each built with the af
                        // mode.
                        val lowArterial: List<c_2> =
                            lowPriorityRoadTypes + arterialPriorityRoadTypes
                        val all: MutableList<a_2> = ArrayList(lowArterial.size)
                        for (it in lowArterial) {
                            all.add(buildAnnotation(it, mode))
                        }
                        // Extra annotation built inline like buildAnnotation, but with criteria
                        // type y, a priority from aiw.b_2.b stored minus one, and the ag mode
                        // instead of af.
                        val builder = ig_2.m.t() as if__2
                        val layer = io_2.d.t() as in_2
                        val style = ag_2.c.t() as af_2
                        val spec = ac_2.c.t() as ab_2
                        val criteria =
                            w_2.d.t() as com.google.android.libraries.navigation.internal.ahq.v_2
                        val criteriaType = com.google.android.libraries.navigation.internal.aiw.a_2.y
                        if (criteriaType == 0) {
                            throw NullPointerException()
                        }
                        if (!criteria.b.n()) {
                            criteria.r()
                        }
                        val criteriaInstance = criteria.b
                        val criteriaMessage = criteriaInstance as w_2
                        criteriaMessage.a = criteriaMessage.a or 1
                        criteriaMessage.b = criteriaType - 1
                        val priority = com.google.android.libraries.navigation.internal.aiw.b_2.b
                        if (priority == 0) {
                            throw NullPointerException()
                        }
                        if (!criteriaInstance.n()) {
                            criteria.r()
                        }
                        val updatedCriteria = criteria.b as w_2
                        updatedCriteria.a = updatedCriteria.a or 2
                        updatedCriteria.c = priority - 1
                        spec.a(criteria)
                        style.a(spec)

                        if (!layer.b.n()) {
                            layer.r()
                        }
                        val layerMessage = layer.b as io_2
                        layerMessage.c = style.w() as ag_2
                        layerMessage.a = layerMessage.a or 2
                        if (!builder.b.n()) {
                            builder.r()
                        }
                        val message = builder.b as ig_2
                        message.b = layer.w() as io_2
                        message.a = message.a or 1

                        val display = dv.h.t() as du
                        val displayType = com.google.android.libraries.navigation.internal.aiw.e_2.aI
                        if (displayType == 0) {
                            throw NullPointerException()
                        }
                        if (!display.b.n()) {
                            display.r()
                        }
                        val displayMessage = display.b as dv
                        displayMessage.a = displayMessage.a or 1
                        displayMessage.b = displayType - 1
                        val typeBuilder = dt.c.t() as ds
                        val type = dr.b
                        if (type == 0) {
                            throw NullPointerException()
                        }
                        if (!typeBuilder.b.n()) {
                            typeBuilder.r()
                        }
                        val typeMessage = typeBuilder.b as dt
                        typeMessage.a = typeMessage.a or 1
                        typeMessage.b = type - 1
                        if (!display.b.n()) {
                            display.r()
                        }
                        val displayWithType = display.b as dv
                        displayWithType.e = typeBuilder.w() as dt
                        displayWithType.a = displayWithType.a or 8
                        val modeBuilder = am_2.b.t() as al_2
                        val singleRoadMode = je_2.ag
                        if (singleRoadMode == 0) {
                            throw NullPointerException()
                        }
                        modeBuilder.a(singleRoadMode - 1)
                        if (!display.b.n()) {
                            display.r()
                        }
                        val displayWithMode = display.b as dv
                        displayWithMode.d = modeBuilder.w() as am_2
                        displayWithMode.a = displayWithMode.a or 4
                        if (!builder.b.n()) {
                            builder.r()
                        }
                        val messageWithDisplay = builder.b as ig_2
                        messageWithDisplay.c = display.w() as dv
                        messageWithDisplay.a = messageWithDisplay.a or 2
                        val singleRoadAnnotation = contentManager.c(builder.w() as ig_2)
                        // Appends the extra annotation last, yielding a new six-element list
                        // rather than changing all.
                        all + singleRoadAnnotation
                    }
                    experimentEnabledLazy.value -> {
                        // Capacity four: the three low priorities followed by minor arterial,
                        // built in that order.
                        val includingMinorArterialRoads: MutableList<a_2> =
                            ArrayList(
                                (lowPriorityRoadTypes +
                                        c_2.ROUTE_AWARE_ROAD_PRIORITY_MINOR_ARTERIAL).toMutableList()
                                    .size
                            )
                        for (it in lowPriorityRoadTypes +
                                c_2.ROUTE_AWARE_ROAD_PRIORITY_MINOR_ARTERIAL) {
                            includingMinorArterialRoads.add(buildAnnotation(it, mode))
                        }
                        includingMinorArterialRoads
                    }
                    else -> {
                        // Default branch: one annotation per low priority, three in all.
                        val all: MutableList<a_2> =
                            ArrayList(lowPriorityRoadTypes.toMutableList().size)
                        for (it in lowPriorityRoadTypes) {
                            all.add(buildAnnotation(it, mode))
                        }
                        all
                    }
                }
                // Stored so that later reads, including the one in reset, reuse the same handles.
                annotations = current
            }

            // current is non-null on every path here, so the throw is never reached.
            return current ?: throw AssertionError()
        }

    // Unregisters the state listener and hides all annotations if decluttering was applied.
    fun reset() {
        // Nothing was registered or shown yet, so there is nothing to undo.
        if (state == CalloutState.NOT_STARTED) {
            return
        }

        // Runs for every started state, not only DECLUTTERING_APPLIED.
        eventBus.a(stateListener)
        if (state == CalloutState.DECLUTTERING_APPLIED) {
            // Order: hide the decluttered annotations, stop their callout animations when labels
            // are on, hide pending ones, then drop the list; stopAnimations must come before the
            // list is emptied or it would iterate nothing.
            clearAnnotations()

            if (isLabelsEnabled) {
                stopAnimations()
            }
            if (isPendingAnnotationsEnabled) {
                clearPendingAnnotations()
            }
            declutteredAnnotations = emptyList()

            // Reading calloutAnnotations here builds and caches the set if it was never built,
            // then hides each handle.
            for (a in calloutAnnotations) {
                a.b()
            }
        }
        // Both started states end here, so an immediate second call returns at the first check.
        state = CalloutState.NOT_STARTED
    }

    /**
     * Builds a message whose layer carries only the timestamp (field b, bit 1), with field f set
     * to 2 under bit 0x10, and a display block using type aH, nested type dr.d and mode ag. No
     * style or criteria are set, unlike buildAnnotation. The message is converted through
     * contentManager.c.
     */
    fun createTimedAnnotation(timestamp: Long): a_2 {
        val builder = ig_2.m.t() as if__2

        val layer = io_2.d.t() as in_2
        if (!layer.b.n()) {
            layer.r()
        }
        val layerMessage = layer.b as io_2
        layerMessage.a = layerMessage.a or 1
        layerMessage.b = timestamp
        if (!builder.b.n()) {
            builder.r()
        }
        val message = builder.b as ig_2
        message.b = layer.w() as io_2
        message.a = message.a or 1

        if (!builder.b.n()) {
            builder.r()
        }
        val messageWithFlag = builder.b as ig_2
        messageWithFlag.a = messageWithFlag.a or 0x10
        messageWithFlag.f = 2

        val style = dv.h.t() as du
        // Same one-based rule as in buildAnnotation: zero throws, other values are stored minus
        // one.
        val styleType = com.google.android.libraries.navigation.internal.aiw.e_2.aH
        if (styleType == 0) {
            throw NullPointerException()
        }
        if (!style.b.n()) {
            style.r()
        }
        val styleMessage = style.b as dv
        styleMessage.a = styleMessage.a or 1
        styleMessage.b = styleType - 1
        val type = dt.c.t() as ds
        val typeValue = dr.d
        if (typeValue == 0) {
            throw NullPointerException()
        }
        if (!type.b.n()) {
            type.r()
        }
        val typeMessage = type.b as dt
        typeMessage.a = typeMessage.a or 1
        typeMessage.b = typeValue - 1
        if (!style.b.n()) {
            style.r()
        }
        val styleWithType = style.b as dv
        styleWithType.e = type.w() as dt
        styleWithType.a = styleWithType.a or 8
        val mode = am_2.b.t() as al_2
        val modeValue = je_2.ag
        if (modeValue == 0) {
            throw NullPointerException()
        }
        mode.a(modeValue - 1)
        if (!style.b.n()) {
            style.r()
        }
        val styleWithMode = style.b as dv
        styleWithMode.d = mode.w() as am_2
        styleWithMode.a = styleWithMode.a or 4
        if (!builder.b.n()) {
            builder.r()
        }
        val messageWithStyle = builder.b as ig_2
        messageWithStyle.c = style.w() as dv
        messageWithStyle.a = messageWithStyle.a or 2
        return contentManager.c(builder.w() as ig_2)
    }

    /**
     * Hides each decluttered annotation through b(), skipping null ones. Shown flags and the list
     * are left unchanged; reset empties the list right afterwards.
     */
    fun clearAnnotations() {
        for (namedCallout in declutteredAnnotations) {
            namedCallout.annotation?.b()
        }
    }

    /**
     * Hides every pending annotation through b(); the list itself is kept.
     */
    fun clearPendingAnnotations() {
        for (a in pendingAnnotations) {
            a.b()
        }
    }

    // Shows at most maxCalloutCount callouts at or after the target position and hides the rest.
    fun updateVisibility(
        scrubbedAnnotationTargetPosition: com.google.android.libraries.navigation.internal.at.j_2?,
        maxCalloutCount: Int,
        animate: Boolean,
    ) {
        // With no target, nothing changes, including entries that are currently shown.
        if (scrubbedAnnotationTargetPosition == null) {
            return
        }
        // Keep track of shown annotations.
        var numberShown = 0
        // Entries are visited in list order, so the earliest qualifying ones take the visible
        // slots.
        for (namedCallout in declutteredAnnotations) {
            // Entries without a polyline position keep their current visibility.
            val annotationPosition = namedCallout.polylinePosition ?: continue
            // Identity comparison: an entry whose d is a different object from the target's d is
            // skipped and keeps its visibility, even if the two are equal.
            if (annotationPosition.d !== scrubbedAnnotationTargetPosition.d) continue
            // Hide an annotation that lies before the target position.
            if (annotationPosition.d(scrubbedAnnotationTargetPosition) < 0) {
                // Animated hides go through callout d() and immediate ones through annotation b();
                // shown becomes false even when that object is null.
                if (namedCallout.shown) {
                    if (animate) {
                        namedCallout.callout?.d()
                    } else {
                        namedCallout.annotation?.b()
                    }
                    namedCallout.shown = false
                }
                continue
            } else if (numberShown >= maxCalloutCount) {
                // Hide an annotation if we have already met max count.
                if (namedCallout.shown) {
                    if (animate) {
                        namedCallout.callout?.d()
                    } else {
                        namedCallout.annotation?.b()
                    }
                    namedCallout.shown = false
                }
                continue
            }
            // Worked case: with maxCalloutCount 2 and four matching entries where the first lies
            // before the target, the first is hidden, the second and third take both slots, and
            // the fourth is hidden. A count of zero or less hides every matching entry.
            ++numberShown
            // Make annotation visible.
            if (!namedCallout.shown) {
                // Shows through callout b() when animating and through annotation a() otherwise;
                // entries already shown are left alone, so repeated calls do not show them again.
                if (animate) {
                    namedCallout.callout?.b()
                } else {
                    namedCallout.annotation?.a()
                }
                namedCallout.shown = true
            }
        }
    }

    /**
     * Calls e() on each decluttered callout and skips null ones; reset calls this only when labels
     * are enabled.
     */
    fun stopAnimations() {
        for (a in declutteredAnnotations) {
            a.callout?.e()
        }
    }

    /**
     * Empty override: state changes delivered here have no effect on this class.
     */
    override fun f(
        state: com.google.android.libraries.navigation.internal.vu.a_2,
        previousState: com.google.android.libraries.navigation.internal.vu.a_2?,
    ) {
    }
}
