/*
 * Powers a single cell on or off and keeps the outcome for display. The static run builds an
 * instance, whose constructor loads the named resource bundle for the session's locale, then calls
 * runTask. runTask finds the cell through the session's discovery, builds a FRUPowerTask from the
 * cell, the on/off choice and the session's login credentials, and runs it. On success it formats
 * a localized message; on failure it throws DialogException.
 */
package com.hp.parmgr.ui;

import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.util.CommandFailedException;
import com.hp.parmgr.util.CommandIOException;
import com.hp.parmgr.util.FRUPowerTask;
import com.hp.parmgr.util.Log;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Runs a cell power task and provides its result message.
 */
public class RunCellPower {
    private ParmgrSession parmgrSession;
    private String powerOpt;
    private ResourceBundle bundle;
    private String bundleName;
    private String returnToUrl;
    private int cellId;
    private FRUPowerTask command;
    
    // Response from command execution
    private String message;
    
    // Constructor.
    RunCellPower(ParmgrSession parmgrSession, String powerOpt, String bundleName, String returnToUrl) {
        this.parmgrSession = parmgrSession;
        this.powerOpt = powerOpt;
        this.bundleName = bundleName;
        this.returnToUrl = returnToUrl;
        bundle = ResourceBundle.getBundle(bundleName, parmgrSession.getLocale());
    }

    /** 
     * Ask system to power up or down a cell.
     */
    public final static RunCellPower run(ParmgrSession parmgrSession, String powerOpt, String bundleName,
            String returnToUrl, int cellId) 
                throws DialogException {
        RunCellPower runCellPower = new RunCellPower(parmgrSession, powerOpt, bundleName, returnToUrl);
        // runTask either sets message or throws, so a returned instance has its success message
        // filled in.
        runCellPower.runTask(cellId);
        return runCellPower;
    }
    
    // Return cell id
    public int cellId() {
        return cellId;
    }
    
    // Return the power operation
    public String operation() {
        return powerOpt;
    }
    
    // Get string for dialog title
    public String title() {
        return bundle.getString("title.success");
    }
    
    // Get success message
    public String message() {
        return message;
    }
    
    public boolean isPowerOn() {
        // Any value other than CellPower.POWER_ON is treated as power off; powerOpt must not be
        // null here.
        return powerOpt.equals(CellPower.POWER_ON);
    }
    
    // run command and create response
    void runTask(int cellId) throws DialogException {
        this.cellId = cellId;
        // getDiscovery creates the session's discovery from the stored credentials if this is the
        // first use.
        CellSlot cell = parmgrSession.getDiscovery().getCellSlot(cellId);
        
        // create command
        createCommand(cell, parmgrSession);
        
        // run command
        try {
            // An I/O failure reports the exception's own text, while a failed command reports its
            // stderr; both are logged and become a DialogException carrying returnToUrl and
            // bundleName.
            command.run();
        } catch (CommandIOException cioe) {
            Log.error(cioe.getMessage());
            throw new DialogException(cioe.getMessage(), returnToUrl, bundleName);
        } catch (CommandFailedException cfe) {
            Log.error(command.getStderr());
            throw new DialogException(command.getStderr(), returnToUrl, bundleName);
        }
        
        // Success, generate success message 
        createMessage(cell);
        Log.note(message);
    }       
    
    // Create success message
    void createMessage(CellSlot cell) {
        // The key depends on powerOpt: for an operation X it reads success.power.cell.X, and the
        // cell number and cabinet ID fill placeholders {0} and {1}.
        message = MessageFormat.format(bundle.getString("success.power.cell." + powerOpt),
            new Integer(cell.getNumber()),
            new Integer(cell.getCabinetID()));
    }

    // create commands
    private void createCommand(CellSlot cell, ParmgrSession parmgrSession) {
        command = FRUPowerTask.getCellPowerTask(cell, isPowerOn(), parmgrSession.getLoginCredentials());
    }    
}
