/*
 * Gathers what a CountResponse needs and builds it: the application context, an image repository
 * that defaults to ImageRepositories.INSTANCE, optional LoaderOptions and one ImageCache created
 * with the builder. build adds three lazily created values, and two of them are backed by this
 * builder.
 */
package app.di;

import android.content.Context;

import app.feed.FeedUiHelpers;
import app.image.ImageRepository;
import app.image2.ImageCache;
import app.image2.ImageRepositories;

import kotlin.collections.EmptyList;

/**
 * Builder for a [CountResponse].
 */
public final class ComponentBuilder {

    public final Context appContext;
    public ImageRepository repository;
    public LoaderOptions options;
    public final ImageCache cacheStore;

    public ComponentBuilder(final Context context) {
        // The application context outlives any Activity, so the component never holds on to a
        // short-lived context.
        this.appContext = context.getApplicationContext();
        this.repository = ImageRepositories.INSTANCE;
        this.options = null;
        // It is created once per builder, so every component built from this builder shares the
        // same cache.
        this.cacheStore = new ImageCache();
    }

    public final CountResponse build() {
        return new CountResponse(
                appContext,
                repository,
                FeedUiHelpers.createUnsafeLazy(new LazyBuilderValue(this, 0)),
                FeedUiHelpers.createUnsafeLazy(new LazyBuilderValue(this, 1)),
                FeedUiHelpers.createUnsafeLazy(LazyDefaults.INSTANCE),
                // Without explicit options every list is empty.
                options != null ? options : new LoaderOptions(EmptyList.INSTANCE, EmptyList.INSTANCE,
                        EmptyList.INSTANCE, EmptyList.INSTANCE, EmptyList.INSTANCE),
                cacheStore
        );
    }
}
