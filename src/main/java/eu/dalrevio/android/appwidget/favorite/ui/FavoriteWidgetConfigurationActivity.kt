/*
 * Widget configuration screen that reads the widget id from the launching intent and closes when
 * there is none. On every resume it compares the stored favorites against the ids currently placed
 * for DalrevioAppWidgetProvider, and passes the favorites whose widget is gone to the presenter.
 * Its subscriptions are collected in disposables and released in onDestroy.
 */
package eu.dalrevio.android.appwidget.favorite.ui

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Bundle
import com.huawei.secure.android.common.encrypt.utils.b_2
import configuration.BaseActivity
import configuration.WidgetConfigurationView
import eu.dalrevio.android.appwidget.favorite.configuration.LoadingFavoritesWithoutWidgetsFailedException
import eu.dalrevio.android.providers.DalrevioAppWidgetProvider
import javax.inject.Inject
import presenter.FavoriteWidgetConfigurationPresenter
import repository.FavoriteWidgetRepository

class FavoriteWidgetConfigurationActivity : BaseActivity() {

    companion object {
        private const val NO_WIDGET = 0
    }

    @Inject
    lateinit var favoriteWidgetRepository: FavoriteWidgetRepository

    @Inject
    lateinit var favoriteWidgetConfigurationPresenter: FavoriteWidgetConfigurationPresenter

    private var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID

    private val disposables = md.b_2(0)

    private val view: WidgetConfigurationView by lazy { WidgetConfigurationView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set first, so that backing out or finishing early tells the widget host to cancel
        // placing the widget.
        setResult(RESULT_CANCELED)
        setContentView(view)

        intent?.extras?.let { extras ->
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }

        // Without a valid id there is nothing to configure, so the screen closes still carrying
        // RESULT_CANCELED.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        disposables.d()
    }

    override fun onPause() {
        super.onPause()

        favoriteWidgetConfigurationPresenter.pause()
    }

    override fun onResume() {
        super.onResume()

        // Ids are fetched again on every resume, so a widget removed while the screen was paused
        // is taken into account. Example: placed ids [3, 7] and favorites linked to 3 and 5 leave
        // only the favorite linked to 5. firstOrError uses only the first emitted list, and a
        // stream that ends empty goes to the error branch.
        val appWidgetManager: AppWidgetManager = b_2.e(this)
        val componentName = ComponentName(this, DalrevioAppWidgetProvider::class.java)
        val appWidgetIds: IntArray = appWidgetManager.getAppWidgetIds(componentName)

        b_2.q(
            favoriteWidgetRepository.getFavoritesWithWidgets()
                .firstOrError()
                .map { favorites ->
                    // keeps favorites whose widget no longer exists on the home screen
                    favorites.filter { favorite ->
                        appWidgetIds.none { id -> favorite.appWidgetId == id }
                    }
                }
                .subscribeOn(ie.a.b)
                .observeOn(ld.a.a())
                .subscribe({ favorites ->
                    favoriteWidgetConfigurationPresenter.onFavoritesLoaded(favorites)
                }, { error ->
                    aj.a.c(LoadingFavoritesWithoutWidgetsFailedException(error))
                }),
            disposables
        )
    }
}
