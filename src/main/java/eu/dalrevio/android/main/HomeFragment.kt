/*
 * Hosts the home map screen: onCreateView builds a HomeView around a map location source, and
 * onViewCreated wires the share view, a PresenterGroup of presenter and view-adapter pairs,
 * view-model intents and stream subscriptions to it. Map view events go through stateSubject to
 * events() and to listeners added with subscribeToEvents. Map location updates come back through
 * onMapCurrentLocationChanged to whichever listener the map has activated. The lateinit stores and
 * services must be assigned before onCreateView, and onDestroyView undoes what onViewCreated
 * bound, so the two must stay paired.
 */
package eu.dalrevio.android.main

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import activity.ActivityPresenter
import address.LocationAddressPresenter
import address.LocationAddressProvider
import animation.MapAnimationHandler
import current_location.CurrentLocationPresenter
import current_location.CurrentLocationView
import current_location.CurrentLocationViewState
import eu.dalrevio.android.R
import eu.dalrevio.android.app.sensor.airlyclient.MarkersService
import eu.dalrevio.android.main.home.favored.HomeFavoredView
import extensions.isLocationEnabled
import extensions.setSupportActionBarWithTitle
import favored.FavoredPresenter
import favored.FavoredSlideOutStyle
import favorites.FavoredStore
import home.ActivityViewAdapter
import home.AnimateMapEventsEmitter
import home.BaseFragment
import home.CurrentLocationViewAdapter
import home.FavoredViewAdapter
import home.HomeLocationViewAdapter
import home.HomeView
import home.HomeViewCreated
import home.LocationAddressViewAdapter
import home.LocationContextViewAdapter
import home.MapAnimationViewAdapter
import home.MapEventsEmitter
import home.MarkersViewAdapter
import home.OnBottomSheetStateChangedListener
import home.PlaceSelectionBus
import home.SelectedPlaceViewAdapter
import home.ShareViewAdapter
import homelocation.HomeLocationPresenter
import jd.q_2
import location.CurrentLocationStore
import locationcontext.LocationContextPresenter
import map.MapAnimationPresenter
import map.MapCurrentLocationPresenter
import map.MapCurrentLocationView
import map.MapCurrentLocationViewState
import map.MapEventListener
import mapevents.MapViewEventMappers
import mapview.LocationProviders
import mapview.MapLocationSource
import mapview.MapViewEvent
import markers.MarkersPresenter
import md.b_2
import me.tatiyanupanwong.supasin.android.libraries.kits.maps.model.LocationSource
import place.SelectedPlaceStore
import presenter.PresenterGroup
import selectedplace.SelectedPlacePresenter
import share.SharePresenter
import share.ShareSlideOutStyle
import share.ShareView
import store.HomeStore
import store.HomeViewModel
import kotlinx.coroutines.launch

/**
 * Acts as the view for CurrentLocationPresenter, through CurrentLocationViewAdapter(this), and for
 * MapCurrentLocationPresenter, and is registered with the HomeView at the end of onViewCreated.
 */
class HomeFragment
    : BaseFragment(),
    OnBottomSheetStateChangedListener,
    MapCurrentLocationView,
    CurrentLocationView {

  // Set only while the map location source is activated; while it is null,
  // onMapCurrentLocationChanged drops updates.
  var locationListener: LocationSource.OnLocationChangedListener? = null

  //region events and viewModel
  private val stateSubject = je.a<MapViewEvent>()
  // stateSubject is also handed to HomeView and ShareView, and what it carries is exposed here
  // after mapping through MapViewEventMappers.TO_UNIT.
  override fun events(): q_2<Unit> =
      stateSubject.flatMap(MapViewEventMappers.TO_UNIT)

  private val viewModel: HomeViewModel by viewModels()
  // Subscriptions made in onViewCreated and subscribeToEvents are passed to b_2.q together with
  // this, and onDestroyView calls d() on it.
  private val disposables = b_2(0)
  //endregion

  //region Rendering
  override fun renderState(state: CurrentLocationViewState) {
    // Three cases: a request with location services on forwards the location, a request with them
    // off shows a settings dialog, and no request does nothing.
    if (state.locationRequested && requireActivity().isLocationEnabled()) {
      // A null location is skipped silently even though a request was made.
      state.location?.let { actualLocation ->
        homeStore.locationRequests.d(actualLocation)
      }
    } else if (state.locationRequested && !requireActivity().isLocationEnabled()) {
      val settingsClick = DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
        val settingsIntent = Intent(
            Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivity(settingsIntent)
      }
      // Does nothing itself, since AlertDialog buttons already dismiss the dialog.
      val cancelClick = DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
      }

      val dialog = AlertDialog.Builder(requireContext())
          .setTitle(R.string.home_location_access_denied_title)
          .setMessage(R.string.home_location_access_denied_description)
          .setPositiveButton(R.string.settings_title, settingsClick)
          .setNegativeButton(R.string.cancel, cancelClick)
          .create()
      dialog.show()
      // getButton returns the buttons only after show() has created them, so the recoloring must
      // come after show().
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
          resources.getColor(R.color.primaryText, null))
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
          resources.getColor(R.color.primaryText, null))
    }
  }

  //endregion

  //region stores
  lateinit var homeStore: HomeStore
  // One PlaceSelectionBus instance is shared by SelectedPlacePresenter and the showPlace
  // subscription made in onViewCreated.
  private val storeLazy by lazy { PlaceSelectionBus() }
  lateinit var mapEventsEmitter: MapEventsEmitter
  // Lazy presenters read the lateinit fields on first access, which happens in onViewCreated, and
  // once built they are reused for every later view of this fragment.
  private val locationAddressPresenter by lazy { LocationAddressPresenter(homeStore, locationAddressProvider) }
  lateinit var locationAddressProvider: LocationAddressProvider
  private val homeLocationPresenter by lazy { HomeLocationPresenter(homeStore, currentLocationStore) }
  private val selectedPlacePresenter by lazy { storeLazy.let {
    SelectedPlacePresenter(it, selectedPlaceStore)
  } }
  lateinit var currentLocationStore: CurrentLocationStore
  private val currentLocationPresenter by lazy { CurrentLocationPresenter(homeStore, currentLocationStore) }
  private val locationContextPresenter by lazy { LocationContextPresenter(requireContext(), homeStore, currentLocationStore) }
  private val activityPresenter by lazy { ActivityPresenter(homeStore, requireActivity()) }
  lateinit var markersService: MarkersService
  lateinit var markersPresenter: MarkersPresenter
  private val sharePresenter by lazy { SharePresenter(homeStore) }
  lateinit var selectedPlaceStore: SelectedPlaceStore
  lateinit var mapCurrentLocationPresenter: MapCurrentLocationPresenter
  private val mapAnimationPresenter by lazy { MapAnimationPresenter(homeStore, animateMapEventsEmitter) }
  lateinit var animateMapEventsEmitter: AnimateMapEventsEmitter
  //endregion

  //region subviews
  lateinit var shareView: ShareView
  var presenterGroup: PresenterGroup? = null
  lateinit var favoredPresenter: FavoredPresenter
  lateinit var favoredStore: FavoredStore
  //endregion

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    // onViewCreated casts the view back to HomeView, so this must keep returning one.
    return HomeView(
        requireContext(),
        stateSubject,
        markersService,
        childFragmentManager,
        MapLocationSource(LocationProviders.Default(requireContext())).apply {
          // The map hands its location listener over while the location layer is active
          setDeactivatedFunction { locationListener = null }
          setActivatedFunction { locationListener = it }
        }
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Releases this view's subscriptions and unbinds the presenters. presenterGroup is then
    // cleared so the next onViewCreated builds a new group around the new view.
    disposables.d()
    presenterGroup?.unbind()
    mapCurrentLocationPresenter.unbind()
    // shareView is lateinit, so this relies on onViewCreated having run for this view.
    shareView.disposables.d()
    presenterGroup = null
  }

  override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // lifecycleScope follows the fragment rather than its view, so the refresh is cancelled only
    // when the fragment itself is destroyed.
    lifecycleScope.launch {
      markersService.refresh()
    }

    requireActivity().setSupportActionBarWithTitle(
        view.findViewById<Toolbar>(R.id.homeToolbar),
        R.string.home_measurements_title
    ) {
      setDisplayShowHomeEnabled(true)
      setDisplayHomeAsUpEnabled(true)
      setHomeAsUpIndicator(R.drawable.ic_close)
    }

    // Safe to cast only because onCreateView always returns a HomeView.
    val typedView = view as HomeView

    // Rebuilt for each new view, and onDestroyView releases its disposables.
    shareView = ShareView(
        typedView.findViewById<ImageView>(R.id.share),
        typedView.findViewById<View>(R.id.bottomSheet),
        stateSubject
    )

    //region setup stores & presenters
    presenterGroup = PresenterGroup(listOf(
        Pair(currentLocationPresenter, CurrentLocationViewAdapter(this)),
        Pair(selectedPlacePresenter, SelectedPlaceViewAdapter(this, typedView)),
        Pair(mapAnimationPresenter, MapAnimationViewAdapter(this, typedView)),
        Pair(markersPresenter, MarkersViewAdapter(this, typedView)),
        Pair(locationAddressPresenter, LocationAddressViewAdapter(this, typedView)),
        Pair(favoredPresenter, FavoredViewAdapter(this, typedView)),
        Pair(sharePresenter, ShareViewAdapter(this)),
        Pair(homeLocationPresenter, HomeLocationViewAdapter(this, typedView)),
        Pair(locationContextPresenter, LocationContextViewAdapter(this, typedView)),
        Pair(activityPresenter, ActivityViewAdapter(this, typedView))
    ))
    // The group is bound only after it holds every pair. mapCurrentLocationPresenter is bound on
    // its own with this fragment as its view, and both are unbound in onDestroyView.
    presenterGroup?.bind()
    mapCurrentLocationPresenter.bind(this)
    //endregion

    com.huawei.secure.android.common.encrypt.utils.b_2.q(
        animateMapEventsEmitter.events.subscribe(MapAnimationHandler(this)), disposables)

    viewModel.dispatch(HomeViewCreated) {
      q_2.merge(
          typedView.mapIntents(),
          typedView.bottomSheetIntents()
      )
    }

    // Uses viewLifecycleOwner, so observation ends with the view while the fragment-scoped view
    // model stays alive.
    viewModel.observe(viewLifecycleOwner) {
      effects(HomeEffects(view))
    }

    //bind to storeLazy
    com.huawei.secure.android.common.encrypt.utils.b_2.q(
        storeLazy.events.subscribe { typedView.showPlace(it) }, disposables)

    typedView.setOnBottomSheetStateChangedListener(this)
  }

  override fun onMapCurrentLocationChanged(mapCurrentLocationViewState: MapCurrentLocationViewState) {
    locationListener?.onLocationChanged(mapCurrentLocationViewState.location)
  }

  // Each call adds another listener subscription, kept with disposables like those made in
  // onViewCreated.
  fun subscribeToEvents(listener: MapEventListener) {
    com.huawei.secure.android.common.encrypt.utils.b_2.q(
        stateSubject.subscribe { listener.onEvent(it) }, disposables)
  }

  override fun resetSelection() {
    // favoredView may be absent, and then only the share view slides out.
    requireView().findViewById<HomeFavoredView?>(R.id.favoredView)?.slideOut(
        FavoredSlideOutStyle
    )
    shareView.slideOut(ShareSlideOutStyle)
  }

  // Reverses resetSelection: the share view and, if present, the favored view slide back in.
  override fun resetBottomSheet() {
    shareView.slideIn()
    requireView().findViewById<HomeFavoredView?>(R.id.favoredView)?.slideIn()
  }

  companion object {
    const val NO_ID = 0
  }

}
