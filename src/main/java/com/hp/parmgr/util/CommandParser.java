package com.hp.parmgr.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Base class for commands that produce records seperated by some delimiter.
 * The extend CommandParser and
 * call updateCache() to run the command. updateCache will call parseLine() with
 * each non-empty, non-comment line produced by the command.
 *
 */
public abstract class CommandParser
    extends CommandExecutor
{

    /**
     * Holds objects returned by parseLine, in output order. clearCache and each new run of the
     * command empty it.
     */
    private ArrayList cache;
    private boolean cacheValid;
    private Date lastUpdate;

    /**
     * Create CommandParser with a command.
     *
     * @param cmd Program to run
     */
    protected CommandParser(String cmd)
        {
            super(cmd);
            cache = new ArrayList(10);
            cacheValid = false;
            lastUpdate = null;
        }

    /**
     * Create CommandParser with a command and commands arguments.
     *
     * @param cmd A ArrayList containing program to run and it's arguments
     */
    protected CommandParser(ArrayList cmd)
        {
            super(cmd);
            cache = new ArrayList(10);
            cacheValid = false;
            lastUpdate = null;
        }


    /**
     * Create CommandParser with a command and commands arguments.
     *
     * @param cmd A StringArray containing program to run and it's arguments
     */
    protected CommandParser(String[] cmd)
        {
            super(cmd);
            cache = new ArrayList(10);
            cacheValid = false;
            lastUpdate = null;
        }

    /**
     * Clear the cache so that next time you call a get method,
     * you're guaranteed a trip to the system for fresh data
     */
    public void clearCache() {
        cache.clear();
        cacheValid = false;
    }

    /**
     * Run the command and update the cache. Note: You must implement
     * parseLine to properly update the cache.
     *
     * @exception CommandException A command error is indicated with this exception
     */
    public void updateCache()
        throws CommandIOException, CommandFailedException, ParseException
        {

            // Once the cache is valid, later calls do nothing until clearCache, so the command
            // runs at most once per cycle.
            if (cacheValid)
                return;
            // Objects from an earlier run that failed are dropped, not kept beside the new ones.
            cache.clear();

            BufferedReader reader = null;
            String line = null;
            Process proc = null;
            Object o = null;

            try {

                proc = start();
                reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

                line = reader.readLine();
                while (line != null) {
                    // Lines that are blank after trimming, or that begin with '#' after trimming,
                    // are skipped. parseLine receives the untrimmed line.
                    if ( line.trim().length() != 0 && line.trim().charAt(0) != '#') {
                        o = parseLine(line);
                        if (o != null)
                            cache.add(o);
                    }
                    line = reader.readLine();
                }

            } catch (IOException ex) {
                // After a read failure cacheValid stays false and finish is not called. Objects
                // parsed before the failure stay in the cache until the next run.
                if (reader != null) {
                    try {reader.close(); } catch (IOException io) {}
                }
                throw new CommandIOException(ex.getMessage(), ex);
            } catch (ParseException ex) {
                try {reader.close(); } catch (IOException io) {}
                throw ex;
            }

            // finish throws on a nonzero exit, so the cache is marked valid only after a
            // successful run.
            finish();
            lastUpdate = new Date();
            cacheValid = true;

        }

    /**
     * Split a string by a delimiter character; consecutive delimiters
     * produce empty fields.
     *
     * @param inString The string to split into fields
     * @param delim The delimiter the splits the fields
     */
    protected String[] splitFields(String inString, char delim)
        throws NoSuchElementException
    {
        String d = String.valueOf(delim);
        // Delimiters are returned as tokens so that empty fields can be detected. Examples:
        // "a,,b," gives ["a", "", "b", ""], ",a" gives ["", "a"], and "" gives no fields.
        StringTokenizer tokenizer = new StringTokenizer(inString, d, true);

        // Now create an appropriately sized dynamic array
        ArrayList tokens = new ArrayList(10);
        String temp = null;

        while (tokenizer.hasMoreTokens()) {
            temp = tokenizer.nextToken();
            tokens.add(temp);
            if (temp.equals(d))
                tokens.set(tokens.size()-1, "");
            else if (tokenizer.hasMoreTokens())
                tokenizer.nextToken(); // skip to next token
        }

        // A trailing delimiter is skipped above without producing a field,
        // so add the empty last field here.

        if (inString.endsWith(d))
            tokens.add("");

        // Now build the actual return string from the tokenized
        // version inside of the dynamic array.
        String[] fields = new String[tokens.size()];
        tokens.toArray(fields);

        return fields;

    }


    /**
     * Get array of objects stored in the cache.
     *
     * @return Object[], empty if the cache is empty
     */
    protected Object[] getObjects()
        {
            // Returns a snapshot array; later changes to the cache do not alter it.
            Object[] out = new Object[cache.size()];
            cache.toArray(out);
            return out;
        }

    /**
     * Define this method to do the work of parsing, storing, etc from one line.
     * If a null reference is return, then nothing is added to the cache.
     *
     * @param line The line to parse
     * @return the parsed object, or null
     * @exception ParseException An error occured
     */
    protected abstract Object parseLine(String line)
        throws ParseException;

    /**
     * Return the last time cache was updates, null if never
     *
     * @return Date of last cacge update
     */
    public Date getLastUpdateTime() {
        return lastUpdate;
    }

}
