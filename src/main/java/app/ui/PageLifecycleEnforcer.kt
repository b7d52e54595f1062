package app.ui

/**
 * Told by PageChangeDispatcher's page-change-callback kind when the pager settles on a page or
 * changes scroll state, so that it can limit the lifecycle of the pages' fragments.
 */
fun interface PageLifecycleEnforcer {
    fun updateMaxLifecycle(dataSetChanged: Boolean)
}
