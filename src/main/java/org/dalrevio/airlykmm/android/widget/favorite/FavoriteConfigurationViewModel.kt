package org.dalrevio.airlykmm.android.widget.favorite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.touchlab.kermit.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.ContentTheme
import org.dalrevio.domain.model.DialogTerm
import org.dalrevio.domain.model.FavouritesSortOption

class FavoriteConfigurationViewModel(
    favouriteRepository: FavouriteRepository,
    userPrefs: UserPreferences,
) : ViewModel() {
    val indexType: Flow<AirQualityIndex> = userPrefs.indexType
    val contentTheme: Flow<ContentTheme> = userPrefs.contentTheme

    private val _state = MutableStateFlow(FavoriteConfigurationViewState())
    val state: StateFlow<FavoriteConfigurationViewState> = _state

    /**
     * Operator order matters: onEmpty sits before catch, so it clears the list only if the
     * repository flow completes without emitting, not after a failure, and refreshing does not
     * stay true. catch sits before the other state updates, so it only handles failures from the
     * repository flow. onStart marks refreshing before the first item arrives.
     */
    init {
        favouriteRepository.observeFavourites(sortOption = FavouritesSortOption.DEFAULT)
            .onEmpty { _state.update { it.copy(favorites = emptyList(), refreshing = false, error = false) } }
            .catch {
                Logger.e("Failed to fetch favourites for widget configuration", it)
                // On failure the favourites already in state are kept; only the flags change.
                _state.update { widgetState -> widgetState.copy(refreshing = false, error = true) }
            }
            .onStart { _state.update { it.copy(refreshing = true, error = false) } }
            .onEach { favourites -> _state.update { it.copy(favorites = favourites, refreshing = false, error = false) } }
            .launchIn(scope = viewModelScope)
    }

    /**
     * Passing null clears the shown term.
     */
    fun updateInfoTermState(term: DialogTerm?) {
        viewModelScope.launch {
            _state.update { it.copy(infoTerm = term) }
        }
    }
}
