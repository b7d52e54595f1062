package coroutines

/**
 * An entry of a [PriorityHeap]: the heap that holds it and its index there, -1 when in none.
 */
interface HeapNode : Comparable<HeapNode> {
    var heap: PriorityHeap?
    var index: Int
}
