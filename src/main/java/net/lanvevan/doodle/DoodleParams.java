/*
 * Carries the image path to DoodleActivity inside an Intent. The Parcelable methods write and read
 * that one string, and CREATOR rebuilds the object on the receiving side.
 */
package net.lanvevan.doodle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 涂鸦界面的参数:要涂鸦的图片路径
 */
public class DoodleParams implements Parcelable {

    public String imagePath;

    public DoodleParams() {
    }

    protected DoodleParams(Parcel in) {
        // Reads must follow the order used in writeToParcel; with one field that is the single
        // string.
        imagePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoodleParams> CREATOR = new Creator<DoodleParams>() {
        @Override
        public DoodleParams createFromParcel(Parcel in) {
            return new DoodleParams(in);
        }

        @Override
        public DoodleParams[] newArray(int size) {
            return new DoodleParams[size];
        }
    };
}
