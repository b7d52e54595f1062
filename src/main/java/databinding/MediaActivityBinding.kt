package databinding

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of the picker activity's layout: only its root, which holds the navigation host.
 */
class MediaActivityBinding(val root: ConstraintLayout)
