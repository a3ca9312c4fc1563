package com.hp.parmgr.ui.tags;

/**
 * This class get's a partition background color for the key
 */
public class SinglePartitionBackgroundKey extends PartitionBackgroundKey {

    /** current ID of the partition we are returning the color for */
    private int partitionID;

    /** The always present "available" virtual partition */
    private static final int AVAILABLE = -1;

    /** Establishes the current partition we care about and initializes all members */
    public SinglePartitionBackgroundKey(int id, String urlBase) {
        super(urlBase);

        partitionID = id;
    }

    /**
     * get's the bgcolor string to fill the key data with
     * This will either return
     * bgcolor="..."
     * if this cell belongs to the partition handled by this class
     * or the URI to the disabled key
     */
    public String getHTMLBackground(int id) {

        // Only the partition this key was built for and AVAILABLE get their own colour. Every
        // other ID gets the disabled image as background.
        if (id == AVAILABLE || id == partitionID) {
            return new StringBuffer(" bgcolor=\"")
            .append(getColor(id))
            .append("\"")
            .toString();
        }

        // otherwise we give the disabled key
        return new StringBuffer("background=\"")
        .append(getImageUrlBase())
        .append("disabled.gif\"")
        .toString();
    }

    /** determine if the id is from the actual partition we are handling or the AVAILABLE key */
    public boolean isCurrentPartition(int id) {
        // Must use the same test as getHTMLBackground() so callers agree on which IDs are drawn in
        // colour.
        return (id == AVAILABLE || partitionID == id);
    }
}
