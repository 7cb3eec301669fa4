package org.dalrevio.airlykmm.android.widget.favorite

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import org.dalrevio.domain.model.DalrevioLatLng

fun startFavouriteWidgetWorker(context: Context, location: DalrevioLatLng, installationId: Int?) {
    val workRequest = WorkManager.getInstance(context)
    val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
    // A null installation id is sent to the worker as -1.
    val inputData: Data =
        SmallWidgetWorker.buildData(
            installationId ?: -1,
            DalrevioLatLng(
                latitude = location.latitude,
                longitude = location.longitude
            )
        )
    // Fifteen minutes is the shortest period WorkManager allows for periodic work.
    val dalrevioWidgetWork = PeriodicWorkRequest.Builder(SmallWidgetWorker::class.java, 15, TimeUnit.MINUTES)
        .setInputData(inputData).setConstraints(constraints).build()
    // The name uses only latitude, and KEEP leaves existing work with that name and its old input
    // unchanged.
    val dalrevioWidgetWorkName = "FavouriteWidgetWork${location.latitude}"
    workRequest.enqueueUniquePeriodicWork(
        dalrevioWidgetWorkName, ExistingPeriodicWorkPolicy.KEEP, dalrevioWidgetWork
    )
}
