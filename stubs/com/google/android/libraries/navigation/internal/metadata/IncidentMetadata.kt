// Stand-in for the Google Navigation SDK's incident metadata (not served): what a details card
// reads of an incident besides its texts.
package com.google.android.libraries.navigation.internal.metadata

import com.google.android.libraries.navigation.internal.incidentprotos.Incident

class IncidentMetadata(val type: String) {
    companion object {
        @JvmStatic fun fromProto(incident: Incident): IncidentMetadata = IncidentMetadata(incident.type)
    }
}
