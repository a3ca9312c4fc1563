<%-- Problems of the complex, as util/ProblemChecker finds them. --%><%
  String pageID = "problems";
  boolean viewPage = false;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %><%
  com.hp.parmgr.util.ProblemChecker checker = new com.hp.parmgr.util.ProblemChecker(discovery);
  // { bundle key, the labels of what has the problem }
  List problems = new ArrayList();
  problems.add(new String[] {"errorCells", checker.getCellLabels(checker.getErrorCells())});
  problems.add(new String[] {"lockedCells", checker.getCellLabels(checker.getLockedCells())});
  problems.add(new String[] {"errorChassis", checker.getChassisLabels(checker.getErrorChassis())});
  problems.add(new String[] {"lockedChassis", checker.getChassisLabels(checker.getLockedChassis())});
  problems.add(new String[] {"errorPartitions", checker.getPartitionLabels(checker.getErrorPartitions())});
  problems.add(new String[] {"lockedPartitions", checker.getPartitionLabels(checker.getLockedPartitions())});
  List list = new ArrayList();
  List list2 = new ArrayList();
  checker.getPartitionsWithInadequateInterleavedMemory(list);
  problems.add(new String[] {"interleave", checker.getPartitionLongLabels(list)});
  checker.getPartitionsWithInadequateInterleavedMemoryForOS(list, list2);
  problems.add(new String[] {"interleaveOS", checker.getPartitionLongLabels(list)});
  problems.add(new String[] {"interleaveUnknown", checker.getPartitionLongLabels(list2)});
  checker.getNParsWithWastedCLM(list, list2);
  problems.add(new String[] {"wastedCLM", checker.getPartitionLongLabels(list)});
  problems.add(new String[] {"untestedCLM", checker.getPartitionLongLabels(list2)});
  problems.add(new String[] {"emptySlotsToBoot", checker.getPartitionLongLabels(checker.getNParsWithEmptyCellSlotsSetToBoot())});
  problems.add(new String[] {"inactiveToBoot", checker.getPartitionLongLabels(checker.getNParsWithInactiveCellsSetToBoot())});
  problems.add(new String[] {"nonRedundant", checker.getDomainLabels(checker.getNonredundantDomains())});
  problems.add(new String[] {"failedUnits", checker.getDomainLabels(checker.getDomainsWithFailedUnits())});
  problems.add(new String[] {"inoperative", checker.getCellLabels(checker.getCellsWithInoperativeComponents())});
  problems.add(new String[] {"reo", checker.getCellLabels(checker.getCellsWithUninitializedREO())});
  problems.add(new String[] {"unknownChassis", checker.getCellLabels(checker.getCellsConnectedToUnknownChassis())});
%>
<h3><%= tagsBundle.getString("Page.problems.title") %></h3>
<%
  int found = 0;
  for (Iterator i = problems.iterator(); i.hasNext(); ) {
    String[] problem = (String[]) i.next();
    if (!problem[1].equals("")) {
      found++;
%><p class="parmgr-regular-text"><img src="../images/status_major.gif">
<%= java.text.MessageFormat.format(tagsBundle.getString("Page.problems." + problem[0] + ".fmt"),
    new Object[] {problem[1]}) %></p>
<%
    }
  }
  // groups of compatible cells, and of cells of the same complex type
  String[] groupKeys = {"compatibility", "complexTypes"};
  List[] groupLists = {checker.getCellCompatibilityGroups(), checker.getComplexCompatibilityGroups()};
  for (int g = 0; g < groupKeys.length; g++) {
    if (groupLists[g].size() > 1) {
      found++;
      StringBuffer groups = new StringBuffer();
      for (Iterator i = groupLists[g].iterator(); i.hasNext(); ) {
        groups.append(checker.getCellLabels((List) i.next()));
      }
%><p class="parmgr-regular-text"><img src="../images/status_major.gif">
<%= java.text.MessageFormat.format(tagsBundle.getString("Page.problems." + groupKeys[g] + ".fmt"),
    new Object[] {new Integer(groupLists[g].size()), groups.toString()}) %></p>
<%
    }
  }
  if (found == 0) {
%><p class="parmgr-regular-text"><img src="../images/status_ok.gif">
<%= tagsBundle.getString("Page.problems.none") %></p>
<%
  }
%>
<%@ include file="footer.jspf" %>
