package app.storage

import okio.FileSystem
import okio.Path
import okio.buffer
import okio.use

class FileContentWriter(system: FileSystem, path: Path) : FileContentReader(system, path) {
    suspend fun writeContent(content: Any?) {
        if (this.closed.flag.get()) {
            throw IllegalStateException("This scope has already been closed.")
        }
        val file = this.system.openReadWrite(this.path)
        // The outer use closes the file handle after the inner use closes the buffered sink, even
        // when writing throws.
        file.use { handle ->
            handle.resize(0L)
            handle.sink().buffer().use { sink ->
                s4.h_2.a.b(content, sink)
                // Flush the buffered sink, then the file handle, before the buffered sink is closed.
                sink.flush()
                handle.flush()
            }
        }
    }
}
