/*
 * Schedules the widget's background refresh as unique periodic WorkManager work under
 * UNIQUE_WORK_TAG. CurrentLocationWidgetWorker runs every 15 minutes, WorkManager's minimum
 * period, but only while a network is connected. Because of KEEP, calling this again leaves an
 * already scheduled job and its timing unchanged.
 */
@file:JvmName("CurrentLocationGlanceWidgetKt")

package org.dalrevio.airlykmm.android.widget.currentlocation

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

fun startWorker(context: Context) {
    val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    val workRequest = PeriodicWorkRequestBuilder<CurrentLocationWidgetWorker>(15, TimeUnit.MINUTES)
        .setConstraints(constraints)
        .build()

    WorkManager.getInstance(context).enqueueUniquePeriodicWork(
        CurrentLocationGlanceWidget.UNIQUE_WORK_TAG,
        ExistingPeriodicWorkPolicy.KEEP,
        workRequest,
    )
}
