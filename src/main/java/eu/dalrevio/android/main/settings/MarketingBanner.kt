/*
 * A settings preference that shows a marketing banner built from FeatureFlags config: an image
 * loaded with Glide, action text, and a badge whose visibility follows the banner store. Config is
 * read again on each bind in z, and a click on the image or the action text goes through
 * onBannerClicked, which reads that same config. B clears the badge subscription made during
 * binding.
 */
package eu.dalrevio.android.main.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.preference.Preference

import analytics.AnalyticsEvent

import com.bumptech.glide.Glide
import com.huawei.secure.android.common.encrypt.utils.HexUtil
import com.huawei.secure.android.common.encrypt.utils.b_2

import config.ConfigProvider

import e4.f_2

import eu.dalrevio.android.R

import io.reactivex.disposables.CompositeDisposable

import settings.BannerEntryPoint
import settings.FeatureFlags

import tracking.analyticsTracker

class MarketingBanner(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    private val disposables = CompositeDisposable()
    lateinit var bannerFeaturesConfig: FeatureFlags
    /**
     * Built once per preference; its badge stream, badge preference and shared preferences are all
     * used by z and onBannerClicked.
     */
    private val bannerStore = b_2.d(HexUtil.e(context.applicationContext), BannerEntryPoint::class.java)
        .bannerBadgeManager()

    /**
     * clear rather than dispose keeps the container usable, so a later bind can add a new badge
     * subscription.
     */
    override fun B() {
        N()
        disposables.clear()
    }

    override fun z(holder: f_2) {
        super.z(holder)
        // onBannerClicked reads this lateinit field, so clicks rely on a bind having happened
        // first.
        bannerFeaturesConfig = ConfigProvider.get(FeatureFlags::class.java)
        val iconView = holder.a(R.id.image) as ImageView
        Glide.with(iconView).load(bannerFeaturesConfig.imageUrl).into(iconView)
        val actionView = holder.a(R.id.action) as TextView
        actionView.text = bannerFeaturesConfig.actionText
        val badgeView = holder.a(R.id.badge)
        // The badge is visible while the stream emits true; the subscription lives until B clears
        // it.
        b_2.q(
            bannerStore.observeBadge(bannerFeaturesConfig.id)
                .subscribe { badgeView.isVisible = it },
            disposables
        )
        iconView.setOnClickListener { onBannerClicked() }
        actionView.setOnClickListener { onBannerClicked() }
    }

    fun onBannerClicked() {
        // A blank URL skips opening a page, but the click is still recorded below.
        if (bannerFeaturesConfig.url.isNotBlank()) {
            val uri = Uri.parse(bannerFeaturesConfig.url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        }
        val bannerId = bannerFeaturesConfig.id
        // Whether or not a page opened, the badge preference gets false, the banner id is stored
        // under "last_clicked_banner_id" with an asynchronous apply, and an analytics event is
        // logged.
        bannerStore.badgePreference.d(false)
        bannerStore.sharedPreferences.edit().putLong("last_clicked_banner_id", bannerId).apply()
        context.analyticsTracker().log(AnalyticsEvent.MARKETING_BANNER)
    }
}
