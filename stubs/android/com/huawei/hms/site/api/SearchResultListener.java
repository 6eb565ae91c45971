// Stand-in for the HMS Site Kit's SearchResultListener (com.huawei.hms.site.api.SearchResultListener).
package com.huawei.hms.site.api;

import com.huawei.hms.site.api.model.SearchStatus;

public interface SearchResultListener<T> {
    void onSearchResult(T result);

    void onSearchError(SearchStatus status);
}
