/*
 * Read-only view of an incident card, built on CardViewModel. It adds getters for identifiers,
 * load state, display text, icons, image prompts and button slots, plus boolean has/is flags. It
 * declares no setters, so any change to these values comes from the implementing class.
 */
package com.google.android.libraries.navigation.internal.incidentcard;

import android.view.View;

import com.google.android.libraries.navigation.internal.prompts.PromptViewModel;
import com.google.android.libraries.navigation.internal.viewmodel.CardViewModel;
import com.google.android.libraries.navigation.internal.viewmodel.CardViewModel.Unit;
import com.google.android.libraries.navigation.internal.drawable.DrawableProvider;

import kotlin.jvm.JvmName;

public interface IncidentCardModel extends CardViewModel {
    String getCardId();

    String getCardUrl();

    View.AccessibilityDelegate getAccessibilityDelegate();

    /**
     * One of LOADING, LOADED or ERROR.
     */
    LoadState getLoadState();

    String getSummary();

    DrawableProvider getAlertIcon();

    String getDetailText();

    DrawableProvider getLeadingIcon();

    DrawableProvider getLocationIcon();

    DrawableProvider getMarkerIcon();

    String getReportTimeText();

    CharSequence getTitleText();

    CharSequence getSubtitleText();

    CharSequence getHeaderText();

    CharSequence getFooterText();

    CharSequence getScheduleText();

    CharSequence getUserModerationText();

    CharSequence getLastUpdateTimeText();

    /**
     * Image slots use PromptViewModel, while the icon slots above use DrawableProvider.
     */
    PromptViewModel getActionImage();

    PromptViewModel getDescriptionImage();

    PromptViewModel getSubtitleImage();

    PromptViewModel getTitleImage();

    PromptViewModel getThumbnail();

    /**
     * Each button or action slot is a CardViewModel.Unit, the same nested type the parent
     * interface defines.
     */
    Unit getCancelButton();

    Unit getDownvoteButton();

    Unit getOverflowButton();

    Unit getPrimaryButton();

    Unit getSecondaryAction();

    Unit getTertiaryAction();

    Unit getUpvoteButton();

    String getLastReportTime();

    /**
     * The JvmName annotations record names that differ from some Java method names, such as
     * hasCancelButton for hasCancel; Java callers compile against the declared method names.
     */
    @JvmName(name = "hasCancelButton")
    boolean hasCancel();

    @JvmName(name = "hasIncidentAgeText")
    boolean hasIncidentAge();

    @JvmName(name = "hasRapButton")
    boolean hasRapButton();

    @JvmName(name = "hasRapSuccessfullyVoted")
    boolean hasRapSuccessfullyVoted();

    @JvmName(name = "hasScheduleText")
    boolean hasSchedule();

    @JvmName(name = "hasUserModerationText")
    boolean hasUserModeration();

    @JvmName(name = "hasLastReportTimeText")
    boolean hasLastReportTime();

    @JvmName(name = "hasLastUpdateTimeText")
    boolean hasLastUpdateTime();

    @JvmName(name = "isCardClickable")
    boolean isClickable();

    boolean isExpandable();

    @JvmName(name = "isRapButtonClickable")
    boolean isRapButtonClickable();

    @JvmName(name = "privacyDisclaimerForTrafficEnabled")
    boolean privacyDisclaimerForTrafficEnabled();
}
