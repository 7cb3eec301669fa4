/*
 * Shows the About Us screen as a Compose view and feeds it the content theme observed by its view
 * model through LocalContentTheme. On every resume it reports the fragment's class name to the
 * analytics tracker. The injected tracker must be set before onResume runs.
 */
package org.dalrevio.ui_about_us

import aboutus.BaseFragment
import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import javax.inject.Inject
import org.dalrevio.data.model.ContentTheme
import theme.LocalContentTheme

class AboutUsFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so the same instance survives configuration changes.
     */
    private val viewModel: AboutUsViewModel by viewModels()

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Starts at SYSTEM until the preference flow emits, then recomposes on each new
                // theme.
                CompositionLocalProvider(
                    LocalContentTheme provides viewModel.contentTheme.collectAsState(
                        ContentTheme.SYSTEM
                    ).value,
                ) {
                    AboutUsContent(fragment = this@AboutUsFragment)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // simpleName is nullable; here it yields "AboutUsFragment", and nothing is tracked if it
        // is null.
        AboutUsFragment::class.simpleName?.apply { analyticsTracker.track(this) }
    }
}
