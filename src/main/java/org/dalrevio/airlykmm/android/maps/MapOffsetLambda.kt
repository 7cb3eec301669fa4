package org.dalrevio.airlykmm.android.maps

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import kotlin.jvm.internal.Lambda

internal class MapOffsetLambda(
  private val rootHeight: Float,
  private val modalState: ModalBottomSheetState
) : Lambda<Float>(0),
  Function0<Float> {
  override fun invoke(): Float {
    val maxOffset = rootHeight
    val maxTopDrawerHeight = rootHeight / 2
    // The sheet state does not publish its offset, so a sheet shown or on its way up counts as
    // open to half of rootHeight and a hidden one as lowered to rootHeight.
    val drawerOffset =
      if (modalState.targetValue == ModalBottomSheetValue.Hidden) rootHeight else maxTopDrawerHeight
    // The drawer height is raised to at least half of rootHeight, so the result never exceeds
    // rootHeight / 2. For example, with rootHeight 1000 and a drawer value of 300, the result is
    // 500.
    val topDrawerHeight = drawerOffset.coerceAtLeast(maxTopDrawerHeight)

    val mapHeight = maxOffset - topDrawerHeight
    // If the drawer value is larger than rootHeight, the result is clamped to 0. For example, with
    // rootHeight 1000 and a value of 1200, the result is 0.
    return if (mapHeight < 0) 0F else mapHeight
  }
}
