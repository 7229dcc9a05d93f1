/*
 * Holds a pulse id paired with a count of new pulses, and can be passed through a Parcel. Both
 * ints are written and read in the same order, id first and then count.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_feed_fragment;

import android.os.Parcel;
import android.os.Parcelable;

public class NewPulsesData implements Parcelable {
    public int pulseId;
    public int newPulsesCount;

    NewPulsesData(int pulseId, int newPulsesCount) {
        this.pulseId = pulseId;
        this.newPulsesCount = newPulsesCount;
    }

    /**
     * The read order must match writeToParcel exactly, because Parcel values are positional;
     * swapping the reads would exchange id and count.
     */
    NewPulsesData(Parcel parcelIn) {
        this.pulseId = parcelIn.readInt();
        this.newPulsesCount = parcelIn.readInt();
    }

    private void increaseNewPulsesCount() {
        newPulsesCount++;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pulseId);
        dest.writeInt(newPulsesCount);
    }

    /**
     * This static creator is required by Parcelable, and it rebuilds instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<NewPulsesData> CREATOR = new Parcelable.Creator<NewPulsesData>() {
        @Override
        public NewPulsesData createFromParcel(Parcel source) {
            return new NewPulsesData(source);
        }

        @Override
        public NewPulsesData[] newArray(int size) {
            return new NewPulsesData[size];
        }
    };
}
