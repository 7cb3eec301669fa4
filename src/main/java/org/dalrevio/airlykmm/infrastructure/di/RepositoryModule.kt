/*
 * Registers the data layer with Koin. Each single maps a domain contract or a concrete helper to
 * one app-wide instance, which is built the first time it is requested and reused after that. Its
 * dependencies are resolved with get(). The API clients, UserPreferences, the data stores and the
 * qualified IO dispatcher are not declared here, so the Koin application must also load modules
 * that provide them, or creating the first single that needs one throws. Because dependencies are
 * resolved only at creation, the order of declarations in the block does not matter.
 */
package org.dalrevio.airlykmm.infrastructure.di

import kotlinx.coroutines.CoroutineDispatcher
import org.dalrevio.airlykmm.infrastructure.api.DashboardApi
import org.dalrevio.airlykmm.infrastructure.api.InstallationDetailsApi
import org.dalrevio.airlykmm.infrastructure.api.MarkersApi
import org.dalrevio.airlykmm.infrastructure.api.MeasurementsApi
import org.dalrevio.airlykmm.infrastructure.api.NominatimApi
import org.dalrevio.airlykmm.infrastructure.api.RankingApi
import org.dalrevio.airlykmm.infrastructure.api.SuggestionApi
import org.dalrevio.airlykmm.infrastructure.api.WeatherApi
import org.dalrevio.airlykmm.infrastructure.api.WidgetApi
import org.dalrevio.airlykmm.infrastructure.api.CommunityRatingApi
import org.dalrevio.airlykmm.infrastructure.datasource.BasicMeasurementDataSource
import org.dalrevio.airlykmm.infrastructure.datasource.BasicMeasurementDataSourceImpl
import org.dalrevio.airlykmm.infrastructure.datasource.FirebaseRemoteConfigDataSourceImpl
import org.dalrevio.airlykmm.infrastructure.datasource.RemoteConfigDataSource
import org.dalrevio.airlykmm.infrastructure.datastore.FavouriteDataStore
import org.dalrevio.airlykmm.infrastructure.datastore.ReportedLocationDataStore
import org.dalrevio.airlykmm.infrastructure.helper.MapPointStore
import org.dalrevio.airlykmm.infrastructure.mapper.DashboardResponseMapper
import org.dalrevio.airlykmm.infrastructure.mapper.InstallationDetailsMapper
import org.dalrevio.airlykmm.infrastructure.mapper.MeasurementResponseMapper
import org.dalrevio.airlykmm.infrastructure.repository.DashboardRepositoryImpl
import org.dalrevio.airlykmm.infrastructure.repository.FavouritesRepositoryImpl
import org.dalrevio.airlykmm.infrastructure.repository.InstallationDetailsRepositoryImpl
import org.dalrevio.airlykmm.infrastructure.repository.MarkersRepositoryImpl
import org.dalrevio.airlykmm.infrastructure.repository.MeasurementsRepositoryImpl
import org.dalrevio.airlykmm.infrastructure.repository.RankingRepositoryImpl
import org.dalrevio.airlykmm.infrastructure.repository.ReportPollutionRepositoryImpl
import org.dalrevio.airlykmm.infrastructure.repository.ReverseGeoRepositoryImpl
import org.dalrevio.airlykmm.infrastructure.repository.WeatherRepositoryImpl
import org.dalrevio.airlykmm.usecases.FetchBasicDataUseCaseImpl
import org.dalrevio.airlykmm.usecases.MigrateLegacyFavouritesUseCaseImpl
import org.dalrevio.airlykmm.usecases.PlaceSuggestionsUseCaseImpl
import org.dalrevio.airlykmm.utils.ioDispatcherQualifier
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.FetchBasicDataUseCase
import org.dalrevio.domain.contracts.InstallationDetailsRepository
import org.dalrevio.domain.contracts.MarkersRepository
import org.dalrevio.domain.contracts.MeasurementsRepository
import org.dalrevio.domain.contracts.MigrateLegacyFavouritesUseCase
import org.dalrevio.domain.contracts.NearestInstallationRepository
import org.dalrevio.domain.contracts.PlaceSuggestionsUseCase
import org.dalrevio.domain.contracts.RankingsRepository
import org.dalrevio.domain.contracts.ReportPollutionRepository
import org.dalrevio.domain.contracts.ReverseGeoRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.contracts.WeatherRepository
import org.koin.dsl.module

val repositoryModule = module {

    single<WeatherRepository> {
        WeatherRepositoryImpl(
            weatherApi = get<WeatherApi>(),
            userPreferences = get<UserPreferences>(),
        )
    }

    // This is registered only under NearestInstallationRepository, so a request for
    // DashboardRepositoryImpl by its own type finds no definition. FetchBasicDataUseCase below
    // receives this same instance through the interface.
    single<NearestInstallationRepository> {
        DashboardRepositoryImpl(
            dashboardApi = get<DashboardApi>(),
            mapper = get<DashboardResponseMapper>(),
            userPreferences = get<UserPreferences>(),
        )
    }
    // The mappers are bound by their concrete types and kept as singletons, so every repository
    // that asks for a given mapper gets the same shared instance.
    single { DashboardResponseMapper() }
    single { InstallationDetailsMapper() }
    single { MeasurementResponseMapper() }

    single<InstallationDetailsRepository> {
        InstallationDetailsRepositoryImpl(
            installationDetailsApi = get<InstallationDetailsApi>(),
            userPreferences = get<UserPreferences>(),
            mapper = get<InstallationDetailsMapper>(),
        )
    }

    single<RankingsRepository> {
        RankingRepositoryImpl(
            rankingApi = get<RankingApi>(),
        )
    }

    // userPreferences and store have no type argument, so Koin looks up whatever type the matching
    // constructor parameter declares. Changing those parameter types changes which definition is
    // resolved.
    single<FavouriteRepository> {
        FavouritesRepositoryImpl(
            dashboardApi = get<DashboardApi>(),
            userPreferences = get(),
            store = get(),
        )
    }

    single<MarkersRepository> {
        MarkersRepositoryImpl(
            markersApi = get<MarkersApi>(),
            userPreferences = get<UserPreferences>(),
        )
    }

    single<MeasurementsRepository> {
        MeasurementsRepositoryImpl(
            api = get<MeasurementsApi>(),
            userPreferences = get<UserPreferences>(),
            mapper = get<MeasurementResponseMapper>()
        )
    }

    // Only one MapPointStore exists per Koin application, so anything it keeps is visible to every
    // class that injects it.
    single { MapPointStore() }

    single<PlaceSuggestionsUseCase> {
        PlaceSuggestionsUseCaseImpl(suggestionApi = get<SuggestionApi>())
    }

    // This binding is consumed by FetchBasicDataUseCase below, which combines it with the
    // nearest-installation repository.
    single<BasicMeasurementDataSource> {
        BasicMeasurementDataSourceImpl(
            widgetApi = get<WidgetApi>(),
            userPreferences = get<UserPreferences>(),
        )
    }

    // These arguments are positional, so their order must follow the constructor of
    // MigrateLegacyFavouritesUseCaseImpl. If the constructor's parameters are reordered, these
    // calls must be reordered to match.
    single<MigrateLegacyFavouritesUseCase> {
        MigrateLegacyFavouritesUseCaseImpl(
            get<FavouriteDataStore>(),
            get<DashboardApi>(),
            get<UserPreferences>(),
        )
    }

    // The dispatcher is looked up with ioDispatcherQualifier, so only a CoroutineDispatcher
    // registered under that qualifier satisfies it. An unqualified dispatcher definition would not
    // be used here.
    single<FetchBasicDataUseCase> {
        FetchBasicDataUseCaseImpl(
            nearestInstallationRepository = get<NearestInstallationRepository>(),
            basicMeasurementDataSource = get<BasicMeasurementDataSource>(),
            dispatcher = get<CoroutineDispatcher>(ioDispatcherQualifier),
        )
    }

    single<ReverseGeoRepository> {
        ReverseGeoRepositoryImpl(
            nominatimApi = get<NominatimApi>(),
        )
    }

    // RemoteConfigDataSource is declared further down, and that works because it is resolved only
    // when this repository is first created.
    single<ReportPollutionRepository> {
        ReportPollutionRepositoryImpl(
            dataStore = get<ReportedLocationDataStore>(),
            communityRatingApi = get<CommunityRatingApi>(),
            remoteConfigDataSource = get<RemoteConfigDataSource>(),
        )
    }

    // Changing this implementation changes the remote config that ReportPollutionRepository
    // receives, without touching that repository's definition.
    single<RemoteConfigDataSource> { FirebaseRemoteConfigDataSourceImpl() }
}
