/*
 * Clears a node's measure-pending flag, but only while its layout is pending.
 */
package ui.layout

private val ClearLayoutFlag: (LayoutNode) -> Unit = { layoutNode ->
    if (layoutNode.isLayoutPending()) {
        layoutNode.setMeasurePending(false)
    }
}
