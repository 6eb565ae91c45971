/*
 * Adapts a lazy list's data to ItemProvider: counts and default keys come from source, while key
 * and index lookups go through keyIndexer. Item composes each entry inside a restart group,
 * wrapped in PinnableItem with slots' pinned items. It registers a kind-0 DispatchLambda so that
 * recomposition calls Item again with the same index and key.
 */
package app.callbacks

import app.catalog.DeviceTypeCatalog
import app.feed.action.ItemProvider
import app.feed.action.PinnableItems
import app.runtime.Composer
import app.runtime.ComposerImpl
import app.ui.lambdas.ComposableLambdas

/**
 * Item provider for a lazy list: resolves keys through [keyIndexer] and falls back
 * to [source] for default keys and content types.
 */
class LazyItemProvider(
    val slots: ChatSender,
    val source: LazyItemSource,
    val factory: LazyItemScope,
    val keyIndexer: DeviceTypeCatalog,
) : ItemProvider {

    override val itemCount: Int get() = source.intervals.size

    override fun getIndex(key: Any?): Int = keyIndexer.indexOf(key)

    override fun getKey(index: Int): Any =
        keyIndexer.keyAt(index) ?: source.getDefaultKey(index)

    override fun getContentType(index: Int): Any? = source.getContentType(index)

    override fun Item(index: Int, key: Any?, composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        impl.startRestartGroup(-462424778)
        val dirty = (if (impl.changed(index)) 4 else 2) or changed or
            (if (impl.changedObject(key)) 32 else 16) or
            (if (impl.changedInstance(this)) 256 else 128)
        // Mask 0x93 tests bits 0, 1, 4 and 7. With changed = 0, skipping needs index, key and this
        // all unchanged (2, 16 and 128 set).
        if ((dirty and 0x93) == 146 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            // The flags remap bits: the key's 16/32 become 2/4, and the index's 2/4 become 16/32.
            // For example, dirty = 146 gives 2 or 0xc00 or 16 = 0xc12.
            PinnableItems.PinnableItem(
                key,
                index,
                slots.pinnedItems,
                ComposableLambdas.rememberLambda(-824725566, ItemContentLambda(this@LazyItemProvider, index, 0), impl),
                impl,
                ((dirty shr 3) and 0xe) or 0xc00 or ((dirty shl 3) and 0x70),
            )
        }
        val scope = impl.endRestartGroup()
        if (scope != null) {
            scope.block = DispatchLambda(this, index, changed, 0, key)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LazyItemProvider) return false
        // Equality and hash use only source, so providers that differ in keyIndexer or slots still
        // compare equal.
        return source == other.source
    }

    override fun hashCode(): Int = source.hashCode()
}
