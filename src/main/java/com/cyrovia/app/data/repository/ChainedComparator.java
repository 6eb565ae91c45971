/*
 * Applies one of eight comparison rules chosen by an integer kind, casting the delegate and both
 * arguments to the types that rule expects, so a mismatched kind, delegate or element type fails
 * with ClassCastException. Kind 4 differs from the rest: it treats the delegate as the button
 * group and orders buttons by their own state and position instead of asking the delegate.
 */
package com.cyrovia.app.data.repository;

import android.view.ViewGroup;

import app.circles.ui.CircleMemberSettingItem;
import app.circles.ui.RoleOrderComparator;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.cyrovia.app.data.appwrite.MessageDocument;
import com.cyrovia.app.data.model.CommentUiItem;
import app.feed2.LikeCountComparator;
import i2.e0_2;
import p2.n_2;
import app.partner.PartnerRegionCity;
import app.partner.PartnerRegionProvince;
import app.match.ui.SortComparator;
import app.util.a_2;

import java.util.Comparator;

/** Comparators selected by kind; most break ties of a delegate comparator with a second key. */
public final class ChainedComparator implements Comparator {

    /**
     * Cast per kind: SortKeyComparator for 0, any Comparator for 1, another ChainedComparator for
     * 2, RoleOrderComparator for 3, MaterialButtonToggleGroup for 4, LikeCountComparator for 5,
     * SortComparator for 6 and the default.
     */
    public final Object delegate;

    /**
     * Values 0 to 6 select a rule; every other value falls through to the PartnerRegionCity rule.
     */
    public final int kind;

    public ChainedComparator(int i, Object obj) {
        this.kind = i;
        this.delegate = obj;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compareNullable;
        switch (this.kind) {
            case 0:
                compareNullable = ((SortKeyComparator) this.delegate).compare(obj, obj2);
                // On a tie, the created_at values of both MessageDocuments are boxed as Long and
                // passed to a_2.q in argument order.
                return compareNullable == 0 ? a_2.q(Long.valueOf(((MessageDocument) obj).getCreated_at()), Long.valueOf(((MessageDocument) obj2).getCreated_at())) : compareNullable;
            case 1:
                int compare = ((Comparator) this.delegate).compare(obj, obj2);
                // Here the tie goes to e0_2.N, comparing the c fields of both n_2 arguments.
                return compare == 0 ? e0_2.N.compare(((n_2) obj).c, ((n_2) obj2).c) : compare;
            case 2:
                compareNullable = ((ChainedComparator) this.delegate).compare(obj, obj2);
                // Nesting works because the delegate is itself a ChainedComparator, whose own
                // tie-breaking runs before the g fields are compared.
                return compareNullable == 0 ? a_2.q(Integer.valueOf(((n_2) obj).g), Integer.valueOf(((n_2) obj2).g)) : compareNullable;
            case 3:
                compareNullable = ((RoleOrderComparator) this.delegate).compare(obj, obj2);
                return compareNullable == 0 ? a_2.q(((CircleMemberSettingItem) obj).user.getNickname(), ((CircleMemberSettingItem) obj2).user.getNickname()) : compareNullable;
            case 4:
                MaterialButton materialButton = (MaterialButton) obj;
                MaterialButton materialButton2 = (MaterialButton) obj2;
                ViewGroup viewGroup = (MaterialButtonToggleGroup) this.delegate;
                // Ordering is p flag first, then pressed state, then index in the group;
                // Boolean.compareTo puts false before true, so a button with p false precedes one
                // with p true.
                int compareTo = Boolean.valueOf(materialButton.p).compareTo(Boolean.valueOf(materialButton2.p));
                if (compareTo == 0) {
                    compareNullable = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()));
                    // Equal index only happens for the same button, since each child has one
                    // position; two buttons missing from the group both give -1.
                    return compareNullable == 0 ? Integer.valueOf(viewGroup.indexOfChild(materialButton)).compareTo(Integer.valueOf(viewGroup.indexOfChild(materialButton2))) : compareNullable;
                }
                return compareTo;
            case 5:
                compareNullable = ((LikeCountComparator) this.delegate).compare(obj, obj2);
                // The tie-breaker swaps the arguments: obj2's created-at text is passed first,
                // reversing the order a_2.q would give.
                return compareNullable == 0 ? a_2.q(((CommentUiItem) obj2).getCreatedAtText(), ((CommentUiItem) obj).getCreatedAtText()) : compareNullable;
            case 6:
                compareNullable = ((SortComparator) this.delegate).compare(obj, obj2);
                return compareNullable == 0 ? a_2.q(((PartnerRegionProvince) obj).provinceCode, ((PartnerRegionProvince) obj2).provinceCode) : compareNullable;
            // Any kind outside 0 to 6 arrives here and casts both arguments to PartnerRegionCity,
            // breaking ties on cityCode.
            default:
                compareNullable = ((SortComparator) this.delegate).compare(obj, obj2);
                return compareNullable == 0 ? a_2.q(((PartnerRegionCity) obj).cityCode, ((PartnerRegionCity) obj2).cityCode) : compareNullable;
        }
    }

    /**
     * Fixes kind at 1, so ties of the given comparator fall to e0_2.N on the c fields of n_2
     * objects.
     */
    public ChainedComparator(Comparator comparator) {
        this.kind = 1;
        this.delegate = comparator;
    }
}
