package app.reflect;

import kotlin.reflect.KProperty;

/**
 * Joins Property2 and KProperty and adds no members of its own.
 */
public interface Accessible extends Property2, KProperty {}
