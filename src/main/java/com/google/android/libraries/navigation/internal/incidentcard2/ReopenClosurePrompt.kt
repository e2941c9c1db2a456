/*
 * Builds a choice prompt on the shared x_2 base, configured from a tr.t_2 prompt state.
 * Construction sets the dismiss logging params on the builder from V() and passes the result to C.
 * It registers the timeout button from F() with the dismiss factory when there is one, clears n
 * and copies the state's d into o. When the state's e is set, the icon is requested through the
 * resource manager with a PromptResourceListener, which calls y again once the resource loads and
 * then rebinds the prompt.
 */
package com.google.android.libraries.navigation.internal.incidentcard2

import android.content.Context
import com.google.android.libraries.navigation.internal.adi.bo_2
import com.google.android.libraries.navigation.internal.le.aa_2
import com.google.android.libraries.navigation.internal.viewmodel.ao_2
import com.google.android.libraries.navigation.internal.xc.g_2
import java.util.concurrent.Executor

/**
 * A UGC prompt with a choice. Its icon, when the prompt state names one, is loaded through the
 * resource manager and the prompt is rebound once it arrives.
 */
class ReopenClosurePrompt(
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
  dismissButtonViewModelImplFactory: com.google.android.libraries.navigation.internal.wu.g_2,
  resourceManager: com.google.android.libraries.navigation.internal.pe.f_2,
  private val cameraManager: com.google.android.libraries.navigation.internal.pm.d,
  private val incidentController: com.google.android.libraries.navigation.internal.wn.f_2,
  private val reopenClosurePromptScheduler: com.google.android.libraries.navigation.internal.ts.b_2,
  private val gmmLocationController: com.google.android.libraries.navigation.internal.akh.a_2<com.google.android.libraries.navigation.internal.dq.a_2>,
  context: Context,
  promptState: com.google.android.libraries.navigation.internal.tr.t_2,
) :
  com.google.android.libraries.navigation.internal.wc.x_2<com.google.android.libraries.navigation.internal.tr.t_2>(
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
  // Creates a new x_2 builder on every call, sets only its i field to i_2.m, and returns the built
  // params; no prompt state is read.
  override fun G(): aa_2 {
    aa_2.a
    val builder = com.google.android.libraries.navigation.internal.le.x_2()
    builder.i = com.google.android.libraries.navigation.internal.aju.i_2.m
    return builder.a()
  }

  // Reports the same kind, UGC_PROMPT_WITH_CHOICE, as RoadClosurePrompt.
  override fun g(): com.google.android.libraries.navigation.internal.wd.d.c {
    return com.google.android.libraries.navigation.internal.wd.d.c.UGC_PROMPT_WITH_CHOICE
  }

  init {
    aa_2.a
    val acceptModel = com.google.android.libraries.navigation.internal.le.x_2()
    acceptModel.i = com.google.android.libraries.navigation.internal.aju.i_2.n
    acceptModel.a()
    com.google.android.libraries.navigation.internal.oj.j_2.i(com.google.android.libraries.navigation.internal.et.h_2.aH)
    val rejectModel = com.google.android.libraries.navigation.internal.le.x_2()
    rejectModel.i = com.google.android.libraries.navigation.internal.aju.i_2.o
    rejectModel.a()
    com.google.android.libraries.navigation.internal.oj.j_2.i(com.google.android.libraries.navigation.internal.et.h_2.ak)
    // The dismiss params go into field f of the builder from V(), and the finished result reaches
    // C before any icon work starts.
    val builder = V()
    val dismissModel = com.google.android.libraries.navigation.internal.le.x_2()
    dismissModel.i = com.google.android.libraries.navigation.internal.aju.i_2.p
    builder.f = dismissModel.a()
    C(builder.a())
    // F() may yield null; only a non-null button is handed to the dismiss factory's d.
    val timeoutButton = F()
    if (timeoutButton != null) {
      dismissButtonViewModelImplFactory.d(timeoutButton)
    }
    // Unlike RoadClosurePrompt, which fills n from a resource string, this prompt leaves n null.
    n = null
    o = promptState.d
    val iconReference = promptState.e
    // The listener keeps a reference to this prompt. When the resource arrives, it calls y with
    // the loaded resource and then rebinds through curvularBinder.
    val iconProvider =
      if (iconReference != null) {
        com.google.android.libraries.navigation.internal.ks.a_2.b(
          com.google.android.libraries.navigation.internal.ks.a_2.a(iconReference),
          resourceManager,
          PromptResourceListener(this),
        )
      } else {
        null
      }
    // y first gets the provider from a_2.b, or null when the state has no icon reference.
    y(iconProvider)
  }
}
