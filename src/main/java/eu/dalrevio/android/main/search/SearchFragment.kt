/*
 * A fragment that builds a MainView with a search sheet and, while that view exists, connects a
 * set of presenters and interactors to their view sources through one PresenterBinder. Some
 * presenters, such as searchPresenter and suggestionHelper, are bound twice, once to a
 * presenter-side source and once to a view-side source. Search results flow through
 * resultsSubject, which MainView, ShareView and getEventsFlow share. The fragment also forwards
 * map location changes to whichever listener the search view factory last activated, and writes
 * locations from search state into HomeStore. Binding happens in onViewCreated and is undone in
 * onDestroyView, so each view instance gets fresh bindings.
 */
package eu.dalrevio.android.main.search

import actionbar.setSupportActionBarWithTitle
import address.LocationAddress
import address.LocationAddressProvider
import analytics.googleAnalytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import binding.PresenterBinder
import contextual.ContextualPresenter
import currentlocation.CurrentLocationStore
import eu.dalrevio.android.R
import eu.dalrevio.android.app.sensor.airlyclient.MarkersService
import eu.dalrevio.android.main.MainActivity
import eu.dalrevio.android.main.search.result.SearchResultView
import eu.dalrevio.android.main.search.result.model.SearchResultItem
import favored.FavoredPresenter
import home.HomeStore
import home.HomeViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.coroutines.launch
import mainview.AnimateMapEventsEmitter
import mainview.MainView
import mainview.MainViewEvents
import mainview.SearchOutputStore
import map.MapBottomSheet
import map.MapCurrentLocationPresenter
import map.MapCurrentLocationView
import map.MapCurrentLocationViewState
import maplocation.MapLocationPresenter
import mapmarkers.MapMarkers
import markers.MarkersPresenter
import me.tatiyanupanwong.supasin.android.libraries.kits.maps.model.LocationSource
import presentercache.PresenterCache
import searchresult.ResultPresenter
import searchscreen.BaseFragmentWithSearch
import searchscreen.ContextualSource
import searchscreen.EffectsSource
import searchscreen.FavoredSource
import searchscreen.LocationSource2
import searchscreen.MapLocationSource
import searchscreen.MapMarkersSource
import searchscreen.MapSource
import searchscreen.MarkersSource
import searchscreen.PlaceSource
import searchscreen.ResultSource
import searchscreen.SearchPresenter
import searchscreen.SearchPresenterSource
import searchscreen.SearchStateSource
import searchscreen.SearchViewSource
import searchscreen.SelectedPlaceInteractor
import searchscreen.ShareSource
import searchscreen.SuggestionSource
import searchscreen.SuggestionViewSource
import searchsheet.SearchResultContract
import searchsheet.SearchViewFactory
import searchsheet.SheetLayout
import searchstate.SearchInteractor
import searchstate.SearchState
import searchstate.SearchStateListener
import selectedplace.SelectedPlaceStore
import share.ShareAnalytics
import share.ShareView
import suggestion.SuggestionHelper
import suggestion.SuggestionInteractor
import tracking.AnalyticsEvent

class SearchFragment : BaseFragmentWithSearch(), MapCurrentLocationView, SearchStateListener {
    /**
     * Merges the event streams of every SearchResultContract emitted to resultsSubject; because a
     * PublishSubject does not replay, contracts emitted before this is subscribed contribute no
     * events.
     */
    override fun getEventsFlow(): Observable<Unit> = resultsSubject.flatMap { it.getEvents() }

    /**
     * A state without a location is ignored, so HomeStore keeps its previous location rather than
     * being cleared.
     */
    override fun onSearchState(state: SearchState) {
        state.location?.let { location ->
            homeStore.update(location)
        }
    }

    private lateinit var shareView: ShareView
    /**
     * Set and cleared by the SearchViewFactory activation callbacks; while null, map location
     * updates are dropped.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Non-null only between onViewCreated and onDestroyView, so release runs at most once per
     * view.
     */
    private var resultPresenterHolder: PresenterBinder? = null

    @Inject
    lateinit var homeStore: HomeStore

    @Inject
    lateinit var currentLocationStore: CurrentLocationStore
    @Inject
    lateinit var locationAddressProvider: LocationAddressProvider

    /**
     * Lazy so homeStore is read only after injection; the first access happens when onViewCreated
     * builds the binder list.
     */
    private val shareAnalytics by lazy { ShareAnalytics(homeStore) }

    @Inject
    lateinit var markersService: MarkersService
    private val mapMarkers by lazy { MapMarkers(homeStore, currentLocationStore) }

    @Inject
    lateinit var markersPresenter: MarkersPresenter

    @Inject
    lateinit var suggestionInteractor: SuggestionInteractor
    private val suggestionHelper by lazy { SuggestionHelper(suggestionInteractor) }

    private val contextualPresenter by lazy {
        ContextualPresenter(
            requireContext(),
            homeStore,
            currentLocationStore
        )
    }

    private val locationAddress by lazy { LocationAddress(homeStore, locationAddressProvider) }

    private val mapLocationPresenter by lazy { MapLocationPresenter(homeStore, requireActivity()) }
    private val mapBottomSheet by lazy { MapBottomSheet(homeStore, animateMapEventsEmitter) }
    private val searchInteractor by lazy { SearchInteractor(homeStore, currentLocationStore) }

    private val searchOutputStore by lazy { SearchOutputStore() }
    /**
     * Shares searchOutputStore with the EffectsSource subscription in onViewCreated, so output
     * produced by this interactor reaches that effects stream.
     */
    private val selectedPlaceInteractor by lazy { SelectedPlaceInteractor(searchOutputStore, selectedPlaceStore) }

    @Inject
    lateinit var searchPresenter: SearchPresenter
    /**
     * A single subject handed to both MainView and ShareView, so a contract pushed by the view
     * reaches the share logic and getEventsFlow.
     */
    private val resultsSubject = PublishSubject.create<SearchResultContract>()

    @Inject
    lateinit var resultPresenter: ResultPresenter

    @Inject
    lateinit var mapCurrentLocationPresenter: MapCurrentLocationPresenter

    @Inject
    lateinit var animateMapEventsEmitter: AnimateMapEventsEmitter

    @Inject
    lateinit var selectedPlaceStore: SelectedPlaceStore

    @Inject
    lateinit var favoredPresenter: FavoredPresenter

    @Inject
    lateinit var presenterCache: PresenterCache

    /**
     * Cleared rather than disposed in onDestroyView, so the same container can collect
     * subscriptions for the next view.
     */
    private val disposables = CompositeDisposable()

    /**
     * Scoped to the fragment, not to its view, so it outlives view recreation while the observers
     * below are rebound each time.
     */
    private val viewModel: HomeViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The returned view is always a MainView, which the casts in onViewCreated rely on.
        return MainView(
            requireContext(),
            resultsSubject,
            markersService,
            childFragmentManager,
            SearchViewFactory(SheetLayout.Params(requireContext())).apply {
                // Dropping the listener on deactivation stops onMapCurrentLocationChanged from
                // pushing locations into an inactive source.
                setDeactivatedFunction { locationListener = null }
                setActivatedFunction { locationListener = it }
            }
        )
    }

    /**
     * Teardown mirrors onViewCreated: subscriptions first, then presenter bindings, the location
     * presenter and the share handler. Nulling the holder prevents a second release on a later
     * call.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        disposables.clear()
        resultPresenterHolder?.release()
        mapCurrentLocationPresenter.unbind()

        shareView.shareHandler.dispose()
        resultPresenterHolder = null
    }

    /**
     * The click listener is set on every start, and nothing happens if the view or the results
     * view is missing.
     */
    override fun onStart() {
        super.onStart()

        view?.findViewById<SearchResultView>(R.id.resultsView)?.setOnSearchResultClickListener { searchResultItem: SearchResultItem ->
            lifecycleScope.launch { homeStore.selectSearchResult(searchResultItem) }
            (requireActivity() as? MainActivity)?.selectHomeTab()
            // The coroutine is only launched, so the tab switch and tracking may run before
            // selectSearchResult finishes.
            requireContext().googleAnalytics().track(AnalyticsEvent.searchListItemClicked)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe to cast because onCreateView returns a MainView; setUp must run before the sources
        // below look up its children.
        val rootView = this.view as MainView
        rootView.setUp()

        // Uses the close icon as the up indicator, so the toolbar's home button reads as
        // dismissing the screen.
        requireActivity().setSupportActionBarWithTitle(
            view.findViewById(R.id.homeToolbar),
            R.string.home_measurements_title
        ) {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close)
        }

        val mainView = view as MainView
        // Built before the binder so ShareSource and others can reach shareView; it listens to
        // resultsSubject for results to share.
        shareView = ShareView(
            mainView.findViewById(R.id.share),
            mainView.findViewById(R.id.bottomSheet),
            resultsSubject
        )

        // Each presenter is paired with the view it renders into
        resultPresenterHolder = PresenterBinder(
            listOf(
                searchInteractor to SearchStateSource(this),
                searchPresenter to SearchPresenterSource(this, mainView),
                suggestionHelper to SuggestionSource(this, mainView),
                selectedPlaceInteractor to PlaceSource(this, mainView),
                mapBottomSheet to MapSource(this, mainView),
                markersPresenter to MarkersSource(this, mainView),
                locationAddress to LocationSource2(this, mainView),
                favoredPresenter to FavoredSource(this, mainView),
                shareAnalytics to ShareSource(this),
                mapMarkers to MapMarkersSource(this, mainView),
                contextualPresenter to ContextualSource(this, mainView),
                mapLocationPresenter to MapLocationSource(this, mainView),
                searchPresenter to SearchViewSource(this, mainView),
                suggestionHelper to SuggestionViewSource(this, mainView),
                resultPresenter to ResultSource(this, mainView)
            )
        ).apply { bind() }
        // Registers this fragment as the view, which makes the presenter call
        // onMapCurrentLocationChanged; unbound in onDestroyView.
        mapCurrentLocationPresenter.bind(this)

        // The two effect emitters feed separate EffectsSource instances with distinct indices, and
        // both subscriptions end when disposables is cleared.
        animateMapEventsEmitter.events
            .subscribe(EffectsSource(this, 0))
            .addTo(disposables)
        searchOutputStore.events
            .subscribe(EffectsSource(this, 1))
            .addTo(disposables)

        // The view model receives my-location and search clicks as a single merged stream of
        // events.
        viewModel.bind(MainViewEvents) {
            Observable.merge((view as MainView).getMyLocationClicks(), (view as MainView).getSearchClicks())
        }
        // Observing with viewLifecycleOwner ties the callback to this view, and effects are
        // rebuilt around the current view each time.
        viewModel.observe(viewLifecycleOwner) {
            effects = EffectsImpl(view)
        }
    }

    /**
     * Forwards only the user location from the view state, and only while a search view source has
     * an active listener.
     */
    override fun onMapCurrentLocationChanged(mapCurrentLocationViewState: MapCurrentLocationViewState) {
        locationListener?.onLocationChanged(mapCurrentLocationViewState.userLocation)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
