package ui.layout

internal interface LayoutNodeOwner : m1.a0_2 {

    /**
     * The [AlignmentLinesCollector] this layout node operates with.
     */
     val alignmentState: AlignmentLinesCollector

    /**
     * Executes the [block] on every child. Needed for alignment lines calculation.
     * @param block A block to execute for every child.
     */
     fun forEachChild(block: (LayoutNodeOwner) -> Unit)

    /**
     * The parent's collector calls this for a dirty child before reading the child's
     * linePositions.
     */
    fun recalculateAlignments()

     val innermostNodeWrapper: InnerNodeWrapper

    fun isAttached(): Boolean

     /**
      * Null at the root, where invalidation and alignment-parent lookup stop.
      */
     fun getParentOwner(): LayoutNodeOwner?

    fun requestLayout()

    fun invalidateLayout()
}
