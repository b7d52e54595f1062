package app.reflect;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KDeclarationContainer;

/**
 * Joins KDeclarationContainer, KAnnotatedElement and KClassifier and adds no members of its own.
 */
public interface Declaration extends KDeclarationContainer, KAnnotatedElement, KClassifier {}
