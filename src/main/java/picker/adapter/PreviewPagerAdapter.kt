package picker.adapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.camera2.MediaPreviewFragment
import app.player.PlayerController
import com.zoho.media.picker.PickerOptions

/**
 * Pages of the upload preview: one MediaPreviewFragment per picked file. items is replaced when
 * the selection changes; pages are keyed by path, so a page survives when others are removed.
 */
class PreviewPagerAdapter(
    fragment: Fragment,
    var items: List<String>,
    private val pickerOptions: PickerOptions
) : FragmentStateAdapter(fragment) {

    // The manager the pages' fragments are added to (the adapter's own field is package-private).
    val fragmentManager: FragmentManager = fragment.childFragmentManager

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = items.any { it.hashCode().toLong() == itemId }

    override fun createFragment(position: Int): Fragment {
        val arguments = bundleOf("file_uri" to items[position], "picker_options" to pickerOptions)
        return MediaPreviewFragment().also { it.arguments = arguments }
    }

    companion object {
        // The one video player the preview pages share. It is released and cleared when the
        // preview pauses.
        @JvmStatic
        var playerController: PlayerController? = null
    }
}
