/*
 * Shows the settings pickers for app theme, air quality index and temperature unit as modal
 * single-choice dialogs. Each of the three wrappers composes nothing unless show is true, builds a
 * list of value-to-label pairs and hands it to the generic RadioGroupDialog. Tapping a row reports
 * the value through onClickHandle and then calls onDismiss, so the caller owns the show flag and
 * must clear it in onDismiss for the dialog to close.
 */
package org.dalrevio.airlykmm.android.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import org.dalrevio.airlykmm.android.R
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.ContentTheme
import org.dalrevio.domain.model.TemperatureUnit

@Composable
fun AppThemeRadioGroupDialog(
    show: Boolean,
    currentTheme: ContentTheme,
    onDismiss: () -> Unit,
    onClickHandle: (ContentTheme) -> Unit,
) {
    // When show is false the Dialog leaves the composition, which is what takes it off the screen.
    if (show) {

        val options = listOf(
            ContentTheme.DARK to stringResource(id = R.string.theme_parameter_dark),
            ContentTheme.LIGHT to stringResource(id = R.string.theme_parameter_light),
            ContentTheme.SYSTEM to stringResource(id = R.string.theme_parameter_system)
        )

        RadioGroupDialog(
            title = stringResource(id = R.string.settings_theme_title),
            radioOptions = options,
            currentOption = currentTheme,
            onDismiss = onDismiss,
            onClickHandle = onClickHandle
        )
    }
}

@Composable
fun IndexTypeRadioGroupDialog(
    show: Boolean,
    currentIndex: AirQualityIndex,
    onDismiss: () -> Unit,
    onClickHandle: (AirQualityIndex) -> Unit,
) {
    if (show) {

        // Labels come from each constant's simpleName rather than string resources, and this list,
        // not the enum, decides which indexes are offered and in what order.
        val options = listOf(
            AirQualityIndex.DALREVIO_AQI to AirQualityIndex.DALREVIO_AQI.simpleName,
            AirQualityIndex.DALREVIO_CAQI to AirQualityIndex.DALREVIO_CAQI.simpleName,
            AirQualityIndex.DALREVIO_US_AQI to AirQualityIndex.DALREVIO_US_AQI.simpleName,
            AirQualityIndex.DALREVIO_DAQI to AirQualityIndex.DALREVIO_DAQI.simpleName,
            AirQualityIndex.DALREVIO_PIJP to AirQualityIndex.DALREVIO_PIJP.simpleName
        )

        RadioGroupDialog(
            title = stringResource(id = R.string.settings_air_quality_index_title),
            radioOptions = options,
            currentOption = currentIndex,
            onDismiss = onDismiss,
            onClickHandle = onClickHandle
        )
    }
}

@Composable
fun <T> RadioGroupDialog(
    title: String,
    radioOptions: List<Pair<T, String>>,
    currentOption: T,
    onDismiss: () -> Unit,
    onClickHandle: (T) -> Unit,
) {
    // Back press or a tap outside the dialog only calls onDismiss; the dialog stays until the
    // caller stops composing it.
    Dialog(
        onDismissRequest = { onDismiss() }
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(fraction = 0.8f),
            shape = MaterialTheme.shapes.large
        ) {
            Column {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    text = title,
                    style = MaterialTheme.typography.h6
                )

                // selectableGroup marks the rows as one single-choice group for accessibility
                // services.
                Column(modifier = Modifier.selectableGroup()) {
                    Spacer(modifier = Modifier.height(6.dp))
                    // Selection is decided by equals against currentOption, so if no pair matches
                    // no button is filled, and duplicate values would all show as selected.
                    radioOptions.forEach { pair ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(56.dp)
                                .selectable(
                                    selected = (currentOption == pair.first),
                                    // Picking an option also closes the dialog
                                    onClick = {
                                        onClickHandle(pair.first)
                                        onDismiss()
                                    }
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // With onClick null the button is not clickable on its own; the whole
                            // 56dp row handles the tap through selectable, which gives one larger
                            // touch target and a single callback.
                            RadioButton(
                                selected = (currentOption == pair.first),
                                onClick = null,
                                modifier = Modifier.padding(start = 24.dp, end = 12.dp)
                            )
                            Text(
                                modifier = Modifier.fillMaxWidth(),
                                text = pair.second,
                                style = MaterialTheme.typography.body1
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                }
            }
        }
    }
}

@Composable
fun TemperatureRadioGroupDialog(
    show: Boolean,
    currentUnit: TemperatureUnit,
    onDismiss: () -> Unit,
    onClickHandle: (TemperatureUnit) -> Unit,
) {
    if (show) {
        // values() yields every constant in declaration order, so a new unit is offered here
        // automatically, paired with its label from provideUnitName.
        val options = TemperatureUnit.values().map {
            it to provideUnitName(it)
        }

        RadioGroupDialog(
            title = stringResource(id = R.string.temperature_unit_title),
            radioOptions = options,
            currentOption = currentUnit,
            onDismiss = onDismiss,
            onClickHandle = onClickHandle
        )
    }
}

/**
 * Marked Composable because stringResource reads resources from the current composition, so it can
 * only be called from composable code.
 */
@Composable
fun provideUnitName(unit: TemperatureUnit): String {
    // The when has no else branch, so adding a TemperatureUnit constant fails to compile until it
    // gets a label here.
    return when (unit) {
        TemperatureUnit.CELSIUS -> stringResource(id = R.string.temperature_unit_celsius)
        TemperatureUnit.FAHRENHEIT -> stringResource(id = R.string.temperature_unit_fahrenheit)
    }
}
