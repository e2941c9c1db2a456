/*
 * Converts the receiver into a NativeOnEventModel holding a serialized OrchestratorState and,
 * separately, the serialized route set. When a voice instruction event is found, it builds a
 * StepInfo from it. The voice event and any upcoming speech messages go into the ObjectStore, and
 * only their ids are kept. The event is then copied with its route set cleared, so the route set
 * appears once, in routeSetBytes. Both sizes come from one scheme: computed on demand and, in one
 * branch, cached in the low 31 bits of the message's al field.
 */
package app.navigation.guidance

import com.google.android.libraries.navigation.internal.ahn.ae_2
import com.google.android.libraries.navigation.internal.ahn.ag_2
import com.google.android.libraries.navigation.internal.ahn.bh_2
import com.google.android.libraries.navigation.internal.ahn.z
import com.google.android.libraries.navigation.internal.aiz.bb_2
import com.google.android.libraries.navigation.internal.aiz.bi_2
import com.google.android.libraries.navigation.internal.bx.f_2
import com.google.android.libraries.navigation.internal.sz.b_2
import com.google.android.libraries.navigation.internal.sz.h_2
import com.google.android.libraries.navigation.internal.xf.c_2
import com.google.android.libraries.navigation.internal.xf.d

fun b_2.toNativeOnEventModel(
    platformObjectStore: ObjectStore,
    config: f_2
): NativeOnEventModel {
    // Create an onEventRequest with the updated route.
    val orchestratorStateBuilder = OrchestratorState.DEFAULT_INSTANCE.t()

    // When no voice instruction event is found, this whole block is skipped and the orchestrator
    // state gets no step.
    val voiceInstructionEvent =
        com.google.android.libraries.navigation.internal.ta.l_2.a(this) as com.google.android.libraries.navigation.internal.ta.d?
    if (voiceInstructionEvent != null) {
        // Retrieve the display text from the routing model and attach it to the platform VoiceEvent.
        val eventRouteData = (this as h_2).a.c
        // Each missing level falls back to a default instance, so text still resolves when the
        // route data, guidance or voice message is absent.
        val guidance = (eventRouteData ?: ae_2.e).c
        val voiceMessage = (guidance ?: com.google.android.libraries.navigation.internal.ahn.d.i).e
            ?: com.google.android.libraries.navigation.internal.ahn.c_2.f
        val text = (voiceMessage.c ?: bh_2.e).b
        val cue = voiceInstructionEvent.c
        // With a cue, the voice event comes from d.a and is asserted non-null. Otherwise it is
        // constructed directly, using UNKNOWN when the event has no type and -1 or null for the
        // remaining arguments.
        val voiceEvent = if (cue != null) {
            d.a(cue, text, voiceInstructionEvent.a, voiceInstructionEvent.f)!!
        } else {
            d(
                voiceInstructionEvent.b ?: c_2.UNKNOWN,
                null,
                text,
                voiceInstructionEvent.a,
                null,
                -1,
                null,
                null
            )
        }
        voiceInstructionEvent.d?.let { voiceEvent.h = it }
        val upcomingSpeechMessages = voiceInstructionEvent.e
        val stepInfoBuilder = StepInfo.DEFAULT_INSTANCE.t()
        val hasVoiceInstruction = voiceInstructionEvent.a != null
        // The same guard comes before every write through a builder, and the message is re-read
        // from the builder after it rather than held across it.
        if (!stepInfoBuilder.b.n()) {
            stepInfoBuilder.r()
        }
        var stepInfo = stepInfoBuilder.b as StepInfo
        // Each StepInfo field write sets its own presence bit: 2 for enabled, 4 for the token, 8
        // for the cluster id and 1 for the voice event type.
        stepInfo.bitField0 = stepInfo.bitField0 or 2
        stepInfo.enabled = hasVoiceInstruction
        // The voice event stays in the ObjectStore and only its id goes into the request. Because
        // voiceEvent is never null here, the id is at least 1.
        val voiceEventToken = platformObjectStore.store(voiceEvent)
        if (!stepInfoBuilder.b.n()) {
            stepInfoBuilder.r()
        }
        stepInfo = stepInfoBuilder.b as StepInfo
        stepInfo.bitField0 = stepInfo.bitField0 or 4
        stepInfo.token = voiceEventToken
        val clusterId: String = voiceMessage.b
        if (!stepInfoBuilder.b.n()) {
            stepInfoBuilder.r()
        }
        stepInfo = stepInfoBuilder.b as StepInfo
        stepInfo.bitField0 = stepInfo.bitField0 or 8
        stepInfo.clusterId = clusterId
        // Upcoming messages are stored only when config.c is set and the list is non-empty; their
        // ids are collected in list order before being handed to the token list.
        if (config.c && !upcomingSpeechMessages.isEmpty()) {
            val upcomingTokens = upcomingSpeechMessages.map { platformObjectStore.store(it) }
            if (!stepInfoBuilder.b.n()) {
                stepInfoBuilder.r()
            }
            stepInfo = stepInfoBuilder.b as StepInfo
            val pendingTokens = stepInfo.upcomingVoiceEventTokens
            if (!pendingTokens.a()) {
                stepInfo.upcomingVoiceEventTokens = bi_2.G(pendingTokens)
            }
            com.google.android.libraries.navigation.internal.aiz.b_2.l(upcomingTokens, stepInfo.upcomingVoiceEventTokens)
        }
        voiceInstructionEvent.b?.let { eventType ->
            val kind = when (eventType.ordinal) {
                0 -> VoiceEventType.FIRST_KIND
                1 -> VoiceEventType.SECOND_KIND
                2 -> VoiceEventType.THIRD_KIND
                else -> VoiceEventType.OTHER_KIND
            }
            if (!stepInfoBuilder.b.n()) {
                stepInfoBuilder.r()
            }
            stepInfo = stepInfoBuilder.b as StepInfo
            stepInfo.voiceEventType = VoiceEventType.getNumber(kind)
            stepInfo.bitField0 = stepInfo.bitField0 or 1
        }
        if (!orchestratorStateBuilder.b.n()) {
            orchestratorStateBuilder.r()
        }
        val orchState = orchestratorStateBuilder.b as OrchestratorState
        // The finished StepInfo goes in as step, with bit 2 marking it present.
        orchState.step = stepInfoBuilder.w() as StepInfo
        orchState.bitField0 = orchState.bitField0 or 2
    }

    // Strip the route set from the event contents; it is serialized separately.
    val routeInfo = (this as h_2).a
    val routeInfoBuilder = routeInfo.bq(5, null) as bb_2
    routeInfoBuilder.y(routeInfo)
    // routeSet is read from the original event before anything is stripped, so it still holds the
    // route set that is serialized below.
    val routeSet = (routeInfo.c ?: ae_2.e).b ?: z.e
    val routeData = routeInfo.c
    // Bit 1 of the route data's a field says whether a route set is present. When it is clear, the
    // event is copied unchanged and routeSetBytes stays null.
    val hasRouteSet = ((routeData ?: ae_2.e).a and 1) != 0
    if (hasRouteSet) {
        val currentRouteData = routeData ?: ae_2.e
        val routeDataBuilder = currentRouteData.bq(5, null) as bb_2
        routeDataBuilder.y(currentRouteData)
        if (!routeDataBuilder.b.n()) {
            routeDataBuilder.r()
        }
        val routeDataMessage = routeDataBuilder.b as ae_2
        // The field and its presence bit are cleared together so they stay consistent; for
        // example, an a of 0b11 becomes 0b10.
        routeDataMessage.b = null
        routeDataMessage.a = routeDataMessage.a and 1.inv()
        if (!routeInfoBuilder.b.n()) {
            routeInfoBuilder.r()
        }
        val routeInfoMessage = routeInfoBuilder.b as ag_2
        routeInfoMessage.c = routeDataBuilder.w() as ae_2
        // The stripped route data goes back into the event with bit 2 set.
        routeInfoMessage.a = routeInfoMessage.a or 2
        routeInfoBuilder.w()
    }

    if (!orchestratorStateBuilder.b.n()) {
        orchestratorStateBuilder.r()
    }
    val requestState = orchestratorStateBuilder.b as OrchestratorState
    // The event goes into the request with bit 1, next to the step's bit 2 when a voice
    // instruction was present.
    requestState.event = routeInfoBuilder.w() as ag_2
    requestState.bitField0 = requestState.bitField0 or 1
    val message = orchestratorStateBuilder.w() as OrchestratorState
    val nativeOnEventRequest = message.k()
    var onEventRequestSerializedSize: Int
    // When message.n() is true, the size is computed on every call and never cached; a negative
    // result throws.
    if (message.n()) {
        onEventRequestSerializedSize = message.x(null)
        if (onEventRequestSerializedSize < 0) {
            throw IllegalStateException(
                com.google.android.libraries.navigation.internal.b.c_2.f(
                    42.toByte(),
                    onEventRequestSerializedSize,
                    "serialized size must be non-negative, was "
                )
            )
        }
    } else {
        // Reuse the memoized size when it has been computed before.
        onEventRequestSerializedSize = message.al and 0x7fffffff
        // Int.MAX_VALUE in the low 31 bits marks a size not yet computed. For example, an al of
        // 0x7fffffff masks to Int.MAX_VALUE, so a size of 120 is computed and al becomes 120,
        // keeping its zero top bit.
        if (onEventRequestSerializedSize == Int.MAX_VALUE) {
            onEventRequestSerializedSize = message.x(null)
            if (onEventRequestSerializedSize < 0) {
                throw IllegalStateException(
                    com.google.android.libraries.navigation.internal.b.c_2.f(
                        42.toByte(),
                        onEventRequestSerializedSize,
                        "serialized size must be non-negative, was "
                    )
                )
            }
            message.al = (message.al and Int.MIN_VALUE) or onEventRequestSerializedSize
        }
    }

    // Serialize route model update
    val routeSetBytes: ByteArray? = if (hasRouteSet) routeSet.k() else null
    // Without a route set, both route outputs stay empty: null bytes and size 0.
    var routeSetSerializedSize = 0

    if (hasRouteSet) {
        // The route set uses the same size scheme as the request.
        if (routeSet.n()) {
            routeSetSerializedSize = routeSet.x(null)
            if (routeSetSerializedSize < 0) {
                throw IllegalStateException(
                    com.google.android.libraries.navigation.internal.b.c_2.f(
                        42.toByte(),
                        routeSetSerializedSize,
                        "serialized size must be non-negative, was "
                    )
                )
            }
        } else {
            routeSetSerializedSize = routeSet.al and 0x7fffffff
            if (routeSetSerializedSize == Int.MAX_VALUE) {
                routeSetSerializedSize = routeSet.x(null)
                if (routeSetSerializedSize < 0) {
                    throw IllegalStateException(
                        com.google.android.libraries.navigation.internal.b.c_2.f(
                            42.toByte(),
                            routeSetSerializedSize,
                            "serialized size must be non-negative, was "
                        )
                    )
                }
                routeSet.al = (routeSet.al and Int.MIN_VALUE) or routeSetSerializedSize
            }
        }
    }

    return NativeOnEventModel(
        nativeOnEventRequest,
        onEventRequestSerializedSize,
        routeSetBytes,
        routeSetSerializedSize
    )
}
