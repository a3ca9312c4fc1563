/*
 * Renders one page of a log file as an HTML table, working as a JSP tag on top of HTMLObjectTable.
 * At the end tag it reads the whole file at LOG_FILE_PATH into memory and decodes it as
 * ISO-8859-1. It then splits the text into entries, each opened by a header line that carries a
 * numeric level and a seconds timestamp, and drops debug and unrecognised levels. It keeps one
 * 128-entry page chosen by pageNumber and turns only that page into display HTML. It then writes
 * the time range, icon legend, help button and page links, and passes the page to setObjects
 * before calling the superclass doEndTag. The paging fields are set while reading and are read
 * later by renderPageLinks, so the read must come first.
 */
package com.hp.parmgr.ui.tags;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class LogViewer extends HTMLObjectTable {
  /**
   * Page value meaning the final page; readLogFile maps it, and any other out-of-range number, to
   * the last page index.
   */
  public static final int LAST_PAGE = -1;

  private static final String LOG_URL = "/jsp/log.jsp";

  // log levels

  private static final int SAMLOG_SUMMARY = 0x0001;
  /**
   * Level codes are single bits, and keepLogEntry compares a header level for equality with them,
   * so a combined value such as 3 matches no code and its entry is dropped.
   */
  private static final int SAMLOG_DETAIL  = 0x0002;
  private static final int SAMLOG_VERBOSE = 0x0004;
  private static final int SAMLOG_DEBUG   = 0x0008;
  private static final int SAMLOG_ERROR   = 0x0010;
  private static final int SAMLOG_NOTE    = 0x0020;

  private static final String LOG_FILE_PATH = "/var/sam/log/samlog";

  /**
   * Page size; it is also the divisor in getTotalNumberPages and the step between the start
   * indices of consecutive pages.
   */
  private static final int LOG_ENTRIES_PER_PAGE = 128;

  /**
   * Used as the colspan of the page-link row, so that row spans the time, level and message
   * columns.
   */
  private static final int NUM_DISPLAY_FIELDS = 3;

  private static final String SEP_TOKEN = "@";
  private static final String BEGIN_ENTRY_TOKEN ="!";

  private static final String BEGIN_LINE_RE = "^";
  private static final String END_LINE_RE = "$";
  private static final String DIGITS_RE = "\\d+";
  private static final String ANY_CHARS_RE = ".*";

  /**
   * ISO-8859-1 maps every byte to exactly one character, so decoding the log cannot fail on
   * malformed bytes.
   */
  private static final String DEFAULT_CHAR_ENCODING = "ISO-8859-1";
  private static final String PARMGR_IMAGES_DIR = "images";

  // indices into a log entry list

  private static final int LOG_ENTRY_INDEX_TIME = 0;
  private static final int LOG_ENTRY_INDEX_LEVEL = 1;
  private static final int LOG_ENTRY_INDEX_MESSAGE = 2;

  /**
   * Initial capacity for each entry list; parseLogBuffer adds time, level and message in the order
   * the index constants above expect.
   */
  private static final int NUM_LOG_ENTRY_FIELDS = 3;

  // groups of the header pattern

  private static final int LOG_MATCHER_GROUP_LEVEL = 1;
  private static final int LOG_MATCHER_GROUP_TIME = 2;

  private String urlBase = "/parmgr";
  private String helpURL;

  /**
   * Zero-based page number; readLogFile overwrites it with the page actually shown, and
   * renderPageLinks then builds the neighbouring links from that value.
   */
  private int pageNumber = LAST_PAGE;
  /**
   * Set by readLogFile from the count of entries left after filtering, and read by renderPageLinks
   * and getTotalNumberPages, so these values are valid only after a read in the same render.
   */
  private int totalNumberEntries;
  /**
   * Zero-based inclusive start and exclusive end of the shown page within the filtered entries;
   * the page label displays them as start + 1 through end.
   */
  private int startingEntryNumber;
  private int endingEntryNumber;

  /**
   * Non-null only between openLogFile and closeLogFile; closeLogFile sets both back to null.
   */
  private FileInputStream fileInputStream;
  private FileChannel fileChannel;

  public LogViewer() {
  }

  public void setUrlBase(String urlBase) {
    this.urlBase = urlBase;
  }

  public void setPageNumber(int pageNumber) {
    this.pageNumber = pageNumber;
  }

  public void setHelpURL(String helpURL) {
    this.helpURL = helpURL;
  }

  /**
   * Writes either an error row or a header table, then lets the superclass handle the rows. A read
   * failure shows the localized error message next to a help button, stores an empty list and
   * returns EVAL_PAGE without calling super.doEndTag. IOExceptions raised by the writer itself are
   * turned into JspExceptions that carry only the message text.
   */
  public int doEndTag() throws JspException {
    try {
      JspWriter writer = pageContext.getOut();

      List logEntries = null;

      // read and decode the log file

      try {
        logEntries = getLogEntries();
      } catch(IOException ex) {
        // render the read error

        writer.println("<table width=\"100%\" border=\"0\">");
        writer.println("<tr>");
        writer.println("<td class=\"prop-table-caption\">");
        writer.println(getResourceString("LogViewer.LogFileIOError"));
        writer.println(ex.getLocalizedMessage());
        writer.println("</td>");
        writer.println("<td class=\"prop-table-caption\">");
        renderHelpButton(writer);
        writer.println("</td>");
        writer.println("</tr>");
        writer.println("</table>");

        setObjects(new ArrayList());

        return EVAL_PAGE;
      }

      // render the log header

      writer.println("<table width=\"100%\" border=\"0\">");

      writer.println("<tr>");
      writer.println("<td class=\"prop-table-caption\">");
      writer.print(getResourceString("LogViewer.StartTime") + " ");
      // The start and end times come from the first and last entries of the current page, already
      // formatted, not from the whole log; with no entries both labels stay blank.
      if (logEntries.size() > 0) {
        writer.println(((List) logEntries.get(0)).get(LOG_ENTRY_INDEX_TIME));
      }
      writer.println("</td>");
      writer.println("<td class=\"parmgr-regular-text\" align=\"center\" rowspan=\"2\">");
      renderIconLegend(writer);
      writer.println("</td>");
      writer.println("<td class=\"parmgr-regular-text\" align=\"right\" rowspan=\"2\">");
      renderHelpButton(writer);
      writer.println("</td>");
      writer.println("</tr>");

      writer.println("<tr>");
      writer.println("<td class=\"prop-table-caption\">");
      writer.print(getResourceString("LogViewer.EndTime") + " ");
      if (logEntries.size() > 0) {
        writer.println(((List) logEntries.get(logEntries.size() - 1)).get(LOG_ENTRY_INDEX_TIME));
      }
      writer.println("</td>");
      writer.println("</tr>");

      writer.println("<tr>");
      writer.println("<td class=\"parmgr-regular-text\" align=\"center\" style=\"font-size:8pt\" colspan=\"" +
        NUM_DISPLAY_FIELDS + "\">");
      renderPageLinks(writer);
      writer.println("</td>");
      writer.println("</tr>");
      writer.println("</table>");

      // The formatted page entries are stored before delegating, and getRowDataFields later reads
      // each of them back as one row.
      setObjects(logEntries);

      return super.doEndTag();
    } catch (IOException e) {
      throw new JspException(e.getMessage());
    } finally {
      // The page resolved for this render is not kept for the next use of a pooled instance.
      pageNumber = LAST_PAGE;
    }
  }

  // decode log file

  private List getLogEntries() throws IOException {
    // Runs open, read and close in that order; after a successful read both file fields are null
    // again and the paging fields hold this render's values.
    openLogFile();
    List logEntries = readLogFile();
    closeLogFile();
    return logEntries;
  }

  // protected methods
  //   HTMLObjectTable methods

  protected String[] getHeaderLabels() {
    // Labels follow the same order as the fields from getRowDataFields and the tags from
    // getCellStartTags.
    return new String[] {
      getResourceString("LogViewer.Time"),
      getResourceString("LogViewer.Level"),
      getResourceString("LogViewer.Message")
    };
  }

  protected String[] getRowDataFields(Object objectEntry) {
    // Each object is an entry list already passed through formatLogEntries, so the three strings
    // are HTML for the time, the level icon and the message.
    List logEntry = (List) objectEntry;
    return new String[] {
      (String) logEntry.get(LOG_ENTRY_INDEX_TIME),
      (String) logEntry.get(LOG_ENTRY_INDEX_LEVEL),
      (String) logEntry.get(LOG_ENTRY_INDEX_MESSAGE),
    };
  }

  // private methods

  private void openLogFile() throws IOException {
    fileInputStream = new FileInputStream(LOG_FILE_PATH);
    fileChannel = fileInputStream.getChannel();
  }

  private List readLogFile() throws IOException {
    // read log file into a byte buffer

    long fileSize = fileChannel.size();

    assert(fileSize <= Integer.MAX_VALUE);

    // The whole file is held in one heap buffer sized from the channel, so memory use grows with
    // the size of the log.
    ByteBuffer byteBuffer = ByteBuffer.allocate((int) fileSize);

    // A single read call fills the buffer from the channel's current position, which is zero on a
    // freshly opened stream.
    int bytesRead = fileChannel.read(byteBuffer);

    assert(bytesRead == fileSize);

    // The read leaves the position at the end of the data; rewinding to zero lets the decoder see
    // every byte.
    byteBuffer.rewind();

    // map bytes to a character buffer
    // the buffer must be rewound

    Charset charset = Charset.forName(DEFAULT_CHAR_ENCODING);
    CharsetDecoder charsetDecoder= charset.newDecoder();
    CharBuffer charBuffer = charsetDecoder.decode(byteBuffer);
    charBuffer.rewind();

    // parse the char sequence into entries
    // list entries are potentially too numerous
    // only return a subset

    ArrayList logEntries = parseLogBuffer(charBuffer);
    // The total counts only entries kept after level filtering, so paging never counts debug
    // entries or lines that belong to no kept entry.
    totalNumberEntries = logEntries.size();

    // compute starting and ending entry numbers for the page
    // starting entry numbers as displayed are one-based

    int totalNumberPages = getTotalNumberPages();

    // With 300 entries there are 3 pages, so LAST_PAGE, 3 or 7 all become page 2. With no entries
    // the page count is 0 and pageNumber becomes -1, giving a start of -128 and an end of 0, which
    // the empty-list branch below never passes to subList.
    if (pageNumber >= totalNumberPages || pageNumber <= LAST_PAGE)
      pageNumber = totalNumberPages - 1;

    // For page 2 of 300 entries the range is 256 to 384, clamped to 300 below, so the page label
    // reads 257 to 300 of 300.
    startingEntryNumber = pageNumber * LOG_ENTRIES_PER_PAGE;
    endingEntryNumber = startingEntryNumber + LOG_ENTRIES_PER_PAGE;

    if (endingEntryNumber > totalNumberEntries)
        endingEntryNumber = totalNumberEntries;

    // format the remaining log entries

    if (logEntries.size() > 0) {
      // subList returns a view backed by the full list; only the entries in this range get
      // formatted, so entries on other pages keep their raw strings.
      List subLogEntries = logEntries.subList(startingEntryNumber, endingEntryNumber);
      formatLogEntries(subLogEntries);
      return subLogEntries;
    } else {
      return logEntries;
    }
  }

  private String getFormattedEntryTime(String time) {
    // The header time is whole seconds since the epoch, and multiplying by 1000 gives the
    // milliseconds Date expects, so "60" becomes one minute past the epoch. The result is
    // formatted in the tag's locale with medium date and time styles in the JVM default time zone.
    // A digit string beyond the long range makes parseLong throw NumberFormatException.
    long millis = Long.parseLong(time) * 1000L;
    Date date = new Date(millis);

    DateFormat df = DateFormat.getDateTimeInstance(
        DateFormat.MEDIUM, DateFormat.MEDIUM, getLocale());

    return df.format(date);
  }

  /**
   * Keeps an entry only when its level equals one of the single-bit codes other than debug; debug
   * and every other value, including bit combinations, are dropped. The level is a digit string
   * from the header pattern, and a value beyond the int range makes parseInt throw
   * NumberFormatException, which doEndTag does not catch.
   */
  private boolean keepLogEntry(String level) {

    // debug messages are filtered out

    boolean keep = false;

    switch (Integer.parseInt(level)) {
      case SAMLOG_SUMMARY:
      case SAMLOG_DETAIL:
      case SAMLOG_VERBOSE:
      case SAMLOG_ERROR:
      case SAMLOG_NOTE:
        keep = true;
        break;

      case SAMLOG_DEBUG:
        break;

      default:
        break;
    }

    return keep;
  }

  private String getFormattedEntryLevel(String level) {
    // The label and icon are resource lookups keyed on the raw level digits, so level "16" reads
    // LogViewer.LogLevel.16 and LogViewer.LogLevel.Image.16. The icon path is urlBase/images/
    // followed by that name, and the 11 by 11 image is placed before the label.
    String levelLabel = getResourceString(
      new StringBuffer("LogViewer.LogLevel.").append(level).toString());

    String imageName = getResourceString(
      new StringBuffer("LogViewer.LogLevel.Image.").append(level).toString());

    String imageSrc = new StringBuffer().append(urlBase).append("/").
      append(PARMGR_IMAGES_DIR).append("/").
      append(imageName).toString();

    return new StringBuffer("<img src=\"").append(imageSrc).
      append("\" width=\"11\" height=\"11\">&nbsp;").
      append(levelLabel).toString();
  }

  /**
   * Escaping runs before the replacements, so the inserted <br>, <code> and &nbsp; markup is not
   * escaped. The first "\C" opens a code block on a new line and every later one closes it. Byte
   * 0x01 becomes a line break. Double spaces and tabs become non-breaking spaces so that HTML
   * keeps the spacing.
   */
  private String getFormattedEntryMessage(String message) {
    // Any newline characters are dropped before escaping, so line breaks in the output come only
    // from the 0x01 replacement below.
    String encodedMessage = encodeHtml(message.replaceAll("\\n", ""));

    // The doubled backslash in the pattern matches a literal backslash followed by C. The
    // double-space pattern replaces non-overlapping pairs, so three spaces become two &nbsp;
    // entities and one plain space.
    return encodedMessage.replaceFirst("\\\\C", "<br><code>").
      replaceAll("\\\\C", "</code>").
      replaceAll("\\x01", "<br>").
      replaceAll("  ", "&nbsp;&nbsp;").
      replaceAll("\\x09", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
  }

  /**
   * Escapes the five HTML-special characters, including both kinds of quote, so the text can also
   * be placed inside attribute values; every other character passes through unchanged.
   */
  private static String encodeHtml(String text) {
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);        break;
      }
    }
    return sb.toString();
  }

  // cleanup file resources

  private void closeLogFile() throws IOException {
    // Both fields are set to null so the next render starts again from openLogFile with new
    // handles.
    fileChannel.close();
    fileChannel = null;

    fileInputStream.close();
    fileInputStream = null;
  }

  protected String[] getCellStartTags() {
    // One start tag per column, in the order of getRowDataFields; the widths add up to 100
    // percent, as do the header widths below.
    return new String[] {
      "<td class=\"item-list-row\" align=\"center\" width=\"25%\">",   // time
      "<td class=\"item-list-row-align-left\" width=\"15%\">",         // level
      "<td class=\"item-list-row-align-left\" width=\"60%\">"          // message
    };
  }

  protected String[] getHeaderCellStartTags() {
    return new String[] {
      "<td class=\"item-list-header-row\" align=\"center\" width=\"15%\">",
      "<td class=\"item-list-header-row\" align=\"left\" width=\"15%\">",
      "<td class=\"item-list-header-row\" align=\"left\" width=\"70%\">"
    };
  }

  // private display methods

  private void renderIconLegend(JspWriter writer) throws IOException {
    // The legend shows only the summary and error icons, one row each.
    writer.println("<table cellpadding='0' cellspacing='0' border='0'>");

    renderIconLegendRow(writer, SAMLOG_SUMMARY);
    renderIconLegendRow(writer, SAMLOG_ERROR);

    writer.println("</table>");
  }

  private void renderIconLegendRow(JspWriter writer, int logLevel) throws IOException {
    // Resource keys are built from the int level, so SAMLOG_ERROR gives LogViewer.LogLevel.16, the
    // same key getFormattedEntryLevel builds from the header digits "16".
    String baseURL = new StringBuffer().append(urlBase).append("/").
      append(PARMGR_IMAGES_DIR).append("/").toString();

    writer.println("<tr>");

    writer.print("<td class='prop-table-header'>");
    writer.print(getResourceString("LogViewer.LogLevel." + logLevel));
    writer.println("</td>");

    writer.print("<td class='prop-table-data'>");
    writer.print("&nbsp;<img src='");
    writer.print(baseURL);
    writer.print(getResourceString("LogViewer.LogLevel.Image." + logLevel));
    writer.print("'>&nbsp;");
    writer.println("</td>");

    writer.println("</tr>");
  }

  private void renderHelpButton(JspWriter writer) throws IOException {
    writer.print("<INPUT class=\"button\" type=\"button\" ");
    // The button calls a showHelp script function with helpURL; this button is written both in the
    // error view and in the normal header.
    writer.print("value=" + "\"" + getResourceString("Help.button.label") + "\" ");
    writer.print("name=\"help\" ");
    writer.println("onclick=" +
      "\"showHelp('" + helpURL + "')\" />");
  }

  private void renderPageLinks(JspWriter writer) throws IOException {
    // With an empty log a non-breaking space keeps the cell filled, and the label and links are
    // skipped, so the negative start left by readLogFile is never shown.
    if (totalNumberEntries == 0) {
      writer.println("&nbsp;");
      return;
    }

    // The format pattern receives three strings: the one-based first entry, the last entry and the
    // total, for example 257, 300 and 300 on the last page of 300.
    writer.println((new MessageFormat(getResourceString("LogViewer.PageLabel.fmt"))).
      format(new Object[] {
        Integer.toString(startingEntryNumber + 1),
        Integer.toString(endingEntryNumber),
        Integer.toString(totalNumberEntries)
      }));

    writer.println("<br>");

    // first page and previous page

    if (pageNumber > 0) {
      writer.println(getPageLink(0,
                                 getResourceString("LogViewer.ListFrontEnabledLink"),
                                 getResourceString("LogViewer.ListFrontEnabledAltText"),
                                 true));
      writer.println("&nbsp;");
      writer.println(getPageLink(pageNumber - 1,
                                 getResourceString("LogViewer.ListPreviousEnabledLink"),
                                 getResourceString("LogViewer.ListPreviousEnabledLinkAltText"),
                                 true));
    } else {
      writer.println(getPageLink(0,
                                 getResourceString("LogViewer.ListFrontDisabledLink"),
                                 getResourceString("LogViewer.DisabledLinkAltText"),
                                 false));
      writer.println("&nbsp;");
      writer.println(getPageLink(pageNumber - 1,
                                 getResourceString("LogViewer.ListPreviousDisabledLink"),
                                 getResourceString("LogViewer.DisabledLinkAltText"),
                                 false));
    }

    writer.println("&nbsp;");

    // next page and last page

    if (pageNumber < (getTotalNumberPages() - 1)) {
      writer.println(getPageLink(pageNumber + 1,
                                 getResourceString("LogViewer.ListNextEnabledLink"),
                                 getResourceString("LogViewer.ListNextEnabledLinkAltText"),
                                 true));
      writer.println("&nbsp;");
      writer.println(getPageLink(LAST_PAGE,
                                 getResourceString("LogViewer.ListEndEnabledLink"),
                                 getResourceString("LogViewer.ListEndEnabledAltText"),
                                 true));
    } else {
      writer.println(getPageLink(pageNumber + 1,
                                 getResourceString("LogViewer.ListNextDisabledLink"),
                                 getResourceString("LogViewer.DisabledLinkAltText"),
                                 false));
      writer.println("&nbsp;");
      writer.println(getPageLink(LAST_PAGE,
                                 getResourceString("LogViewer.ListEndDisabledLink"),
                                 getResourceString("LogViewer.DisabledLinkAltText"),
                                 false));
    }
  }

  private String getPageLink(int pageNum, String imageName, String altText, boolean enabled) {
    // With urlBase "/parmgr" and page 2, an enabled link has the href
    // /parmgr/jsp/log.jsp?pageNumber=2. The alt text also becomes the anchor title, and a disabled
    // link is the image alone.
    String logURL = new StringBuffer().append(urlBase).append(LOG_URL).toString();
    StringBuffer res = new StringBuffer();

    if (enabled) {
      res.append("<a href=\"");
      res.append(logURL);
      res.append("?pageNumber=");
      res.append(Integer.toString(pageNum));
      res.append("\" title=\"");
      res.append(altText);
      res.append("\">");
    }

    res.append("<img src=\"");

    res.append(new StringBuffer().append(urlBase).append("/").
      append(PARMGR_IMAGES_DIR).append("/").toString());

    res.append(imageName);
    res.append("\" alt=\"");
    res.append(altText);
    res.append("\" border=\"0\">");

    if (enabled)
      res.append("</a>");

    return res.toString();
  }

  // log entry header pattern: @!@<level>@<time>@<digits>
  // groups:
  //   1 -> level
  //   2 -> time
  //   3 -> trailing number

  private Pattern getHeaderPattern() {
    return Pattern.compile(new StringBuffer(BEGIN_LINE_RE).
      append(SEP_TOKEN).append(BEGIN_ENTRY_TOKEN).append(SEP_TOKEN).
      append("(").append(DIGITS_RE).append(")").
      append(SEP_TOKEN).append("(").append(DIGITS_RE).append(")").
      append(SEP_TOKEN).append("(").append(DIGITS_RE).append(")").
      append(END_LINE_RE).toString());
  }

  // single line pattern

  private Pattern getLinePattern() {
    // Because '.' does not match line terminators and MULTILINE makes ^ and $ match at each line,
    // every find returns one line without its terminator, and an empty line gives an empty match.
    return Pattern.compile(new StringBuffer(BEGIN_LINE_RE).
      append(ANY_CHARS_RE).append(END_LINE_RE).toString(), Pattern.MULTILINE);
  }

  /**
   * Groups lines into entries as a small state machine. A header line closes any open entry and
   * starts a new one if its level is kept, and any other line is appended to the open message with
   * no separator. Lines before the first header, and lines after a dropped header, are discarded
   * because no buffer is open then.
   */
  private ArrayList parseLogBuffer(CharBuffer charBuffer) {
    // construct pattern matchers

    Pattern headerEntryPattern = getHeaderPattern();
    Matcher lines = getLinePattern().matcher(charBuffer);

    // initialize state variables

    StringBuffer stringBuffer = null;
    ArrayList logEntry = null;
    ArrayList logEntryList = new ArrayList(2048);

    while (lines.find()) {
      CharSequence line = lines.group();

      Matcher lineMatcher = headerEntryPattern.matcher(line);

      // matches() requires the whole line to fit, so "@!@2@1000@7" is a header with level "2" and
      // time "1000", while the same text followed by anything else is read as message text.
      if (lineMatcher.matches()) {
        // a header line starts a new entry
        // conclude processing of the previous entry
        //   and its follow-on lines

        if (null != logEntry) {
          String message = stringBuffer.toString();
          logEntry.add(message);
          logEntryList.add(logEntry);

          message = null;
          logEntry = null;
          stringBuffer = null;
        }

        // is it a log entry of interest?
        String level = lineMatcher.group(LOG_MATCHER_GROUP_LEVEL);
        if (keepLogEntry(level)) {
          // initiate processing of a new log entry

          // the log entry list has three elements:
          //   timestamp
          //   log level
          //   message text

          logEntry = new ArrayList(NUM_LOG_ENTRY_FIELDS);

          String time = lineMatcher.group(LOG_MATCHER_GROUP_TIME);
          // The add order must match the LOG_ENTRY_INDEX constants; the message is added third,
          // when the entry is closed.
          logEntry.add(time);

          logEntry.add(level);

          stringBuffer = new StringBuffer();
        }
      } else {
        // the line is part of a log message

        if (null != stringBuffer) {
          stringBuffer.append(line.toString());
        }
      }
    }

    // conclude processing the last entry

    if (null != logEntry && null != stringBuffer) {
      String message = stringBuffer.toString();
      logEntry.add(message);
      logEntryList.add(logEntry);
      message = null;
    }

    return logEntryList;
  }

  /**
   * Changes the entry lists in place, so afterwards they hold HTML rather than the raw digit
   * strings that getFormattedEntryTime and getFormattedEntryLevel expect.
   */
  private void formatLogEntries(List logEntries) {
    ListIterator it = logEntries.listIterator();

    while (it.hasNext()) {
      List logEntry = (List) it.next();

      logEntry.set(LOG_ENTRY_INDEX_TIME,
        getFormattedEntryTime((String) logEntry.get(LOG_ENTRY_INDEX_TIME)));

      logEntry.set(LOG_ENTRY_INDEX_LEVEL,
        getFormattedEntryLevel((String) logEntry.get(LOG_ENTRY_INDEX_LEVEL)));

      logEntry.set(LOG_ENTRY_INDEX_MESSAGE,
        getFormattedEntryMessage((String) logEntry.get(LOG_ENTRY_INDEX_MESSAGE)));
    }
  }

  private int getTotalNumberPages() {
    // Ceiling division: 300 entries give 3 pages, 256 give 2 and 0 give 0.
    return (totalNumberEntries + LOG_ENTRIES_PER_PAGE - 1) / LOG_ENTRIES_PER_PAGE;
  }
}
