/*
 * Shows one of three permission or location prompts and exposes clicks on their buttons for a
 * caller to observe. render first hides all three buttons. It then reveals the message and button
 * that match the state, opens the IntentFactory intent for OpenSettings, or hides the whole view
 * for Hidden. The helper lambdas look up views lazily, so they work only once init has inflated
 * the layout.
 */
package eu.dalrevio.android.main.home.nopermission

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import eu.dalrevio.android.R
import extensions.gone
import extensions.visible
import intents.IntentFactory
import jd.q_2
import nopermissionview.NoPermissionView
import nopermissionview.NoPermissionViewState

class HomeNoPermissionView(context: Context, attrs: AttributeSet?) :
  ConstraintLayout(context, attrs), NoPermissionView {

  /**
   * These are stored as function fields, so each lookup runs on every render call rather than
   * once.
   */
  val hideEnableLocationButton: () -> Unit = { findViewById<View>(R.id.enableLocationButton).gone() }
  val showEnableLocationMessage: () -> TextView = {
    findViewById<TextView>(R.id.pleaseEnableLocationProvider).apply { visible() }
  }

  val hideRetryButton: () -> Unit = { findViewById<View>(R.id.retryPermissionButton).gone() }
  val showRetryMessage: () -> TextView = {
    findViewById<TextView>(R.id.pleaseRetryPermission).apply { visible() }
  }

  val hideSettingsButton: () -> Unit = { findViewById<View>(R.id.settingsButton).gone() }
  val showSettingsMessage: () -> TextView = {
    findViewById<TextView>(R.id.pleaseAllowPermissionInSettings).apply { visible() }
  }

  init {
    View.inflate(context, R.layout.home_no_permission_view, this)
  }

  /**
   * Each click stream is built on the button from the inflated layout, so it must be requested
   * after init.
   */
  override fun enableLocationClicks(): q_2<Unit> {
    return e9.a(findViewById<View>(R.id.enableLocationButton))
  }

  override fun retryPermissionClicks(): q_2<Unit> {
    return e9.a(findViewById<View>(R.id.retryPermissionButton))
  }

  override fun settingsClicks(): q_2<Unit> {
    return e9.a(findViewById<View>(R.id.settingsButton))
  }

  override fun render(noPermissionViewState: NoPermissionViewState) {
    // Hiding all three buttons first means that, for example, moving from PermissionDenied to
    // LocationDisabled leaves only the enable-location button visible.
    hideEnableLocationButton()
    hideRetryButton()
    hideSettingsButton()

    when {
      noPermissionViewState == NoPermissionViewState.LocationDisabled -> {
        showEnableLocationMessage()
        findViewById<View>(R.id.enableLocationButton).visible()
      }
      noPermissionViewState == NoPermissionViewState.PermissionDenied -> {
        showRetryMessage()
        findViewById<View>(R.id.retryPermissionButton).visible()
      }
      noPermissionViewState == NoPermissionViewState.PermissionPermanentlyDenied -> {
        showSettingsMessage()
        findViewById<View>(R.id.settingsButton).visible()
      }
      noPermissionViewState == NoPermissionViewState.OpenSettings -> {
        // This branch leaves all three buttons hidden and only launches the activity.
        ContextCompat.startActivity(context, IntentFactory.create(context), null)
      }
      noPermissionViewState == NoPermissionViewState.Hidden -> {
        visibility = View.GONE
      }
    }
  }
}
