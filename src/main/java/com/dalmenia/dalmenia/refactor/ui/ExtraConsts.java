package com.dalmenia.dalmenia.refactor.ui;

/**
 * This class holds the extra string names.
 * Each extra will have unique name that name should be used by both sender and receiver.
 * the consts are grouped over the extra type and use scenario.
 *
 * Note: this class should only contain constants.
 */
@SuppressWarnings("unused")
public class ExtraConsts {
    /**
     * The value of each key equals its own name, so a sender and a receiver that both use these
     * constants always agree on the key.
     */
    public static final String EXTRA_POST_OBJ = "EXTRA_POST_OBJ";
    // Pulse extras
    public static final String EXTRA_PULSE_NAME = "EXTRA_PULSE_NAME";

    public static final String EXTRA_BOARD_ID    = "EXTRA_BOARD_ID";
    public static final String EXTRA_PULSE_ID   = "EXTRA_PULSE_ID";
    public static final String EXTRA_BOARD_GROUP   = "EXTRA_BOARD_GROUP";

    //Board extras
    public static final String EXTRA_BOARD_NAME = "EXTRA_BOARD_NAME";

    /**
     * Key for an update count handed back with a pulse, grouped with the pulse extras by its use.
     */
    public static final String EXTRA_UPDATE_PULSE_UPDATE_COUNT = "EXTRA_UPDATE_PULSE_UPDATE_COUNT";

    public static final String PULSE_DATA = "PULSE_DATA";

}
