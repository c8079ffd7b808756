/*
 * Describes one image bucket: its id, display name, data path, a count and two source flags.
 * Equality uses the bucket id, or the data path when the other entry's id is -1.
 */
package com.alvotra.photowidget.picker;

public class BucketEntry
{
    public long bucketId;
    public String bucketName;
    public String data;
    public boolean isAsusWebStorage = false;
    public boolean isPicasa = false;
    public long lastModifiedTime;
    public int number;

    public BucketEntry(String data, long bucketId, String bucketName)
    {
        this.data = data;
        this.bucketId = bucketId;
        // A null name is replaced by an empty string, so the stored name starts out non-null.
        if (bucketName == null)
            bucketName = "";
        this.bucketName = bucketName;
        number = 0;
    }

    public boolean equals(Object object)
    {
        boolean bool = false;
        if ((object instanceof BucketEntry))
        {
            BucketEntry other = (BucketEntry)object;
            // An id of -1 on the other entry makes the data paths decide, so two entries with id
            // -1 and the same path are equal. If the other entry's data is null, the call throws
            // inside the try and the result is false.
            if (other.bucketId != -1L)
            {
                if (bucketId == other.bucketId)
                    bool = true;
            }
            else
            {
                try
                {
                    bool = other.data.equals(data);
                }
                catch (Exception e)
                {
                    bool = false;
                }
            }
        }
        return bool;
    }

    public String toString()
    {
        return "lastModifiedTime: " + String.valueOf(lastModifiedTime) + "\n bucketId: " + String.valueOf(bucketId) + "\n number: " + String.valueOf(number) + "\n data: " + data + "\n bucketName: " + bucketName + "\n isPicasa: " + String.valueOf(isPicasa) + " isAsusWebStorage: " + String.valueOf(isAsusWebStorage);
    }
}
