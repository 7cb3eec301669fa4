/*
 * Returns the key of the node's outer coordinator, which may be null.
 */
package ui.layout

private val LayoutNodeKeyGetter: (LayoutNode) -> Any? = getKey@{ layoutNode ->
    return@getKey layoutNode.outerCoordinator.key
}
