/*
 * Phantom reference enqueued on its cleaner's queue, added to the cleaner's set at construction,
 * and carrying the cleanup that clean runs.
 */
package refs

import cleanup.ReferenceCleaner
import java.lang.ref.PhantomReference

class CleanupReference(referent: Any, cleaner: ReferenceCleaner, val cleanup: Runnable) :
    PhantomReference<Any>(referent, cleaner.queue) {
    init {
        cleaner.references.add(this)
    }
}
