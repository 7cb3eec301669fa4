/*
 * Defines the fixed set of main navigation destinations as singleton objects of a sealed class.
 * Each destination carries a route string, a string resource for its title and a Material icon.
 */
package org.dalrevio.airlykmm.android

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * mainRoute is the navigation route key, and resourceId is an R.string id, not a literal title.
 */
sealed class MainScreen(
    val mainRoute: String,
    val resourceId: Int,
    val icon: ImageVector,
) {
    object Dashboard : MainScreen("dashboard", R.string.main_navigation_dashboard_title, Icons.Filled.Dashboard)
    object Maps : MainScreen("maps", R.string.main_navigation_maps_title, Icons.Filled.Map)
    object Ranking :
        MainScreen("ranking", R.string.main_navigation_ranking_title, Icons.Filled.EmojiEvents)

    object Favourites :
        MainScreen("favourites", R.string.main_navigation_favorites_title, Icons.Filled.Favorite)

    object Settings :
        MainScreen("settings", R.string.main_navigation_settings_title, Icons.Filled.MoreVert)
}
