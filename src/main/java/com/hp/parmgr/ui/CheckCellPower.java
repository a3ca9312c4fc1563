package com.hp.parmgr.ui;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.NParComponent;
import com.hp.parmgr.util.FRUPowerTask;
import com.hp.parmgr.util.Log;

import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeSet;

/**
 * Entry point to check validity of the request to power a cell on or off.
 */
public class CheckCellPower {

  /**
   * Checks either powering the Cell on or off.
   * 
   * 'powerOpt' tells to power on or off, returnToUrl is the page to return to
   * if there is an exception, okName is the name to present to the user of the
   * object that will be powered on or off
   * 
   * @param session
   * @param powerOpt
   * @param returnToUrl
   * @param okName
   * @throws DialogException
   */
  public static final CheckCellPower check(ParmgrSession session,
      String powerOpt, String returnToUrl, String okName)
      throws DialogException {
    ResourceBundle l10nBundle = ResourceBundle.getBundle(BUNDLE_NAME, session
        .getLocale());
    // This is an exact, case-sensitive check made before construction, so inside an instance
    // powerOpt is always "on" or "off". The resource keys built from it rely on that.
    if (!(powerOpt.equals(CellPower.POWER_ON) || powerOpt
        .equals(CellPower.POWER_OFF))) {
      String logErrMsg = l10nBundle.getString("bad.url.log");
      Log.error(logErrMsg);
      String errMsg = l10nBundle.getString("bad.url");
      throw new DialogException(errMsg, returnToUrl, BUNDLE_NAME);
    }
    CheckCellPower checkCellPower = new CheckCellPower(session, powerOpt, returnToUrl,
        okName);
    checkCellPower.checkTask();
    return checkCellPower;
  }
  
  /**
   * Tell the user which cell we're powering on or off.
   */
  public int cellId() {
    return cellId;
  }
  
  /**
  ** Return the operation being done.
   * @return the powerOpt
  **/
  public String operation() {
    return powerOpt;
  }

  /**
   * Returns the title to use (it is based on the operation "on" or "off"
   */
  public String title() {
    return bundle.getString("title.power.cell." + powerOpt);
  }

  /**
   * Returns the message to use (it is based on the operation "on" or "off" and
   * if the cell is connected to an IO Chassis)
   */
  public String message() {
    return message;
  }

  /**
   * Returns the command string that will do the cell powering.
   */
  public String command() {
    return command.getCommand();
  }

  /**
   * Returns true if the request was to power on, else false;
   */
  public boolean isPowerOn() {
    return powerOpt.equalsIgnoreCase(CellPower.POWER_ON);
  }

  /////////////////////////////////
  // The methods after this point are package private.
  /////////////////////////////////
  private static final String BUNDLE_NAME = "com.hp.parmgr.ui.PowerCell";

  // instance variables: input arguments
  private ParmgrSession parmgrSession;
  private String powerOpt; // on or off
  private String okName;   // object name
  private String returnToUrl; // go back page

  // used to generate info to present to the user
  private ResourceBundle bundle;

  private int cellId;
  
  // used to generate output arguments
  private String message;
  private FRUPowerTask command;

  CheckCellPower(ParmgrSession session, String power, String gotoPage, String name) {
    parmgrSession = session;
    powerOpt = power;
    returnToUrl = gotoPage;
    okName = name;
    bundle = ResourceBundle.getBundle(BUNDLE_NAME, session.getLocale());
  }
  
  void checkTask()
  throws DialogException {
    // The order matters: the cell must exist and not be an error object before its state and
    // partition are checked. The command and message are built only after every check passes,
    // since each failed check throws.
    cellId = getCellId( parmgrSession );
    Discovery discovery = parmgrSession.getDiscovery();
    Cell cell = getCell(discovery, cellId );
    checkCellState( cell );
    checkInterparAndLocal( discovery, cell );
    CellSlot cellSlot = discovery.getCellSlot( cellId );
    createCommand( cellSlot, parmgrSession );
    createMessage( cellSlot, cell );
  }

  int getCellId( ParmgrSession session ) throws DialogException { 
    TreeSet cells = session.getSelectedCheckboxes().getSelectedCells();
    // More than one selected cell is refused. With none selected, the session's implicit cell is
    // used, and an INVALID_ID from it is refused below.
    if (cells.size() > 1) {
      throwException("more.than.one.cell", returnToUrl);
    } 
    int cellId = CellPower.INVALID_ID;
    if (cells.size() == 0) {
      cellId = session.getImplicitCellID();
    } else if (cells.size() == 1) {
      // The selected set holds Integer cell IDs, so the single element is the ID.
      cellId = ((Integer ) cells.first()).intValue();
    }
    if (cellId == CellPower.INVALID_ID) {
      throwException("no.valid.cell", returnToUrl);
    }
    return cellId;
  }

  /**
   *  Use the domain to check the preconditions required to use CheckCellPower
   */
  Cell getCell(Discovery discovery, int cellId ) 
  throws DialogException {
    Cell apiCell = discovery.getCell(cellId);
    // throwException never returns, so the cell returned here is never null or an error object.
    if (apiCell == null) {
      throwException("no.valid.cell", returnToUrl);
    } else if (apiCell.isErrorObject()) {
      throwException("error.cell", returnToUrl);
    }
    // else the cell is fine
    return apiCell;
  }

  void checkCellState(Cell cell) throws DialogException {
    if (cell.isErrorObject()) {
      throwException("error.cell", returnToUrl);
    }
    int cellState = cell.getStatus();
    // Status 5 refuses both operations, 2 allows only power on, 4 allows only power off, and 3
    // refuses both. Any other status is refused as unknown.
    if (cellState == NParComponent.ACTIVE) { // active
      throwException("cell.is.active." + powerOpt, returnToUrl);
    } else if (cellState == NParComponent.POWERED_OFF) { // powered off
      if (powerOpt.equals(CellPower.POWER_OFF)) {
        throwException("already.powered.off", returnToUrl);
      }
    } else if (cellState == NParComponent.INACTIVE) { // powered on
      if (powerOpt.equals(CellPower.POWER_ON)) {
        throwException("already.powered.on", returnToUrl);
      } 
    } else if (cellState == NParComponent.POWERING_ON) { // powering on
      if (powerOpt.equals(CellPower.POWER_ON)) {
        throwException("already.powered.on", returnToUrl);
      } else {
        throwException("cannot.power.off.powering.on", returnToUrl);
      }
    } else {
      throwException("cannot.get.information", returnToUrl);
    }
  }
  
  void checkInterparAndLocal(Discovery discovery, Cell cell)
  throws DialogException {
    int cellId = cell.getGlobalID();
    Complex complex = discovery.getComplex();
    int cellType = complex.getCellType(cellId);
    // Cell type 4 marks a free cell.
    boolean cellIsFree = (cellType == Complex.FREE);
    boolean interparOn = complex.isInterpartitionSecurityEnabled();
    boolean isLocal = discovery.thereIsALocalPartition();
    // Without a local partition, no partition or security restriction applies.
    if (isLocal) {
      if (!cellIsFree) {
        // then can only power a local cell 
        List<HWPartition> partitions = discovery.getPartitions();
        HWPartition localPartition = null;
        for (HWPartition hwPartition : partitions) {
          // Error partitions are skipped, so a non-dynamic cell can be powered only when it is
          // assigned to a valid local partition.
          if (!hwPartition.isErrorObject() && hwPartition.isLocalPartition()) {
            localPartition = hwPartition;
            break;
          }
        }
        if (localPartition == null) {
          throwException("partition.error", returnToUrl);
        }
        int localId = localPartition.getID();
        int cellPartitionId = complex.getCellAssignment( cellId );
        if (cellPartitionId != localId) {
          throwException("remote.partition." + powerOpt, returnToUrl );
        }
      } else {
        // local and free and interpar security is on => error
        if (interparOn) {
          // A free cell is refused only while interpartition security is enabled.
          throwException("interpartition.security.enabled." + powerOpt, returnToUrl);
        }
      }
    }
  }

  private void createMessage(CellSlot slot, Cell cell) {
    String msg = null;
    if (cell.isConnectedToIOChassis()) {
      msg = bundle.getString("howto.message.has.chassis." + this.powerOpt);
    } else {
      msg = bundle.getString("howto.message." + this.powerOpt);
    }
    // The message arguments are {0} okName, {1} slot number and {2} cabinet ID.
    this.message = MessageFormat.format(msg, okName, new Integer(slot.getNumber()), 
        new Integer(slot.getCabinetID()));
  }
  
  private void createCommand(CellSlot cellSlot, ParmgrSession parmgrSession) {
    command = FRUPowerTask.getCellPowerTask(cellSlot, this.isPowerOn(),
        parmgrSession.getLoginCredentials());
  }

  /**
   * This always throws. It logs the text under key + ".log", then shows the text under the key
   * itself, so both keys must exist in the PowerCell bundle.
   */
  private void throwException(String resourceKey, String url) throws DialogException {
    Log.error(bundle.getString(resourceKey + ".log"));
    String msg = bundle.getString(resourceKey);
    throw new DialogException(msg, url, BUNDLE_NAME);   
  }
}
