package com.google.android.libraries.navigation.internal.viewmodel

/** Checks the arguments passed to value providers; currently every value is accepted. */
fun checkArgs(vararg args: Any?) {
}
