/*
 * Pollutant kinds; PM1, H2S and NO have no PollutantLayer counterpart.
 */
package org.dalrevio.data.model

enum class PollutantType {
  PM10, PM25, PM1, O3, NO2, SO2, CO, H2S, NO
}
