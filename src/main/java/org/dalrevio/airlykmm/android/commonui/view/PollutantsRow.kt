/*
 * Shows a horizontally scrolling row of pollutant cards, one per list entry, with nothing drawn
 * for an empty list. Each card shows an icon chosen from the pollutant's type, its value in
 * micrograms per cubic metre, an optional whole-number percentage and an info badge in the corner.
 * A tap passes the pollutant's type to the caller's callback. A private layout modifier sizes each
 * card's content to a square.
 */
package org.dalrevio.airlykmm.android.commonui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrain
import androidx.compose.ui.unit.dp
import kotlin.math.max
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.modifier.lockElement
import org.dalrevio.airlykmm.android.commonui.utils.PollutantIconProvider
import org.dalrevio.domain.model.Pollutant
import org.dalrevio.domain.model.PollutantType

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PollutantCell(
    pollutant: Pollutant,
    onCardClicked: (PollutantType) -> Unit,
) {
    Card(
        onClick = { pollutant.name?.let { onCardClicked(it) } },
        modifier = Modifier.padding(8.dp),
        elevation = 4.dp,
        content = { PollutantDataCard(pollutant) },
    )
}

@Composable
private fun PollutantDataCard(pollutant: Pollutant) {
    val pollutantIcon = PollutantIconProvider.getIconResId(pollutant.name)

    // TopEnd alignment draws the info icon, declared after the column, over the column's top-right
    // corner.
    Box(contentAlignment = Alignment.TopEnd) {
        Column(
            modifier = Modifier
                .widthEqualsHeight()
                .padding(8.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(id = pollutantIcon),
                contentDescription = "Pollutant image",
                modifier = Modifier.size(45.dp)
            )

            Row {
                Text(
                    text = pollutant.value.toString(),
                    style = MaterialTheme.typography.h5
                )

                Spacer(modifier = Modifier.width(8.dp))

                Text(
                    text = LocalContext.current.getString(R.string.microgram_per_cubic_meter),
                    modifier = Modifier.align(Alignment.Bottom),
                    style = MaterialTheme.typography.caption
                )
            }

            Text(
                text = pollutant.normPercentage?.let { "${it.toInt()}%" } ?: ""
            )
        }

        Icon(
            Icons.Default.Info,
            contentDescription = "Info icon",
            modifier = Modifier.padding(top = 4.dp, end = 4.dp)
        )
    }
}

@Composable
fun PollutantsRow(
    enabled: Boolean = true,
    pollutants: List<Pollutant>,
    onCardClicked: (PollutantType) -> Unit,
) {
    // With an empty list the whole row is skipped, including its top padding.
    if (pollutants.isNotEmpty()) {
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .lockElement(!enabled),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items carry no key, so each cell is identified by its position in the list.
            items(pollutants) {
                PollutantCell(it, onCardClicked)
            }
        }
    }
}

// Makes the element square, using the larger of its measured sides, and centers the content horizontally.
@Stable
private fun Modifier.widthEqualsHeight() = this.then(
    object : LayoutModifier {
        override fun MeasureScope.measure(
            measurable: Measurable,
            constraints: Constraints
        ): MeasureResult {
            val placeable = measurable.measure(constraints)
            // For example, content measuring 80 by 120 gives a side of 120, so the target size is
            // 120 by 120 before clamping.
            val maxSide = max(placeable.width, placeable.height)
            // Clamping to the incoming constraints can make the result non-square; with a maximum
            // width of 100 the size becomes 100 by 120.
            val size = constraints.constrain(IntSize(maxSide, maxSide))
            return layout(size.width, size.height) {
                // Continuing that example, x is 100/2 - 80/2 = 10. Because y is 0, any extra
                // height when width is the larger side sits below the content.
                placeable.place(size.width / 2 - placeable.width / 2, 0)
            }
        }
    }
)
