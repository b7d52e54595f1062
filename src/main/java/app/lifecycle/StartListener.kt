package app.lifecycle

/** Told once, on the first ON_START of the lifecycle it waits on (LifecycleObserverAdapter kind 3). */
fun interface StartListener {
    fun onStarted()
}
