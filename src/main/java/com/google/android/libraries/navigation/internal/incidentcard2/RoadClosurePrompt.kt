/*
 * Builds a road-closure prompt that offers a reroute, configured from a tr.f_2 state and the
 * incident controller's pending closure cause. Construction reads that cause first, because
 * buildCardModel uses it to choose the incident type in every logging model. It then builds the
 * accept card controller, the header text, an optional severity icon and a route display request
 * that goes to the optional state controller. That request stays until clearController passes
 * null, which happens in b and in dismiss. Dismissing sends the reroute choice through c_4.b,
 * stores DELAY in v, calls k on the state controller and rebinds the prompt.
 */
package com.google.android.libraries.navigation.internal.incidentcard2

import android.content.Context
import com.google.android.libraries.navigation.internal.acu.bx
import com.google.android.libraries.navigation.internal.adi.bo_2
import com.google.android.libraries.navigation.internal.agn.po_2
import com.google.android.libraries.navigation.internal.aig.ai_2
import com.google.android.libraries.navigation.internal.bf.bg_2
import com.google.android.libraries.navigation.internal.cn.bj_2
import com.google.android.libraries.navigation.internal.le.aa_2
import com.google.android.libraries.navigation.internal.viewmodel.ao_2
import com.google.android.libraries.navigation.internal.xc.g_2
import java.time.Duration
import java.util.Optional
import java.util.concurrent.Executor

/**
 * A prompt about a road closure. Shows the option to reroute around the road closure.
 */
class RoadClosurePrompt(
  context: Context,
  promptState: com.google.android.libraries.navigation.internal.tr.f_2,
  eventBus: com.google.android.libraries.navigation.internal.ie.e_2,
  clientParameters: com.google.android.libraries.navigation.internal.gt.c_2,
  alertController: g_2,
  speechMessageFactory: com.google.android.libraries.navigation.internal.xe.h_2,
  clock: com.google.android.libraries.navigation.internal.nq.a_2,
  reporter: com.google.android.libraries.navigation.internal.le.af_2,
  pageLoggingContextManager: com.google.android.libraries.navigation.internal.le.t_2,
  uiExecutor: bo_2,
  backgroundExecutor: Executor,
  styleConfig: com.google.android.libraries.navigation.internal.wa.m_2,
  accessibilityFeatureSet: com.google.android.libraries.navigation.internal.cj.b_2,
  val curvularBinder: ao_2,
  private val incidentController: com.google.android.libraries.navigation.internal.wn.f_2,
  private val reportIncidentUtil: com.google.android.libraries.navigation.internal.eu.v_2,
  private val stateController: Optional<com.google.android.libraries.navigation.internal.vt.d>,
) :
  com.google.android.libraries.navigation.internal.wc.x_2<com.google.android.libraries.navigation.internal.tr.f_2>(
    promptState,
    context,
    eventBus,
    clientParameters,
    alertController,
    speechMessageFactory,
    context.resources,
    clock,
    reporter,
    pageLoggingContextManager,
    uiExecutor,
    backgroundExecutor,
    accessibilityFeatureSet,
  ),
  com.google.android.libraries.navigation.internal.wd.d {

  // Read once from the incident controller in init. buildCardModel compares it with
  // SUSPECTED_ROAD_CLOSURE_VOTE, and the icon code checks its ordinal.
  private val pendingClosureCause: com.google.android.libraries.navigation.internal.wn.e_2
  // Built in init from the accept logging model, accept text and callbacks; e() exposes it, and
  // init sets its timeout through it.
  private val cardController: com.google.android.libraries.navigation.internal.wv.c_2

  // Logging params for the prompt itself, tagged i_2.R and carrying the same closure-dependent
  // card proto as the other models.
  override fun G(): aa_2 {
    return buildCardModel(com.google.android.libraries.navigation.internal.aju.i_2.R)
  }

  // Passes null to the state controller's j before the base b runs, replacing the display request
  // that init passed to j.
  override fun b() {
    clearController()
    super.b()
  }

  // Sends the choice through c_4.b with avoidDynamicClosures as the second argument of ty.c_2. It
  // then stores DELAY in v before m() runs, clears the display request, calls k on the state
  // controller when present, and rebinds.
  fun dismiss(animated: Boolean, avoidDynamicClosures: Boolean) {
    c_4.b(
      com.google.android.libraries.navigation.internal.ty.c_2(
        true,
        avoidDynamicClosures,
        com.google.android.libraries.navigation.internal.ail.af_2.REROUTE_TYPE_AVOIDS_DYNAMIC_CLOSURE,
      )
    )
    com.google.android.libraries.navigation.internal.wu.j_2.a
    b_5.getString(com.google.android.libraries.navigation.internal.et.h_2.by)
    D()
    B(V().a())
    // DELAY is 4000 ms, two thirds of the 6-second TIMEOUT_TIME.
    v = DELAY
    m()
    clearController()
    // Here and in clearController an absent Optional skips the call, so a prompt without a state
    // controller still dismisses and rebinds.
    if (stateController.isPresent) {
      stateController.get().k()
    }
    curvularBinder.a(this)
  }

  override fun g(): com.google.android.libraries.navigation.internal.wd.d.c {
    return com.google.android.libraries.navigation.internal.wd.d.c.UGC_PROMPT_WITH_CHOICE
  }

  // Declared nullable, but it returns the field assigned in init, so after construction the result
  // is non-null.
  fun e(): com.google.android.libraries.navigation.internal.wv.c_2? {
    return cardController
  }

  // Called from b before super.b(), and from dismiss after m().
  private fun clearController() {
    if (stateController.isPresent) {
      stateController.get().j(null)
    }
  }

  /**
   * Builds the logging params for [action], carrying a card proto whose incident type matches the
   * pending closure cause.
   */
  private fun buildCardModel(action: com.google.android.libraries.navigation.internal.ajt.a_2): aa_2 {
    aa_2.a
    val loggingBuilder = com.google.android.libraries.navigation.internal.le.x_2()
    loggingBuilder.i = action
    val cardDsl = com.google.android.libraries.navigation.internal.acu.s_2(
      com.google.android.libraries.navigation.internal.acu.u_2.c.t() as com.google.android.libraries.navigation.internal.acu.t_2
    )
    val incidentDsl = bx(
      com.google.android.libraries.navigation.internal.acu.w_2.c.t() as com.google.android.libraries.navigation.internal.acu.v_2
    )
    // Example: SUSPECTED_ROAD_CLOSURE_VOTE gives INCIDENT_SUSPECTED_CLOSURE; every other cause
    // gives INCIDENT_ROAD_CLOSED.
    val incidentType = if (pendingClosureCause == com.google.android.libraries.navigation.internal.wn.e_2.SUSPECTED_ROAD_CLOSURE_VOTE) {
      ai_2.INCIDENT_SUSPECTED_CLOSURE
    } else {
      ai_2.INCIDENT_ROAD_CLOSED
    }
    // Sets the incident type and its presence bit on a mutable copy of the incident message.
    val incidentBuilder = incidentDsl.b
    // r runs only when n returns false, so the writes below go to whatever message the builder
    // holds after that check.
    if (!incidentBuilder.b.n()) {
      incidentBuilder.r()
    }
    val incidentMessage = incidentBuilder.b as com.google.android.libraries.navigation.internal.acu.w_2
    // The type is stored as its x value, and bit 1 of a is set with or, leaving the other bits as
    // they were.
    incidentMessage.b = incidentType.x
    incidentMessage.a = incidentMessage.a or 1
    val incident = incidentBuilder.w() as com.google.android.libraries.navigation.internal.acu.w_2
    // Puts the incident into the card message and marks it as present.
    val cardBuilder = cardDsl.b
    if (!cardBuilder.b.n()) {
      cardBuilder.r()
    }
    val cardMessage = cardBuilder.b as com.google.android.libraries.navigation.internal.acu.u_2
    cardMessage.b = incident
    // Bit 0x4000 marks the incident field. For example, if a was 0x0001, it becomes 0x4001.
    cardMessage.a = cardMessage.a or 0x4000
    // The built card is attached to the logging builder through g before a() produces the result.
    loggingBuilder.g(cardBuilder.w() as com.google.android.libraries.navigation.internal.acu.u_2)
    return loggingBuilder.a()
  }

  companion object {

    /**
     * Handed to the card controller's timeout in init, and the base from which DELAY is derived.
     */
    private val TIMEOUT_TIME: Duration = Duration.ofSeconds(6)
    /**
     * Integer math divides first: 6000 / 3 = 2000, times 2 = 4000 ms. A 7000 ms timeout would give
     * 2333 * 2 = 4666.
     */
    private val DELAY: Long = (TIMEOUT_TIME.toMillis() / 3) * 2

    /** Reroutes around dynamic closures for [prompt]; both flags are ignored. */
    @JvmStatic
    fun onAccept(prompt: RoadClosurePrompt, accepted: Boolean, option: Boolean) {
      // The call passes animated = true and avoidDynamicClosures = false, so ty.c_2 always
      // receives false as its second argument.
      prompt.dismiss(true, false)
    }
  }

  init {
    // Must come first, because buildCardModel on the next line reads this field to choose the
    // incident type.
    pendingClosureCause = incidentController.l()

    // The accept path logs with i_2.T. The card controller gets this model, the bD string and a
    // ww.d callback holding this prompt.
    val acceptModel = buildCardModel(com.google.android.libraries.navigation.internal.aju.i_2.T)
    val acceptText = com.google.android.libraries.navigation.internal.oj.j_2.j(
      context.getString(com.google.android.libraries.navigation.internal.et.h_2.bD)
    )
    val acceptCallback = com.google.android.libraries.navigation.internal.ww.d(this, true)
    val animationCallback = com.google.android.libraries.navigation.internal.ww.c_2(this)
    val animationController = com.google.android.libraries.navigation.internal.dm.e_2(
      animationCallback,
      uiExecutor,
      backgroundExecutor,
    )
    // The animation controller handed in here receives the ww.c_2 callback together with the UI
    // and background executors.
    cardController = com.google.android.libraries.navigation.internal.wu.k_2(
      curvularBinder,
      acceptModel,
      acceptText,
      false,
      acceptCallback,
      animationController,
    )

    buildCardModel(com.google.android.libraries.navigation.internal.aju.i_2.V)
    context.getString(com.google.android.libraries.navigation.internal.et.h_2.bC)

    n = context.getString(com.google.android.libraries.navigation.internal.et.h_2.ah)

    // When o returns null, no icon is built and y gets null. Otherwise the incident's d supplies
    // both road-name arguments.
    val incident = reportIncidentUtil.o(ai_2.INCIDENT_ROAD_CLOSED)
    val iconProvider = incident?.let {
      val roadName = it.d
      reportIncidentUtil.u(
        com.google.android.libraries.navigation.internal.wr.a_2(roadName, roadName),
        if (pendingClosureCause.ordinal != 0) {
          po_2.MODERATE_SEVERITY
        } else {
          po_2.HIGH_SEVERITY
        },
        com.google.android.libraries.navigation.internal.ww.b_2(this),
      )
    }
    y(iconProvider)

    // The routes from bg_2.e are requested as the new current route. The request goes to the state
    // controller's j only if one is present, and clearController later passes null to the same j.
    val routes = bg_2.e(0, a_5.a, a_5.n())
    val requestBuilder = com.google.android.libraries.navigation.internal.ey.g_2.o()
    requestBuilder.c(routes)
    requestBuilder.b(bj_2.SHOW_AS_NEW_CURRENT)
    val displayRequest = requestBuilder.a()
    stateController?.orElse(null)?.j(displayRequest)

    val controller = e()
    // Sets the 6-second TIMEOUT_TIME through d on the card controller's e(), and skips this if
    // either call yields null.
    controller?.e()?.d(TIMEOUT_TIME)
  }
}
