// Stand-in for the Google Navigation SDK's view model of a prompt (not served): its button's look.
package com.google.android.libraries.navigation.internal.promptmodel

interface PromptViewModel
