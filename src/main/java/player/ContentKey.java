package player;

/**
 * A value that identifies a piece of content by its fields, through equals and hashCode.
 */
public interface ContentKey {}
