/*
 * Reads the client params version from the held NavOrchestratorParams on every call, without
 * caching it.
 */
package com.google.android.libraries.navigation.internal.bz

import com.google.android.libraries.navigation.internal.ho.NavOrchestratorParams

internal class ParamsReader(private val navOrchestratorParams: NavOrchestratorParams) {

  fun getVersion(): Int = this.navOrchestratorParams.getClientParams().getVersion()
}
