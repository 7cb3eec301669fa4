/*
 * Converts a serialized pollutant kind to the domain type that has the same constant name.
 */
@file:JvmName("PollutantDataTypeKt")

package org.dalrevio.airlykmm.infrastructure.model

import org.dalrevio.domain.model.PollutantType

fun PollutantDataType.toDomainType(): PollutantType = PollutantType.valueOf(name)
