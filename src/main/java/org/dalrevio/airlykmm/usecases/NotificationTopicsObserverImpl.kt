/*
 * Keeps notification topics in step with user settings and favourite installations, publishing
 * which topics to subscribe to and which to drop. A coroutine started in init combines five
 * preference and favourites flows. On each combined value it reads the stored topics and pushes
 * removals into inactiveTopics. createTopics then computes the wanted set and emits the difference
 * into activeTopics. Callers observe subscribe() and unsubscribe(), and dispose() cancels the
 * scope, which ends the collection.
 */
package org.dalrevio.airlykmm.usecases

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.infrastructure.datastore.FavouriteDataStore
import org.dalrevio.airlykmm.utils.IndexLevelProvider
import org.dalrevio.airlykmm.utils.SupervisorScope
import org.dalrevio.domain.contracts.NotificationTopicsObserver
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.AirQualityIndex

class NotificationTopicsObserverImpl(
    private val favoriteStore: FavouriteDataStore,
    private val userPreferences: UserPreferences,
    private val dispatcher: CoroutineDispatcher,
) : NotificationTopicsObserver {

    override val scope: CoroutineScope = SupervisorScope(dispatcher)

    /**
     * StateFlow keeps only the latest set and skips an emission equal to the current one, so
     * observers may miss intermediate sets and never see an unchanged set repeated.
     */
    private val activeTopics: MutableStateFlow<Set<String>> = MutableStateFlow(setOf())
    private val inactiveTopics: MutableStateFlow<Set<String>> = MutableStateFlow(setOf())

    override fun subscribe(): Flow<Set<String>> = activeTopics

    override fun unsubscribe(): Flow<Set<String>> = inactiveTopics

    /**
     * Runs at construction, so collection starts as soon as the object exists; combine fires once
     * every source has emitted and again on any later change.
     */
    init {
        scope.launch {
            combine(
                userPreferences.notificationPollutionDecrease,
                userPreferences.notificationPollutionIncrease,
                userPreferences.indexType,
                favoriteStore.getFavourites(),
                userPreferences.notificationPollutionLevel
            ) { decrease, increase, index, favourites, levelIndex ->
                val ids = favourites.mapNotNull { it.installation_id }

                NotificationParams(
                    increase,
                    decrease,
                    IndexLevelProvider.getDecreaseLevelName(index, levelIndex),
                    IndexLevelProvider.getIncreaseLevelName(index, levelIndex),
                    ids,
                    index
                )
            }.collect { params ->
                val topics = userPreferences.notificationTopics

                // If no stored topic mentions the current decrease level name, or none mentions
                // the index type, every stored topic is reported for removal.
                if (topics.none { it.contains(params.thresholdDecrease) }
                    || topics.none { it.contains(params.indexType.name) }) inactiveTopics.emit(topics)

                if (!params.increase) unsubscribeIncrease(topics)
                if (!params.decrease) unsubscribeDecrease(topics)

                // Receives the snapshot read above, not what the unsubscribe helpers stored, so
                // its write to preferences comes last and replaces theirs.
                createTopics(
                    params.ids,
                    params.thresholdDecrease,
                    params.thresholdIncrease,
                    params.indexType,
                    params.increase,
                    params.decrease,
                    topics
                )
            }
        }
    }

    private suspend fun createTopics(
        ids: List<Int>,
        thresholdDecrease: String,
        thresholdIncrease: String,
        indexType: AirQualityIndex,
        increase: Boolean,
        decrease: Boolean,
        topics: Set<String>
    ) {
        val activeTopics = mutableSetOf<String>()

        // One topic per installation and enabled direction; e.g. id 7 with only increase on yields
        // installation-7-increased-above-<level>-<index>.
        ids.map { id ->
            if (increase) activeTopics.add("installation-$id-$pollutionIncreased-$thresholdIncrease-$indexType")
            if (decrease) activeTopics.add("installation-$id-$pollutionDecreased-$thresholdDecrease-$indexType")
        }

        // The local set shadows the field, hence this.; e.g. stored {A,B} and wanted {B,C} emit
        // {C} to subscribe and {A} to drop, and {B,C} is stored, because the stored result always
        // equals the wanted set.
        this.activeTopics.emit(activeTopics - topics)
        inactiveTopics.emit(topics - activeTopics)

        // Stored topics: the current ones plus the newly wanted, minus those no longer wanted
        userPreferences.changeNotificationTopics(topics + (activeTopics - topics) - (topics - activeTopics))
    }

    private suspend fun unsubscribeDecrease(topics: Set<String>) {
        // Drops every decrease topic regardless of installation or level, while increase topics
        // stay stored.
        val forUnsubscribe = topics.filter { it.contains(pollutionDecreased) }.toSet()
        inactiveTopics.emit(forUnsubscribe)

        val forSubscribe = forUnsubscribe.let { topics.filterNot { topic -> topic.contains(pollutionDecreased) } }.toSet()
        userPreferences.changeNotificationTopics(forSubscribe)
    }

    private suspend fun unsubscribeIncrease(topics: Set<String>) {
        val forUnsubscribe = topics.filter { it.contains(pollutionIncreased) }.toSet()
        inactiveTopics.emit(forUnsubscribe)

        val forSubscribe = forUnsubscribe.let{ topics.filterNot { topic -> topic.contains(pollutionIncreased) } }.toSet()
        userPreferences.changeNotificationTopics(forSubscribe)
    }

    override fun dispose() {
        scope.cancel()
    }

    companion object {
        /**
         * These markers both build topic names and select them for removal, so changing one
         * changes which stored topics match.
         */
        const val pollutionDecreased = "decreased-below"
        const val pollutionIncreased = "increased-above"
    }
}
