// Stand-in for the Google Navigation SDK's view model of a prompt's action button (not served): its
// label, whether it is loading, its click, its look, its timed progress and its logging params.
package com.google.android.libraries.navigation.internal.prompt;

import com.google.android.libraries.navigation.internal.curvular.ClickResult;
import com.google.android.libraries.navigation.internal.progress.ViewModelProgress;

public interface PromptAction {
    CharSequence getText();

    boolean isLoading();

    ClickResult onClick();

    boolean getUseSecondaryButtonStyle();

    ViewModelProgress getProgressTimerViewModel();

    Object getUe3Params();
}
