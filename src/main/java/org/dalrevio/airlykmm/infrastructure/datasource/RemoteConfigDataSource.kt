/*
 * Declares a suspending source for the remote distance limit setting.
 */
package org.dalrevio.airlykmm.infrastructure.datasource

internal interface RemoteConfigDataSource {

    suspend fun getRateMyAirMaxDistance(): Int
}
