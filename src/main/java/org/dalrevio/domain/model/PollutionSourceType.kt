/*
 * Categories of pollution source, with OTHER as the catch-all.
 */
package org.dalrevio.domain.model

enum class PollutionSourceType {
    HOME_HEATING, ROAD_TRAFFIC, CONSTRUCTIONAL_SITE, INDUSTRY, AGRICULTURE, LANDFILL, WILD_DUMP, WILDFIRE, FIREWORKS, OTHER
}
