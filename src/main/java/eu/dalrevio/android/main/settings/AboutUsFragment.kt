/*
 * A fragment that inflates the about-us settings layout and sets the action bar title once its
 * activity is created.
 */
package eu.dalrevio.android.main.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import actionbar.setupActionBar

import eu.dalrevio.android.R

class AboutUsFragment : Fragment() {

    /**
     * attachToRoot is false because the fragment system attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.settings_about_us, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupActionBar(R.string.settings_about_us_title, true)
    }
}
