/*
 * Serves as task success and failure listener and as site-search listener, so whichever callback
 * fires decides what the shared continuation gets: a Location, null, an empty list or a list of
 * venue suggestions built from search sites. Once the continuation has been resumed or cancelled,
 * later callbacks find it inactive and do nothing.
 */
package com.cyrovia.app.data.repository;

import android.location.Location;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.site.api.SearchResultListener;
import com.huawei.hms.site.api.model.Coordinate;
import com.huawei.hms.site.api.model.SearchStatus;
import com.huawei.hms.site.api.model.Site;
import com.huawei.hms.site.api.model.TextSearchResponse;

import kotlinx.coroutines.CancellableContinuation;
import app.feature.match.VenueSuggestion;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Routes site-search and location callbacks into one continuation; every callback resumes it only
 * while it is active.
 */
public final class SiteSearchCallback implements OnSuccessListener, OnFailureListener, SearchResultListener<TextSearchResponse> {

    /**
     * Shared by all four callbacks; each passes its value to resumeWith as is.
     */
    public final CancellableContinuation<Object> continuation;

    public SiteSearchCallback(CancellableContinuation<Object> cancellableContinuation) {
        this.continuation = cancellableContinuation;
    }

    @Override
    public final void onFailure(Exception exc) {
        CancellableContinuation<Object> cancellableContinuation = this.continuation;
        if (cancellableContinuation.isActive()) {
            // A failed task resumes with null, unlike onSearchError, which resumes with Collections.emptyList().
            cancellableContinuation.resumeWith(null);
        }
    }

    @Override
    public final void onSearchError(SearchStatus searchStatus) {
        CancellableContinuation<Object> cancellableContinuation = this.continuation;
        if (cancellableContinuation.isActive()) {
            cancellableContinuation.resumeWith(Collections.emptyList());
        }
    }

    @Override
    public final void onSearchResult(TextSearchResponse obj) {
        Iterable<Site> sites;
        // obj must be a TextSearchResponse or null; a null response and a null site list both fall
        // back to Collections.emptyList().
        TextSearchResponse textSearchResponse = obj;
        if (textSearchResponse != null) {
            sites = textSearchResponse.getSites();
        } else {
            sites = null;
        }
        if (sites == null) {
            sites = Collections.emptyList();
        }
        // Suggestions keep the order of the sites, minus those skipped below.
        ArrayList<VenueSuggestion> venues = new ArrayList<>();
        for (Site site : sites) {
            VenueSuggestion venueSuggestion;
            Coordinate location = site.getLocation();
            // A site without a location is dropped: its suggestion stays null and the check below
            // skips it.
            if (location == null) {
                venueSuggestion = null;
            } else {
                String name = site.getName();
                // Name falls back to the formatted address, then to the empty string; for example
                // name null and address "X" give "X" for both, and both null give two empty
                // strings.
                if (name == null) {
                    name = site.getFormatAddress();
                }
                if (name == null) {
                    name = "";
                }
                String formatAddress = site.getFormatAddress();
                // Coordinates come from the site's location, latitude first and then longitude.
                venueSuggestion = new VenueSuggestion(name, formatAddress == null ? "" : formatAddress, location.getLat(), location.getLng());
            }
            if (venueSuggestion != null) {
                venues.add(venueSuggestion);
            }
        }
        // Resumes with the list even when it is empty, so a search with no usable sites and a
        // search error both deliver an empty list.
        CancellableContinuation<Object> cancellableContinuation = this.continuation;
        if (cancellableContinuation.isActive()) {
            cancellableContinuation.resumeWith(venues);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast runs before the isActive check, so a non-Location result throws
        // ClassCastException even if the continuation is finished.
        Location location = (Location) obj;
        CancellableContinuation<Object> cancellableContinuation = this.continuation;
        if (cancellableContinuation.isActive()) {
            cancellableContinuation.resumeWith(location);
        }
    }
}
