package org.dalrevio.airlykmm.android

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.rules.ExternalResource

/** WorkManager's test driver in place of its scheduler, with the worker factory DalrevioApp set up (HostRule resets it after). */
class ProgramWorkManagerRule : ExternalResource() {
    lateinit var workerFactory: WorkerFactory

    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        workerFactory = (WorkManager.getInstance(app) as WorkManagerImpl).configuration.workerFactory
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setWorkerFactory(workerFactory).setExecutor(SynchronousExecutor()).build())
    }
}
