/*
 * Clears the node's remeasure-pending flag, only when its layout is pending.
 */
package ui.layout

private val ClearRemeasureRequest: (LayoutNode) -> Unit = { layoutNode ->
    if (layoutNode.isLayoutPending()) {
        layoutNode.setRemeasurePending(false)
    }
}
