// Stand-in for the Google Navigation SDK's incident messages (not served): an incident's texts and
// kind as the incident service reports them, and a reply listing incidents.
package com.google.android.libraries.navigation.internal.incidentprotos

class Incident(
    @JvmField val primaryText: String,
    @JvmField val secondaryText: String,
    @JvmField val type: String = "",
)

class IncidentListResponse(@JvmField val incidents: List<Incident>)
