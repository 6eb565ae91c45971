package com.cyrovia.app.data.repository;

import android.location.Location;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.site.api.SearchResultListener;
import com.huawei.hms.site.api.model.Coordinate;
import com.huawei.hms.site.api.model.SearchStatus;
import com.huawei.hms.site.api.model.Site;
import com.huawei.hms.site.api.model.TextSearchResponse;

import gh.k_2;
import jg.v_2;
import app.feature.match.VenueSuggestion;

import java.util.ArrayList;

/**
 * Routes site-search and location callbacks into one k_2; every callback resumes it only when v()
 * returns true.
 */
public final class SiteSearchCallback implements OnSuccessListener, OnFailureListener, SearchResultListener {

    public final k_2 continuation;

    public SiteSearchCallback(k_2 cancellableContinuation) {
        this.continuation = cancellableContinuation;
    }

    @Override
    public final void onFailure(Exception exc) {
        k_2 cancellableContinuation = this.continuation;
        if (cancellableContinuation.v()) {
            // A failed task resumes with null, unlike onSearchError, which resumes with v_2.b.
            cancellableContinuation.resumeWith(null);
        }
    }

    @Override
    public final void onSearchError(SearchStatus searchStatus) {
        k_2 cancellableContinuation = this.continuation;
        if (cancellableContinuation.v()) {
            cancellableContinuation.resumeWith(v_2.b);
        }
    }

    @Override
    public final void onSearchResult(Object obj) {
        Iterable<Site> sites;
        // obj must be a TextSearchResponse or null; a null response and a null site list both fall
        // back to v_2.b.
        TextSearchResponse textSearchResponse = (TextSearchResponse) obj;
        if (textSearchResponse != null) {
            sites = textSearchResponse.getSites();
        } else {
            sites = null;
        }
        if (sites == null) {
            sites = v_2.b;
        }
        ArrayList<VenueSuggestion> venues = new ArrayList<>();
        for (Site site : sites) {
            VenueSuggestion venueSuggestion;
            Coordinate location = site.getLocation();
            // Sites without coordinates are dropped, so the list can be shorter than the response.
            if (location == null) {
                venueSuggestion = null;
            } else {
                // The name falls back to the formatted address, then to ""; the address alone
                // falls back to "".
                String name = site.getName();
                if (name == null) {
                    name = site.getFormatAddress();
                }
                if (name == null) {
                    name = "";
                }
                String formatAddress = site.getFormatAddress();
                venueSuggestion = new VenueSuggestion(name, formatAddress == null ? "" : formatAddress, location.getLat(), location.getLng());
            }
            if (venueSuggestion != null) {
                venues.add(venueSuggestion);
            }
        }
        k_2 cancellableContinuation = this.continuation;
        if (cancellableContinuation.v()) {
            cancellableContinuation.resumeWith(venues);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // obj must be a Location or null; it is passed on unchanged.
        Location location = (Location) obj;
        k_2 cancellableContinuation = this.continuation;
        if (cancellableContinuation.v()) {
            cancellableContinuation.resumeWith(location);
        }
    }
}
