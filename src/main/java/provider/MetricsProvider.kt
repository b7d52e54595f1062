package provider

import metrics.Metrics

/** Supplies metrics and checks them against a threshold. */
interface MetricsProvider {
    fun getMetrics(): Metrics
    fun checkThreshold(percentage: Float): Boolean
    fun clearState()
}
