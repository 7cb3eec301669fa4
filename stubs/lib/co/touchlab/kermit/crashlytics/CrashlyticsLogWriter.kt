/*
 * Stand-in for Kermit's Crashlytics log writer (kermit-crashlytics and Firebase Crashlytics: no
 * registry serves them). Crash reporting is a remote service, so this writer sends nothing.
 */
package co.touchlab.kermit.crashlytics

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity

class CrashlyticsLogWriter : LogWriter() {
    override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) = Unit
}
