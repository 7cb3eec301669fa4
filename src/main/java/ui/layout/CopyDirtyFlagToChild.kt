/*
 * Overwrites a child's alignmentChanged flag with the current value of its needsMeasure flag.
 */
package ui.layout

private val CopyDirtyFlagToChild: (child: LayoutNodeOwner) -> Unit = { child ->
    child.alignmentState.alignmentChanged = child.alignmentState.needsMeasure
}
