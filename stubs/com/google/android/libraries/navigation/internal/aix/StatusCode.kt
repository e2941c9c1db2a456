// Stand-in for the Google Navigation SDK's status codes (not served).
package com.google.android.libraries.navigation.internal.aix

enum class StatusCode { OK, CANCELLED, DEADLINE_EXCEEDED, FAILED_PRECONDITION, INTERNAL }
