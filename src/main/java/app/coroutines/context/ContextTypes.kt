package app.coroutines.context

// The stdlib and kotlinx types that these copies and their callers name under other names. Java
// callers can't see these aliases and import the real types.
typealias Continuation<T> = kotlin.coroutines.Continuation<T>
typealias CoroutineContextBase = kotlin.coroutines.CoroutineContext
typealias ContextElement = kotlin.coroutines.CoroutineContext.Element
typealias ContextKey<E> = kotlin.coroutines.CoroutineContext.Key<E>
typealias TrailingElement = kotlin.coroutines.ContinuationInterceptor
typealias TrailingElementKey = kotlin.coroutines.ContinuationInterceptor.Key
typealias CoroutineScope = kotlinx.coroutines.CoroutineScope
