/*
 * Decides whether an outgoing request gets a credential and which one, and counts requests per
 * request id. getAuthToken first runs an optional filter: when filtering is enabled, class-name
 * sets cached on requestEnabledSet choose whether the request's id must appear in the configured
 * authenticated ids. It then refuses signed-out accounts and returns the stored per-account token,
 * or else the logging override. recordRequest and the id check share one companion map from class
 * name to RequestId.
 */
package com.google.android.libraries.navigation.internal.authtoken

import android.accounts.Account
import com.google.android.libraries.navigation.internal.accounts.AccountChecks
import com.google.android.libraries.navigation.internal.auth.RouteArrowView
import com.google.android.libraries.navigation.internal.clearcut.ClearcutRegistry
import com.google.android.libraries.navigation.internal.counters.MetricCounter
import com.google.android.libraries.navigation.internal.metrics.RequestMetrics
import com.google.android.libraries.navigation.internal.params.LoggingParameters
import com.google.android.libraries.navigation.internal.params.NetworkParameters
import com.google.android.libraries.navigation.internal.params.RequestClassList
import com.google.android.libraries.navigation.internal.proto.RequestId
import com.google.android.libraries.navigation.internal.providers.InstanceProvider
import com.google.android.libraries.navigation.internal.requests.GoogleMapPage
import com.google.android.libraries.navigation.internal.requests.RequestIds
import com.google.android.libraries.navigation.internal.rpc.RequestSpec
import com.google.android.libraries.navigation.internal.settings.CodecSet
import com.google.android.libraries.navigation.internal.settings.Settings
import com.google.android.libraries.navigation.internal.settings.StringKeys
import com.google.android.libraries.navigation.internal.suppliers.SingletonSupplier
import java.lang.ref.WeakReference
import java.util.Optional

class RequestAuthProvider(
    private val networkParameters: InstanceProvider<NetworkParameters>,
    private val loggingParameters: InstanceProvider<LoggingParameters>,
    private val gmmSettings: Settings,
    private val clearcutController: SingletonSupplier<ClearcutRegistry>,
    private val requestEnabledSet: GoogleMapPage
) : 
    RouteArrowView {
    /**
     * Returns credentials to authenticate a request or Optional.empty if the given request type
     * should not be authenticated.
     *
     * @param requestClass The class of the request.
     * @param requestSpec The spec of the request
     * @param account The account for the request
     */
    public override fun getAuthToken(
        requestClass: Class<*>,
        requestSpec: RequestSpec,
        account: Account
    ): Optional<CharSequence> {

        val networkConfig = networkParameters.get()
        // Request classes missing from the second list skip the request id check.
        run idCheck@{
            if (networkConfig.requestClassFilterEnabled) {
                // Class names in ALWAYS_CHECKED_REQUEST_CLASSES bypass the list lookup and always
                // go on to the id check.
                if (!GoogleMapPage.ALWAYS_CHECKED_REQUEST_CLASSES.contains(requestClass.name)) {
                    val className = requestEnabledSet.networkParameters.get()
                    // The cached name sets are rebuilt only when the supplier returns a different
                    // parameters instance, compared by identity. The WeakReference does not keep
                    // an old instance reachable. If it has been collected, get() yields null,
                    // which differs from the current instance, so the sets are rebuilt.
                    if (className !== requestEnabledSet.lastParameters.get()) {
                        requestEnabledSet.lastParameters = WeakReference(className)
                        // A missing list is treated as RequestClassList.DEFAULT_INSTANCE, so the
                        // derived name set is still non-null.
                        requestEnabledSet.firstRequestClassNames = GoogleMapPage.classNamesOf(
                            className.firstRequestClassList ?: RequestClassList.DEFAULT_INSTANCE
                        )
                        requestEnabledSet.secondRequestClassNames = GoogleMapPage.classNamesOf(
                            className.secondRequestClassList ?: RequestClassList.DEFAULT_INSTANCE
                        )
                    }
                    if (!requestEnabledSet.secondRequestClassNames.contains(requestClass.name)) {
                        return@idCheck
                    }
                }
            }
            // A class with no mapped id is checked as RequestId.UNKNOWN_REQUEST_ID. For example,
            // with filtering disabled, an unmapped class is authenticated only if that id's number
            // is in authenticatedRequestIds.
            if (!networkConfig.authenticatedRequestIds.contains(
                    requestIdsByName.getOrDefault(requestClass.name, RequestId.UNKNOWN_REQUEST_ID).number)
                    ) {
                        return Optional.empty()
                    }
        }
        
        // Signed-out accounts get no credential, even when an override token is configured.
        if (AccountChecks.isSignedOut(account)) {
            return Optional.empty()
        }
        val settings = gmmSettings
        // The token stored for this account takes precedence over the logging override. An empty
        // string counts as absent.
        val serverToken = settings.getString(SERVER_TOKEN_KEY, account)
        if (serverToken.isNotEmpty()) {
            return Optional.of(serverToken)
        }
        val serverTokenOverride = loggingParameters.get().heterodyneServerToken
        return if (serverTokenOverride.isNotEmpty()) {
            Optional.of(serverTokenOverride)
        } else {
            Optional.empty()
        }
    }

    /**
     * Records a request to count request metrics.
     *
     * @param requestClass The class of the request to be recorded.
     */
    public override fun recordRequest(requestClass: Class<*>) {
        // Classes without a mapped RequestId are silently not counted.
        val requestId = requestIdsByName.get(requestClass.getName())
        if (requestId != null) {
            // The REQUEST_COUNT metric is cast to MetricCounter and keyed by the id's numeric
            // value.
            val clearcutController = this.clearcutController.get().metric(RequestMetrics.REQUEST_COUNT) as MetricCounter
            clearcutController.record(requestId.number)
            
        }
    }

    companion object {
        private val SERVER_TOKEN_KEY: CodecSet = CodecSet(
            "ph_server_token", StringKeys.STRING)

        /**
         * Built once from every RequestId value, keyed by RequestIds.nameOf. If two ids share a
         * name, associateBy keeps the later one.
         */
        private val requestIdsByName: Map<String, RequestId> =
            RequestId.values().associateBy { RequestIds.nameOf(it) }
        
    }
}
