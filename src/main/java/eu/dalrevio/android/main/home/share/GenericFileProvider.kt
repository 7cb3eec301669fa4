/*
 * Declares the app's own FileProvider subclass, with no added behaviour.
 */
package eu.dalrevio.android.main.home.share

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
