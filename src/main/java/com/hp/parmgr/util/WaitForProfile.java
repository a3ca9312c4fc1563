/*
 * Tracks whether a pending complex profile has cleared, either by a blocking static wait or by
 * repeated wait-page polls. Each poll drops the cached profiles and asks Discovery for the pending
 * complex. The profile counts as done when none is pending or when it reports a nonzero error
 * code. Otherwise the page shows an estimated countdown from three minutes, and once the countdown
 * reaches zero it shows a failure text instead.
 */
package com.hp.parmgr.util;

import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.Discovery;

import java.util.ResourceBundle;

public class WaitForProfile extends WaitBean {
	
	private final static int WAIT_INTERVAL_FOR_PROFILE = 3;
	
	/**
	 * Milliseconds slept between polls in waitFixedTime.
	 */
	private final static int FIXED_WAIT_INTERVAL_FOR_PENDING = 2000;
	private final static int FIXED_WAIT_POLLING_INTERVALS = 10;
  private final static String PAGE_ID = "waitForProfile";
	
	private final static int EST_TIME_FOR_PROFILE = 60 * 3; //3 minutes for profile	
	
  private Discovery discovery;

  private StringBuffer message = new StringBuffer();
  
  /** location to forward to */
  private String forwardURL = null;
  
	/** estimated time to go */
  private int timeRemaining = EST_TIME_FOR_PROFILE; 
  
  /** when the call started */
  private long startTime;
  
    /** whether to assume a profile failure */
  private boolean assumeFailure = false;
  
  private ResourceBundle res;
  
	/** 
	Waits a fixed time for the pending profile to go away,
	polling every two seconds until no pending profile is left or the polls run out.
	*/
	public static void waitFixedTime(Discovery discovery)
	{
		int interval=0;
		boolean success = false;
		// The post-increment lets interval values 0 through 10 pass, so there are at most 11
		// sleeps of 2 seconds each, about 22 seconds.
		while (!success && interval++<=FIXED_WAIT_POLLING_INTERVALS)
		{			

			try
			{
        // An interrupt is ignored and the loop carries on polling.
        Thread.sleep(FIXED_WAIT_INTERVAL_FOR_PENDING);
      }
			catch (InterruptedException e)
			{
      }

    	discovery.clearPendingProfileCache();
			if  (discovery.getPendingComplex() == null)
				success = true;
		}
		
	}
	
  public WaitForProfile(Discovery discovery, ResourceBundle res) {
		this.discovery = discovery;
    this.res = res;
    startTime = System.currentTimeMillis();
  }

  public boolean isWaitComplete() {
    
    message = new StringBuffer(res.getString("WaitForProfile.description"));

	  // start watching for profile
	  discovery.clearComplexProfileCache();
    // Both caches are cleared first so getPendingComplex reads fresh state rather than an earlier
    // result.
    discovery.clearPendingProfileCache();
    Complex pcomp = discovery.getPendingComplex();
    
    
    // A profile with a nonzero error code also ends the wait, so the page stops on an error as
    // well as on success.
    if ((pcomp == null) ||
				(pcomp.getErrorCode() != 0)) {
      message.append("<br>&nbsp;<br>");
      message.append(res.getString("WaitForProfile.complete"));
      return true;
    } else {
        
      if (assumeFailure) {
        message.append(res.getString("Wait.failed.generic"));
      } else {
		    message.append(res.getString("Wait.generic.time.label") + " ");
        message.append(timeRemaining + " ");
		    message.append(res.getString("Wait.generic.time.units"));
      }
    // Updated after the text is built, so the time displayed is the one computed on the previous
    // poll. For example, at 190 seconds elapsed, 180 - 190 = -10 is clamped to 0.
    timeRemaining = EST_TIME_FOR_PROFILE -
    (int) ((System.currentTimeMillis() - startTime) / 1000);
    if (timeRemaining <= 0) {
      timeRemaining = 0;
      // From the next poll on, the failure text replaces the countdown, but the method still
      // returns false until the profile clears.
      assumeFailure = true;
    }
        
    return false;
    }
  }
  
  public String getMessage() { return message.toString(); }

  public boolean isInteractive() {
    return true;
  }

  public boolean isOptional() {
    return true;
  }

  public boolean interactiveAfterFailure() { return true; }

  public boolean assumeFailure() {
    return assumeFailure;
  }

  public void setForwardURL(String forwardURL) {
    this.forwardURL = forwardURL;
  }

  public String getForwardURL() {
    return this.forwardURL;
  }

  public boolean isForwarding() {
		return true;
  }

  public int getRefreshTime() { return WAIT_INTERVAL_FOR_PROFILE; }

  public String getCancelConfirmMesg() {
    return res.getString("Wait.cancel.generic");
  }
  
  public String getPageID() { return PAGE_ID; }

}
