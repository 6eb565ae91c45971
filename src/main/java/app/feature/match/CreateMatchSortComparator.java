/*
 * Orders venue suggestions by the distance VenueSearch.distanceMeters gives each one under the
 * fixed search and filter, with compareNullable comparing the two results.
 */
package app.feature.match;

import app.search.FilterOption;
import app.util.UiUtilsKt;

import java.util.Comparator;

/**
 * Orders venue suggestions by [VenueSearch#distanceMeters].
 */
public final class CreateMatchSortComparator implements Comparator {
    public final VenueSearch venueSearch;
    public final FilterOption filterOption;

    public CreateMatchSortComparator(VenueSearch venueSearch, FilterOption filterOption) {
        this.venueSearch = venueSearch;
        this.filterOption = filterOption;
    }

    @Override
    public final int compare(Object first, Object second) {
        VenueSuggestion venueSuggestion = (VenueSuggestion) first;
        VenueSearch venueSearch = this.venueSearch;
        FilterOption filterOption = this.filterOption;
        // Both arguments are cast to VenueSuggestion, so sorting anything else throws
        // ClassCastException. Each distance is computed afresh on every comparison.
        return UiUtilsKt.compareNullable(VenueSearch.distanceMeters(venueSearch, filterOption, venueSuggestion), VenueSearch.distanceMeters(venueSearch, filterOption, (VenueSuggestion) second));
    }
}
