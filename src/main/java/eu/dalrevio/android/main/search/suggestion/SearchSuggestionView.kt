/*
 * A search bar view that turns user input into Rx streams and draws suggestion states. One shared
 * stream of suggestion events feeds both the IME action and suggestion click streams, each
 * filtered by event type. Those two streams, and search submissions, take focus off the input text
 * view before emitting. render maps each state to a mix of hiding or showing the progress
 * indicator and the result list.
 */
package eu.dalrevio.android.main.search.suggestion

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.view.isVisible

import eu.dalrevio.android.R

import io.reactivex.Observable

import searchbar.SearchBarView

import searchbarevents.SearchStateObservable
import searchbarevents.SuggestionEvent
import searchbarevents.SuggestionEventObservable
import searchbarevents.TextChangeObservable

import suggestioncontract.SuggestionContract
import suggestioncontract.SuggestionViewState

import suggestionitems.EmptySuggestion
import suggestionitems.ErrorSuggestion

class SearchSuggestionView(context: Context?, attrs: AttributeSet?) : SearchBarView(context, attrs),
    SuggestionContract {

    private companion object {
        const val NO_FLAGS = 0

        /**
         * Replaces any earlier IME options on the input text view with the two flags combined by
         * bitwise or.
         */
        fun SearchSuggestionView.applyImeOptions() {
            searchBarText.imeOptions = EditorInfo.IME_FLAG_NO_EXTRA_UI or
                    EditorInfo.IME_FLAG_NO_ENTER_ACTION
        }
    }

    private val searchBarText by lazy {
        findViewById<TextView>(R.id.input_text)
    }

    /**
     * share() lets imeActions and suggestionClicks use one underlying event subscription while
     * either has a subscriber, instead of each starting its own.
     */
    private val events = SuggestionEventObservable(this).share()

    init {
        // Posted, so the input view lookup and the flag change run after the constructor returns
        // rather than during it.
        post { applyImeOptions() }
        setOnClearSearchActionListener { hideResults() }
        // Hides the left icon of every suggestion row as it is bound.
        setOnBindSuggestionCallback { _, leftIcon, _, _, _ -> leftIcon.isVisible = false }
    }

    override fun imeActions(): Observable<Int> = events
        .filter { it is SuggestionEvent.ImeAction }
        .cast(SuggestionEvent.ImeAction::class.java)
        .map { it.actionId }
        .doOnNext { searchBarText.clearFocus() }

    override fun suggestionClicks(): Observable<String> = events
        .filter { it is SuggestionEvent.Clicked }
        .cast(SuggestionEvent.Clicked::class.java)
        .map { it.suggestion }
        .doOnNext { searchBarText.clearFocus() }

    override fun textChanges(): Observable<Unit> = TextChangeObservable(this)

    /**
     * Only true search states pass; each then emits the input text as it is at that moment, since
     * switchMap over just yields exactly one string.
     */
    override fun searchQueries(): Observable<String> = SearchStateObservable(this)
        .filter { it }
        .doOnNext { searchBarText.clearFocus() }
        .switchMap { Observable.just(searchBarText.text.toString()) }

    override fun render(suggestionViewState: SuggestionViewState) {
        when (suggestionViewState) {
            SuggestionViewState.ClearedState -> {
                hideProgress()
                hideResults()
                // Clearing also empties the input, so the cleared state leaves no query behind.
                searchInput.setText("")
            }
            SuggestionViewState.EmptyState -> {
                hideProgress()
                // Empty and error states both show a one-item list built from a string resource in
                // place of results.
                showResults(
                    listOf(
                        EmptySuggestion(resources.getString(R.string.search_suggestion_empty))
                    ),
                    true
                )
            }
            SuggestionViewState.LoadingState -> {
                // The list is hidden first, and progress alpha is reset to 0 before showing it, so
                // the fade always starts from invisible.
                suggestionList.isVisible = false
                progress.alpha = 0f
                progress.isVisible = true
                ObjectAnimator.ofFloat(progress, "alpha", 0f, 1f).start()
            }
            is SuggestionViewState.ResultsState -> {
                hideProgress()
                showResults(
                    suggestionViewState.content,
                    true
                )
            }
            is SuggestionViewState.ErrorState -> {
                hideProgress()
                showResults(
                    listOf(
                        ErrorSuggestion(resources.getString(R.string.search_suggestion_error))
                    ),
                    true
                )
            }
        }
    }
}
