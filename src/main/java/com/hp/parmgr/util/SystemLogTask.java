/*
 * Appends tagged entries to a log file. The writer is opened in append mode when an instance is
 * built. Each logMessage call writes a header line built from the type, the time and a user id,
 * then the message on its own line. Both public methods are synchronized on the instance, so one
 * entry's write is not split by another thread's.
 */
package com.hp.parmgr.util;

import java.io.FileWriter;
import java.io.IOException;

public class SystemLogTask  {

	// Standard messages
	public static final String SUMMARY = "SUMMARY";
	public static final String DETAIL = "DETAIL";
	public static final String VERBOSE = "VERBOSE";
	public static final String DEBUG = "DEBUG";
	public static final String ERROR = "ERROR";
	public static final String WARNING = "WARNING";
	public static final String NOTE = "NOTE";

	// Actual system nums for these messages
	public static final int SAMLOG_SUMMARY = 1;
	public static final int SAMLOG_DETAIL = 2;
	public static final int SAMLOG_VERBOSE = 4;
	public static final int SAMLOG_DEBUG = 8;
	public static final int SAMLOG_ERROR = 16;
	public static final int SAMLOG_NOTE = 32;
	/**
	 * WARNING has no number of its own and is written with NOTE's flag, 32.
	 */
	public static final int SAMLOG_WARNING = SAMLOG_NOTE;

	public static final String LOG_FILE_PATH = "/var/sam/log/samlog";
	private static final int UID_DEFAULT = 0;
 	private int uid = UID_DEFAULT;
 
 	private String logfilePath = LOG_FILE_PATH;
 	/**
 	 * The field initializer opens this writer, which is why the constructor declares IOException;
 	 * true appends rather than truncating.
 	 */
 	private FileWriter file = new FileWriter(logfilePath, true);
 
	public SystemLogTask () throws IOException{
	}

	public synchronized void logMessage(String type, String message){

		String headerLine = makeHeaderLine(type);
		String logline = headerLine + '\n' + message + '\n';
		
		try {
			file.write(logline);				
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public synchronized void close(){
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}

	private String makeHeaderLine(String type) {
 		long llnow, nowsec;
 
 		// Any type matching none of the constants below, DEBUG included, keeps flag 8.
 		int flag = SAMLOG_DEBUG;
 
		if (type.equals (SUMMARY)) {
	 		flag = SAMLOG_SUMMARY;
	 	} else if (type.equals (DETAIL)) {
	 		flag = SAMLOG_DETAIL;
	 	} else if (type.equals (VERBOSE)) {
	 		flag = SAMLOG_VERBOSE;
	 	} else if (type.equals (DEBUG)) {
	 		// do nothing - already DEBUG
		} else if (type.equals (ERROR)) {
	 		flag = SAMLOG_ERROR;
	 	} else if (type.equals (WARNING)) {
	 		flag = SAMLOG_WARNING;
	 	} else if (type.equals (NOTE)) {
			flag = SAMLOG_NOTE;
	 	}

		llnow = System.currentTimeMillis();
		// Whole seconds, truncated: 1999 ms gives 1.
		nowsec = llnow / 1000;
	
		StringBuffer header = new StringBuffer();
		header.append("@!@");
		header.append(flag);
		header.append('@');
		header.append(nowsec);
		header.append('@');
		header.append(uid);
	
		return header.toString();

	}

}
