package com.hp.parmgr.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class EquivalenceGroupGenerator {

    /**
     * Break a list into separate groups based on an equivalence comparator.
     * Assumes an equivalence comparator, which is fundamentally different from a sort
     * order comparator.  Goes without saying, but it can absolutely not be assumed that
     * the order returned by a comparator for sort suits our purpose for breaking
     * a list into groups.
     *
     * Returns a List of Lists (probably of Cells?).
     * Each List in the master List comprises a group of similar Cells.
     *
     * Additionally, this class doesn't rely on the list being sorted in any order
     * by means of a comparator.
     *
     * @param list
     * @param comparator
     * @return Equivalence Groups
     */
    public static List getGroups(List list, Comparator comparator) {

        // Empty input gives an empty list of groups; otherwise every group holds at least one
        // element.
        List groups = new ArrayList();

        // handle the degenerate case of no elements in the input list
        if (list.size() == 0)
            return groups;
        
        // Place list in a temporary list so we don't mess with the original list.
        // Bring the elements equal to each element right after it, in their first-seen order;
        // an equivalence comparator gives no sort order.
        List l = new ArrayList();
        l.addAll(list);
        for (int i = 0; i < l.size(); i++) {
            for (int k = i + 1, next = i + 1; k < l.size(); k++) {
                if (comparator.compare(l.get(i), l.get(k)) == 0)
                    l.add(next++, l.remove(k));
            }
        }

        List group = new ArrayList();
        Iterator j = l.iterator();
        Object lastObj = j.next();
        group.add(lastObj);

        // Traverse the gathered list and start a new group each time
        // an object differs from the one before.  Add each object to the group.
        while (j.hasNext()) {
            Object o = j.next();

            // Only neighbours are compared. For example, gathered A A B gives [[A, A], [B]], and a
            // run of zeros joins one group.
            if (comparator.compare(lastObj, o) != 0) {
                groups.add(group);
                group = new ArrayList();
            }

            group.add(o);
            lastObj = o;
        }
        // flush the last group to the List of Lists
        groups.add(group);

        return groups;
    }
}
