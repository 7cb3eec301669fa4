/*
 * Rounding helpers for getIndex that round a Double up or down to an Int.
 */
@file:JvmName("IndexValueKt")

package org.dalrevio.domain.model

import kotlin.math.ceil
import kotlin.math.floor

internal fun Double.ceiling() = ceil(this).toInt()

internal fun Double.floor() = floor(this).toInt()
