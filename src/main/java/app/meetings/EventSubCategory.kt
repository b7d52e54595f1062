package app.meetings

/** Point of a meeting flow event within its category. */
enum class EventSubCategory {
    SUB_CATEGORY_START,
    SUB_CATEGORY_END,
    CATEGORY_END,
    CATEGORY_START
}
