/*
 * Groups unrelated helpers on one singleton: binary searches over primitive arrays, Compose alpha
 * choices driven by the current content color, a lazily built bar-chart vector cached in a field,
 * lightness-to-color math scaled by a shared white point, URL builder copying, stack-trace
 * compaction and card shadow padding. The three alpha getters all route through pickContrastAware.
 * buildUrlCopy relies on copyUrlBuilderState to fill a fresh builder before building it. The
 * trailing arrays hold color matrices and ordered tables of style-attribute ids.
 */
package androidx.lifecycle

import com.google.android.gms.internal.measurement.i9_2

import eu.dalrevio.android.R

import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap

import kotlin.math.ceil

import l9.r2
import l9.t2_2

import v.r0_2
import v.t0_2

/**
 * Implements r2, md.m_2 and xb.c_2 through the overrides a, b and j further down.
 */
public object g_2 : r2, md.m_2, xb.c_2 {
    /**
     * Null until getBarChart first runs; from then on it holds the built icon that every later
     * call returns.
     */
    var barChartIcon: c1.c_2? = null
    var otherCachedIcon: c1.c_2? = null

    /**
     * Copies into a fresh builder and builds that, so b() runs on the copy and not on the builder
     * passed in; copyUrlBuilderState takes the target first and the source second.
     */
    fun buildUrlCopy(builder: vf.a0_2): vf.l0_2 {
        val copy = vf.a0_2(null)
        `copyUrlBuilderState`(copy, builder)
        return copy.b()
    }

    /**
     * Binary search over the first length entries, which must be sorted ascending; it returns the
     * match index or the bitwise inverse of the insertion point. For [1, 3, 5] and key 4, mid 1 (3
     * < 4) sets low to 2, mid 2 (5 > 4) sets high to 1, the loop ends and inv(2) gives -3. With
     * duplicates any matching index may come back, and a length of 0 returns -1.
     */
    fun binarySearchInts(length: Int, key: Int, array: IntArray): Int {
        var low: Int
        var high: Int
        low = 0
        high = length - 1
        while (low <= high) {
            // The unsigned shift halves the sum correctly even when low + high exceeds
            // Int.MAX_VALUE.
            var mid = (low + high) ushr 1
            var midVal: Int = array[mid]
            if (midVal < key) {
                low = mid + 1
            } else if (midVal <= key) {
                return mid
            } else {
                high = mid - 1
            }
        }
        // The negative result encodes the insertion point as -(low + 1), which keeps it apart from
        // any found index, including 0.
        return low.inv()
    }

    /**
     * Same search as binarySearchInts for longs, but here the array comes first and the key last.
     */
    fun binarySearchLongs(array: LongArray, length: Int, key: Long): Int {
        var low: Int
        var high: Int
        low = 0
        high = length - 1
        while (low <= high) {
            var mid = (low + high) ushr 1
            var midVal = array[mid]
            if (midVal < key) {
                low = mid + 1
            } else if (midVal <= key) {
                return mid
            } else {
                high = mid - 1
            }
        }
        return low.inv()
    }

    // Uses highContrast when the content color's luminance is on the same side as the palette
    // (light on light, dark on dark), otherwise lowContrast.
    fun pickContrastAware(highContrast: Float, lowContrast: Float, composer: i0.g_2): Float {
        composer.e(-1528360391)
        i0.d0_2.a_5
        val contentColor = (composer.l(e0.g0.a_5) as y0.r_2).a
        // At exactly 0.5 both branches yield true, so a value of 0.5 always takes lowContrast.
        val useLowContrast = if ((composer.l(e0.a0_2.a_5) as e0.z_2).k()) {
            !(vd.b_2.O(contentColor) > 0.5)
        } else {
            !(vd.b_2.O(contentColor) < 0.5)
        }
        val alpha = if (useLowContrast) lowContrast else highContrast
        composer.E()
        return alpha
    }

    fun <T> flowWithLifecycle(flow: kotlinx.coroutines.flow.e_2<T>, lifecycle: l_2): kotlinx.coroutines.flow.b_2<T> {
        // Collection is always tied to at least the STARTED state, and callers cannot change it.
        val minActiveState = l_2.c_2.STARTED
        return kotlinx.coroutines.flow.b_2<T>(f_2(lifecycle, minActiveState, flow, null), oh.h_2.y, -2, ji.e_2.SUSPEND)
    }

    /**
     * On the first call, three filled subpaths are added to one builder, each with its own black
     * fill and ending with the shared close element. The result is cached in barChartIcon, so
     * later calls skip the work.
     */
    fun getBarChart(): c1.c_2 {
        val cached = barChartIcon
        if (cached != null) {
            return cached
        }
        val instance = c1.c_2.a_2("Filled.BarChart")
        c1.n.a
        val black = y0.r_2.b
        var fill = y0.p0_2(black)
        var path = ArrayList<c1.e_2>()
        path.add(c1.e_2.f_2(4.0f, 9.0f))
        path.add(c1.e_2.l_2(4.0f))
        path.add(c1.e_2.r_2(11.0f))
        path.add(c1.e_2.l_2(-4.0f))
        val close = c1.e_2.b_2.c
        path.add(close)
        c1.c_2.a_2.c(instance, path, fill)
        fill = y0.p0_2(black)
        // A new list for each subpath keeps earlier path elements out of the next fill.
        path = ArrayList()
        path.add(c1.e_2.f_2(16.0f, 13.0f))
        path.add(c1.e_2.l_2(4.0f))
        path.add(c1.e_2.r_2(7.0f))
        path.add(c1.e_2.l_2(-4.0f))
        path.add(close)
        c1.c_2.a_2.c(instance, path, fill)
        fill = y0.p0_2(black)
        path = ArrayList()
        path.add(c1.e_2.f_2(10.0f, 4.0f))
        path.add(c1.e_2.l_2(4.0f))
        path.add(c1.e_2.r_2(16.0f))
        path.add(c1.e_2.l_2(-4.0f))
        path.add(close)
        c1.c_2.a_2.c(instance, path, fill)
        val built = instance.d()
        barChartIcon = built
        return built
    }

    public fun getDefaultAlpha(composer: i0.g_2, changed: Int): Float {
        composer.e(621183615)
        i0.d0_2.a_5
        // Passes 0.38 for both arguments, so the result is 0.38 whichever branch pickContrastAware
        // takes.
        val alpha = pickContrastAware(0.38f, 0.38f, composer)
        composer.E()
        return alpha
    }

    public fun getFocusedAlpha(composer: i0.g_2): Float {
        composer.e(629162431)
        i0.d0_2.a_5
        // Returns 1.0 or 0.87, depending on the branch pickContrastAware takes.
        val alpha = pickContrastAware(1.0f, 0.87f, composer)
        composer.E()
        return alpha
    }

    public fun getUnfocusedAlpha(composer: i0.g_2, changed: Int): Float {
        composer.e(1999054879)
        i0.d0_2.a_5
        // Returns 0.74 or 0.6, depending on the contrast branch.
        val alpha = pickContrastAware(0.74f, 0.6f, composer)
        composer.E()
        return alpha
    }

    fun applyIntrinsicSize(h: t0.h_2, intrinsicSize: Int): t0.h_2 {
        // Only 1 and 2 are accepted; any other value throws, so callers must pass one of those
        // two.
        when (intrinsicSize) {
            1 -> return h.then(t0_2.y)
            2 -> return h.then(r0_2.y)
            else -> throw `NoWhenBranchMatchedException`()
        }
    }

    fun lstarToArgb(lstar: Float): Int {
        // Inputs below 1 and above 99 return fixed values without running the conversion math.
        if (lstar < 1.0f) {
            return -16777216
        }
        if (lstar > 99.0f) {
            return -1
        }
        val y = (lstar + 16.0f) / 116.0f
        // The 8.0 cutoff on lightness chooses between the cube and the linear segment divided by
        // 903.2963; for lstar 4, for example, the result is 4 / 903.2963 ≈ 0.0044.
        val yNormalized = if (lstar > 8.0f) y * y * y else lstar / 903.2963f
        val yCubed = y * y * y
        val isHighLum = yCubed > 0.008856452f
        val x = if (isHighLum) yCubed else (y * 116.0f - 16.0f) / 903.2963f
        val z = if (isHighLum) yCubed else (y * 116.0f - 16.0f) / 903.2963f
        // Each normalized coordinate is scaled by the matching whitePoint entry. For lstar 50, y =
        // 66 / 116 ≈ 0.569 and its cube ≈ 0.184; since 50 > 8, g ≈ 100 × 0.184 = 18.4.
        val r = whitePoint[0] * x
        val g = whitePoint[1] * yNormalized
        val b = whitePoint[2] * z
        return `d3`.a_2.a(r, g, b)
    }

    /**
     * Applies the sRGB decoding curve to an 8-bit channel and scales the result to 0..100. An
     * input of 0 gives 0, and 255 gives ((1 + 0.055) / 1.055)^2.4 × 100 = 100. Inputs up to about
     * 0.04045 × 255 ≈ 10.3 take the linear branch, and values outside 0..255 are not clamped.
     */
    fun linearize(component: Int): Float {
        val normalized = component / 255.0f
        val linear = if (normalized <= 0.04045f) {
            normalized / 12.92f
        } else {
            Math.pow(((normalized + 0.055f) / 1.055f).toDouble(), 2.4f.toDouble()).toFloat()
        }
        return linear * 100.0f
    }

    // Clips to the layout size when the content overflows it (unless overflow mode 3 is set),
    // then draws with the style's brush if there is one, else with its color.
    public fun drawMarkerOverlay(p: y0.p_2, v: u1.v_2) {
        val isMarkerVisible = v.c
        // The upper 32 bits of the packed v.c are read as the width compared with markerInfo.d;
        // the other bound comes from i2.i_2.b on the same value.
        val mapWidth = (isMarkerVisible shr 32).toInt()
        val markerInfo = v.b
        // Any one of the three conditions sets overflows; markerInfo.c alone forces it even when
        // both sizes fit.
        val overflows = mapWidth.toFloat() < markerInfo.d || markerInfo.c ||
            i2.i_2.b(isMarkerVisible) < markerInfo.e
        val positions = v.a
        // A value of 3 in positions.f turns off the clipping step even when content overflows.
        val shouldDraw = overflows && positions.f != 3
        if (shouldDraw) {
            val x = mapWidth.toFloat()
            val y = i2.i_2.b(isMarkerVisible).toFloat()
            val offset = `z8`.b_2.z(`x0`.c_2.b, `z8`.b_2.A(x, y))
            p.f()
            p.a(offset, 1)
        }
        // The try/finally makes p.r() follow p.f() whenever shouldDraw is true, even if either
        // drawing call throws.
        try {
            val selectedMarker = positions.b.a.a.e()
            val markerData = positions.b
            // A non-null selectedMarker selects the five-argument call on v.b; otherwise the
            // four-argument call receives markerData.b() instead.
            if (selectedMarker != null) {
                val onActionCallback = v.b
                val visibleMarkers = markerData.a.a.d()
                val calloutState = markerData.a
                val markerBitmap = calloutState.n
                val markerOffset = calloutState.m
                onActionCallback.a(p, selectedMarker, visibleMarkers, markerBitmap, markerOffset)
            } else {
                val onActionCallback = v.b
                val visibleMarkers = markerData.b()
                val calloutState = markerData.a
                val priceAxisSize = calloutState.n
                val hitTestBounds = calloutState.m
                onActionCallback.b(p, visibleMarkers, priceAxisSize, hitTestBounds)
            }
        } finally {
            if (shouldDraw) {
                p.r()
            }
        }
    }

    /**
     * Copies the fields of url into builder. j is rebuilt from the copied segments through vf.m0_2
     * instead of being taken from url.j, so the two stay consistent.
     */
    fun `copyUrlBuilderState`(builder: vf.a0_2, url: vf.a0_2) {
        builder.f(url.a)
        builder.e(url.b)
        builder.c = url.c
        builder.d(url.h)
        builder.e = url.e
        builder.f = url.f
        val segments = url.i
        builder.i = segments
        builder.j = vf.m0_2(segments)
        val parameters = url.g
        builder.g = parameters
        builder.d = url.d
    }

    /**
     * Fills a builder from a built URL, reading several fields through value; as in
     * copyUrlBuilderState, j is derived from the segment list assigned to i.
     */
    fun `copyFromUrl`(builder: vf.a0_2, url: vf.l0_2) {
        builder.f(url.a)
        builder.e(url.b)
        builder.c = url.a()
        x8.a_2.x1(builder, url.k.value)
        val param = url.m.value
        builder.e = param
        val param2 = url.n.value
        builder.f = param2
        val segments2 = x8.a_2.k()
        val uriBuilder = n0_2.Y(url.l.value)
        uriBuilder.e(ag.u_2(segments2))
        builder.i = segments2
        builder.j = vf.m0_2(segments2)
        val parameters = url.o.value
        builder.g = parameters
        builder.d = url.i
    }

    /**
     * Evaluates ((50 + 16) / 116)^3 × 100 ≈ 18.42, the same Y that lstarToArgb derives for lstar
     * 50.
     */
    fun computeDefaultLstar(): Float {
        return Math.pow((50.0f + 16.0) / 116.0, 3.0).toFloat() * 100.0f
    }

    /**
     * Maps 0 through 6 to the next value and maps everything else, including 7 and negatives, to
     * 0, so repeated calls cycle through 0..7.
     */
    fun incrementIndex(index: Int): Int {
        when (index) {
            0 -> return 1
            1 -> return 2
            2 -> return 3
            3 -> return 4
            4 -> return 5
            5 -> return 6
            6 -> return 7
            else -> return 0
        }
    }

    public override fun a(): Any {
        t2_2.a
        return i9_2.z.a().k()
    }

    // Collapses directly repeating cycles of frames, keeping at most ten occurrences of a cycle.
    public override fun b(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // The map records the latest index at which each frame began a step; a hit proposes a
        // cycle whose length is the distance back to that index.
        val map = HashMap<StackTraceElement, Int>()
        val out = ArrayList<StackTraceElement>()
        var index = 0
        // Counts occurrences of the current cycle, starting at 1 for the original copy; it is
        // reset whenever a frame is emitted as non-repeating.
        var lastIndex = 1
        while (index < elements.size) {
            val element = elements[index]
            val previousIndex = map[element]
            var repeated = false
            var advance = 1
            if (previousIndex != null) {
                val length = index - previousIndex
                // A candidate cycle is checked only when a full copy of it fits before the end of
                // the array.
                val inRange = index + length <= elements.size
                if (inRange) {
                    var match = true
                    for (offset in 0 until length) {
                        if (elements[previousIndex + offset] != elements[index + offset]) {
                            match = false
                            break
                        }
                    }
                    if (match) {
                        repeated = true
                        // Copies are emitted while lastIndex < 10, so the original plus nine
                        // repeats survive; later repeats are dropped but still advance index by
                        // the cycle length.
                        if (lastIndex < 10) {
                            out.addAll(elements.slice(index until index + length))
                            lastIndex++
                        }
                        advance = length
                    }
                }
            }
            if (!repeated) {
                out.add(elements[index])
                lastIndex = 1
            }
            // Only the frame at the start of each step is recorded, so frames inside a skipped
            // cycle keep their older indices.
            map[element] = index
            index += advance
        }
        // For A B A B A B C every repeat stays under the limit, so out holds 7 elements and the
        // input array itself is returned; a new, shorter array is made only when some repeat was
        // dropped.
        if (out.size < elements.size) {
            return out.toTypedArray()
        }
        return elements
    }

    public override fun j(): Any {
        // Returns a new empty deque on every call, so nothing is shared between callers.
        return ArrayDeque<Any?>()
    }

    fun `updateCardPadding`(cardDelegate: o.b_2, elevation: Float) {
        // The casts require cardDelegate to be an o.a_2.a whose field a is an o.c_2; anything else
        // throws ClassCastException.
        val holder = cardDelegate as o.a_2.a
        val delegate = holder.a as o.c_2
        val enabled = holder.`this$0`.getUseCompatPadding()
        val card = holder.`this$0`
        val preventOverlap = card.getPreventCornerOverlap()
        // Stores the new values and calls c(null) and invalidateSelf only when the elevation or
        // either card flag differs, so repeated calls with the same inputs skip that work.
        if (elevation != delegate.e || delegate.f != enabled || delegate.g != preventOverlap) {
            delegate.e = elevation
            delegate.f = enabled
            delegate.g = preventOverlap
            delegate.c(null)
            delegate.invalidateSelf()
        }
        // Without compat padding, the padding is zeroed and the size math is skipped.
        if (card.getUseCompatPadding() == false) {
            holder.a(0, 0, 0, 0)
            return
        }
        val shadowRadius = delegate.e
        val borderRadius = delegate.a
        // With overlap prevention, the horizontal size adds (1 − o.d_2.a) times the corner radius
        // to the shadow radius; without it, the shadow radius is used as is.
        val maxShadowSize = if (card.getPreventCornerOverlap()) {
            ((1.0 - o.d_2.a) * borderRadius + shadowRadius).toFloat()
        } else {
            o.d_2.b
            shadowRadius
        }
        // The values are rounded up and applied symmetrically: left and right take the horizontal
        // value, top and bottom the vertical one. A shadowRadius of 4.3 without overlap prevention
        // gives 5 on the left and right.
        val horizontalPadding = ceil(maxShadowSize.toDouble()).toInt()
        val verticalPadding = ceil(o.d_2.a(shadowRadius, borderRadius, card.getPreventCornerOverlap()).toDouble()).toInt()
        holder.a(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    val xyzToLmsMatrix = arrayOf(
        floatArrayOf(0.401288f, 0.650173f, -0.051461f),
        floatArrayOf(-0.250268f, 1.204414f, 0.045854f),
        floatArrayOf(-0.002079f, 0.048952f, 0.953127f)
    )
    val lmsToXyzMatrix = arrayOf(
        floatArrayOf(1.8620678f, -1.0112547f, 0.14918678f),
        floatArrayOf(0.38752654f, 0.62144744f, -0.00897398f),
        floatArrayOf(-0.0158415f, -0.03412294f, 1.0499644f)
    )
    /**
     * Reference white on a 0..100 scale with Y fixed at 100; lstarToArgb multiplies its normalized
     * coordinates by these entries.
     */
    val whitePoint = floatArrayOf(95.047f, 100.0f, 108.883f)
    /**
     * The middle row sums to 1.0, so linear values of 100 on every channel, which linearize
     * returns for 255, give exactly 100 through that row.
     */
    val rgbToXyzMatrix = arrayOf(
        floatArrayOf(0.41233894f, 0.35762063f, 0.18051042f),
        floatArrayOf(0.2126f, 0.7152f, 0.0722f),
        floatArrayOf(0.01932141f, 0.11916382f, 0.9503448f)
    )
    /**
     * Shared zero-length arrays that callers can hand out instead of allocating new empty ones.
     */
    val EMPTY_INT_ARRAY = IntArray(0)
    val EMPTY_OBJECT_ARRAY = arrayOfNulls<Any?>(0)
    /**
     * Entries are in name order, and each id's position is fixed by that order, so inserting an
     * entry shifts every later position; the same holds for the two tables below.
     */
    val `bubbleLayoutAttrs` = intArrayOf(
        R.attr.maplibre_bl_arrowDirection,
        R.attr.maplibre_bl_arrowHeight,
        R.attr.maplibre_bl_arrowPosition,
        R.attr.maplibre_bl_arrowWidth,
        R.attr.maplibre_bl_bubbleColor,
        R.attr.maplibre_bl_cornersRadius,
        R.attr.maplibre_bl_strokeColor,
        R.attr.maplibre_bl_strokeWidth
    )
    val `locationComponentAttrs` = intArrayOf(
        R.attr.maplibre_accuracyAlpha,
        R.attr.maplibre_accuracyAnimationEnabled,
        R.attr.maplibre_accuracyColor,
        R.attr.maplibre_backgroundDrawable,
        R.attr.maplibre_backgroundDrawableStale,
        R.attr.maplibre_backgroundStaleTintColor,
        R.attr.maplibre_backgroundTintColor,
        R.attr.maplibre_bearingDrawable,
        R.attr.maplibre_bearingTintColor,
        R.attr.maplibre_compassAnimationEnabled,
        R.attr.maplibre_elevation,
        R.attr.maplibre_enableStaleState,
        R.attr.maplibre_foregroundDrawable,
        R.attr.maplibre_foregroundDrawableStale,
        R.attr.maplibre_foregroundStaleTintColor,
        R.attr.maplibre_foregroundTintColor,
        R.attr.maplibre_gpsDrawable,
        R.attr.maplibre_iconPaddingBottom,
        R.attr.maplibre_iconPaddingLeft,
        R.attr.maplibre_iconPaddingRight,
        R.attr.maplibre_iconPaddingTop,
        R.attr.maplibre_layer_above,
        R.attr.maplibre_layer_below,
        R.attr.maplibre_maxZoomIconScale,
        R.attr.maplibre_minZoomIconScale,
        R.attr.maplibre_pulsingLocationCircleAlpha,
        R.attr.maplibre_pulsingLocationCircleColor,
        R.attr.maplibre_pulsingLocationCircleDuration,
        R.attr.maplibre_pulsingLocationCircleEnabled,
        R.attr.maplibre_pulsingLocationCircleFadeEnabled,
        R.attr.maplibre_pulsingLocationCircleInterpolator,
        R.attr.maplibre_pulsingLocationCircleRadius,
        R.attr.maplibre_staleStateTimeout,
        R.attr.maplibre_trackingAnimationDurationMultiplier,
        R.attr.maplibre_trackingGesturesManagement,
        R.attr.maplibre_trackingInitialMoveThreshold,
        R.attr.maplibre_trackingMultiFingerMoveThreshold
    )
    val `mapViewAttrs` = intArrayOf(
        R.attr.maplibre_apiBaseUri,
        R.attr.maplibre_apiBaseUrl,
        R.attr.maplibre_cameraBearing,
        R.attr.maplibre_cameraPitchMax,
        R.attr.maplibre_cameraPitchMin,
        R.attr.maplibre_cameraTargetLat,
        R.attr.maplibre_cameraTargetLng,
        R.attr.maplibre_cameraTilt,
        R.attr.maplibre_cameraZoom,
        R.attr.maplibre_cameraZoomMax,
        R.attr.maplibre_cameraZoomMin,
        R.attr.maplibre_cross_source_collisions,
        R.attr.maplibre_enableTilePrefetch,
        R.attr.maplibre_enableZMediaOverlay,
        R.attr.maplibre_foregroundLoadColor,
        R.attr.maplibre_localIdeographEnabled,
        R.attr.maplibre_localIdeographFontFamilies,
        R.attr.maplibre_localIdeographFontFamily,
        R.attr.maplibre_pixelRatio,
        R.attr.maplibre_prefetchZoomDelta,
        R.attr.maplibre_renderTextureMode,
        R.attr.maplibre_renderTextureTranslucentSurface,
        R.attr.maplibre_uiAttribution,
        R.attr.maplibre_uiAttributionGravity,
        R.attr.maplibre_uiAttributionMarginBottom,
        R.attr.maplibre_uiAttributionMarginLeft,
        R.attr.maplibre_uiAttributionMarginRight,
        R.attr.maplibre_uiAttributionMarginTop,
        R.attr.maplibre_uiAttributionTintColor,
        R.attr.maplibre_uiCompass,
        R.attr.maplibre_uiCompassDrawable,
        R.attr.maplibre_uiCompassFadeFacingNorth,
        R.attr.maplibre_uiCompassGravity,
        R.attr.maplibre_uiCompassMarginBottom,
        R.attr.maplibre_uiCompassMarginLeft,
        R.attr.maplibre_uiCompassMarginRight,
        R.attr.maplibre_uiCompassMarginTop,
        R.attr.maplibre_uiDoubleTapGestures,
        R.attr.maplibre_uiHorizontalScrollGestures,
        R.attr.maplibre_uiLogo,
        R.attr.maplibre_uiLogoGravity,
        R.attr.maplibre_uiLogoMarginBottom,
        R.attr.maplibre_uiLogoMarginLeft,
        R.attr.maplibre_uiLogoMarginRight,
        R.attr.maplibre_uiLogoMarginTop,
        R.attr.maplibre_uiQuickZoomGestures,
        R.attr.maplibre_uiRotateGestures,
        R.attr.maplibre_uiScrollGestures,
        R.attr.maplibre_uiTiltGestures,
        R.attr.maplibre_uiZoomGestures
    )
}
