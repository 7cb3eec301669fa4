/*
 * Names nine pollutants, each also a MeasurementType constant, in a different order.
 */
package org.dalrevio.domain.model

enum class PollutantType { PM10, PM25, PM1, O3, NO2, SO2, CO, H2S, NO }
