package app.enums

/**
 * The list of an enum's constants in declaration order. The stdlib's own EnumEntries is sealed, so
 * EnumEntryList implements this copy.
 */
interface EnumEntries<E : Enum<E>> : List<E>
