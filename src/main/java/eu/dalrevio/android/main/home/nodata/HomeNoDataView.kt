/*
 * Shows a loading indicator or an explanatory empty message in place of home screen data. A caller
 * pushes NoDataViewState values into render. Loading shows the progress bar and hides the message.
 * Empty hides the bar and shows text chosen by the NoDataReason. Loaded and Hidden both clear the
 * bar and the message through finishLoading. The layout is inflated in init, so every findViewById
 * lookup here depends on that step running first.
 */
package eu.dalrevio.android.main.home.nodata

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import eu.dalrevio.android.R
import extensions.gone
import extensions.visible
import nodataview.NoDataView
import nodataview.NoDataViewState
import reason.NoDataReason
import widget.ContentLoadingMaterialProgressBar

class HomeNoDataView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), NoDataView {

  init {
    View.inflate(context, R.layout.home_no_data_view, this)

    findViewById<ContentLoadingMaterialProgressBar>(R.id.loadingView).apply {
      // Set once when the view is built, so every later show and hide call made from render uses
      // these timings.
      minShowTime = 1000
      minDelayTime = 0
    }
  }

  override fun render(noDataViewState: NoDataViewState) {
    when {
      noDataViewState == NoDataViewState.Loaded -> {
        finishLoading()
      }
      noDataViewState == NoDataViewState.Loading -> {
        findViewById<ContentLoadingMaterialProgressBar>(R.id.loadingView).show()
        findViewById<View>(R.id.emptyMessageTitle).gone()
      }
      noDataViewState == NoDataViewState.Hidden -> {
        finishLoading()
      }
      // This is matched with is rather than ==, because Empty carries a reason; a state that
      // matches no branch leaves the view unchanged.
      noDataViewState is NoDataViewState.Empty -> {
        findViewById<ContentLoadingMaterialProgressBar>(R.id.loadingView).hide()
        findViewById<TextView>(R.id.emptyMessageTitle).setEmptyMessageTitle(
          noDataViewState.reason
        )
      }
    }
  }

  /**
   * This is public, so a caller can clear the indicator and message directly without going through
   * render.
   */
  fun finishLoading() {
    findViewById<ContentLoadingMaterialProgressBar>(R.id.loadingView).hide()
    findViewById<View>(R.id.emptyMessageTitle).gone()
  }

  /**
   * The when is used as an expression without an else branch, so adding a NoDataReason value
   * without a matching string here stops the build.
   */
  private fun TextView.setEmptyMessageTitle(messageType: NoDataReason) {
    visible()
    text = when (messageType) {
      NoDataReason.DALREVIO_INSTALLATION_NOT_AVAILABLE -> context.getString(R.string.dalrevio_measurements_intallation_not_available)
      NoDataReason.GIOS_INSTALLATION_NOT_AVAILABLE -> context.getString(R.string.gios_measurements_installation_not_available)
      NoDataReason.NO_INSTALLATION -> context.getString(R.string.dalrevio_measurements_no_installation)
    }
  }
}
