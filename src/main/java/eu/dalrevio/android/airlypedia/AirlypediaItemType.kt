/*
 * Lists the Airlypedia topics, each pairing a title string resource with a description string
 * resource.
 */
package eu.dalrevio.android.airlypedia

import androidx.annotation.Keep
import androidx.annotation.StringRes
import eu.dalrevio.android.R

@Keep
enum class AirlypediaItemType(@StringRes val title: Int, @StringRes val description: Int) {
    Caqi(R.string.airlypedia_caqi_title, R.string.airlypedia_caqi_description),
    Pm(R.string.airlypedia_pm_title, R.string.airlypedia_pm_description),
    Temperature(R.string.airlypedia_temperature_title, R.string.airlypedia_temperature_description),
    Pressure(R.string.airlypedia_pressure_title, R.string.airlypedia_pressure_description),
    Humidity(R.string.airlypedia_humidity_title, R.string.airlypedia_humidity_description),
    Forecast(R.string.airlypedia_forecast_title, R.string.airlypedia_forecast_description),
    Direct(R.string.airlypedia_direct_title, R.string.airlypedia_direct_description),
    Pollution(R.string.airlypedia_pollution_title, R.string.airlypedia_pollution_description),
}
