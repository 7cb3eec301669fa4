/*
 * Unit-tests the three response mappers on hand-built DTOs, with no server or dependency graph.
 * hour() builds a one-hour MeasurementResponse. Each test passes DTOs to a mapper and checks the
 * domain items that come out: which measurement types survive, unit conversion, rounding of
 * pollutant values per index, timestamp handling, and how little of a nearby installation is kept.
 */
package org.dalrevio.airlykmm.infrastructure.mapper

import org.dalrevio.airlykmm.infrastructure.model.DashboardInstallationResponse
import org.dalrevio.airlykmm.infrastructure.model.DashboardResponse
import org.dalrevio.airlykmm.infrastructure.model.DetailExtraDTO
import org.dalrevio.airlykmm.infrastructure.model.ForecastDTO
import org.dalrevio.airlykmm.infrastructure.model.FullMeasurementResponse
import org.dalrevio.airlykmm.infrastructure.model.IndexLevelDTO
import org.dalrevio.airlykmm.infrastructure.model.InstallationAddressDTO
import org.dalrevio.airlykmm.infrastructure.model.InstallationMeasurementResponse
import org.dalrevio.airlykmm.infrastructure.model.LocationDTO
import org.dalrevio.airlykmm.infrastructure.model.MeasurementIndex
import org.dalrevio.airlykmm.infrastructure.model.MeasurementResponse
import org.dalrevio.airlykmm.infrastructure.model.MeasurementStandard
import org.dalrevio.airlykmm.infrastructure.model.MeasurementValue
import org.dalrevio.airlykmm.infrastructure.model.NearestDashboardInstallationResponse
import org.dalrevio.airlykmm.infrastructure.model.PollutantDTO
import org.dalrevio.airlykmm.infrastructure.model.PollutantDataType
import org.dalrevio.airlykmm.infrastructure.model.SponsorDTO
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.CaqiLevel
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.DaqiLevel
import org.dalrevio.domain.model.MeasurementType
import org.dalrevio.domain.model.PollutantType
import org.dalrevio.domain.model.SponsorItem
import org.dalrevio.domain.model.TemperatureUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ResponseMappersTest {

    /**
     * Only country, city, street and number are set. The details mapper turns this into "Krakow,
     * Rynek", without the number.
     */
    private val address = InstallationAddressDTO("Poland", null, "Krakow", "Rynek", "1", null, null)

    /**
     * from and till share one time. The NOISE value does not appear in the mapped items, a null
     * caqi yields an index with no value, and the WHO entry feeds PM10's norm percentage.
     */
    private fun hour(till: String, pm10: Double, temp: Double, caqi: Double?) = MeasurementResponse(
        fromDateTime = till, tillDateTime = till,
        values = listOf(MeasurementValue("PM10", pm10), MeasurementValue("TEMPERATURE", temp), MeasurementValue("NOISE", 1.0)),
        indexes = listOf(MeasurementIndex("DALREVIO_CAQI", caqi, "LOW", null, null, null)),
        standards = listOf(MeasurementStandard("WHO", "PM10", 50.0, 40.2))
    )

    @Test
    fun `measurements map per type, temperature in the chosen unit, index item last`() {
        val response = FullMeasurementResponse(
            current = hour("2024-01-01T10:00:00Z", 20.0, 20.0, 30.0),
            history = listOf(hour("2024-01-01T09:00:00Z", 80.0, 10.0, null)),
            forecast = null
        )
        // FAHRENHEIT converts the temperature: 20 °C becomes 20 × 9 / 5 + 32 = 68, the raw value
        // checked below.
        val items = MeasurementResponseMapper().convert(response, AirQualityIndex.DALREVIO_CAQI, TemperatureUnit.FAHRENHEIT)

        // Types keep the order of the values, NOISE is left out, and the DALREVIO_CAQI item comes
        // last.
        assertEquals(listOf(MeasurementType.PM10, MeasurementType.TEMPERATURE, MeasurementType.DALREVIO_CAQI), items.map { it.name })
        val pm10 = items[0]
        assertEquals(41, pm10.current!!.indexValue!!.normPercentage)
        assertEquals(CaqiLevel.LEVEL_4, pm10.history!!.single().indexValue!!.level)
        // The history entry's timestamp is its tillDateTime in epoch milliseconds.
        assertEquals(1704099600000L, pm10.history!!.single().timestamp)
        assertEquals(68.0, items[1].current!!.indexValue!!.rawIndex!!, 0.001)
        assertEquals(CaqiLevel.LEVEL_1, items[1].current!!.indexValue!!.level)
        assertTrue(items[1].forecast!!.isEmpty())
        // The history hour had a null CAQI value, so its level is UNKNOWN rather than a default
        // level.
        assertEquals(CaqiLevel.UNKNOWN, items[2].history!!.single().indexValue!!.level)
        // A response with no current, history or forecast maps to an empty list.
        assertTrue(MeasurementResponseMapper().convert(FullMeasurementResponse(null, null, null), AirQualityIndex.DALREVIO_CAQI, TemperatureUnit.CELSIUS).isEmpty())
    }

    @Test
    fun `installation details round pollutants per index and shift times by an hour`() {
        val measurement = InstallationMeasurementResponse(
            indexValue = 3.4, level = IndexLevelDTO.LOW, address = address,
            pollutants = listOf(PollutantDTO(PollutantDataType.PM25, 12.7, 50.2), PollutantDTO(PollutantDataType.PM10, 20.2, null)),
            color = "#5DD62E", date = "2024-01-01T10:00:00Z"
        )
        val point = DalrevioPoint(50.06, 19.94, 7)
        val withForecast = DetailExtraDTO(SponsorDTO("City", "logo.png", null), listOf(ForecastDTO("#fff", "2024-01-01T11:00:00Z", 4.0), ForecastDTO("#fff", "2024-01-01T12:00:00Z", null)))

        // Under DAQI, PM2.5 at 12.7 shows as 12, while under CAQI below it shows as 13. The
        // pollutants come out with PM10 first, regardless of input order.
        val detail = InstallationDetailsMapper().toInstallationDetail(point, measurement, withForecast, AirQualityIndex.DALREVIO_DAQI)

        assertEquals(DaqiLevel.LEVEL_1, detail.indexValue.level)
        assertEquals(listOf(PollutantType.PM10 to 20, PollutantType.PM25 to 12), detail.pollutants.map { it.name to it.value })
        assertEquals(51, detail.pollutants[1].normPercentage)
        // The timestamp is the date string plus one hour, in epoch milliseconds.
        assertEquals(1704106800000L, detail.timestamp)
        assertEquals(SponsorItem("City", "logo.png", null), detail.sponsorItem)
        // Under DAQI both forecast entries are kept, including the one with no value. Under CAQI
        // below, a forecast whose only entry has no value comes out empty.
        assertEquals(2, detail.forecast.size)
        assertEquals("Krakow, Rynek", detail.address)

        val noForecast = DetailExtraDTO(null, listOf(ForecastDTO("#fff", "2024-01-01T11:00:00Z", null)))
        val caqi = InstallationDetailsMapper().toInstallationDetail(point, measurement, noForecast, AirQualityIndex.DALREVIO_CAQI)
        assertTrue(caqi.forecast.isEmpty())
        assertEquals(13, caqi.pollutants[1].value)
    }

    @Test
    fun `nearby installations carry only their colour`() {
        val nearby = DashboardInstallationResponse("#6bc926", address, 1234.9, LocationDTO(50.0, 19.0), false, 12)
        val nearest = NearestDashboardInstallationResponse(
            10.0, "#6bc926", IndexLevelDTO.LOW, null, emptyList(), SponsorDTO("S", "l", null), LocationDTO(50.1, 19.1), address, 300, true, 2.0
        )
        val response = DashboardResponse(nearest, listOf(nearby))
        // Only the nearby list is mapped, so the nearest installation does not appear in it.
        val item = DashboardResponseMapper().toNearbyList(response).single()
        // The point takes the location, the installation id and the boolean flag from the nearby
        // entry.
        assertEquals(DalrevioPoint(50.0, 19.0, 12, false), item.point)
        // No index is carried over: the level is UNKNOWN and rawIndex is null, leaving only the
        // colour.
        assertEquals(DalrevioIndexLevel.UNKNOWN, item.indexValue!!.level)
        assertNull(item.indexValue!!.rawIndex)
        // A distance of 1234.9 becomes 1234, so the fraction is dropped rather than rounded.
        assertEquals(1234, item.distance)
    }
}
