/*
 * Builds the JSON codec, three Ktor HTTP clients and the API singletons, and registers them all in
 * one Koin module. setMetadata writes two file-level flags that the client builders read: one
 * picks the prod or dev host and key, the other sets the logging level. Koin creates singletons
 * lazily, so setMetadata must run before any client is first resolved. The Dalrevio APIs share the
 * unnamed client, while SuggestionApi and NominatimApi get the qualified ones.
 */
package org.dalrevio.airlykmm.infrastructure.di

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.URLProtocol
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.dalrevio.airlykmm.dalrevioApiKey
import org.dalrevio.airlykmm.infrastructure.api.CommunityRatingApi
import org.dalrevio.airlykmm.infrastructure.api.DashboardApi
import org.dalrevio.airlykmm.infrastructure.api.InstallationDetailsApi
import org.dalrevio.airlykmm.infrastructure.api.MarkersApi
import org.dalrevio.airlykmm.infrastructure.api.MeasurementsApi
import org.dalrevio.airlykmm.infrastructure.api.NominatimApi
import org.dalrevio.airlykmm.infrastructure.api.RankingApi
import org.dalrevio.airlykmm.infrastructure.api.SuggestionApi
import org.dalrevio.airlykmm.infrastructure.api.WeatherApi
import org.dalrevio.airlykmm.infrastructure.api.WidgetApi
import org.dalrevio.airlykmm.languageCode
import org.dalrevio.airlykmm.utils.BuildVariant
import org.dalrevio.shared.BuildKonfig
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Picks the Dalrevio host in createHttpClient and the key in getApiKey; only setMetadata changes
 * it.
 */
private var isProd: Boolean = true

/**
 * Applied to each client's Logging plugin when that client is built.
 */
private var logLevel: LogLevel = LogLevel.INFO

/**
 * Unknown response fields are skipped. With explicitNulls off, a missing key decodes to null for
 * nullable properties, and nulls are left out when encoding.
 */
fun createJson(): Json = Json {
    ignoreUnknownKeys = true
    isLenient = true
    explicitNulls = false
}

fun createHttpClient(httpClientEngine: HttpClientEngine, logger: Logger, json: Json) =
    HttpClient(httpClientEngine) {
        defaultRequest {
            url {
                protocol = URLProtocol.HTTPS
                host = if (isProd) BuildKonfig.DALREVIO_BASE_URL_PROD else BuildKonfig.DALREVIO_BASE_URL_DEV
                // The key and language go as query parameters, so every request carries them
                // unless it overrides them; with languageCode null, a request gets
                // Accept-Language=en.
                parameters.append("apikey", getApiKey())
                parameters.append("Accept-Language", languageCode ?: "en")
            }
        }

        install(ContentNegotiation) {
            json(json)
        }

        install(Logging) {
            this.logger = logger
            this.level = logLevel
        }
    }

/**
 * Sets only HTTPS, so each request made through this client must supply its own host.
 */
fun createNoHostHttpClient(httpClientEngine: HttpClientEngine, logger: Logger, json: Json) =
    HttpClient(httpClientEngine) {
        defaultRequest {
            url {
                protocol = URLProtocol.HTTPS
            }
        }

        install(ContentNegotiation) {
            json(json)
        }

        install(Logging) {
            this.logger = logger
            this.level = logLevel
        }
    }

fun createSuggestionsHttpClient(httpClientEngine: HttpClientEngine, logger: Logger, json: Json) =
    HttpClient(httpClientEngine) {
        defaultRequest {
            url {
                protocol = URLProtocol.HTTPS
                host = "geocoder.example"
            }
        }

        install(ContentNegotiation) {
            json(json)
        }

        install(Logging) {
            this.logger = logger
            this.level = logLevel
        }
    }

/**
 * Returns the prod key when isProd is true and the dev build key otherwise.
 */
private fun getApiKey() =
    if (isProd) dalrevioApiKey else BuildKonfig.DALREVIO_API_KEY_DEV

val networkModule = module {
    single { createJson() }
    // Engine, logger and Json come from the graph; engine and logger must be bound in some loaded
    // module, or resolution fails.
    single { createHttpClient(get(), get(), get()) }
    // Three HttpClient singletons share one type. The named qualifiers keep them apart, and a
    // plain get() resolves to the unnamed Dalrevio client.
    single(named("suggestionClient")) {
        createSuggestionsHttpClient(get(), get(), get())
    }
    single(named("noHostClient")) { createNoHostHttpClient(get(), get(), get()) }

    single { InstallationDetailsApi(get()) }
    single { WeatherApi(get()) }
    single { DashboardApi(get()) }
    single { CommunityRatingApi(get()) }
    single { WidgetApi(get()) }
    single { MarkersApi(get()) }
    single { MeasurementsApi(get()) }
    single { RankingApi(get()) }

    single { SuggestionApi(get(named("suggestionClient"))) }

    single { NominatimApi(get(named("noHostClient"))) }
}

fun setMetadata(
    buildVariant: BuildVariant = BuildVariant.PROD,
    networkLogLevel: LogLevel = LogLevel.INFO
) {
    // Any variant other than PROD switches the host and key to dev.
    isProd = buildVariant == BuildVariant.PROD

    logLevel = networkLogLevel
}
