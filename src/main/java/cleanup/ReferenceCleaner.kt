package cleanup

import java.lang.ref.ReferenceQueue
import java.util.Collections
import refs.CleanupReference

class ReferenceCleaner {
    val queue = ReferenceQueue<Any>()
    // Keeps each registered reference reachable until its cleanup has run.
    val references: MutableSet<CleanupReference> = Collections.synchronizedSet(HashSet())

    fun clean(ref: CleanupReference) {
        if (references.remove(ref)) ref.cleanup.run()
    }
}
