package reporting

import io.github.aakira.napier.Napier

/**
 * Failures that are handled and only reported go to the program's log.
 */
object ErrorReporter {
    fun report(error: Throwable) = Napier.e("Reported error", error)
}
