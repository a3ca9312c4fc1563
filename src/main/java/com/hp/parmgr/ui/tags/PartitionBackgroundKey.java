/*
 * Reads partition background colors once, at construction, through Util.getOption, then hands them
 * out as plain colors or as bgcolor attributes along with the images URL base.
 */
package com.hp.parmgr.ui.tags;

/**
 *  Utility class that holds ParMgr partition color registry
 */

public class PartitionBackgroundKey {

    private String[] partitionColors;

    private String imageUrlBase;
    private String urlBase;

    private static final int MAX_PARTITIONS = 16;
    private static final String OPTION_NAME = "PartitionBackgroundKey.";

    // constructor

    public PartitionBackgroundKey(String urlBase) {
        this.urlBase = urlBase;
        imageUrlBase = new StringBuffer().append(urlBase).append("/").
            append("images").append("/").toString();

        // Slot 0 holds the available color and slots 1 to 16 hold the colors for partitions 0 to
        // 15, so the array is one longer than MAX_PARTITIONS.
        partitionColors = new String[MAX_PARTITIONS + 1];

        partitionColors[0] = Util.getOption(OPTION_NAME + "available.color");

        for (int i = 0; i < MAX_PARTITIONS; i++) {
            partitionColors[i + 1] =
                Util.getOption(OPTION_NAME + i + ".color");
        }
    }

    public String getImageUrlBase() {
        return imageUrlBase;
    }

    public boolean isCurrentPartition(int partitionNumber) {
        return true;
    }

    // partitionNumber is zero-based; -1 selects the available color

    public String getColor(int partitionNumber) {
        // Numbers outside -1 to 15 fall outside the array and throw
        // ArrayIndexOutOfBoundsException.
        return partitionColors[partitionNumber + 1];
    }

    // partitionNumber is zero-based; -1 selects the available color

    public String getHTMLBackground(int partitionNumber) {
        // The leading space lets the result be appended directly inside an opening tag, giving
        // bgcolor="<color>".
        return new StringBuffer(" bgcolor=\"").append(getColor(partitionNumber)).
            append("\"").toString();
    }
}
