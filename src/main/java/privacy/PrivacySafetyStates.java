/*
 * Builds two shared b_2 objects once at class load, each from a PrivacySafetyLambdas entry with
 * false.
 */
package privacy;

import f1.b_2;

public abstract class PrivacySafetyStates {
    public static final b_2 DIARY_MENTION_STATE = new b_2(PrivacySafetyLambdas.DIARY_MENTION, false, 1522525321);
    public static final b_2 REPORT_RESULTS_STATE = new b_2(PrivacySafetyLambdas.REPORT_RESULTS, false, 2100063798);
}
