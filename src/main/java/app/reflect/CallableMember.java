package app.reflect;

import java.util.List;
import java.util.Map;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KVisibility;

/** A callable member with parameters, a return type, a visibility and modifiers. */
public interface CallableMember extends KAnnotatedElement {
    /** The parameters of this callable. */
    public List getParameters();

    /** The type parameters of this callable. */
    public List getTypeParameters();

    /** The return type of this callable. */
    public TypeInfo getReturnType();

    /** The visibility of this callable. */
    public KVisibility getVisibility();

    /**
     * Modality flags, each queried separately: whether this callable is final, open or abstract.
     */
    public boolean isFinal();

    public boolean isOpen();

    public boolean isAbstract();

    /** Calls this member with positional arguments. */
    public Object call(Object... args);

    /** Calls this member with arguments given in a map. */
    public Object callBy(Map args);
}
