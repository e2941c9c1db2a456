// Stand-in for the Google Navigation SDK's view model of a prompt's image (not served).
package com.google.android.libraries.navigation.internal.prompts;

public interface PromptViewModel {
}
