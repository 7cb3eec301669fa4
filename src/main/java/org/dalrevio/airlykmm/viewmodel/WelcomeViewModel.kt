/*
 * Picks which welcome step to show by reading two preference flags behind a fixed minimum splash
 * delay, then turns user actions into preference writes. State starts as loading; activate
 * switches it to onboarding or the index picker, or emits CloseOnboarding when neither flag is
 * set. Every action except PickIndex ends by emitting CloseOnboarding.
 */
package org.dalrevio.airlykmm.viewmodel

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.base.BaseViewModel
import org.dalrevio.airlykmm.uicommon.OnboardingPersonPicker
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.AirQualityIndex

class WelcomeViewModel(
	private val userPrefs: UserPreferences,
) : BaseViewModel<WelcomeViewModel.State, WelcomeViewModel.Event, WelcomeViewModel.Action>(WelcomeViewModel.State()) {

	init {
		activate()
	}

	override fun activate() {
		viewModelScope.launch {

			// The delay and both reads start together, so the splash lasts at least 1500 ms: the
			// longer of the delay and the reads, not their sum.
			val delayJob: Job = async { delay(1500) }
			val showOnboardingJob: Deferred<Boolean> = async { userPrefs.showOnboarding.first() }
			val showPickIndexJob: Deferred<Boolean> = async { userPrefs.showIndexPicker.first() }

			delayJob.join()

			val showOnboarding = showOnboardingJob.await()

			if (showOnboarding) {
				emitState(
					state.value.copy(
						loading = false,
						showOnboarding = true
					)
				)
			} else {
				// The picker flag is awaited only when onboarding is off, so onboarding takes
				// priority over the picker.
				val showPickIndex = showPickIndexJob.await()
				if (showPickIndex) {
					emitState(
						state.value.copy(
							loading = false,
							showIndexPicker = true
						)
					)
				} else {
					emitEvent(Event.CloseOnboarding)
				}
			}
		}
	}

	override suspend fun performAction(action: Action) {
		when (action) {
			is Action.FinishOnboarding -> {
				userPrefs.changeShowOnboarding(false)
				userPrefs.changeShowIndexPicker(false)
				emitEvent(Event.CloseOnboarding)
			}
			is Action.PickIndex -> {
				// Stores the choice but emits no event, so the screen stays open until another
				// action closes it.
				userPrefs.changeIndex(action.indexType)
			}
			Action.SkipOnboarding -> {
				userPrefs.changeShowOnboarding(false)
				userPrefs.changeShowIndexPicker(false)
				emitEvent(Event.CloseOnboarding)
			}
			Action.CloseWelcomeScreen -> {
				// Clears only the picker flag and leaves showOnboarding as it was.
				userPrefs.changeShowIndexPicker(false)
				emitEvent(Event.CloseOnboarding)
			}
		}
	}

	data class State(
		val loading: Boolean = true,
		val showOnboarding: Boolean = false,
		val showIndexPicker: Boolean = false,
	)

	sealed class Action {
		data class FinishOnboarding(val option: OnboardingPersonPicker) : Action()
		data class PickIndex(val indexType: AirQualityIndex) : Action()
		object SkipOnboarding : Action()
		object CloseWelcomeScreen : Action()
	}

	sealed class Event {
		object CloseOnboarding : Event()
	}
}
