/*
 * Shows the onboarding screen in Compose and tells the hosting activity when onboarding starts and
 * ends. onViewCreated reports false and onDestroyView reports true through OnBoardingListener,
 * which is reached only if the activity implements it. The screen gets the view lifecycle scope
 * and a permission launcher. When the permission dialog returns, the fragment navigates up, which
 * destroys the view and so reports completion.
 */
package org.dalrevio.ui_onboarding

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import fragment.BaseFragment
import org.dalrevio.data.model.ContentTheme
import preferences.PreferenceStore
import theme.LocalContentTheme

class OnBoardingFragment : BaseFragment() {
    lateinit var preferenceStore: PreferenceStore
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Registered in a property initializer so that registration happens before the fragment
     * starts, as the Activity Result API requires.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        ::onPermissionResponse,
    )

    private fun notifyOnboardingState(done: Boolean) {
        (requireActivity() as? OnBoardingListener)?.onStateChanged(done)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // Starts as SYSTEM and recomposes with the stored theme once the flow emits.
                val theme by preferenceStore.contentThemeFlow()
                    .collectAsState(initial = ContentTheme.SYSTEM)

                CompositionLocalProvider(LocalContentTheme provides theme) {
                    DalrevioTheme {
                        OnBoardingScreen(
                            lifecycleScope = viewLifecycleOwner.lifecycleScope,
                            permissionLauncher = permissionLauncher
                        )
                    }
                }
            }
        }

    override fun onDestroyView() {
        notifyOnboardingState(done = true)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not only the first, and skipped if the class name is null.
        OnBoardingFragment::class.simpleName?.let(analyticsTracker::trackScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notifyOnboardingState(done = false)
    }

    private fun onPermissionResponse(isGranted: Boolean) {
        findNavController().navigateUp()
    }

    interface OnBoardingListener {
        fun onStateChanged(done: Boolean)
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
