/*
 * Immutable holder for a pulse, a separately passed name, its adapter position and a delete flag;
 * the name is stored as given, not read from the pulse object.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.events;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;

public class DeletePulseEvent {
    public final PulseData pulseItem;
    public final String pulseName;
    public final int adapterPosition;
    public final boolean delete;

    public DeletePulseEvent(PulseData pulseItem, String pulseName, int adapterPosition, boolean delete) {
        this.pulseItem = pulseItem;
        this.pulseName = pulseName;
        this.adapterPosition = adapterPosition;
        this.delete = delete;
    }
}
