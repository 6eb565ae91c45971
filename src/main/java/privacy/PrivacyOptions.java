package privacy;

import pg.b_2;

import app.format.ThemeMode;

import app.partner.v_2;

public abstract class PrivacyOptions {
    /**
     * Passes every ThemeMode constant, in declaration order, to v_2.J.
     */
    public static final b_2 PRIVACY_OPTIONS = v_2.J(ThemeMode.values());
}
