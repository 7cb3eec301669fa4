package logging

import co.touchlab.kermit.Logger as Kermit

/**
 * The app's logging facade, written on Kermit's global logger.
 */
object Logger {
    fun d(msg: String, t: Throwable) = Kermit.d(msg, t)
    fun e(msg: String) = Kermit.e(msg)
    fun e(msg: String, t: Throwable) = Kermit.e(msg, t)
    fun error(msg: String, t: Throwable) = Kermit.e(msg, t)
    fun info(msg: String) = Kermit.i(msg)
    fun warn(msg: String) = Kermit.w(msg)
}
