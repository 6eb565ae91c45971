// Stand-in for the HMS Site Kit's SearchService (com.huawei.hms.site.api.SearchService): the place directory is a
// small table of tennis venues in Shanghai (the city of the stand-in server's seed); a text search answers the
// places whose name or address holds the query, within the request's radius of its location when it has one,
// at most a page of them.
package com.huawei.hms.site.api;

import android.location.Location;
import com.huawei.hms.site.api.model.Coordinate;
import com.huawei.hms.site.api.model.Site;
import com.huawei.hms.site.api.model.TextSearchRequest;
import com.huawei.hms.site.api.model.TextSearchResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchService {
    private static final List<Site> PLACES = Arrays.asList(
        new Site("Xujiahui Tennis Center", "上海市徐汇区漕溪北路 1111 号", new Coordinate(31.1880, 121.4370)),
        new Site("Xuhui Riverside Courts", "上海市徐汇区龙腾大道 2350 号", new Coordinate(31.1700, 121.4600)),
        new Site("Century Park Tennis Club", "上海市浦东新区锦绣路 1001 号", new Coordinate(31.2150, 121.5500)),
        new Site("Minhang Sports Park Courts", "上海市闵行区新镇路 456 号", new Coordinate(31.1100, 121.3800)));

    SearchService() {
    }

    public void textSearch(TextSearchRequest request, SearchResultListener<TextSearchResponse> listener) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase();
        List<Site> found = new ArrayList<>();
        for (Site site : PLACES) {
            boolean named = site.getName().toLowerCase().contains(query) || site.getFormatAddress().toLowerCase().contains(query);
            Coordinate at = request.getLocation();
            boolean near = true;
            if (at != null && request.getRadius() != null) {
                float[] meters = new float[1];
                Location.distanceBetween(at.getLat(), at.getLng(), site.getLocation().getLat(), site.getLocation().getLng(), meters);
                near = meters[0] <= request.getRadius();
            }
            if (named && near && (request.getPageSize() == null || found.size() < request.getPageSize())) found.add(site);
        }
        listener.onSearchResult(new TextSearchResponse(found));
    }
}
