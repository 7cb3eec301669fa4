/*
 * Shows a modal explanation of one DialogTerm, or nothing while the term is null. The title
 * resource comes from getTitle, and the body text comes from getText, which reads the index type
 * supplied through LocalIndexType. The index term also gets a colour scale below its text. Both
 * dismissing and pressing OK call dismissDialog, so the caller has to set the term back to null to
 * close the dialog.
 */
package org.dalrevio.airlykmm.android.commonui.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.LocalIndexType
import org.dalrevio.airlykmm.android.commonui.view.AqiColorScale
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DialogTerm

@Composable
fun TermDescriptionDialog(
    termItem: DialogTerm?,
    dismissDialog: () -> Unit,
) {
    // Read once here, so the body text and the colour scale always describe the same index type.
    val indexType = LocalIndexType.current

    termItem?.let {
        AlertDialog(
            onDismissRequest = { dismissDialog() },
            confirmButton = {
                TextButton(onClick = { dismissDialog() }) {
                    Text(text = stringResource(id = R.string.alert_ok))
                }
            },
            title = {
                Text(text = stringResource(id = getTitle(it)))
            },
            text = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(text = getText(it, indexType))
                    // Only the index term shows the scale, drawn for the same index type used to
                    // build the text above it.
                    if (it == DialogTerm.AIRLYPEDIA_INDEX) {
                        AqiColorScale(indexType = indexType)
                    }
                }
            },
        )
    }
}

@Composable
private fun getTitle(dialogTerm: DialogTerm) = remember {
    // Every AIRLYPEDIA term, including the pollutant ones, falls to the else branch and shares one
    // title.
    when (dialogTerm) {
        DialogTerm.INTERPOLATED -> R.string.installation_details_interpolated_label
        DialogTerm.PM_CALCULATION -> R.string.installation_details_pm_term_popup_title
        else -> R.string.airlypedia_title
    }
}

@Composable
fun getText(dialogTerm: DialogTerm, indexType: AirQualityIndex): String {
    // The when has no else, so it must name every DialogTerm; a new term fails to compile until it
    // gets a message here.
    return when (dialogTerm) {
        DialogTerm.INTERPOLATED -> stringResource(id = R.string.installtion_details_interpolated_popup)
        DialogTerm.PM_CALCULATION -> stringResource(id = R.string.installation_details_pm_term_popup_message)
        DialogTerm.AIRLYPEDIA_PM1 -> stringResource(id = R.string.airlypedia_pollutant_pm1)
        DialogTerm.AIRLYPEDIA_PM25 -> stringResource(id = R.string.airlypedia_pollutant_pm25)
        DialogTerm.AIRLYPEDIA_PM10 -> stringResource(id = R.string.airlypedia_pollutant_pm10)
        DialogTerm.AIRLYPEDIA_NO -> stringResource(id = R.string.airlypedia_pollutant_no)
        DialogTerm.AIRLYPEDIA_NO2 -> stringResource(id = R.string.airlypedia_pollutant_no2)
        DialogTerm.AIRLYPEDIA_CO -> stringResource(id = R.string.airlypedia_pollutant_co)
        DialogTerm.AIRLYPEDIA_SO2 -> stringResource(id = R.string.airlypedia_pollutant_so2)
        DialogTerm.AIRLYPEDIA_O3 -> stringResource(id = R.string.airlypedia_pollutant_o3)
        DialogTerm.AIRLYPEDIA_H2S -> stringResource(id = R.string.airlypedia_pollutant_h2s)
        DialogTerm.AIRLYPEDIA_INDEX -> {
            // Dalrevio AQI has its own message; every other index fills a shared template with its
            // long name and simpleName.
            if (indexType == AirQualityIndex.DALREVIO_AQI) {
                stringResource(id = R.string.dashboard_info_card_message_dalrevio_aqi)
            } else {
                // Example: for DALREVIO_CAQI the template receives "CAQI (Common Air Quality
                // Index)" as its first argument and the enum's simpleName as its second.
                stringResource(
                    id = R.string.dashboard_info_card_message_aqi,
                    getIndexExtensionName(indexType),
                    indexType.simpleName,
                )
            }
        }
    }
}

fun getIndexExtensionName(indexType: AirQualityIndex): String {
    // Used as an expression with no else, so every AirQualityIndex needs a branch; these strings
    // are fixed literals and are not localised, unlike the resource texts around them.
    return when (indexType) {
        AirQualityIndex.DALREVIO_CAQI -> "CAQI (Common Air Quality Index)"
        AirQualityIndex.DALREVIO_US_AQI -> "US AQI (United States Air Quality Index)"
        AirQualityIndex.DALREVIO_DAQI -> "DAQI (Daily Air Quality Index)"
        AirQualityIndex.DALREVIO_PIJP -> "PIJP (Polski Indeks Jakości Powietrza)"
        AirQualityIndex.DALREVIO_AQI -> "Dalrevio AQI (Dalrevio Air Quality Index)"
    }
}
