// Stand-in for the Google Navigation SDK's view model of a prompt's text item (not served): its
// text.
package com.google.android.libraries.navigation.internal.prompt;

public interface PromptItem {
    CharSequence getValue();
}
