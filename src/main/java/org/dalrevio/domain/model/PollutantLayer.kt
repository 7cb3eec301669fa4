/*
 * Lists the two pollutant layer options, ALL and PM.
 */
package org.dalrevio.domain.model

enum class PollutantLayer {
    ALL, PM
}
