/*
 * Stores three reusable composable lambdas in one object: an uppercased "all ok" label for a row
 * slot, and the header and body texts of the rankings methodology.
 */
package org.dalrevio.airlykmm.android.ranking

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.dalrevio.airlykmm.android.R

@Suppress("ktlint")
internal object ComposableSingletonsRankingScreenKt {

    /**
     * The resource string is uppercased after lookup, so the stored translations stay as written
     * and only the displayed text changes; it is tinted with the theme's primary color.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        val string = stringResource(R.string.all_ok)
        Text(
            text = string.uppercase(),
            color = MaterialTheme.colors.primary,
        )
    }

    internal val `lambda-2`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.rankings_methodology_header))
    }

    internal val `lambda-3`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.rankings_methodology_body))
    }
}
