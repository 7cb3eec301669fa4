/*
 * Declares moving a list of legacy favourite points, reporting only success or failure.
 */
package org.dalrevio.domain.contracts

import org.dalrevio.domain.model.DalrevioPoint

interface MigrateLegacyFavouritesUseCase {
    suspend fun execute(list: List<DalrevioPoint>): Result<Unit>
}
