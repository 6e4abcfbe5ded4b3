/*
 * Outcome of a COPPA flow: why it ended or was not shown. Reasons travel between components by
 * ordinal, so the order of the constants is fixed.
 */
package ru.pelraro.mrgservice.coppa;

public class MRGSCOPPAShowResult {

    public final Reason reason;

    public MRGSCOPPAShowResult(Reason reason) {
        this.reason = reason;
    }

    public enum Reason {
        UNKNOWN("Unknown"),
        USER_OVERAGED("User is overaged"),
        NO_AGREEMENT_UPDATES("No agreement updates"),
        AGREEMENT_ACCEPTED("Agreement accepted"),
        OUTSIDE_SCOPE_COPPA("Outside the scope of COPPA");

        public final String description;

        Reason(String description) {
            this.description = description;
        }
    }
}
