package com.hp.parmgr.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains some utility methods for formatting  Strings.
 */
public class StringFormatUtil {
	
	public static final int DEFAULT_LENGTH = 30;

    // trim the input if it longer than length by computing slice of input
    public static final String truncate(String input, int length) {
    	assert (length>=0);
    
    	// The result is exactly length characters, so "abcdefgh" with length 6 gives "abc...". A
    	// length below 3 with longer input throws from substring, and the assert only runs with
    	// assertions enabled.
    	if (input.length() > length) {
			StringBuffer truncated = new StringBuffer( input.substring(0, length - 3) );
			truncated.append("...");
			return truncated.toString();
		}
		else return input;
    }
    
    /* splits the input into chunks of at most length characters joined by <br /> */
    public static final String breakWithBr(String input, int length) {
    	assert (length>=0);
    	
		// Length 0 makes an invalid pattern. '.' skips line terminators, so newlines are dropped.
		Pattern p = Pattern.compile("(.{1," + length + "})");
		StringBuffer sb = new StringBuffer(); 
		// For length over 20, chunks of 5 or fewer characters are joined without a break. For
		// example, length 25 and 28 characters stay on one line.
		int smallestLength = (length > 20) ? 5 : 0;
		int cntr = 0;
		
		for (Matcher m=p.matcher(input); m.find(); ) {
			String match = m.group(0);
			if (cntr != 0 && match.length() > smallestLength) {
				sb.append("<br />");
			}
			sb.append( match );
			cntr++;
		}
		
		return sb.toString();
    }
}
