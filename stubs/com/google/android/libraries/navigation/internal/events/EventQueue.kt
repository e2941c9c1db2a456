// Stand-in for the Google Navigation SDK's event queue (not served): requests and responses are
// posted in order and taken by whoever serves them.
package com.google.android.libraries.navigation.internal.events

import java.util.concurrent.LinkedBlockingQueue

class EventQueue {
    val requests = LinkedBlockingQueue<Any>()
    val responses = LinkedBlockingQueue<Any>()

    fun postRequest(request: Any) {
        requests.add(request)
    }

    fun postResponse(response: Any) {
        responses.add(response)
    }
}
