package app.reflect;

/**
 * Joins Named, KAnnotated and Classifier and adds no members of its own.
 */
public interface Declaration extends Named, KAnnotated, Classifier {}
