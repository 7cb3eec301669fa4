/*
 * Renders a bold h6 section heading with 16 dp padding at the start, top and bottom, and none at
 * the end.
 */
package org.dalrevio.airlykmm.android.commonui.text

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.commonui.modifier.lockElement

@Composable
fun SectionTitle(modifier: Modifier = Modifier, title: String, enabled: Boolean = true) {
	// Padding is applied before lockElement in the chain, and lockElement receives the negated
	// enabled flag.
	Text(
		modifier = modifier
			.padding(start = 16.dp, top = 16.dp, bottom = 16.dp)
			.lockElement(!enabled),
		text = title,
		style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Bold)
	)
}
