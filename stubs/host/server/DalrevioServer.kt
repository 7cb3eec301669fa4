// Server replacement (host side, compiled with the tests and the run command): answers every route
// that the app's Api classes call on its REST API (BuildKonfig hosts), the reverse geocoder
// (nominatim.example) and the place search (geocoder.example), and the map's sensors that the map
// styles name, computed from DataSet.kt. The program reaches it through its own Ktor clients, with a
// MockEngine whose handler is handle() (see ServerModule.kt); the map through ServerInterceptor.
package server

import com.mapbox.geojson.Feature as GeoJsonFeature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import io.ktor.client.engine.mock.MockRequestHandleScope
import io.ktor.client.engine.mock.respond
import io.ktor.client.engine.mock.toByteArray
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import java.io.File
import kotlin.math.*
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.dalrevio.airlykmm.infrastructure.model.*
import org.dalrevio.data.model.Properties
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.AirQualityIndex.*
import org.dalrevio.domain.model.CaqiLevel
import org.dalrevio.domain.model.DalrevioAqiLevel
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.DaqiLevel
import org.dalrevio.domain.model.PijpLevel
import org.dalrevio.domain.model.UsAqiLevel
import org.dalrevio.domain.model.PollutantLayer

class DalrevioServer(private val now: () -> Instant = { Clock.System.now() }) {
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    private val reports = DataSet.reports.map { Posted(it.lat, it.lng, it.rating, now() - it.minutesAgo.minutes) }
        .toMutableList()

    private class Posted(val lat: Double, val lng: Double, val rating: String, val time: Instant)

    /** A reading: index value and PM and NO2 concentrations, null where nothing measures the place. */
    private class Reading(val index: Double?, val pm25: Double?, val pm10: Double?, val no2: Double? = null)

    /** The request's indexPollutants (answer() takes one request at a time): ALL counts NO2 in the index, PM not. */
    private var all = true

    suspend fun handle(scope: MockRequestHandleScope, request: HttpRequestData): HttpResponseData {
        val body = if (request.method == HttpMethod.Post) String(request.body.toByteArray()) else ""
        return synchronized(this) { answer(scope, request, body) }
    }

    private fun answer(scope: MockRequestHandleScope, request: HttpRequestData, body: String): HttpResponseData {
        val p = request.url.parameters
        fun d(name: String) = p[name]?.toDoubleOrNull()
        val path = request.url.encodedPath.split('/').filter { it.isNotEmpty() }.joinToString("/")
        val type = p["indexType"]?.let(AirQualityIndex::valueOf) ?: DALREVIO_CAQI
        val lat = d("lat") ?: d("latitude") ?: 0.0
        val lng = d("lng") ?: d("lon") ?: d("longitude") ?: 0.0
        val id = p["installationId"]?.toIntOrNull()
        all = (p["indexPollutants"] ?: p["indexPollutant"]) != PollutantLayer.PM.name
        if (path.startsWith("logo/") && station(path.removeSurrounding("logo/", ".png").toIntOrNull()) != null)
            return scope.respond(logo, HttpStatusCode.OK, headersOf(HttpHeaders.ContentType, "image/png"))
        val answer: String? = when {
            request.url.host == "nominatim.example" -> ok(reverse(lat, lng, p["zoom"]?.toInt() ?: 18))
            request.url.host == "geocoder.example" -> ok(search(p["q"].orEmpty(), p["limit"]?.toInt() ?: 5))
            path == "mobile/v1/dashboard" -> dashboard(lat, lng, p["maxResults"]!!.toInt(), d("maxDistanceKM")!!, type)
            path == "mobile/v1/dashboard/favorites" -> ok(json.decodeFromString<List<FavouritesPostRequest>>(body).map { favourite(it, type) })
            path == "mobile/v1/installation/measurements" -> ok(measurement(lat, lng, id, p["nearest"] == "true", type))
            path == "mobile/v1/installation/details" -> ok(details(lat, lng, id, type))
            path == "mobile/v1/installation/weather" -> ok(weather(lat, lng, id))
            path == "mobile/v1/widget/small" -> ok(widget(lat, lng, id, type).let {
                SmallWidgetResponse(it.indexValue, it.indexColor, it.indexLevel, it.distanceMeters, it.temperature, it.address)
            })
            path == "mobile/v1/widget/medium" -> ok(widget(lat, lng, id, type))
            path == "v2/markers" -> ok(markers(d("swLat")!!, d("swLng")!!, d("neLat")!!, d("neLng")!!, type))
            path == "v2/installations/geojson" -> installations(type)
            path == "v2/measurements/installation" -> station(id)?.let { ok(history({ h -> reading(it, h, type) }, it, type)) }
            path == "v2/measurements/point" -> ok(history({ h -> reading(lat, lng, h, type) }, nearestStation(lat, lng, 3000.0), type))
            path == "mobile/v1/ranking/country/latest" ->
                ok(ranking(DataSet.cities.filter { it.countryCode.equals(p["countryCode"], ignoreCase = true) }, p["numberOfCities"]!!.toInt()))
            path == "mobile/v1/ranking/global/latest" -> ok(ranking(DataSet.cities, p["numberOfCities"]!!.toInt()))
            path.startsWith("mobile/v1/ranking/cityDetail/") -> city(path.substringAfterLast('/'))?.let { ok(cityDetail(it)) }
            path == "mobile/v1/city/rankedInstallations" -> ok(citySensors(p["cityId"].orEmpty()))
            path == "mobile/v1/city/address" -> DataSet.cities.filter { distance(lat, lng, it.lat, it.lng) < 30_000 }
                .minByOrNull { distance(lat, lng, it.lat, it.lng) }.let { ok(LocationCodesDTO(it?.id, it?.countryCode)) }
            path == "mobile/v1/airqualityrating" && request.method == HttpMethod.Post ->
                json.decodeFromString<AirQualityRatingInputDto>(body).let { reports += Posted(it.lat, it.lng, it.rating, now()); "{}" }
            path == "mobile/v1/airqualityrating" -> ok(ratings(lat, lng, p["hoursBack"]?.toLong() ?: 24))
            else -> null
        }
        return if (answer == null) scope.respond("", HttpStatusCode.NotFound)
        else scope.respond(answer, HttpStatusCode.OK, headersOf(HttpHeaders.ContentType, "application/json"))
    }

    private inline fun <reified T> ok(value: T) = json.encodeToString(value)

    /** The sponsors' logo: a placeholder image. */
    private val logo by lazy { File("stubs/host/server/logo.png").readBytes() }

    // --- time: hour 24 of a station's series is the current hour ---
    private fun time(hour: Int) = Instant.fromEpochSeconds(now().epochSeconds / 3600 * 3600) + (hour - 24).hours

    // --- indexes from PM concentrations: piecewise linear between breakpoints (µg/m³ to index) ---
    private val breakpoints = mapOf(
        DALREVIO_CAQI to (listOf(0, 15, 30, 55, 110) to listOf(0, 25, 50, 75, 100)),
        DALREVIO_US_AQI to (listOf(0, 12, 35, 55, 150, 250) to listOf(0, 50, 100, 150, 200, 300)),
        DALREVIO_AQI to (listOf(0, 12, 35, 55, 150, 250) to listOf(0, 50, 100, 150, 200, 300)),
        DALREVIO_DAQI to (listOf(0, 12, 24, 36, 42, 48, 54, 59, 65, 71) to listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)),
        DALREVIO_PIJP to (listOf(0, 13, 37, 61, 85, 121) to listOf(0, 1, 3, 5, 7, 10)),
    )

    private fun index(type: AirQualityIndex, pm25: Double, pm10: Double, no2: Double): Double {
        val (c, i) = breakpoints.getValue(type)
        fun scale(v: Double): Double {
            val k = (1 until c.size - 1).firstOrNull { v < c[it] } ?: (c.size - 1)
            return i[k - 1] + (v - c[k - 1]) * (i[k] - i[k - 1]) / (c[k] - c[k - 1])
        }
        // PM10 counts on the PM2.5 scale at the usual 2:1 ratio of their limits, NO2 at 25:15 (WHO 24-hour guidelines)
        return (maxOf(scale(pm25), scale(pm10 / 2), if (all) scale(no2 * 15 / 25) else 0.0) * 10).roundToInt() / 10.0
    }

    private fun level(type: AirQualityIndex, value: Double?) = DalrevioIndexLevel.fromValue(value, type)
    private fun levelDto(type: AirQualityIndex, value: Double?) = IndexLevelDTO.valueOf(level(type, value).jsonName.name)
    private fun color(type: AirQualityIndex, value: Double?) = level(type, value).color.uppercase()

    // --- places ---
    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val a = sin(Math.toRadians(lat2 - lat1) / 2).pow(2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(Math.toRadians(lng2 - lng1) / 2).pow(2)
        return 2 * 6_371_000 * asin(sqrt(a))
    }

    private fun distance(lat: Double, lng: Double, s: Station) = distance(lat, lng, s.lat, s.lng)
    private fun station(id: Int?) = DataSet.stations.firstOrNull { it.id == id }
    private fun city(id: String) = DataSet.cities.firstOrNull { it.id == id }
    private fun cityOf(s: Station) = city(s.cityId)!!
    private fun nearestStation(lat: Double, lng: Double, within: Double = Double.MAX_VALUE) =
        DataSet.stations.filter { distance(lat, lng, it) <= within }.minByOrNull { distance(lat, lng, it) }

    private fun address(s: Station?) = cityOf(s ?: DataSet.stations.first()).let {
        if (s == null) InstallationAddressDTO(null, null, null, null, null, null, null)
        else InstallationAddressDTO(it.country, null, it.name, s.street, s.number, it.name, "${s.street} ${s.number}")
    }

    // --- readings: a station's own, or a point's, weighted by inverse square distance within 3 km ---
    private fun reading(s: Station, hour: Int, type: AirQualityIndex) = reading(type, s.pm25[hour], s.pm25[hour] * s.pm10Ratio, s.no2)

    /** Concentrations as an API answers them, to two decimals, and the index computed from those. */
    private fun reading(type: AirQualityIndex, vararg c: Double) = c.map { (it * 100).roundToInt() / 100.0 }
        .let { (pm25, pm10, no2) -> Reading(index(type, pm25, pm10, no2), pm25, pm10, no2) }

    private fun reading(lat: Double, lng: Double, hour: Int, type: AirQualityIndex): Reading {
        val near = DataSet.stations.map { it to distance(lat, lng, it) }.filter { it.second <= 3000 }
        if (near.isEmpty()) return Reading(null, null, null)
        near.firstOrNull { it.second < 50 }?.let { return reading(it.first, hour, type) }
        val w = near.map { 1 / it.second.pow(2) }
        fun mean(f: (Station) -> Double) = near.indices.sumOf { f(near[it].first) * w[it] } / w.sum()
        val pm25 = mean { it.pm25[hour] }
        val pm10 = mean { it.pm25[hour] * it.pm10Ratio }
        return reading(type, pm25, pm10, mean { it.no2 })
    }

    private fun reading(lat: Double, lng: Double, s: Station?, hour: Int, type: AirQualityIndex) =
        if (s != null) reading(s, hour, type) else reading(lat, lng, hour, type)

    // --- routes ---
    private fun dashboard(lat: Double, lng: Double, max: Int, km: Double, type: AirQualityIndex): String? {
        val near = DataSet.stations.map { it to distance(lat, lng, it) }.filter { it.second <= km * 1000 }.sortedBy { it.second }
        val (s, d) = near.firstOrNull() ?: return null
        val r = reading(s, 24, type)
        return ok(DashboardResponse(
            NearestDashboardInstallationResponse(
                r.index, color(type, r.index), levelDto(type, r.index), null,
                (25..29).map { reading(s, it, type).index.let { v -> DashboardForecastDTO(time(it).toString(), v, color(type, v), levelDto(type, v)) } },
                SponsorDTO(s.sponsor ?: "Dalrevio", "https://api.dalrevio.example/logo/${s.id}.png", null),
                LocationDTO(s.lat, s.lng), address(s), d.roundToInt(), s.dalrevio, s.temperature,
            ),
            near.take(max).map { (s, d) ->
                DashboardInstallationResponse(color(type, reading(s, 24, type).index), address(s), d, LocationDTO(s.lat, s.lng), s.dalrevio, s.id)
            },
        ))
    }

    private fun favourite(f: FavouritesPostRequest, type: AirQualityIndex): FavoriteResponse {
        val s = station(f.installationId)
        val r = reading(f.latitude, f.longitude, s, 24, type)
        val place = s ?: nearestStation(f.latitude, f.longitude, 3000.0)
        return FavoriteResponse(f.latitude, f.longitude, f.installationId, FavoriteResponseData(
            r.index, color(type, r.index), levelDto(type, r.index), address(place), s?.dalrevio ?: true, place?.temperature))
    }

    private fun measurement(lat: Double, lng: Double, id: Int?, nearest: Boolean, type: AirQualityIndex): InstallationMeasurementResponse {
        val s = station(id) ?: if (nearest) nearestStation(lat, lng) else null
        val r = reading(lat, lng, s, 24, type)
        val pollutants = listOfNotNull(
            r.pm25?.let { PollutantDTO(PollutantDataType.PM25, it, it / 15 * 100) },
            r.pm10?.let { PollutantDTO(PollutantDataType.PM10, it, it / 45 * 100) },
            r.no2?.let { PollutantDTO(PollutantDataType.NO2, it, it / 25 * 100) })
        return InstallationMeasurementResponse(r.index, levelDto(type, r.index), address(s ?: nearestStation(lat, lng, 3000.0)),
            pollutants, color(type, r.index), time(24).toString(), s?.id)
    }

    private fun details(lat: Double, lng: Double, id: Int?, type: AirQualityIndex): DetailExtraDTO {
        val s = station(id)
        return DetailExtraDTO(
            s?.sponsor?.let { SponsorDTO(it, "https://api.dalrevio.example/logo/${s.id}.png", null) },
            (25..29).map { reading(lat, lng, s, it, type).index.let { v -> ForecastDTO(color(type, v), time(it).toString(), v) } })
    }

    private fun weather(lat: Double, lng: Double, id: Int?) = (station(id) ?: nearestStation(lat, lng, 10_000.0)).let {
        WeatherResponse(it?.humidity, false, it?.pressure?.times(100), it?.temperature, it?.windKmh)
    }

    private fun widget(lat: Double, lng: Double, id: Int?, type: AirQualityIndex): MediumWidgetResponse {
        val s = station(id)
        val place = s ?: nearestStation(lat, lng)
        val r = reading(lat, lng, s, 24, type)
        return MediumWidgetResponse(r.index, color(type, r.index), levelDto(type, r.index),
            place?.let { distance(lat, lng, it).roundToInt() }, place?.temperature, address(place),
            (25..29).map { reading(lat, lng, s, it, type).index.let { v -> WidgetForecastDTO(v, color(type, v), levelDto(type, v), time(it).toString()) } })
    }

    private fun markers(swLat: Double, swLng: Double, neLat: Double, neLng: Double, type: AirQualityIndex) =
        MarkersResponse(time(24).toString(), time(25).toString(), DataSet.stations
            .filter { it.lat in swLat..neLat && it.lng in swLng..neLng }
            .map { s -> reading(s, 24, type).index.let { MarkerDTO(s.id, s.dalrevio, LocationDTO(s.lat, s.lng), levelDto(type, it).name, color(type, it), true) } })

    // --- the map styles' INSTALLATIONS source: each installation as a GeoJSON point with the colour the styles
    //     draw, its 1-based level in the index's scale (Feature.getColor) and its dalrevio flag (toDalrevioPoint) ---
    private fun installations(type: AirQualityIndex) = FeatureCollection.fromFeatures(DataSet.stations.map { s ->
        val index = reading(s, 24, type).index
        val scale = when (type) {
            DALREVIO_CAQI -> CaqiLevel.values
            DALREVIO_US_AQI -> UsAqiLevel.values
            DALREVIO_DAQI -> DaqiLevel.values
            DALREVIO_AQI -> DalrevioAqiLevel.values
            DALREVIO_PIJP -> PijpLevel.values
        }
        GeoJsonFeature.fromGeometry(Point.fromLngLat(s.lng, s.lat)).apply {
            addStringProperty("color", color(type, index))
            addNumberProperty("level", scale.indexOf(level(type, index)) + 1)
            addBooleanProperty("dalrevio", s.dalrevio)
        }
    }).toJson()

    private fun history(read: (Int) -> Reading, weather: Station?, type: AirQualityIndex): FullMeasurementResponse {
        fun at(hour: Int): MeasurementResponse? {
            val r = read(hour)
            if (r.pm25 == null || r.pm10 == null || r.no2 == null) return null
            val values = listOf(MeasurementValue("PM25", r.pm25), MeasurementValue("PM10", r.pm10), MeasurementValue("NO2", r.no2)) +
                if (weather != null) listOf(MeasurementValue("TEMPERATURE", weather.temperature),
                    MeasurementValue("HUMIDITY", weather.humidity), MeasurementValue("PRESSURE", weather.pressure),
                    MeasurementValue("WIND", weather.windKmh)) else emptyList()
            return MeasurementResponse(time(hour).toString(), time(hour + 1).toString(), values,
                listOf(MeasurementIndex(type.name, r.index, levelDto(type, r.index).name, null, null, color(type, r.index))),
                listOf(MeasurementStandard("WHO", "PM25", 15.0, r.pm25 / 15 * 100), MeasurementStandard("WHO", "PM10", 45.0, r.pm10 / 45 * 100),
                    MeasurementStandard("WHO", "NO2", 25.0, r.no2 / 25 * 100)))
        }
        return FullMeasurementResponse(at(24), (0..23).mapNotNull { at(it) }, (25..29).mapNotNull { at(it) })
    }

    // --- ranking: cities by the mean DALREVIO_AQI of their installations, cleanest first ---
    private fun cityValue(c: City, hour: Int) =
        DataSet.stations.filter { it.cityId == c.id }.map { reading(it, hour, DALREVIO_AQI).index!! }.average()

    private fun position(c: City, cities: List<City>, hour: Int) = cities.sortedBy { cityValue(it, hour) }.indexOf(c) + 1

    private fun ranking(cities: List<City>, limit: Int) = RankingResponse(time(24).toString(),
        cities.sortedBy { cityValue(it, 24) }.take(limit).map {
            RankingDTO(position(it, cities, 24), position(it, cities, 23), it.id, it.countryCode, it.name, cityValue(it, 24))
        })

    private fun cityDetail(c: City): RankingDetailDTO {
        val local = DataSet.cities.filter { it.countryCode == c.countryCode }
        return RankingDetailDTO(position(c, DataSet.cities, 24), position(c, local, 24), position(c, DataSet.cities, 23),
            position(c, local, 23), c.name, c.countryCode, c.lat, c.lng, (0..24).map { RankingHistoryDTO(time(it).toString(), cityValue(c, it)) })
    }

    private fun citySensors(cityId: String): CitySensorsDTO {
        val sensors = DataSet.stations.filter { it.cityId == cityId }.map { s ->
            reading(s, 24, DALREVIO_AQI).index.let { RankingSensorDTO(address(s), color(DALREVIO_AQI, it), it, levelDto(DALREVIO_AQI, it), s.id) }
        }
        return CitySensorsDTO(sensors.sortedBy { it.indexValue }.take(3), sensors.sortedByDescending { it.indexValue }.take(3))
    }

    // --- community reports within 2 km and the given hours, one entry per rating ---
    private fun ratings(lat: Double, lng: Double, hoursBack: Long): List<AirQualityRatingDTO> {
        val near = reports.filter { distance(lat, lng, it.lat, it.lng) <= 2000 && now() - it.time <= hoursBack.hours }
        val place = nearestStation(lat, lng)?.let { AirQualityRatingAddress(it.street, cityOf(it).name) } ?: AirQualityRatingAddress(null, null)
        return near.groupBy { it.rating }.map { (rating, list) -> AirQualityRatingDTO(place, rating, list.size, list.size * 100 / near.size) }
    }

    // --- geocoding: an installation's street within 300 m, else the city within 15 km ---
    private fun reverse(lat: Double, lng: Double, zoom: Int): NominatimAddress {
        // Real Nominatim answers a reverse lookup from its own map data, so a point anywhere it
        // covers gets an address; this one knows only the data set: the street of an installation
        // within 300 m, else the name of a city within 15 km, else an address whose fields are all
        // null.
        nearestStation(lat, lng, 300.0)?.let {
            return NominatimAddress(AddressDTO(cityOf(it).name, it.street, it.number.takeIf { zoom >= 18 }, cityOf(it).country))
        }
        val city = DataSet.cities.filter { distance(lat, lng, it.lat, it.lng) < 15_000 }.minByOrNull { distance(lat, lng, it.lat, it.lng) }
        return NominatimAddress(AddressDTO(city?.name, null, null, city?.country))
    }

    private fun search(query: String, limit: Int): SuggestionsResponse {
        fun feature(name: String, street: String?, c: City, lat: Double, lng: Double) = Feature(
            Properties(null, null, null, null, null, null, null, null, c.name, street, name, null, c.country),
            Geometry(listOf(lng, lat), "Point"), "Feature")
        val cities = DataSet.cities.filter { it.name.contains(query, ignoreCase = true) }.map { feature(it.name, null, it, it.lat, it.lng) }
        val streets = DataSet.stations.filter { it.street.contains(query, ignoreCase = true) }
            .map { feature("${it.street} ${it.number}", it.street, cityOf(it), it.lat, it.lng) }
        return SuggestionsResponse("FeatureCollection", (cities + streets).take(limit))
    }
}
