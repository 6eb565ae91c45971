/*
 * Stateless loading state of ProfileUiState, shared through the single INSTANCE.
 */
package app.profile.ui;

public final class ProfileLoading extends ProfileUiState {
    public static final ProfileLoading INSTANCE = new ProfileLoading();
}
