package app.reflect;

import java.util.List;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KClassifier;

/** Represents a type. */
public interface TypeInfo extends KAnnotatedElement {
    /** The classifier of this type. */
    public KClassifier getClassifier();

    public List getUpperBounds();

    /**
     * True when values of this type may be null.
     */
    public boolean isNullable();
}
