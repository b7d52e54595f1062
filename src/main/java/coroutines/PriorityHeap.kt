/*
 * Stores HeapNode items in an array ordered by compareTo and writes each node's slot and owning
 * heap back into the node, so a caller can remove it in place with removeAt(node.index). Both add
 * and removeAt keep the size through the atomic field updater and restore order by sifting; swap
 * keeps slots and indexes in step. The updater gives volatile size access, but no method here
 * takes a lock.
 */
package coroutines

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Binary min-heap of [HeapNode] nodes; every node keeps its current array index in its field `index`.
 */
open class PriorityHeap {

    /**
     * Allocated on the first add and doubled when full; every slot at or past the size is null.
     */
    @JvmField
    var items: Array<HeapNode?>? = null

    // Only read and written through sizeUpdater.
    @kotlin.concurrent.Volatile
    private var `_size$volatile` = 0

    /**
     * Example: with 4 items in a capacity-4 array, the fifth add copies the array to capacity 8,
     * puts the node in slot 4 and sifts it up.
     */
    fun add(item: HeapNode) {
        item.heap = this
        var items = this.items
        if (items == null) {
            items = arrayOfNulls(INITIAL_CAPACITY)
            this.items = items
        } else if (sizeUpdater.get(this) >= items.size) {
            items = items.copyOf(sizeUpdater.get(this) * 2)
            this.items = items
        }
        val i: Int = sizeUpdater.get(this)
        sizeUpdater.set(this, i + 1)
        items[i] = item
        item.index = i
        siftUp(i)
    }

    /**
     * Expects an index below the current size. The last node moves into the hole, then sifts up if
     * it is smaller than its parent, or otherwise sifts down toward the smaller child, with ties
     * going left.
     */
    fun removeAt(index0: Int): HeapNode {
        var index = index0
        val items = this.items!!
        sizeUpdater.set(this, sizeUpdater.get(this) - 1)
        if (index < sizeUpdater.get(this)) {
            swap(index, sizeUpdater.get(this))
            run siftDown@{
                val j = (index - 1) / 2
                if (index > 0) {
                    val item = items[index]!!
                    val parent = items[j]!!
                    if (item.compareTo(parent) < 0) {
                        swap(index, j)
                        siftUp(j)
                        return@siftDown
                    }
                }
                while (true) {
                    // The children of slot i are 2i+1 and 2i+2; for example, slot 1 has children 3
                    // and 4.
                    var child = 2 * index
                    val left = child + 1
                    if (left >= sizeUpdater.get(this)) break
                    val items2 = this.items!!
                    child += 2
                    if (child < sizeUpdater.get(this)) {
                        val rightItem = items2[child]!!
                        val leftItem = items2[left]!!
                        if (rightItem.compareTo(leftItem) >= 0) child = left
                    } else {
                        child = left
                    }
                    val item = items2[index]!!
                    val childItem = items2[child]!!
                    if (item.compareTo(childItem) > 0) {
                        swap(index, child)
                        index = child
                    } else {
                        break
                    }
                }
            }
        }
        // The removed node now sits just past the end of the heap.
        val result = items[sizeUpdater.get(this)]!!
        result.heap = null
        result.index = -1
        items[sizeUpdater.get(this)] = null
        return result
    }

    /**
     * Stops at the root or when the parent compares less than or equal, so a node never rises
     * above an equal parent.
     */
    fun siftUp(k: Int) {
        var index = k
        while (index > 0) {
            val items = this.items!!
            val j = (index - 1) / 2
            val result = items[j]!!
            val result2 = items[index]!!
            if ((result.compareTo(result2)) <= 0) break
            swap(index, j)
            index = j
        }
    }

    /**
     * Updates each node's index along with its slot, which removeAt depends on.
     */
    fun swap(i: Int, j: Int) {
        val items = this.items!!
        val result = items[j]!!
        val result2 = items[i]!!
        items[i] = result
        items[j] = result2
        result.index = i
        result2.index = j
    }

    companion object {
        private const val INITIAL_CAPACITY = 4
        /**
         * Bound by name to the backing size field, so renaming that field makes class
         * initialisation fail.
         */
        @JvmField
        val sizeUpdater: AtomicIntegerFieldUpdater<PriorityHeap> = AtomicIntegerFieldUpdater.newUpdater(
            PriorityHeap::class.java, "_size\$volatile"
        )
    }
}
