/*
 * Passes the loaded resource through ks.a_2.c to the prompt's y, then has the prompt's
 * curvularBinder rebind that same prompt.
 */
package com.google.android.libraries.navigation.internal.incidentcard2

import com.google.android.libraries.navigation.internal.rx.g_2

internal class PromptResourceListener(
  private val prompt: ReopenClosurePrompt,
) : g_2 {

  override fun a(resource: com.google.android.libraries.navigation.internal.rx.k_2) {
    prompt.y(com.google.android.libraries.navigation.internal.ks.a_2.c(resource))
    prompt.curvularBinder.a(prompt)
  }
}
