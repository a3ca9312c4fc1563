/*
 * An error built from a Complex whose read failed, carrying that complex's own error message as
 * its base message. The title and framing text are localized keys from the tags bundle.
 * getDisplayMessage joins them into HTML paragraphs, with the complex's message indented in a
 * definition list between them.
 */
package com.hp.parmgr.model;

import com.hp.parmgr.util.ParmgrError;

public class ComplexReadError extends ParmgrError
{
    private Complex complex;

    public ComplexReadError(Complex complex)
    {
        super(complex.getErrorMessage());
        this.complex = complex;

        // Sets the bundle that this class's getLocalizedString calls look up their keys in.
        this.setBundleName("com.hp.parmgr.ui.tags.tags");
        this.setImage("../images/status_critical_lg_lt.gif");
    }

    public String getTitle()
    {
        return (getLocalizedString("ErrorMsg.ParmgrError"));
    }

    public String getDisplayMessage()
    {
        String errorMsg = getLocalizedString("ErrorMsg.ComplexReadError");
        // This is the complex's error message passed to the superclass constructor.
        String complexErrorMsg = super.getMessage();
        String contMsg = getLocalizedString("ErrorMsg.CannotContinue");

        errorMsg = "<p>" + errorMsg + "&nbsp;&nbsp;</p>";
        complexErrorMsg = "<p><dl><dd>" + complexErrorMsg + "&nbsp;&nbsp;</dd></dl></p>";
        contMsg = "<p>" + contMsg + "</p>";

        return errorMsg + complexErrorMsg + contMsg;
    }

    public boolean displayOKButton()
    {
        // Returns false unconditionally for this error.
        return false;
    }

    public Complex getComplex()
    {
        return complex;
    }
}
