// Stand-in for androidx.tv:tv-material3's opt-in marker (the library is not served by the
// registries); nothing in the stand-in needs it, callers still opt in.
package androidx.tv.material3

@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalTvMaterial3Api
