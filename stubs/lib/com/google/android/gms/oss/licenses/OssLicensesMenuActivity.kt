/*
 * Stand-in for Google Play services' open-source licences screen (play-services-oss-licenses is
 * not served): lists the licences of the libraries the app bundles, one per line of the
 * res/raw/third_party_licenses file ("library<TAB>licence").
 */
package com.google.android.gms.oss.licenses

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.ComponentActivity

class OssLicensesMenuActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = resources.getIdentifier("third_party_licenses", "raw", packageName)
        val lines = if (id == 0) emptyList() else resources.openRawResource(id).bufferedReader().readLines()
        val entries = lines.filter { it.isNotBlank() }.map { it.replace("\t", "\n") }
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(this@OssLicensesMenuActivity, android.R.layout.simple_list_item_1, entries)
        })
    }
}
