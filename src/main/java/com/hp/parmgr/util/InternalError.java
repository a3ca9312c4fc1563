package com.hp.parmgr.util;

/**
 * An instance of this class represents an internal error that, most likely, should
 * not occur, or shouldn't occur in normal usage.
 */
public class InternalError extends ParmgrError {

  /**
   * The cause is kept here rather than passed to the superclass, and is exposed through
   * getThrowable().
   */
  private Throwable throwable;

  public InternalError(String msg, Throwable throwable) {
    super(msg);
    this.throwable = throwable;
    // getTitle resolves its key from the bundle named here.
    setBundleName("com.hp.parmgr.ui.tags.tags");
    setImage("../images/status_critical_lg_lt.gif");
  } //InternalError

  /**
   * Gets the title for this error.
   */
  public String getTitle() {
    return getLocalizedString("ErrorMsg.InternalError");
  } //getTitle

  public Throwable getThrowable() {
    return throwable;
  }

  public boolean displayDetails() {  
    return true;
  }

} //InternalError
