/*
 * Declares fetching installation details for a point; refresh defaults to false when callers omit
 * it.
 */
package org.dalrevio.domain.contracts

import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.InstallationDetail

interface InstallationDetailsRepository {
    suspend fun getDetails(point: DalrevioPoint, refresh: Boolean = false): Result<InstallationDetail>
}
