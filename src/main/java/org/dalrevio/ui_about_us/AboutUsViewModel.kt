/*
 * Exposes the stored content theme preference as a Flow for the About Us screen to collect.
 */
package org.dalrevio.ui_about_us

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import org.dalrevio.data.model.ContentTheme
import preferences.PreferenceStore

class AboutUsViewModel(
    preferenceStore: PreferenceStore,
) : ViewModel() {

    val contentTheme: Flow<ContentTheme> = preferenceStore.observeContentTheme()
}
