/*
 * Stand-in for the management server's identification callback, which the server hands to its
 * plug-ins; the plug-in here keeps it and calls nothing on it.
 */
package com.hp.mx.cli.utilities;

public interface MxIdentifyCallback {
}
