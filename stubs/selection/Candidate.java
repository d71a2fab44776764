// Stand-in for the media library's track candidate with its limits, support, score and rank.
package selection;

import chain.Chain;

public final class Candidate {
    public final boolean isWithinLimits;
    public final boolean isSupported;
    public final int score;
    public final int rank;
    public final GroupSettings settings;

    public Candidate(boolean isWithinLimits, boolean isSupported, int score, int rank, GroupSettings settings) {
        this.isWithinLimits = isWithinLimits;
        this.isSupported = isSupported;
        this.score = score;
        this.rank = rank;
        this.settings = settings;
    }

    // Within limits first, then supported, then the higher score.
    public static int compareOverall(Candidate left, Candidate right) {
        return Chain.START.compareWith(left.isWithinLimits, right.isWithinLimits, GroupSettings.ORDER)
                .compareWith(left.isSupported, right.isSupported, GroupSettings.ORDER)
                .compareWith(left.score, right.score, GroupSettings.ORDER).result();
    }
}
