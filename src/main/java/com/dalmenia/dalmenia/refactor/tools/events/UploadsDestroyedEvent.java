package com.dalmenia.dalmenia.refactor.tools.events;

import java.util.ArrayList;

/**
 * Event that notifies that uploads were canceled<br>
 * Stores a list of uploads that were previously active
 */
public class UploadsDestroyedEvent {

    /**
     * String forms of the upload Uris that were active when cancelled; the list is not copied.
     */
    public ArrayList<String> uris;

    public UploadsDestroyedEvent(ArrayList<String> uris) {
       this.uris = uris;
    }

}
