package picker.adapter

import androidx.recyclerview.widget.RecyclerView
import binding.GalleryItemBinding

/**
 * Holder of one gallery grid cell.
 */
class DbSession(val binding: GalleryItemBinding) : RecyclerView.ViewHolder(binding.root)
