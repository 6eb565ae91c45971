// Stand-in for the HMS Site Kit's SearchService (com.huawei.hms.site.api.SearchService): there is no place
// directory here, so a text search answers with no sites.
package com.huawei.hms.site.api;

import com.huawei.hms.site.api.model.TextSearchRequest;
import com.huawei.hms.site.api.model.TextSearchResponse;
import java.util.Collections;

public class SearchService {
    SearchService() {
    }

    public void textSearch(TextSearchRequest request, SearchResultListener<TextSearchResponse> listener) {
        listener.onSearchResult(new TextSearchResponse(Collections.emptyList()));
    }
}
