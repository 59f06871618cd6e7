/*
 * A parcelable selectable option holding a string value, a count and a selected flag;
 * MailFilterState.buildKey reads the flag from a list of these.
 */
package com.zj.mobile.email.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class DataItem implements Parcelable {
    public static final Parcelable.Creator<DataItem> CREATOR = new Parcelable.Creator<DataItem>() {
        public DataItem readDataItem(Parcel parcel) {
            // Reads in the order writeToParcel writes: value, then count, then selected as an int,
            // where any positive number means true.
            DataItem subjectItem = new DataItem(parcel.readString(), parcel.readInt());
            subjectItem.selected = parcel.readInt() > 0;
            return subjectItem;
        }

        public DataItem[] newDataItemArray(int i) {
            return new DataItem[i];
        }

        @Override
        public DataItem createFromParcel(Parcel in) {
            return readDataItem(in);
        }

        @Override
        public DataItem[] newArray(int size) {
            return newDataItemArray(size);
        }
    };

    public int count;
    public boolean selected;
    public String value;

    public DataItem(String value, int count) {
        this(value, count, false);
    }

    public DataItem(String value) {
        // Defaults to a count of 0 and not selected.
        this(value, 0);
    }

    public DataItem(String value, int count, boolean selected) {
        this.value = value;
        this.count = count;
        this.selected = selected;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.value);
        parcel.writeInt(this.count);
        // Writes selected as 1 or 0; the order of the fields must match readDataItem.
        parcel.writeInt(this.selected ? 1 : 0);
    }
}
