package org.dalrevio.airlykmm.utils

import org.koin.core.qualifier.named

// Temporary, until utils/Koin.kt is in the build: the two qualifiers it declares, under the same
// names. Delete this file and its pom line when Koin.kt comes in.
val mainDispatcherQualifier = named("MainDispatcher")
val ioDispatcherQualifier = named("IoDispatcher")
