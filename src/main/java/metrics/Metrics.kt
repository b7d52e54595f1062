package metrics

/** A set of measured values. */
class Metrics
