/*
 * Wraps a failure raised while reading the complex and keeps its cause. When the cause is a
 * CIMException, its ID decides what the error page shows: an access-denied failure swaps the
 * message for a localized login error and hides details, and two client connection failures each
 * attach a help key.
 */
package com.hp.parmgr.model;

import com.hp.parmgr.util.ParmgrError;

import java.net.MalformedURLException;
import java.net.URL;

import org.ralraria.wbem.cim.CIMException;

public class DiscoveryError extends ParmgrError {

	/**
	 * The underlying cause, returned by getThrowable; it may be any Throwable, and only a
	 * CIMException changes the handling.
	 */
	private Throwable throwable;

	// Some errors by default are treated specially. For example, access denied
	// errors result in a different error message and have no details.
	private boolean accessDeniedError = false;

	public DiscoveryError(String msg, Throwable t) {
		super(msg);
		this.throwable = t;
		if(throwable instanceof CIMException) {
			String id = ((CIMException)throwable).getID();
			if(id.equals("CIM_ERR_ACCESS_DENIED")) {
				accessDeniedError = true;
			}else if(id.equals("CIMCLIENT_ERR_HTTP_ERROR")) {
				// HTTP and connection failures keep the normal message and details; they only add
				// a help key for the user.
				setHelp("certificatesNotSetupMsg");
			}else if(id.equals("CIMCLIENT_ERR_CONNECTION_FAILED")) {
				setHelp("cimserverNotHttpsMsg");
			}
		}
		setBundleName("com.hp.parmgr.ui.tags.tags");
		setImage("../images/status_critical_lg_lt.gif");
	}
	
	public boolean isAccessDeniedError() {
		return accessDeniedError;
	}

	public String getDisplayMessage() {
		if(accessDeniedError) {
			return getLocalizedString("ErrorMsg.InvalidUserOrPwd");
		}
		return super.getMessage();
	}

	public String getTitle() {
		return getLocalizedString("ErrorMsg.ParmgrError");
	}

	public String getRetryURL(String requestURL) throws MalformedURLException{
		URL url = new URL(requestURL);
		String path = url.getPath();
		if(url.getQuery() != null) {
			path = path + "?" + url.getQuery();
		}
		
		if(path.startsWith("/parmgr/jsp/")) {
			path = path.substring("/parmgr/jsp/".length());
		}
		return path;
	}

	public boolean displayDetails() {
		return !accessDeniedError;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
