/*
 * Exception that wraps a cause thrown around map handling.
 */
package eu.dalrevio.android.main.map

class GoogleMapWrapperException(cause: Throwable?) : Exception(cause)
