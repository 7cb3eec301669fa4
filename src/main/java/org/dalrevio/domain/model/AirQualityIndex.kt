package org.dalrevio.domain.model

/**
 * Adding a constant requires new branches in DalrevioIndexLevel's exhaustive when expressions.
 */
enum class AirQualityIndex(val simpleName: String) {
    DALREVIO_AQI("DALREVIO AQI"),
    DALREVIO_CAQI("CAQI"),
    DALREVIO_US_AQI("US AQI"),
    DALREVIO_DAQI("DAQI"),
    DALREVIO_PIJP("PIJP"),
}
