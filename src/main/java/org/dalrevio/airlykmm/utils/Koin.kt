/*
 * Wires the shared dependency graph with Koin. String qualifiers tell apart the main and IO
 * dispatcher bindings and name a UI scope. domainModule binds two use-case contracts and declares
 * the view models inside that UI scope; some of them take caller-supplied parameters when they are
 * resolved. initKoin starts the global Koin context with this module, the network, repository and
 * database modules, the platform module and a module from the caller.
 */
package org.dalrevio.airlykmm.utils

import org.dalrevio.airlykmm.infrastructure.di.databaseModule
import org.dalrevio.airlykmm.infrastructure.di.networkModule
import org.dalrevio.airlykmm.infrastructure.di.repositoryModule
import org.dalrevio.airlykmm.platformModule
import org.dalrevio.airlykmm.usecases.FetchBasicDataUseCaseImpl
import org.dalrevio.airlykmm.usecases.NotificationTopicsObserverImpl
import org.dalrevio.airlykmm.viewmodel.ChartsViewModel
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel
import org.dalrevio.airlykmm.viewmodel.FavouriteViewModel
import org.dalrevio.airlykmm.viewmodel.MapsDetailViewModel
import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.airlykmm.viewmodel.NotificationCenterViewModel
import org.dalrevio.airlykmm.viewmodel.RankingDetailViewModel
import org.dalrevio.airlykmm.viewmodel.RankingViewModel
import org.dalrevio.airlykmm.viewmodel.ReportPollutionViewModel
import org.dalrevio.airlykmm.viewmodel.SettingsViewModel
import org.dalrevio.airlykmm.viewmodel.WelcomeViewModel
import org.dalrevio.domain.contracts.FetchBasicDataUseCase
import org.dalrevio.domain.contracts.NotificationTopicsObserver
import org.dalrevio.domain.model.DalrevioPoint
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.dalrevio.airlykmm.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Named qualifiers let several bindings of the same type coexist. For example,
 * get(ioDispatcherQualifier) picks the IO dispatcher rather than the main one.
 */
val mainDispatcherQualifier = named("MainDispatcher")
val ioDispatcherQualifier = named("IoDispatcher")
val koinUiScopeQualifier = named("uiScope")

val domainModule = module {

    // One for each MainViewModel, which disposes it when cleared; it runs its work on the IO dispatcher.
    factory<NotificationTopicsObserver> {
        NotificationTopicsObserverImpl(
            get(),
            get(),
            get(ioDispatcherQualifier)
        )
    }
    // Unlike the factory above, single keeps one shared instance for the whole Koin application,
    // so every consumer gets the same use case.
    single<FetchBasicDataUseCase> {
        FetchBasicDataUseCaseImpl(
            get(),
            get(),
            get(ioDispatcherQualifier)
        )
    }

    //region ui-scoped viewModels
    scope(koinUiScopeQualifier) {
        // Definitions in this scope can only be resolved from a scope created with
        // koinUiScopeQualifier. Each plain get() is matched by the type of the constructor
        // parameter.
        viewModel {
            DashboardViewModel(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }
        viewModel {
            FavouriteViewModel(
                get(),
                get(),
                get()
            )
        }
        viewModel {
            RankingViewModel(get())
        }
        // The String and the Boolean come from the parameters passed by the caller at resolution,
        // not from the graph.
        viewModel { params ->
            RankingDetailViewModel(
                params.get<String>(),
                params.get<Boolean>(),
                get()
            )
        }
        viewModel { SettingsViewModel(get(), get()) }
        viewModel {
            MapsViewModel(
                get(),
                get(),
                get()
            )
        }
        viewModel { params ->
            ChartsViewModel(
                params.get<DalrevioPoint>(),
                get(),
                get()
            )
        }
        // The point is read by type and rounded before use. The Boolean is taken by position, so
        // the caller must pass it second; a missing or non-Boolean value there throws.
        viewModel { params ->
            MapsDetailViewModel(
                params.get<DalrevioPoint>().round(),
                params.values[1] as Boolean,
                get(),
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }
        viewModel {
            NotificationCenterViewModel(get())
        }
        viewModel {
            WelcomeViewModel(get())
        }
        viewModel {
            ReportPollutionViewModel(get(), get())
        }
    }
    //endregion
}

/**
 * startKoin registers one global context, so a second call while it is running fails.
 */
fun initKoin(
    appModule: Module,
    appDeclaration: (KoinApplication.() -> Unit) = {}
) = startKoin {
    // The caller's configuration runs before the module list is registered.
    appDeclaration()
    modules(
        listOf(domainModule, networkModule, repositoryModule, databaseModule, platformModule(), appModule)
    )
}
