/*
 * Maps each pollutant type to its dialog term; JvmName makes Java callers reach it as the static
 * PollutantTypeKt.mapToDialogTerm.
 */
@file:JvmName("PollutantTypeKt")

package org.dalrevio.data.model

/**
 * The when has no else branch, so a new PollutantType constant fails to compile until it gets a
 * term here.
 */
fun PollutantType.mapToDialogTerm(): DialogTerm = when (this) {
  PollutantType.PM1 -> DialogTerm.AIRLYPEDIA_PM1
  PollutantType.PM25 -> DialogTerm.AIRLYPEDIA_PM25
  PollutantType.PM10 -> DialogTerm.AIRLYPEDIA_PM10
  PollutantType.O3 -> DialogTerm.AIRLYPEDIA_O3
  PollutantType.NO2 -> DialogTerm.AIRLYPEDIA_NO2
  PollutantType.NO -> DialogTerm.AIRLYPEDIA_NO
  PollutantType.SO2 -> DialogTerm.AIRLYPEDIA_SO2
  PollutantType.CO -> DialogTerm.AIRLYPEDIA_CO
  PollutantType.H2S -> DialogTerm.AIRLYPEDIA_H2S
}
