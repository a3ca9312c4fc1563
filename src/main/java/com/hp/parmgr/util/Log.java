/*
 * Sends messages at six importance levels to the system log through static methods. Each level has
 * a one-argument form that fills in EVENT_NONE and RESULT_NONE, and a three-argument form. Every
 * form ends in logMessage, which writes one message per call and times each write on one shared
 * timer.
 */
package com.hp.parmgr.util;

import java.io.IOException;
import java.util.Locale;

/**
 * A wrapper over the system log implementation.
 */
public class Log {

  /**
   * Event and result markers are string-valued Objects passed through the three-argument methods;
   * logMessage does not forward them to the log.
   */
  public static final Object EVENT_START = "EVENT_START";

  public static final Object EVENT_INTERMEDIATE = "EVENT_INTERMEDIATE";

  public static final Object EVENT_DONE = "EVENT_DONE";

  public static final Object EVENT_NONE = "EVENT_NONE";

  public static final Object RESULT_SUCCESS = "RESULT_SUCCESS";

  public static final Object RESULT_CANCELED = "RESULT_CANCELED";

  public static final Object RESULT_FAILURE = "RESULT_FAILURE";

  public static final Object RESULT_IN_PROGRESS = "RESULT_IN_PROGRESS";

  public static final Object RESULT_KILLED = "RESULT_KILLED";

  public static final Object RESULT_NONE = "RESULT_NONE";

  /**
   * Importance labels; logMessage writes each one's toString(), so ERROR reaches the log as the
   * text ERROR.
   */
  private static final Object ACTION_NONE = "ACTION_NONE";

  private static final Object SUMMARY = "SUMMARY";

  private static final Object DETAIL = "DETAIL";

  private static final Object VERBOSE = "VERBOSE";

  private static final Object ERROR = "ERROR";

  private static final Object WARNING = "WARNING";

  private static final Object NOTE = "NOTE";

  /**
   * One timer for the whole class, shared by every caller and exposed through getTimer().
   */
  private static Timer timer = new Timer("log.logMessage()");

  /**
   * Private, so the class is used only through its static methods.
   */
  private Log() {
  }

  public static void summary(String msg) {
    summary(EVENT_NONE, RESULT_NONE, msg);
  }

  public static void summary(Object event, Object result, String msg) {
    logMessage(SUMMARY, event, result, msg);
  }

  public static void detail(String msg) {
    detail(EVENT_NONE, RESULT_NONE, msg);
  }

  public static void detail(Object event, Object result, String msg) {
    logMessage(DETAIL, event, result, msg);
  }

  public static void verbose(String msg) {
    verbose(EVENT_NONE, RESULT_NONE, msg);
  }

  public static void verbose(Object event, Object result, String msg) {
    logMessage(VERBOSE, event, result, msg);
  }

  public static void error(String msg) {
    error(EVENT_NONE, RESULT_NONE, msg);
  }

  public static void error(Object event, Object result, String msg) {
    logMessage(ERROR, event, result, msg);
  }

  public static void warning(String msg) {
    warning(EVENT_NONE, RESULT_NONE, msg);
  }

  public static void warning(Object event, Object result, String msg) {
    logMessage(WARNING, event, result, msg);
  }

  public static void note(String msg) {
    note(EVENT_NONE, RESULT_NONE, msg);
  }

  public static void note(Object event, Object result, String msg) {
    logMessage(NOTE, event, result, msg);
  }

  /**
   * Always English, whatever the platform's default locale.
   */
  public static Locale getLocale() {
    return Locale.ENGLISH;
  }

  /**
   * Logs the message to syslog.
   */
  private static void logMessage(Object importance, Object event, Object result, String msg) {
    timer.start();
    try {
      // A new SystemLogTask is opened and closed for each message, so nothing stays open between
      // calls.
      SystemLogTask syslog = new SystemLogTask();
      syslog.logMessage(importance.toString(), msg);
      syslog.close();
    } catch (IOException e) {
      // A failed write is printed to standard error and not rethrown, so callers never see the
      // IOException; the timer is still stopped afterward.
      e.printStackTrace();
    }
    timer.stop();
  }

  public static Timer getTimer() {
    return timer;
  }

}
