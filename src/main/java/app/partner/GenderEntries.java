package app.partner;

import com.cyrovia.app.data.repository.DmPolicy;

/**
 * Built once from DmPolicy.values(), in declaration order.
 */
public abstract class GenderEntries {
    public static final pg.b_2 entries = ComposeUtils.enumEntries(DmPolicy.values());
}
