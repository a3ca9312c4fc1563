package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Cabinet;
import com.hp.parmgr.model.Domain;

import java.util.List;
import java.util.ListIterator;

/**
 * For a list of <i>Cabinet</i> objects, a table made up of columns
 * describing the <i>Cabinet</i>.  <p>
 */
public class CabinetTable extends HTMLObjectTable {

  /* Cached List of Domain objects */
  private List domains;

  /**
   * Sets the List of Domain objects describing the complex whose Cabinet objects
   * will set the rows of this table.
   */
  public void setDomains(List domains) {
    this.domains = domains;
  }

  /**
   * Returns the names of the column headers of this table.
   */
  protected String[] getHeaderLabels() {
    // Column order here must match the array returned by getRowDataFields.
    return new String[] {
        getResourceString("ComplexDetails.CabinetID"),
        getResourceString("ComplexDetails.PowerStatus"),
        getResourceString("ComplexDetails.CabinetType")
      };
  }

  /**
   * Returns the column data of the table row for the Cabinet object
   * specified in the argument.
   * The supplied argument must be of type <i>Cabinet</i>.
   * Returns an array of <i>String</i> of the same length as the column headers,
   * one element for every column.
   */

  protected String[] getRowDataFields(Object object) {
    // cast the object to the appropriate type and
    // extract values for the column data of this row
    Cabinet cabinet = (Cabinet) object;
    String id = Integer.toString(cabinet.getID());
    // Only type 6 is labeled an I/O expansion cabinet; every other type, including unknown ones,
    // is labeled a compute cabinet.
    String cabinetType = (
      (cabinet.getType() == Cabinet.IOEXPANSION) ?
        getResourceString("ComplexDetails.IOExpansionCabinet") :
        getResourceString("ComplexDetails.ComputeCabinet"));

    // return the data fields
    return new String[] {
        id,
        getCabinetPowerStatus(cabinet.getID()),
        cabinetType
      };
  }

  /* Given the cabinet id, get the power state of this cabinet. */
  private String getCabinetPowerStatus(int id) {

    // Stays "not applicable" when no domain matches. domains must be set before any row is built.
    String status = getResourceString("ComplexDetails.NA");

    //Get the status from the domain object that corresponds to this cabinet
    for (ListIterator iter = domains.listIterator(); iter.hasNext();) {
      Domain domain = (Domain) iter.next();

      // Only take the state from a domain of type 2 and subtype 2.
      if (domain.getCabinetID() == id &&
          domain.getDomainType() == Domain.POWER &&
          domain.getSubType() == Domain.CABINET) {
        // The first domain with this cabinet ID, type 2 and subtype 2 supplies the state; later
        // matches are ignored.
        status = domain.getRedundancyStateString();
        break;
      }
    }

    return status;
  }
}
