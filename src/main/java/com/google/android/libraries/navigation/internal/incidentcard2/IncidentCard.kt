/*
 * Builds the text and icon of an incident card from IncidentMetadata, all at once inside the
 * constructor. The icon is requested through the resource manager with an IconLoadCallback on this
 * card, which can later replace infoSheetIcon and push an update through curvularBinder. Report
 * counts come from the UGC counter when one is given, else from the vote count. They are combined
 * with a bucketed "time since last report" phrase into timeText, and the source line is shown only
 * when there is no report line. hasContent is fixed once from the three text lines.
 */
package com.google.android.libraries.navigation.internal.incidentcard2

import android.content.Context
import com.google.android.libraries.navigation.internal.viewmodel.ViewModelUpdater
import com.google.android.libraries.navigation.internal.drawable.DrawableProvider
import com.google.android.libraries.navigation.internal.icons.IconUtils
import com.google.android.libraries.navigation.internal.incidentcarditem.IncidentCardItem
import com.google.android.libraries.navigation.internal.incidents.IncidentMetadata
import com.google.android.libraries.navigation.internal.promptitems.PromptAction
import com.google.android.libraries.navigation.internal.promptitems.PromptItem
import com.google.android.libraries.navigation.internal.res.NavigationPluralsIds
import com.google.android.libraries.navigation.internal.et.NavigationStringIds
import com.google.android.libraries.navigation.internal.resourcemanager.ResourceManager
import com.google.android.libraries.navigation.internal.text.TextUtils2
import com.google.android.libraries.navigation.internal.time.Clock
import com.google.android.libraries.navigation.internal.timeformat.DurationFormatter
import com.google.android.libraries.navigation.internal.ugc.ReportIncidentUtil
import com.google.android.libraries.navigation.internal.ugc.UgcMidtripAvailability
import com.google.android.libraries.navigation.internal.ugccounts.UgcCounter
import java.time.Duration
import java.time.Instant

class IncidentCard(
    private val resourceManager: ResourceManager,
    val curvularBinder: ViewModelUpdater<Any>,
    private val clock: Clock,
    private val ugcMidtripAvailability: UgcMidtripAvailability,
    private val reportIncidentUtil: ReportIncidentUtil,
    private val context: Context,
    private val ugcCounter: UgcCounter?,
    private val incidentMetadata: IncidentMetadata,
    override var primaryAction: PromptAction?,
    override var secondaryAction: PromptAction?,
    override var action: PromptItem?,
    flag: Boolean,
) : IncidentCardItem {

    private val enabled: Boolean = true

    override val isExpandable: Boolean
        get() = false

    override var infoSheetIcon: DrawableProvider? = null

    override var titleText: CharSequence = ""

    override var sourceText: CharSequence? = null

    override var detailText: CharSequence? = null

    override var timeText: CharSequence? = null

    override var descriptionText: CharSequence? = null

    // True when any of the report, source or description lines has text.
    override val hasContent: Boolean

    /**
     * Every field is assigned here in one pass, so later changes to the metadata are not picked
     * up.
     */
    init {
        var reportedTime: CharSequence = ""
        titleText = ""
        incidentMetadata.iconName()?.let { iconName ->
            val icon = IconUtils.parseIcon(iconName)
            infoSheetIcon = IconUtils.getInfoSheetIcon(icon, resourceManager, IconLoadCallback(this))
        }
        // If the metadata has no title, the incident type's toString() is used.
        titleText = incidentMetadata.title() ?: incidentMetadata.type().toString()
        val incidentStartSeconds = incidentMetadata.startTimeSeconds()
        val votes = incidentMetadata.voteCount() ?: 0L
        // With no counter, the raw vote count is used, where a missing count is 0.
        val reportCount = ugcCounter?.reportCount(incidentStartSeconds, votes) ?: votes
        // This throws ArithmeticException if the count does not fit in an Int.
        val reportCountInt = Math.toIntExact(reportCount)

        // Counts above 10 use the extended text with a fixed 10. For example, 14 reports show the
        // extended form with 10, and 3 reports use the plural text with quantity 3.
        var reportCountText: String? = if (reportCountInt > 10) {
            context.getString(
                NavigationStringIds.midtripUgcVoteReportsExtendedCountText, 10
            )
        } else {
            context.getResources().getQuantityString(
                NavigationPluralsIds.midtripUgcVoteReportsCountText, reportCountInt, reportCountInt,
            )
        }

        // The time phrase is built only when the lowest bit of bitField0_ is set. Otherwise
        // reportedTime stays empty and no separator or time is appended later.
        if (incidentMetadata.lastReport().bitField0_ and 1 != 0) {
            val lastReportedInstantSeconds = incidentMetadata.lastReport().timestampSeconds
            val lastReportedInstant = Instant.ofEpochSecond(lastReportedInstantSeconds)
            val now = clock.now()
            val durationSinceLastReport = Duration.between(lastReportedInstant, now)
            // A last report timestamp in the future gives a negative duration, which also falls
            // into "just now".
            if (durationSinceLastReport < Duration.ofMinutes(1)) {
                reportedTime = context.getString(
                    NavigationStringIds.midtripUgcVoteReportsTimeJustNowText
                )
            } else if (durationSinceLastReport < Duration.ofHours(1)) {
                reportedTime = context.getString(
                    NavigationStringIds.midtripUgcVoteReportsTimeAgoText,
                    DurationFormatter.format(
                        context.getResources(),
                        durationSinceLastReport,
                        5,
                    ).toString(),
                )
            } else if (durationSinceLastReport < Duration.ofDays(8)) {
                // Under a day the duration is truncated to whole hours, and from one day on to
                // whole days. For example, 5h40m becomes 5 hours and 30 hours becomes 1 day.
                val roundedDuration = if (durationSinceLastReport < Duration.ofHours(24)) {
                    Duration.ofHours(durationSinceLastReport.toHours())
                } else {
                    Duration.ofDays(durationSinceLastReport.toDays())
                }
                reportedTime = context.getString(
                    NavigationStringIds.midtripUgcVoteReportsTimeAgoText,
                    DurationFormatter.format(
                        context.getResources(),
                        roundedDuration,
                        7,
                    ).toString(),
                )
            } else {
                // At 8 days or more, the extended text is used with a fixed 7.
                reportedTime = context.getString(
                    NavigationStringIds.midtripUgcVoteReportsExtendedTimeAgoText,
                    7L,
                )
            }
        }

        val string = null
        // For a positive count, the time phrase is joined on with a middle dot, as in "3 reports ·
        // 5 min ago". A count of 0 clears the report line.
        if (reportCountInt > 0) {
            sourceText = null
            if (reportedTime.isNotEmpty()) reportCountText = TextUtils2.join(
                " \u00b7 ", reportCountText, reportedTime
            ).toString()
        } else {
            reportCountText = null
        }
        timeText = reportCountText
        // The source display name fills the line only when timeText is null, that is, when the
        // report count is not positive.
        sourceText = if (timeText != null) string else incidentMetadata.source().displayName

        descriptionText = incidentMetadata.description()

        // hasContent counts null and empty strings alike as no content.
        hasContent = !timeText.isNullOrEmpty() || !sourceText.isNullOrEmpty() || !descriptionText.isNullOrEmpty()
    }
}
