package org.dalrevio.airlykmm.infrastructure.utils

import b2.b_2
import hi.c_2

internal fun String.addHour(): Long {
    // Same parse as toTimestamp, with a one-hour duration applied before conversion.
    return b_2.u0(this).j(x8.a_2.I1(1, c_2.HOURS)).k()
}

internal fun String.toTimestamp(): Long {
    return b_2.u0(this).k()
}
