/*
 * Keeps two composable lambdas as single shared instances: a close icon labelled for screen
 * readers and a settings card driven entirely by fixed sample data with inert callbacks.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.CaqiLevel
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.IndexValue
import org.dalrevio.domain.model.PollutantLayer

internal object `ComposableSingletons$MainCardSettingsKt` {
    /**
     * The close icon carries a content description, so screen readers announce it.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Close icon"
        )
    }

    /**
     * Builds three favourites that differ only by address, each at coordinates 0,0 with no
     * installation, an unknown index level and a null final argument. It then shows
     * MainCardSettings with the second one selected, all pollutant layers, and both location
     * toggles on. Every callback is empty, so interactions change nothing on screen. The list is
     * created inside the composable body without remember, so it is rebuilt on every
     * recomposition. Because favouriteSelected is taken from the list itself, it is always one of
     * the passed favourites.
     */
    internal val lambda_2: @Composable () -> Unit = {
        val favouritesList = listOf(
            FavouriteItem(
                dalrevioPoint = DalrevioPoint(
                    latitude = 0.0,
                    longitude = 0.0,
                    installationId = null,
                    isDalrevio = false
                ),
                indexValue = IndexValue(
                    rawIndex = null,
                    color = "",
                    level = CaqiLevel.UNKNOWN
                ),
                address = "Gdynia, Starowiejska 10",
                null
            ),
            FavouriteItem(
                dalrevioPoint = DalrevioPoint(
                    latitude = 0.0,
                    longitude = 0.0,
                    installationId = null,
                    isDalrevio = false
                ),
                indexValue = IndexValue(
                    rawIndex = null,
                    color = "",
                    level = CaqiLevel.UNKNOWN
                ),
                address = "Kraków, Dietla 43",
                null
            ),
            FavouriteItem(
                dalrevioPoint = DalrevioPoint(
                    latitude = 0.0,
                    longitude = 0.0,
                    installationId = null,
                    isDalrevio = false
                ),
                indexValue = IndexValue(
                    rawIndex = null,
                    color = "",
                    level = CaqiLevel.UNKNOWN
                ),
                address = "Warszawa, Plac Trzech Krzyży 123",
                null
            )
        )
        MainCardSettings(
            favourites = favouritesList,
            favouriteSelected = favouritesList[1],
            onCloseClick = {},
            selectedPollutantLayer = PollutantLayer.ALL,
            onPollutantLayerSelection = {},
            useFavouriteLocation = true,
            useFavouriteLocationChanged = {},
            useUserLocation = true,
            onFavouriteSelection = {},
            useUserLocationChanged = {}
        )
    }
}
