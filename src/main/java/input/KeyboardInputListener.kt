package input

/**
 * Listener that ComposerEditText accepts for content the keyboard commits; the picker sets none.
 */
interface KeyboardInputListener
