package com.hp.parmgr.util;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.IOChassis;
import com.hp.parmgr.model.IOChassisSlot;
import com.hp.parmgr.model.NParComponent;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 *   This class encapsulates all of the necessary logic to perform a successful
 *   power on or power off operation to an IO chassis.
 */
public class IOChassisPowerUtil {

 //The following constants indicate the manner in which an IO chassis can be and should be powered.
 //These are used as the return status of #canPower(boolean, int, Discovery, ResourceBundle, LoginCredentials).
   /** No operation is necessary. */
 public static final int NO_OP = 1;
   /** The IO chassis cannot be powered as indicated. */
 public static final int CANT_POWER = 2;
   /** The IO chassis can be powered as indicated. */
 public static final int CAN_POWER = 3;
   /** The indicated cell must be powered on or off. */
 public static final int CELL = 4;
   /** The indicated cell must be powered off and then back on. */
 public static final int CYCLE_CELL = 5;

   /** The localized message stating why the IO chassis cannot be powered. */
 private String msg = null;
   /** The localized message stating what will happen as the result of the operation. */         
 private String successMsg = null;       
   /** The command used to power off/on the cell. */                                                 
 private FRUPowerTask cellCommand = null;
   /** The command used to power the cell off during a cycle cell operation. */
 private FRUPowerTask cellOffCommand = null;
   /** The command used to power the IO chassis. */
 private FRUPowerTask chassisCommand = null;
   /** Flag set to indicate whether or not to wait for the cell after issuing a power cell operation. */
 private boolean waitForCell = false;
   /** The ID of the cell to wait for. */
 private int cellID;
   /* The ID of the chassis to wait for. */
 private int chassisID;

 /**
  * Constructs a new IOChassisPowerUtility;
  */
 public IOChassisPowerUtil() {
  // Field initializers leave cellID and chassisID at 0, so reset() is what gives them the -1 unset
  // value.
  reset();
 }

 /**
  * Returns this utility instance to a state like the state at construction time.
  */
 public void reset() {
  msg = null;
  cellCommand = null;
  cellOffCommand = null;
  chassisCommand = null;
  waitForCell = false;
  successMsg = null;
  // -1 means no chassis or cell has been chosen yet, and the ID getters return it until canPower
  // assigns real IDs.
  chassisID = -1;
  cellID = -1;
 }

 /**
  * Determines if an IO chassis can be powered on or powered off.
  * If possible a command to perform the operation is created and
  * stored in an internal object.
  * @param powerOn <CODE>true</CODE> to test if an IO chassis can be powered on.
  * <CODE>false</CODE> to test if an IO chassis can be powered off.
  * @param disc the Discovery instance.
  * @param tagsResource the ResourceBundle.
  * @return CAN_POWER if the IO chassis can be powered.
  *         CANT_POWER if the IO chassis cannot be powered.
  *         NO_OP if the IO chassis is already powered on or off and no operation is necessary.
  *         CELL if the connected cell must be powered on or off in order to power the IO chassis as indicated.
  *         CYCLE_CELL if the connected cell must be cycled in order to power the IO chassis as indicated.
  * @see #getChassisCommand()
  * @see #getCellCommand()
  * @see #getCellOffCommand()
  * @see #waitForCell()
  */
 public int canPower(boolean powerOn, int ioChassisID, Discovery disc, ResourceBundle tagsResource, LoginCredentials loginCredentials) {
  // canPower overwrites only the fields its own path touches, so commands and messages from an
  // earlier call survive unless reset() is called first. chassisID is recorded before any check,
  // so it holds the requested ID even when the result is CANT_POWER.
  chassisID = ioChassisID;
  // This runs before the lookups below so they do not work from an earlier cached copy of this
  // chassis.
  disc.clearCachedChassis(ioChassisID);
  IOChassisSlot ioChassisSlot = disc.getChassisSlot(ioChassisID);
  if (ioChassisSlot == null) {
   // With no slot there is no label to insert, so this pattern is stored as is, without
   // formatting.
   msg = tagsResource.getString("error.noSuchSlot.fmt");
   return CANT_POWER;
  }
  Object[] args = { ioChassisSlot.getLongLabel() };
  IOChassis ioChassis = disc.getChassis(ioChassisSlot);
  if (ioChassis == null) {
   msg = new MessageFormat(tagsResource.getString("error.noSuchChassis.fmt")).format(args);
   return CANT_POWER;
  } //if
  if (ioChassis.isErrorObject()) {
   msg = new MessageFormat(tagsResource.getString("error.errorChassis.fmt")).format(args);
   return CANT_POWER;
  } //if
  if (!ioChassis.isConnected()) {
   msg = new MessageFormat(tagsResource.getString("error.chassisPower.notConnected.fmt")).format(args);
   return CANT_POWER;
  } //if

  // This is set before the partition checks, so getWaitForCellID reports this cell even when a
  // later check refuses the request.
  cellID = ioChassis.getConnectedCellID();
  Complex complex = disc.getComplex();

  // For local complexes, ensure that the connected cell is assigned to this partition.
  if (!disc.isRemoteComplex()) {
   // Cell type 4 is not looked up by partition. It is refused only while interpartition security
   // is enabled; otherwise it goes on to the power checks.
   if (complex.getCellType(cellID) == Complex.FREE) {
    if (complex.isInterpartitionSecurityEnabled()) {
     msg = new MessageFormat(tagsResource.getString("error.chassisPower.free.fmt")).format(new Object[] { ioChassisSlot.getLongLabel(), tagsResource.getString("parmgrLongName.str") });
     return CANT_POWER;
    } // if
   } //if
   else {
    // Any other cell type must be assigned to a partition that is not an error object and for
    // which isLocalPartition() holds.
    HWPartition partition = disc.getPartition(complex.getCellAssignment(cellID));
    if (partition.isErrorObject()) {
     msg = new MessageFormat(tagsResource.getString("error.errorPartition.fmt")).format(new Object[] { partition.getLabel() });
     return CANT_POWER;
    } //if
    else if (!partition.isLocalPartition()) {
     msg = new MessageFormat(tagsResource.getString("error.chassisPower.remote.fmt")).format(new Object[] { ioChassisSlot.getLongLabel(), partition.getName(), tagsResource.getString("parmgrLongName.str") });
     return CANT_POWER;
    } //else if
   } //else
  } //if

  // This is reached only once the chassis is found, valid and connected and, on a local complex,
  // the cell assignment has passed.
  return powerOn
      ? canPowerOn(ioChassisSlot, disc, tagsResource, loginCredentials)
      : canPowerOff(ioChassisSlot, disc, tagsResource, loginCredentials);
 }

 /**
  * Determines if an IO chassis can be powered on.
  * If possible a command to perform the operation is created and
  * stored in an internal object.
  * @param loginCredentials the Credentials for authenticating with the remote hardware
  * @see #getChassisCommand()
  * @see #getCellCommand()
  * @see #getCellOffCommand()
  * @see #waitForCell()
  */
 private int canPowerOn(IOChassisSlot ioChassisSlot, Discovery disc, ResourceBundle tagsResource, LoginCredentials loginCredentials) {
  int result = IOChassisPowerUtil.NO_OP;
  IOChassis ioChassis = disc.getChassis(ioChassisSlot);
  Object[] args = { ioChassisSlot.getLongLabel() };
  // This is the two-element form: {0} is the chassis label and {1} the product long name. Once the
  // cell slot is known it is replaced by a three-element form, so patterns used before and after
  // expect different argument positions.
  Object[] cellArgs = { new String(ioChassisSlot.getLongLabel()), new String(tagsResource.getString("parmgrLongName.str")) };
  if (ioChassis.isErrorObject()) {
   msg = new MessageFormat(tagsResource.getString("error.errorChassis.fmt")).format(args);
   return IOChassisPowerUtil.CANT_POWER;
  }
  // Statuses of 3 and above all count as already on, and NO_OP builds no command.
  if (ioChassis.getStatus() >= NParComponent.POWERING_ON) {
    // The IO Chassis is already powered on.
   msg = new MessageFormat(tagsResource.getString("chassisPowerOn.noOp.confirm")).format(cellArgs);
   return IOChassisPowerUtil.NO_OP;
  } // if
  
  if (ioChassis.isConnected()) {
   Cell cell = disc.getCell(cellID);
   CellSlot cellSlot = disc.getCellSlot(cellID);
   if (cell == null) {
    msg = new MessageFormat(tagsResource.getString("error.chassisPower.cellInvalid.fmt")).format(cellArgs);
    return IOChassisPowerUtil.CANT_POWER;
   } //else
   else if (cell.isErrorObject()) {
    msg = new MessageFormat(tagsResource.getString("error.errorCell.fmt")).format(new Object[] { cellSlot.getLongLabel() });
    return IOChassisPowerUtil.CANT_POWER;
   } //else if
   // {0} is the chassis label, {1} the cell slot label and {2} the product long name.
   cellArgs = new Object[] { new String(ioChassisSlot.getLongLabel()), new String(cellSlot.getLongLabel()), new String(tagsResource.getString("parmgrLongName.str")) };

   MessageFormat fmt;
   // The cell status decides both the outcome and the text in msg. Any status other than 2, 3, 4
   // or 5 is refused.
   switch (cell.getStatus()) {
    case NParComponent.ACTIVE :
     result = IOChassisPowerUtil.CAN_POWER; 
     fmt = new MessageFormat(tagsResource.getString("chassisPowerOn.cellActive.confirm"));
     break;
    case NParComponent.POWERED_OFF :
     result = IOChassisPowerUtil.CELL; 
     fmt = new MessageFormat(tagsResource.getString("chassisPowerOn.cellPoweredOff.confirm"));
     break;
    case NParComponent.POWERING_ON :
     result = IOChassisPowerUtil.CANT_POWER;
     fmt = new MessageFormat(tagsResource.getString("chassisPowerOn.cellPoweringOn.err"));
     break;
    case NParComponent.INACTIVE :
     result = IOChassisPowerUtil.CYCLE_CELL;
     fmt = new MessageFormat(tagsResource.getString("chassisPowerOn.cycleCell.confirm"));
     break;
    default :
     result = IOChassisPowerUtil.CANT_POWER;
     fmt = new MessageFormat(tagsResource.getString("error.chassisPower.cellStatusUnknown.fmt"));
   } //switch
   msg = fmt.format(cellArgs);

   // This relies on CELL (4) and CYCLE_CELL (5) being the two highest constants; renumbering them
   // changes which outcomes build cell commands.
   if (result >= IOChassisPowerUtil.CELL) {
    fmt = new MessageFormat(tagsResource.getString("chassisPowerOn.chassisAndCellSuccess.fmt"));
    // Only the power-on cell paths ask the caller to wait, using the cellID stored by canPower.
    waitForCell = true;
    cellCommand = FRUPowerTask.getCellPowerTask(cellSlot, true, loginCredentials);
    // For a cycle, cellOffCommand runs first and then cellCommand, as the CYCLE_CELL constant
    // describes.
    if (result == IOChassisPowerUtil.CYCLE_CELL) {
     cellOffCommand = FRUPowerTask.getCellPowerTask(cellSlot, false, loginCredentials);
    }
    successMsg = fmt.format(cellArgs);
   } //if
  } // if
  else {
   result = IOChassisPowerUtil.CANT_POWER;
   msg = new MessageFormat(tagsResource.getString("chassisPowerOn.unconnected.err")).format(args);
  } //else

  // Only a plain CAN_POWER gets a chassis command; the CELL and CYCLE_CELL outcomes carry only
  // cell commands.
  if (result == IOChassisPowerUtil.CAN_POWER) {
   MessageFormat fmt = new MessageFormat(tagsResource.getString("chassisPowerOn.chassisOnlySuccess.fmt"));
   chassisCommand = FRUPowerTask.getIOChassisPowerTask(ioChassisSlot, true, loginCredentials);
   // This success pattern takes only {0}, the chassis label.
   successMsg = fmt.format(args);
  } //if
  
  return result;
 }

 /**
  * Determines if an IO chassis can be powered off.
  * If possible a command to perform the operation is created and
  * stored in an internal object.
  * @param loginCredentials the Credentials for authenticating with the remote hardware
  * @see #getChassisCommand()
  * @see #getCellCommand()
  * @see #getCellOffCommand()
  * @see #waitForCell()
  */
 private int canPowerOff(IOChassisSlot ioChassisSlot, Discovery disc, ResourceBundle tagsResource, LoginCredentials loginCredentials) {
  int result = IOChassisPowerUtil.NO_OP;
  // This stays null except on the CAN_POWER and CELL paths, and the success message below depends
  // on that pairing.
  MessageFormat successFormat = null;
  IOChassis ioChassis = disc.getChassis(ioChassisSlot);
  Object[] args = { ioChassisSlot.getLongLabel() };
  if (ioChassis.isErrorObject()) {
   msg = new MessageFormat(tagsResource.getString("error.errorChassis.fmt")).format(args);
   return IOChassisPowerUtil.CANT_POWER;
  } //if
  Object[] cellArgs = { new String(ioChassisSlot.getLongLabel()), new String(tagsResource.getString("parmgrLongName.str")) };
  // Only status 2 counts as already off; every other status continues to the cell checks.
  if (ioChassis.getStatus() == NParComponent.POWERED_OFF) {
   // The IO Chassis is already powered off.
   msg = new MessageFormat(tagsResource.getString("chassisPowerOff.noOp.confirm")).format(cellArgs);
   return IOChassisPowerUtil.NO_OP;
  } // if
  
  if (ioChassis.isConnected()) {
   disc.getComplex();
   // cellID is read again from this chassis instance, replacing the value canPower stored.
   cellID = ioChassis.getConnectedCellID();
   Cell cell = disc.getCell(cellID);
   CellSlot cellSlot = disc.getCellSlot(cellID);
   if (cell == null) {
    msg = new MessageFormat(tagsResource.getString("error.chassisPower.cellInvalid.fmt")).format(cellArgs);
    return IOChassisPowerUtil.CANT_POWER;
   } //else
   else if (cell.isErrorObject()) {
    msg = new MessageFormat(tagsResource.getString("error.errorCell.fmt")).format(new Object[] { cellSlot.getLongLabel() });
    return IOChassisPowerUtil.CANT_POWER;
   } //else if
   cellArgs = new Object[] { new String(ioChassisSlot.getLongLabel()), new String(cellSlot.getLongLabel()), new String(tagsResource.getString("parmgrLongName.str")) };
   int status = cell.getStatus();
   int chassisStatus = ioChassis.getStatus();
   MessageFormat fmt;
   switch (status) {
    case NParComponent.ACTIVE :
     if (chassisStatus == NParComponent.ACTIVE) {
        // Refused while both the cell and the IO chassis are active.
       result = IOChassisPowerUtil.CANT_POWER;
       fmt = new MessageFormat(tagsResource.getString("chassisPowerOff.chassisActive.err"));
      } // if
      else {
       // Cell status 5 with any other chassis status powers only the chassis, and no cell command
       // is built.
       result = IOChassisPowerUtil.CAN_POWER;
       fmt = new MessageFormat(tagsResource.getString("chassisPowerOff.confirm"));
       successFormat = new MessageFormat(tagsResource.getString("chassisPowerOff.chassisOnlySuccess.fmt"));
       chassisCommand = FRUPowerTask.getIOChassisPowerTask(ioChassisSlot, false, loginCredentials);
      } // else
     break;
    case NParComponent.POWERED_OFF :
     result = IOChassisPowerUtil.CANT_POWER;
     fmt = new MessageFormat(tagsResource.getString("chassisPowerOff.cellPoweredOff.err"));
     break;
    case NParComponent.POWERING_ON :
     result = IOChassisPowerUtil.CANT_POWER;
     fmt = new MessageFormat(tagsResource.getString("chassisPowerOff.cellPoweringOn.err"));
     break;
    case NParComponent.INACTIVE :
     // Cell status 4 powers the cell off instead of the chassis. Power-off never sets waitForCell.
     result = IOChassisPowerUtil.CELL;
     fmt = new MessageFormat(tagsResource.getString("chassisPowerOff.cellInactive.confirm"));
     successFormat = new MessageFormat(tagsResource.getString("chassisPowerOff.chassisAndCellSuccess.fmt"));
     cellCommand = FRUPowerTask.getCellPowerTask(cellSlot, false, loginCredentials);
     break;
    default :
     result = IOChassisPowerUtil.CANT_POWER;
     fmt = new MessageFormat(tagsResource.getString("error.chassisPower.cellStatusUnknown.fmt"));
   } //switch
   msg = fmt.format(cellArgs);
   // CAN_POWER and CELL are the only results here at or above CAN_POWER, and both set
   // successFormat. A new case returning either must set it too, or the format call throws
   // NullPointerException.
   if (result >= IOChassisPowerUtil.CAN_POWER) {
    successMsg = successFormat.format(cellArgs);
   } // if
  } //if
  else {
   result = IOChassisPowerUtil.CANT_POWER;
   // This uses the two-element cellArgs, where {0} is the chassis label and {1} the product long
   // name.
   msg = new MessageFormat(tagsResource.getString("chassisPowerOff.unconnected.err")).format(cellArgs);
  } //else
  
  return result;
 }

 /**
  * Retrieves the localized message associated with this object.
  * @return the localized message.
  */
 public String getMsg() {
  return msg;
 }

 /**
  * Retrieves the localized message stating what will happen after a successful power operation.
  * @return the localized message.
  */
 public String getSuccessMsg() {
  return successMsg;
 }

 /**
  * Retrieves the command that will power the cell.
  * @return the FRUPowerTask object
  * @see #getCellOffCommand()
  */
 public FRUPowerTask getCellCommand() {
  // This is set only by a CELL or CYCLE_CELL outcome; otherwise it keeps whatever reset() or an
  // earlier call left.
  return cellCommand;
 }

 /**
  * Retrieves the command that will power the cell off.
  * @return the FRUPowerTask object
  * @see #getCellCommand()
  */
 public FRUPowerTask getCellOffCommand() {
  // This is set only by a power-on CYCLE_CELL outcome.
  return cellOffCommand;
 }

 /**
  * Retrieves the command that will power the IO chassis.
  * @return the FRUPowerTask object
  */
 public FRUPowerTask getChassisCommand() {
  // This is set only by a CAN_POWER outcome.
  return chassisCommand;
 }

 /**
  * Whether or not to wait for the cell after issuing the cell power command.
  * @return true if the caller should wait, false otherwise
  * @see #getWaitForCellID()
  */
 public boolean waitForCell() {
  return waitForCell;
 }

 /**
  * Retrieve the ID of the cell to wait for
  * @return the ID of the cell to wait for
  * @see #waitForCell()
  */
 public int getWaitForCellID() {
  // This returns -1 until canPower reaches a connected chassis.
  return cellID;
 }

 /**
  * Retrieve the ID of the IO chassis to wait for
  * @return the ID of the chassis to wait for
  */
 public int getChassisID() {
  return chassisID;
 }

} //IOChassisPowerUtil
