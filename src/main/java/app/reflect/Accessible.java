package app.reflect;

/**
 * Joins Property2 and Declared and adds no members of its own.
 */
public interface Accessible extends Property2, Declared {}
