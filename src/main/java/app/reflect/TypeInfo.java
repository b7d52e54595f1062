package app.reflect;

import java.util.List;

/** Represents a type. */
public interface TypeInfo extends KAnnotated {
    /** The classifier of this type. */
    public Classifier getClassifier();

    public List getUpperBounds();

    /**
     * True when values of this type may be null.
     */
    public boolean isNullable();
}
