package com.google.android.libraries.navigation.internal.experiment

import com.google.android.libraries.navigation.internal.nh.l_2

/** Just a helper class for coupling the experiment token. */
data class ExperimentTokenData(
  val experimentToken: l_2,
  val configPackageName: String
)
