/*
 * Shows search results as a horizontal list inside a peeking panel, exposes the panel's event
 * streams and draws each ResultViewState it is given. The init block must inflate the layout
 * before anything reads searchResultRecyclerView, because that property does a lazy child lookup.
 * On each render call, the view refreshes the rows, shows an error message and manages the undo
 * snackbar. It then fades itself out when the item list is empty or in when it is not, and passes
 * an opened item to onSearchResultClickListener. Last, it applies the requested peeking state.
 */
package eu.dalrevio.android.main.search.result

import analytics.AnalyticsEvent
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.FadeInStartAction
import com.google.android.material.snackbar.Snackbar
import eu.dalrevio.android.R
import eu.dalrevio.android.app.facade.FavoriteRemovalException
import eu.dalrevio.android.app.facade.TooManyFavoritesException
import eu.dalrevio.android.main.search.result.model.SearchResultItem
import formatting.DefaultFormatter
import formatting.ItemFormatter
import jd.q_2
import mapping.Identity
import messages.showFavoritesLimit
import messages.showMessage
import messages.showUndoSnackbar
import searchresult.ResultAdapter
import searchresult.ResultConsumer
import searchresult.ResultViewState
import searchresult.SearchResultContract
import searchresult.ViewRunnable
import searchstate.PeekingState
import searchstate.SearchAction
import tracking.ltvInstance
import ui.DimenSpacing
import ui.PeekingStateObservable
import ui.PeekingView
import ui.SpacingItemDecoration
import views.show
import widget.WorkingRecyclerView

class SearchResultView @JvmOverloads constructor(context: Context, set: AttributeSet?) :
    PeekingView(context, set), SearchResultContract {

    companion object {
        const val NO_FLAGS = 0

        // Start action of the fade-in: shows the view and hands the new items to the adapter.
        @JvmStatic
        fun applyResultState(view: SearchResultView, resultViewState: ResultViewState) {
            view.show()
            view.resultAdapter.items = resultViewState.items
        }
    }

    /**
     * The lookup runs on first access, which is inside init after inflation; any earlier access
     * would find no inflated child.
     */
    private val recyclerViewLazy: Lazy<WorkingRecyclerView> = lazy { findViewById(R.id.searchResultRecyclerView) }

    private val searchResultRecyclerView: WorkingRecyclerView get() = recyclerViewLazy.value

    /**
     * The cast depends on init having installed a ResultAdapter; setting another adapter type
     * would make every access throw ClassCastException.
     */
    private val resultAdapter: ResultAdapter get() = searchResultRecyclerView.adapter as ResultAdapter

    /**
     * The default does nothing, so render can call it without a null check until a caller assigns
     * a handler.
     */
    var onSearchResultClickListener: (SearchResultItem) -> Unit = { }

    /**
     * Holds the undo snackbar that is showing, so a later render without undo data can dismiss it.
     */
    private var snackbar: Snackbar? = null

    /**
     * The callback passed to showUndoSnackbar pushes Unit into this subject, and clickEvents
     * exposes the subject.
     */
    private val clickSubject: je.c_2<Unit> = je.a<Unit>()

    init {
        // Inflation comes first because the recycler setup below reads the inflated child through
        // the lazy lookup.
        View.inflate(context, R.layout.search_result_view, this)
        // Sets the initial mode with the same call that render uses for PeekingState.Peeking.
        setPeekingAndDoNotNotify(true)
        searchResultRecyclerView.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(SpacingItemDecoration(spacing = DimenSpacing(R.dimen.search_result_horizontal_space)))
            adapter = ResultAdapter(formatter = ItemFormatter(DefaultFormatter()))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only the start of a drag is tracked, so one swipe sends one event rather
                    // than one per scroll state change.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) ltvInstance(context)
                        .track(AnalyticsEvent.SearchResultPerformedSwipe)
                }
            })
            // With no item animator, notifyDataSetChanged and item replacements redraw rows
            // without the default change animations.
            itemAnimator = null
        }
    }

    // ---------- SearchResultContract ---------- //

    override fun observePeekingState(): q_2<PeekingState> =
        PeekingStateObservable(this).doOnNext(ResultConsumer(this, 0)).map(Identity)

    override fun clickEvents(): q_2<Unit> = clickSubject

    override fun selectedItems(): q_2<SearchResultItem> = resultAdapter.clickSubject

    /**
     * Every action passes through ResultConsumer(this, 1) before it reaches subscribers.
     */
    override fun actionEvents(): q_2<SearchAction> = resultAdapter.actionSubject.doOnNext(ResultConsumer(this, 1))

    override fun render(resultViewState: ResultViewState) {
        // Every row is rebound whenever an error or undo data arrives, even if the item list
        // itself is unchanged.
        if (resultViewState.error != null || resultViewState.undoData != null) {
            resultAdapter.notifyDataSetChanged()
        }

        // A TooManyFavoritesException passes its count to the limit message, a
        // FavoriteRemovalException gets a fixed text, and any other error gets the generic text.
        resultViewState.error
            ?.also { error ->
                when (error) {
                    is TooManyFavoritesException -> showFavoritesLimit(favoritesCount = error.favoriteCount)
                    is FavoriteRemovalException -> showMessage(R.string.favorites_error_removal_text)
                    else -> showMessage(R.string.errors_unknown_error)
                }
            }

        // With undo data, a new snackbar is shown and stored; without it, any stored snackbar is
        // dismissed and the reference is cleared.
        resultViewState.undoData
            ?.also { snackbar = showUndoSnackbar { clickSubject.onNext(Unit) } }
            ?: run {
                snackbar?.dismiss()
                snackbar = null
            }

        // An empty list fades alpha to 0 over 200 ms and runs ViewRunnable(this, 0) at the end;
        // otherwise FadeInStartAction runs at the start of a 200 ms fade to alpha 1.
        if (resultViewState.items.isEmpty()) {
            animate()
                .setDuration(200)
                .alpha(0f)
                .withEndAction(ViewRunnable(this, 0))
                .start()
        } else {
            animate()
                .setDuration(200)
                .alpha(1f)
                .withStartAction(FadeInStartAction(this, resultViewState))
                .start()
        }

        // Both the flag and a non-null item are required, so a state that names an opened item
        // without setting openItem opens nothing.
        if (resultViewState.openItem && resultViewState.openedItem != null) {
            onSearchResultClickListener(resultViewState.openedItem)
        }

        // Expanded and Peeking apply at once. Hidden is posted 500 ms later, after the 200 ms fade
        // started above has had time to finish, and any other state is ignored.
        when (resultViewState.peekingState) {
            PeekingState.Expanded -> setPeekingAndDoNotNotify(false)
            PeekingState.Peeking -> setPeekingAndDoNotNotify(true)
            PeekingState.Hidden -> postDelayed(ViewRunnable(this, 1), 500)
            else -> Unit
        }
    }
}
