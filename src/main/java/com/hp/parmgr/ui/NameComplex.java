/*
 * Renames the complex by running a ComplexModifyTask with the session's login credentials, and
 * returns a localized success message built from the command that ran. If the task hits an I/O
 * error or the command fails, the error text is logged with an end note and rethrown as a
 * DialogException that sends the user back to returnToUrl.
 */
package com.hp.parmgr.ui;

import com.hp.parmgr.util.CommandFailedException;
import com.hp.parmgr.util.CommandIOException;
import com.hp.parmgr.util.ComplexModifyTask;
import com.hp.parmgr.util.Log;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class NameComplex {
  private static final String BUNDLE_NAME = "com.hp.parmgr.ui.PowerCell";

  public static final String run(ParmgrSession parmgrSession, String returnToUrl,
      String complexName) throws DialogException{
    ResourceBundle bundle =    
      ResourceBundle.getBundle(BUNDLE_NAME, parmgrSession.getLocale());
    ComplexModifyTask task = new ComplexModifyTask(complexName, parmgrSession.getLoginCredentials());
    try {
      task.run();
    } catch (CommandIOException ioe) {
      Log.error(ioe.getMessage());
      Log.note(bundle.getString("complex.name.end.log"));
      throw new DialogException(ioe.getMessage(), returnToUrl, BUNDLE_NAME);
    } catch (CommandFailedException cmdE) {
      // A failed command reports through the task's captured stderr rather than the exception's
      // own message, so that text is both logged and shown.
      Log.error(task.getStderr());
      Log.note(bundle.getString("complex.name.end.log"));
      throw new DialogException(task.getStderr(), returnToUrl, BUNDLE_NAME);
    }
    // The executed command string fills the first placeholder of the success message.
    return MessageFormat.format(bundle.getString("complex.name.success"), task.getCommand());
  }
}
