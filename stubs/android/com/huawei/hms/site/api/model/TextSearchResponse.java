// Stand-in for the HMS Site Kit's TextSearchResponse (com.huawei.hms.site.api.model.TextSearchResponse).
package com.huawei.hms.site.api.model;

import java.util.List;

public class TextSearchResponse {
    private final List<Site> sites;

    public TextSearchResponse(List<Site> sites) {
        this.sites = sites;
    }

    public List<Site> getSites() { return sites; }
}
