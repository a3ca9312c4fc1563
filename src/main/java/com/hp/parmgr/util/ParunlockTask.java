package com.hp.parmgr.util;

import java.util.ArrayList;

/**
 * class to handle running /usr/sbin/parunlock to break cell, complex
 * or partition locks
 * extends ParCommandTask
 */
public class ParunlockTask extends ParCommandTask {
  
  /**
   * An absolute path, so the command does not depend on the search path.
   */
  private static final String PARUNLOCK_COMMAND = "/usr/sbin/parunlock";
  
  /**
   * The order matters: the credentials are set before doWBEMorIPMIargs reads them, and the login
   * options go after the unlock arguments and before setCommand takes the list.
   */
  private ParunlockTask(final ArrayList cmdArgList,
                        final LoginCredentials loginCredentials)
  {
    super();
    setLoginCredentials(loginCredentials);
    doWBEMorIPMIargs(cmdArgList);
    setCommand(cmdArgList);
  }
  
  /**
   * @param cell the cell whose lock is broken
   * @param loginCredentials the credentials used for the command
   * @return the task
   */
  public static ParunlockTask getBreakCellLockTask(final int cell,
                                                   final LoginCredentials
                                                   loginCredentials)
  {
    // The capacity is only a starting size; the list grows as the cell argument and the login
    // options are added.
    final ArrayList cmdArgList = new ArrayList(2);
    cmdArgList.add(PARUNLOCK_COMMAND);
    cmdArgList.add("-c");
    cmdArgList.add(Integer.toString(cell));
    return new ParunlockTask(cmdArgList, loginCredentials);
  }
  
  /**
   * @param loginCredentials the credentials used for the command
   * @return the task
   */
  public static ParunlockTask getBreakComplexLockTask(final LoginCredentials
                                                      loginCredentials)
  {
    final ArrayList cmdArgList = new ArrayList(2);
    cmdArgList.add(PARUNLOCK_COMMAND);
    // No value follows -s, unlike the -c and -p forms.
    cmdArgList.add("-s");
    return new ParunlockTask(cmdArgList, loginCredentials);
  }
  
  /**
   * @param partitionID the partition whose lock is broken
   * @param loginCredentials the credentials used for the command
   * @return the task
   */
  public static ParunlockTask getBreakGroupCLockTask(final int partitionID,
                                                      final LoginCredentials
                                                      loginCredentials)
  {
    final ArrayList cmdArgList = new ArrayList(3);
    cmdArgList.add(PARUNLOCK_COMMAND);
    cmdArgList.add("-p");
    cmdArgList.add(Integer.toString(partitionID));
    return new ParunlockTask(cmdArgList, loginCredentials);
  }
  

}
