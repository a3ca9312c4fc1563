package com.hp.parmgr.util;

/**
 * Failures of run are reported through the two checked exceptions.
 */
public interface Task {

	/**
	 * Runs the task.
	 * @throws CommandIOException 
	 * @throws CommandFailedException 
	 */
	public void run() throws CommandIOException, CommandFailedException;


	public String getFormattedCommand();

	/**
	 * Gets the shell command string.
	 */
	public String getCommand();
}
