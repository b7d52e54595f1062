package picker.adapter

import androidx.recyclerview.widget.RecyclerView
import databinding.PreviewItemBinding

/**
 * Holder of one thumbnail of the preview strip.
 */
class PreviewItemHolder(val binding: PreviewItemBinding) : RecyclerView.ViewHolder(binding.root)
