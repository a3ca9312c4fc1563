package com.hp.parmgr.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;

/** Cells are grouped by a comparator that says only whether two are alike, as the problem checks
 * group compatible cells. */
public class EquivalenceGroupsTest {

  @Test
  public void alikeElementsFormOneGroupInTheirFirstSeenOrder() {
    Comparator sameParity = new Comparator() {
      public int compare(Object a, Object b) {
        // The comparator returns 0 for alike and 1 otherwise, never a negative. It gives no order;
        // only the 0 counts.
        return ((Integer) a).intValue() % 2 == ((Integer) b).intValue() % 2 ? 0 : 1;
      }
    };
    Integer[] numbers = {Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3),
        Integer.valueOf(4), Integer.valueOf(5)};
    // Groups come in the order of their first member, and members keep input order. 1 comes before
    // 2, so the odd group is first.
    assertEquals(Arrays.asList(new Object[] {
        Arrays.asList(new Integer[] {numbers[0], numbers[2], numbers[4]}),
        Arrays.asList(new Integer[] {numbers[1], numbers[3]})}),
        EquivalenceGroupGenerator.getGroups(Arrays.asList(numbers), sameParity));
  }
}
