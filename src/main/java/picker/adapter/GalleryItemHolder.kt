package picker.adapter

import androidx.recyclerview.widget.RecyclerView
import binding.GalleryItemBinding

/**
 * Holder of one gallery grid cell.
 */
class GalleryItemHolder(val binding: GalleryItemBinding) : RecyclerView.ViewHolder(binding.root)
