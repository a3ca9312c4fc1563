package com.hp.parmgr.util;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.NParComponent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class  WaitForCellToPowerOn extends WaitBean {
	
	private final static int WAIT_INTERVAL_FOR_CELL_TO_POWER_ON = 3;
	
	/**
	 * In seconds, 360. It is used both for the status bar and for the countdown that sets
	 * assumeFailure.
	 */
	private final static int EST_TIME_FOR_CELL_TO_POWER_ON = 60 * 6; //6 minutes for wait for power
  private final static String PAGE_ID = "waitForCellPower";
	
	/** the discovery object */
  private Discovery discovery;

	/** cells that are waiting to pwr on. */
	private List cellIDs;

	/** message to display to the user */
  private StringBuffer mesg;
   
  /** location to forward to */
  private String forwardURL = null;
  
  /** since this is generally taking a pretty decent amount of time express as white space in status bar
  */
  private long timeRemaining = EST_TIME_FOR_CELL_TO_POWER_ON;
  
  /** when the call started */
  private long startTime;
  
  /** whether to assume a power wait failure */
  private boolean assumeFailure = false;
  
  private ResourceBundle res;
  
  private boolean isInteractive = true;
  private boolean isOptional = true;
  
  /**
  * Constructor.
  * @param discovery the discovery
  * @param res the resource bundle for I18N
  * @param cellID ID of the cell that the user may be waiting to power on. 
  */
  public WaitForCellToPowerOn(Discovery discovery, ResourceBundle res, int cellID) {
  	this.res = res;
  	cellIDs = new ArrayList();
  	// A single ID is wrapped in a list so isWaitComplete treats both constructors alike.
  	cellIDs.add(new Integer(cellID));
		this.discovery = discovery;
		startTime = System.currentTimeMillis();
		mesg = new StringBuffer();
  }


  /**
  * This is the multiple cell constructor.
  * @param discovery the discovery.
  * @param cellIDs IDs of the cells.
  */
  public WaitForCellToPowerOn(Discovery discovery, ResourceBundle res, List cellIDs) {
  	this.res = res;
  	// The caller's list is kept as given, not copied. Every element must be an Integer, because
  	// isWaitComplete casts to it.
  	this.cellIDs = cellIDs;
		this.discovery = discovery;
		mesg = new StringBuffer();
		startTime = System.currentTimeMillis();
  }

	/**
	 * This restarts the status bar and the countdown but leaves assumeFailure as it is.
	 */
	public void resetStartTime() {
    startTime = System.currentTimeMillis();
  }

  public boolean isForwarding() { return true; }
  public boolean interactiveAfterFailure() { return true; }

  public boolean assumeFailure() {
    return assumeFailure;
  }

  public boolean isWaitComplete() {
    boolean waitResult = true;
    StringBuffer head = new StringBuffer("<br>&nbsp;<br>");
    head.append( res.getString("Status.text.label")+"<br>");
		// Rebuilt on every poll, so getMessage shows only the latest poll.
		mesg = new StringBuffer(res.getString("WaitForCellPower.wait.description"));
		// Cleared so each poll reads current cell status rather than cached status.
		discovery.clearCellCache();
		
		Iterator iter = cellIDs.iterator();
		
		while (iter.hasNext()) {
			int cellID = ((Integer) iter.next()).intValue();
			
			Cell cell = discovery.getCell(cellID);
			CellSlot cs = discovery.getCellSlot(cell.getSlotID());
			Object[] args = new Object[] {
				new Integer(cs.getNumber()),
				new Integer(cs.getCabinetID())
			};
			
			String str = new String();
			
			// Any single cell below status 4 keeps the whole wait incomplete.
			if (cell.getStatus() < NParComponent.INACTIVE) { // not yet powered on
				waitResult = false;
				str = res.getString("WaitForCellPower.cell.waiting");
			} else
				str = res.getString("WaitForCellPower.cell.complete");
		
			head.append(MessageFormat.format(str, args));
			head.append("<br>");
		} // end iter
		
    
		mesg.append(head);

    // Checked before waitResult, so once the time has run out this reports failure and returns
    // false even if every cell is now on.
    if (assumeFailure) {
      mesg.append("<br>");
      mesg.append(res.getString("Wait.failed.generic"));
      mesg.append("<br>");
      return false;
    } else if (waitResult) {
      mesg.append("<br>");
      mesg.append(res.getString("Wait.complete.generic"));
      mesg.append("<br>");
      waitResult = true;
    } else {
      mesg.append("<br>");
      mesg.append(getStatusBar(startTime, EST_TIME_FOR_CELL_TO_POWER_ON));
      mesg.append("<br>");
      mesg.append(res.getString("WaitForCellPower.time.label") + " ");
      // This value comes from the previous poll; the first poll shows the full 360.
      mesg.append(timeRemaining + " ");
			
      mesg.append(res.getString("WaitForCellPower.time.units"));
      mesg.append("<br>");

      waitResult = false;
    }
    // For example, after 100 s this gives 360 - 100 = 260. At 360 s or more it clamps to 0 and
    // sets assumeFailure for the next poll, even if this poll returns true.
    timeRemaining = EST_TIME_FOR_CELL_TO_POWER_ON - (int) ((System.currentTimeMillis() - startTime) / 1000);
    if (timeRemaining <= 0) {
      timeRemaining = 0;
      assumeFailure = true;
    }
    return waitResult;
  }

  public String getMessage() { return mesg.toString(); }

  public void setForwardURL(String forwardURL) {
    this.forwardURL = forwardURL;
  }

  public String getForwardURL() {
    return this.forwardURL;
  }

  public boolean isInteractive() {
    return isInteractive;
  }

  public void setInteractive(boolean isInteractive) {
    this.isInteractive = isInteractive;
  }

  public boolean isOptional() {
    return this.isOptional;
  }

    public void setOptional(boolean isOptional) {
    this.isOptional = isOptional;
  }
  
  public int getRefreshTime() { return WAIT_INTERVAL_FOR_CELL_TO_POWER_ON; }


  public String getCancelConfirmMesg() {
    return res.getString("Wait.cancel.generic");
  }
  
  public String getPageID() { return PAGE_ID; }

}
