/*
 * Map layer choices, which include ALL and PM beside single pollutants.
 */
package org.dalrevio.data.model

enum class PollutantLayer {
  ALL, PM, PM10, PM25, O3, NO2, SO2, CO
}
