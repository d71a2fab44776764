/*
 * Raw Comparator that picks one of seventeen comparison rules by the strategy number fixed at
 * construction: numbers 0 to 15 each have a case, and any other value falls to the key comparison.
 * Arguments are cast to the type the chosen case expects, so mixing types throws
 * ClassCastException. Cases 5 and 9 build on other instances of this class: case 5 takes list
 * maxima with strategies 8 and 9, then compares the strategy-9 maxima with strategy 9 again.
 */
package app.sorting;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import chain.Chain;
import chain.Order;
import chain.Sorter;

import entries.Entry;
import entries.EntryOrder;

import items.Item;

import keyed.Keyed;

import nodes.Node;

import records.Record;

import selection.Candidate;
import selection.Group;
import selection.GroupSettings;
import selection.RankedOption;
import selection.Slot;

import timing.Timed;
import timing.Wrapper;

public final class TypedComparator implements Comparator {
    /**
     * Chosen once in the constructor; compare switches on it on every call.
     */
    public final int sortingStrategy;

    public TypedComparator(int sortingStrategy) {
        this.sortingStrategy = sortingStrategy;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.sortingStrategy) {
            case 0:
                {
                    // Shorter arrays first, equal lengths byte by byte.
                    byte[] leftBytes = (byte[]) left;
                    byte[] rightBytes = (byte[]) right;
                    if (leftBytes.length == rightBytes.length) {
                        for (int i = 0; i < leftBytes.length; i++) {
                            // Bytes are signed, so 0x80 (-128) sorts before 0x01; for {1, 2}
                            // against {1, 5} the first difference gives 2 - 5 = -3.
                            byte leftByte = leftBytes[i];
                            byte rightByte = rightBytes[i];
                            if (leftByte != rightByte) {
                                return leftByte - rightByte;
                            }
                        }
                        return 0;
                    }
                    return leftBytes.length - rightBytes.length;
                }
            case 1:
                {
                    Entry leftEntry = (Entry) left;
                    Entry rightEntry = (Entry) right;
                    // Ordering comes entirely from EntryOrder.compareOrders on each entry's
                    // info.order.
                    return EntryOrder.compareOrders(leftEntry.info.order, rightEntry.info.order);
                }
            case 2:
                {
                    Item leftItem = (Item) left;
                    // Right minus left gives descending rank: left rank 3 against right rank 5
                    // returns 2, so the higher rank comes first.
                    return ((Item) right).rank - leftItem.rank;
                }
            case 3:
                {
                    // -1 sorts before every other value.
                    Integer leftValue = (Integer) left;
                    Integer rightValue = (Integer) right;
                    int leftInt = leftValue;
                    // Both -1 gives 0; a left value other than -1 against a right -1 gives 1;
                    // otherwise the plain difference is returned, so 4 against 7 returns -3.
                    int result = -1;
                    if (leftInt == -1) {
                        if (rightValue.intValue() == -1) {
                            result = 0;
                        }
                    } else {
                        result = rightValue.intValue() == -1 ? 1 : leftValue.intValue() - rightValue.intValue();
                    }
                    return result;
                }
            case 4:
                {
                    List leftList = (List) left;
                    List rightList = (List) right;
                    // Each list is ranked by the index of its first Group, so neither list may be
                    // empty.
                    Group leftGroup = (Group) leftList.get(0);
                    Group rightGroup = (Group) rightList.get(0);
                    return Integer.compare(leftGroup.index, rightGroup.index);
                }
            case 5:
                {
                    List leftList = (List) left;
                    List rightList = (List) right;
                    // Three comparisons are handed to the Sorter chain in order: first the lists'
                    // strategy-8 maxima via Candidate.compareOverall, then the list sizes, then
                    // the strategy-9 maxima compared under strategy 9. Collections.max throws
                    // NoSuchElementException on an empty list.
                    return Sorter.start(Candidate.compareOverall((Candidate) Collections.max(leftList, new TypedComparator(8)),
                            (Candidate) Collections.max(rightList, new TypedComparator(8)))).compareInts(leftList.size(), rightList.size())
                            .compareWith((Candidate) Collections.max(leftList, new TypedComparator(9)), (Candidate) Collections.max(rightList, new TypedComparator(9)),
                            new TypedComparator(9)).result();
                }
            case 6:
                {
                    List leftList = (List) left;
                    List rightList = (List) right;
                    // Collections.max without a comparator uses natural ordering, so the list
                    // elements must be mutually Comparable; only the two maxima are compared.
                    return ((RankedOption) Collections.max(leftList)).compareWith((RankedOption) Collections.max(rightList));
                }
            case 7:
                {
                    List leftList = (List) left;
                    List rightList = (List) right;
                    // Only the first Slot of each list decides the order.
                    return ((Slot) leftList.get(0)).compareWith((Slot) rightList.get(0));
                }
            case 8:
                return Candidate.compareOverall((Candidate) left, (Candidate) right);
            case 9:
                {
                    Candidate leftCandidate = (Candidate) left;
                    Candidate rightCandidate = (Candidate) right;
                    boolean withinLimits = leftCandidate.isWithinLimits;
                    int score = leftCandidate.score;
                    Order order;
                    // The direction for both rank and score comes from the left candidate alone:
                    // GroupSettings.ORDER when it is within limits and supported, its inverse
                    // otherwise.
                    if (withinLimits && leftCandidate.isSupported) {
                        order = GroupSettings.ORDER;
                    } else {
                        order = GroupSettings.ORDER.inverse();
                    }
                    // Fails when the candidate has no settings.
                    leftCandidate.settings.getClass();
                    Integer leftRank = leftCandidate.rank;
                    Integer rightRank = rightCandidate.rank;
                    // Ranks are compared first and scores second, both under the chosen order.
                    return Chain.START.compareWith(leftRank, rightRank, order).compareWith(score, rightCandidate.score, order).result();
                }
            case 10:
                {
                    ranking.Candidate leftCandidate = (ranking.Candidate) left;
                    ranking.Candidate rightCandidate = (ranking.Candidate) right;
                    // Subtraction orders by ascending index: 2 against 7 returns -5.
                    return leftCandidate.index - rightCandidate.index;
                }
            case 11:
                {
                    ranking.Candidate leftCandidate = (ranking.Candidate) left;
                    ranking.Candidate rightCandidate = (ranking.Candidate) right;
                    // Float.compare sorts NaN after every other score and -0.0 before 0.0.
                    return Float.compare(leftCandidate.score, rightCandidate.score);
                }
            case 12:
                {
                    Node leftNode = (Node) left;
                    // Arguments are swapped, so heavier nodes come first.
                    return Integer.compare(((Node) right).weight, leftNode.weight);
                }
            case 13:
                {
                    Record leftRecord = (Record) left;
                    Record rightRecord = (Record) right;
                    int compare = Integer.compare(leftRecord.priority, rightRecord.priority);
                    // Ascending priority; equal priorities fall back to the keys' own compareTo.
                    return compare == 0 ? leftRecord.key.compareTo(rightRecord.key) : compare;
                }
            case 14:
                {
                    Wrapper leftWrapper = (Wrapper) left;
                    Wrapper rightWrapper = (Wrapper) right;
                    // Ascending by the wrapped target's position.
                    return Integer.compare(leftWrapper.target.position, rightWrapper.target.position);
                }
            case 15:
                {
                    Timed leftTimed = (Timed) left;
                    Timed rightTimed = (Timed) right;
                    // Ascending by time, compared as longs.
                    return Long.compare(leftTimed.time, rightTimed.time);
                }
            default:
                {
                    // Every strategy without its own case, negatives included, orders Keyed values
                    // by their key's compareTo.
                    Keyed leftKeyed = (Keyed) left;
                    Keyed rightKeyed = (Keyed) right;
                    return leftKeyed.key.compareTo(rightKeyed.key);
                }
        }
    }
}
