/*
 * Pins down how raw values, JSON names and DTO levels map to each index's level enum, and how
 * values are displayed. Band lookup gives a shared bound to the lower band, and values outside the
 * scale, null or NaN give that index's UNKNOWN. Threshold lookup matches a bound exactly.
 * Displayed indexes round down for DAQI and Dalrevio AQI and up otherwise, and temperatures
 * convert from Celsius.
 */
package org.dalrevio.domain.model

import org.dalrevio.airlykmm.infrastructure.model.IndexLevelDTO
import org.dalrevio.airlykmm.infrastructure.model.toLevel
import org.dalrevio.domain.model.AirQualityIndex.DALREVIO_AQI
import org.dalrevio.domain.model.AirQualityIndex.DALREVIO_CAQI
import org.dalrevio.domain.model.AirQualityIndex.DALREVIO_DAQI
import org.dalrevio.domain.model.AirQualityIndex.DALREVIO_PIJP
import org.dalrevio.domain.model.AirQualityIndex.DALREVIO_US_AQI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class IndexLevelRulesTest {

    @Test
    fun `a value falls in the band whose inclusive bounds hold it, shared bounds going to the lower band`() {
        // 50.0 is the bound shared by LEVEL_1 and LEVEL_2 and goes to LEVEL_1, while 50.1 is
        // already LEVEL_2.
        assertEquals(DalrevioAqiLevel.LEVEL_1, DalrevioIndexLevel.fromValue(50.0, DALREVIO_AQI))
        assertEquals(DalrevioAqiLevel.LEVEL_2, DalrevioIndexLevel.fromValue(50.1, DALREVIO_AQI))
        // 5000.0 still falls in the top band, LEVEL_10.
        assertEquals(DalrevioAqiLevel.LEVEL_10, DalrevioIndexLevel.fromValue(5000.0, DALREVIO_AQI))
        assertEquals(CaqiLevel.LEVEL_4, DalrevioIndexLevel.fromValue(80.0, DALREVIO_CAQI))
        assertEquals(UsAqiLevel.LEVEL_1, DalrevioIndexLevel.fromValue(50.5, DALREVIO_US_AQI))
        assertEquals(UsAqiLevel.LEVEL_6, DalrevioIndexLevel.fromValue(301.0, DALREVIO_US_AQI))
        assertEquals(DaqiLevel.LEVEL_3, DalrevioIndexLevel.fromValue(3.5, DALREVIO_DAQI))
        assertEquals(PijpLevel.LEVEL_6, DalrevioIndexLevel.fromValue(12.0, DALREVIO_PIJP))
    }

    @Test
    fun `null, negative and below-scale values give the index's own UNKNOWN`() {
        assertEquals(DalrevioAqiLevel.UNKNOWN, DalrevioIndexLevel.fromValue(null, DALREVIO_AQI))
        assertEquals(CaqiLevel.UNKNOWN, DalrevioIndexLevel.fromValue(-1.0, DALREVIO_CAQI))
        // 0.5 lies below DAQI's lowest band.
        assertEquals(DaqiLevel.UNKNOWN, DalrevioIndexLevel.fromValue(0.5, DALREVIO_DAQI))
        assertEquals(UsAqiLevel.UNKNOWN, DalrevioIndexLevel.fromValue(Double.NaN, DALREVIO_US_AQI))
    }

    @Test
    fun `threshold lookup matches one bound exactly`() {
        // With true, 75.0 matches a bound and gives LEVEL_3, while 80.0 matches none and gives
        // UNKNOWN.
        assertEquals(DalrevioAqiLevel.LEVEL_3, DalrevioIndexLevel.fromValue(75.0, true, DALREVIO_AQI))
        assertEquals(DalrevioAqiLevel.UNKNOWN, DalrevioIndexLevel.fromValue(80.0, true, DALREVIO_AQI))
        // With false the lookup is by band, as fromValue without the flag is.
        assertEquals(DalrevioAqiLevel.LEVEL_1, DalrevioIndexLevel.fromValue(50.0, false, DALREVIO_AQI))
        // For US AQI, 50.5 gives LEVEL_1 by band but LEVEL_2 by threshold.
        assertEquals(UsAqiLevel.LEVEL_2, DalrevioIndexLevel.fromValue(50.5, true, DALREVIO_US_AQI))
    }

    @Test
    fun `json names resolve per index, first match winning`() {
        assertEquals(DalrevioAqiLevel.LEVEL_2, DalrevioIndexLevel.fromJsonName("LOW", DALREVIO_AQI))
        assertEquals(PijpLevel.LEVEL_4, DalrevioIndexLevel.fromJsonName("SATISFACTORY", DALREVIO_PIJP))
        // "GOOD" is not a CAQI name.
        assertEquals(CaqiLevel.UNKNOWN, DalrevioIndexLevel.fromJsonName("GOOD", DALREVIO_CAQI))
        assertEquals(UsAqiLevel.UNKNOWN, IndexLevelDTO.BEYOND_AQI.toLevel(DALREVIO_US_AQI))
        assertEquals(DaqiLevel.LEVEL_7, IndexLevelDTO.HIGH.toLevel(DALREVIO_DAQI))
    }

    @Test
    fun `the displayed index rounds down for DAQI and Dalrevio AQI and up for the others`() {
        // 3.2 and 3.8 both show as 3 when rounded down, while CAQI's 3.2 and a value with no level
        // both round up to 4.
        assertEquals(3, IndexValue(3.2, "#000000", DaqiLevel.LEVEL_3).getIndex())
        assertEquals(3, IndexValue(3.8, "#000000", DalrevioAqiLevel.LEVEL_1).getIndex())
        assertEquals(4, IndexValue(3.2, "#000000", CaqiLevel.LEVEL_1).getIndex())
        assertEquals(4, IndexValue(3.5, "#000000").getIndex())
        assertNull(IndexValue(null, "#000000", PijpLevel.LEVEL_1).getIndex())
        assertEquals(AirQualityIndex.DALREVIO_US_AQI.simpleName, IndexValue(1.0, "#000000", UsAqiLevel.LEVEL_1).getName())
    }

    @Test
    fun `temperatures arrive in Celsius and convert to rounded Fahrenheit`() {
        // 20 °C × 9/5 + 32 = 68 °F, and 21 °C gives 69.8, rounded to 70.
        assertEquals(TemperatureValue(68, "\u00b0F"), TemperatureValue.build(20, TemperatureUnit.FAHRENHEIT))
        assertEquals(70, TemperatureValue.build(21, TemperatureUnit.FAHRENHEIT)!!.value)
        // −40 is the same in both scales.
        assertEquals("-40\u00b0F", TemperatureValue.build(-40, TemperatureUnit.FAHRENHEIT)!!.name)
        assertEquals(TemperatureUnit.CELSIUS, TemperatureValue.build(3, TemperatureUnit.CELSIUS)!!.enumUnit)
        assertNull(TemperatureValue.build(null, TemperatureUnit.CELSIUS))
    }
}
