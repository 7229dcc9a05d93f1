package com.dalmenia.dalmenia.refactor.feature.native_boards.events;

public class ShowPulsePageEvent {
    /*
    used to show the pulse page of the selected pulse
     */
    public final String pulseName;
    public final long pulseId;

    /**
     * Name and id identify the pulse whose page should be shown.
     */
    @SuppressWarnings("WeakerAccess")
    public ShowPulsePageEvent(String pulseName, long pulseId) {
        this.pulseName = pulseName;
        this.pulseId = pulseId;
    }
}
