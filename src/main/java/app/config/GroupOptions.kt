/*
 * Holds the settings for a group service connection: project, token, secret and base URL, plus the
 * Application. Instances are made only through the nested builder, which checks the values and
 * copies them into a fresh object. Setters are private, so a built object cannot be changed from
 * outside.
 */
package app.config

import android.app.Application
import android.webkit.URLUtil
import androidx.core.util.Preconditions

class GroupOptions private constructor(application: Application) {
    var project: String = ""
        private set
    private var token: String = ""
    private var secret: String = ""
    var baseUrl: String = ""
        private set
    val application: Application

    init {
        this.application = application
    }

    class GroupOptionsBuilder(private val application: Application) {
        private var project: String = "YOUR_PROJECT"
        private var token: String = ""
        private var secret: String = ""
        /**
         * The default passes the network-URL check in build, so callers only need setBaseUrl to
         * point elsewhere.
         */
        private var baseUrl: String = "https://groupsdk.example"

        fun setBaseUrl(url: String): GroupOptionsBuilder {
            this.baseUrl = url
            return this
        }

        fun setProject(project: String): GroupOptionsBuilder {
            this.project = project
            return this
        }

        fun build(): GroupOptions {
            Preconditions.checkNotNull<Application>(this.application)
            Preconditions.checkStringNotEmpty(this.baseUrl)
            if (!URLUtil.isNetworkUrl(this.baseUrl)) {
                throw RuntimeException("baseUrl must start with http:// or https://")
            } else {
                Preconditions.checkStringNotEmpty(this.project)
                Preconditions.checkNotNull<String>(token)
                Preconditions.checkNotNull<String>(secret)
                val options = GroupOptions(this.application)
                options.baseUrl = this.baseUrl
                options.project = this.project
                options.token = this.token
                options.secret = this.secret
                return options
            }
        }
    }
}
