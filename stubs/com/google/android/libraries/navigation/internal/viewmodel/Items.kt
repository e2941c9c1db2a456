// Stand-in for the Google Navigation SDK's minified view-model items of its declarative layouts
// (not served): the items that a list shows and the property that binds them, kept as given.
package com.google.android.libraries.navigation.internal.viewmodel

/** The items that a list layout shows. */
interface da_2

/** Binds a list's items. */
class n_2(val items: da_2)

/** A bound property of a layout node. */
class af_2 private constructor(val binding: Any) {
    companion object {
        @JvmStatic fun Z(binding: n_2): af_2 = af_2(binding)
    }
}

/** Checks the arguments of a property; every value is accepted. */
object ag_2 {
    @JvmStatic fun a(args: Array<Any>) {}
}
