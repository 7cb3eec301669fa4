package ui.layout

import kotlin.math.roundToInt

/**
 * Helper class responsible for alignment lines related functionality in [LayoutNode].
 */
internal abstract class AlignmentLinesCollector(
     val owner: LayoutNodeOwner
) {
     /**
      * Merged line positions of all attached children plus the owner's own lines, rebuilt by
      * recalculateAlignmentLines.
      */
     val linePositions = HashMap<m1.a_2, Int>()

     var alignmentParent: LayoutNodeOwner? = null

    // Hold a flag whether the [linePositions] collected are stale or not
     var isDirty = true

     var alignmentChanged = false
     var needsMeasure = false
     var needsPlacement = false
     var needsRelayout = false
     var needsLayoutPass = false

    protected abstract fun calculatePosition(
        wrapper: NodeWrapper,
        position: Long
    ): Long

     abstract fun getAlignmentLines(wrapper: NodeWrapper): Map<m1.a_2, Int>

     abstract fun getAlignmentLinePosition(
        wrapper: NodeWrapper,
        alignmentLine: m1.a_2
    ): Int

     /**
      * Reading this updates alignmentParent as a side effect.
      */
     val hasAlignmentParent: Boolean
        get() {
            updateAlignmentParent()
            return alignmentParent != null
        }

    private fun needsUpdate(): Boolean = needsPlacement || alignmentChanged || needsRelayout ||
        needsLayoutPass

    /**
     * Marks the collected alignment lines as stale and propagates the invalidation
     * to the parent owner.
     */
     fun invalidate() {
        isDirty = true
        // At the root only isDirty is set; nothing is requested.
        val parentOwner = owner.getParentOwner() ?: return
        // needsPlacement takes precedence: the parent gets invalidateLayout, and the
        // alignmentChanged or needsMeasure request is skipped.
        if (needsPlacement) {
            parentOwner.invalidateLayout()
        } else if (alignmentChanged || needsMeasure) {
            parentOwner.requestLayout()
        }
        if (needsRelayout) {
            owner.invalidateLayout()
        }
        if (needsLayoutPass) {
            parentOwner.requestLayout()
        }
        // Recurses up to the root, so every ancestor's lines become stale too.
        parentOwner.alignmentState.invalidate()
    }

    /**
     * Recalculates the alignment lines of the attached children and of the wrappers between
     * them and the owner's innermost wrapper, and stores them in [linePositions].
     */
     fun recalculateAlignmentLines() {
        // Cleared first so lines from detached or removed children do not linger and merges start
        // from empty.
        linePositions.clear()
        owner.forEachChild { child ->
            if (!child.isAttached()) return@forEachChild

            if (child.alignmentState.isDirty) {
                // make sure alignment lines in the child are already recalculated
                child.recalculateAlignments()
            }

            // store the alignment lines of the child
            for ((alignmentLine, linePosition) in child.alignmentState.linePositions) {
                recordAlignmentLine(alignmentLine, linePosition, child.innermostNodeWrapper)
            }
            // record the alignment lines of all the wrappers between the child and the
            // owner's innermost wrapper
            var wrapper = child.innermostNodeWrapper.wrapped!!
            while (wrapper != owner.innermostNodeWrapper) {
                val linePositions = getAlignmentLines(wrapper)
                for (alignmentLine in linePositions.keys) {
                    recordAlignmentLine(
                        alignmentLine,
                        getAlignmentLinePosition(
                            wrapper,
                            alignmentLine
                        ),
                        wrapper
                    )
                }
                wrapper = wrapper.wrapped!!
            }
        }

        // Also add the owner's own alignment lines after iterating through all children
        linePositions.putAll(
            getAlignmentLines(owner.innermostNodeWrapper)
        )
        // The owner's own lines were put last, replacing any merged child value for the same line.
        isDirty = false
    }

    /**
     * Updates the reference to the [alignmentParent] for this collector.
     */
     fun updateAlignmentParent() {
        // An owner needing an update is its own alignment parent; otherwise it adopts the parent's
        // alignment parent when that one needs an update.
        val newAlignmentParent: LayoutNodeOwner? = if (needsUpdate()) {
            owner
        } else {
            // At the root with nothing to update, alignmentParent is left unchanged.
            val parentOwner = owner.getParentOwner() ?: return
            val actualParent = parentOwner.alignmentState.alignmentParent
            if (actualParent != null && actualParent.alignmentState.needsUpdate()) {
                actualParent
            } else {
                val oldAlignmentParent = alignmentParent
                if (oldAlignmentParent == null || oldAlignmentParent.alignmentState.needsUpdate()) {
                    return
                }
                // Refreshes the old parent's parent first, so its alignment parent is current
                // before it is adopted.
                oldAlignmentParent.getParentOwner()?.alignmentState?.updateAlignmentParent()
                oldAlignmentParent.getParentOwner()?.alignmentState?.alignmentParent
            }
        }
        alignmentParent = newAlignmentParent
    }

    private fun recordAlignmentLine(
        alignmentLine: m1.a_2,
        linePosition: Int,
        coordinator: NodeWrapper
    ) {
        @Suppress("NAME_SHADOWING")
        var coordinator = coordinator
        // Both components start equal to linePosition, so either one can be read at the end.
        var position = b2.b_2.q(linePosition.toFloat(), linePosition.toFloat())
        while (true) {
            // Maps the position one wrapper outward; the loop ends on reaching
            // owner.innermostNodeWrapper.
            position = calculatePosition(coordinator, position)
            coordinator = coordinator.wrapped!!
            if (coordinator == owner.innermostNodeWrapper) break
            // A wrapper that defines the same line replaces the position carried up so far.
            if (getAlignmentLines(coordinator).containsKey(alignmentLine)) {
                val linePosition = getAlignmentLinePosition(coordinator, alignmentLine)
                position = b2.b_2.q(linePosition.toFloat(), linePosition.toFloat())
            }
        }
        // Lines of type m1.i_2 read component e, others component d; roundToInt turns 12.5 into
        // 13.
        val positionFor = if (alignmentLine is m1.i_2) {
            x0.c_2.e(position)
        } else {
            x0.c_2.d(position)
        }.roundToInt()
        // Children recording the same line at 10 and 20 leave a(10, 20) stored, not the last
        // value.
        val oldValue = linePositions[alignmentLine]
        if (oldValue != null) {
            // merge with the position recorded earlier using the line's merge function
            val mergedPosition = alignmentLine.a(oldValue, positionFor)
            linePositions[alignmentLine] = mergedPosition
        } else {
            linePositions[alignmentLine] = positionFor
        }
    }
}
