/*
 * Holds one video chosen from the device (id, title, file path, size, duration) and passes it
 * between Android components as a Parcelable. Setters fill the object. writeToParcel and the
 * CREATOR's createFromParcel must read and write the same fields in the same order. The duration
 * setter stores whole units of its input divided by 1000, so what travels through the parcel is
 * already converted.
 */
package com.calvodor.chat.demo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RKCloudChatSelectVideoItem implements Parcelable
{
    private static final String TAG = RKCloudChatSelectVideoItem.class.getSimpleName();
    
    private int id;
    private String title;
    private String filePath;
    private long fileSize;
    private int duration;

    public void setId(int id)
    {
        this.id = id;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public void setDuration(long duration)
    {
        // The input is divided by 1000 and floored: 2500 gives 2.5 and then 2, 999 gives 0, and
        // -500 gives -1.
        this.duration = (int) Math.floor(duration / 1000.0f);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here (int, String, String, long, int) must match createFromParcel exactly.
        // Changing one side alone makes every later field read the wrong bytes.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.filePath);
        dest.writeLong(this.fileSize);
        dest.writeInt(duration);
    }
    
    public static final Parcelable.Creator<RKCloudChatSelectVideoItem> CREATOR = new Parcelable.Creator<RKCloudChatSelectVideoItem>()
    {
        @Override
        public RKCloudChatSelectVideoItem createFromParcel(Parcel source)
        {
            // The fields are assigned directly rather than through setDuration, so the duration
            // read back is not divided by 1000 a second time.
            RKCloudChatSelectVideoItem item = new RKCloudChatSelectVideoItem();
            item.id = source.readInt();
            item.title = source.readString();
            item.filePath = source.readString();
            item.fileSize = source.readLong();
            item.duration = source.readInt();
            
            return item;
        }

        @Override
        public RKCloudChatSelectVideoItem[] newArray(int size)
        {
            return new RKCloudChatSelectVideoItem[size];
        }
    };

    @Override
    public String toString()
    {
        // The output starts with the simple class name, for example
        // "RKCloudChatSelectVideoItem[id=3, title=...]".
        StringBuffer sb = new StringBuffer(TAG);
        sb.append("[");
        sb.append("id=").append(id);
        sb.append(", title=").append(title);
        sb.append(", filePath=").append(filePath);
        sb.append(", fileSize=").append(fileSize);
        sb.append(", duration=").append(duration);
        sb.append("]");
        return sb.toString();
    }
}
