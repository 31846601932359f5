package com.privilin.ocnr;

/**
 * This class is the representation of the row in the RecyclerView
 *
 */

public class RecyclerViewItems {
    /**
     * Package-private fields, read and written directly within this package.
     */
    int iconId;
    String title;
}
