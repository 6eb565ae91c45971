package app.cachekey;

import fetch.FetchContext;

import java.io.File;

public final class FileKeyFactory implements KeyFactory {
    public final boolean includeTimestamp;

    public FileKeyFactory(boolean includeTimestamp) {
        this.includeTimestamp = includeTimestamp;
    }

    @Override
    public String createKey(Object data, FetchContext context) {
        // data must be a File; any other type fails here with ClassCastException. A missing file
        // has lastModified 0, so its key ends in ":0".
        File file = (File) data;
        // Adding the modification time makes the key change when the file changes.
        if (includeTimestamp) {
            return file.getPath() + ":" + file.lastModified();
        }
        return file.getPath();
    }
}
