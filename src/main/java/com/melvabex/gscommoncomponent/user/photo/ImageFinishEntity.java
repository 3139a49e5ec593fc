/*
 * Carries a chosen image path and its request code between components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same order, path first and then
 * request_code, or the values are read back into the wrong fields.
 */
package com.melvabex.gscommoncomponent.user.photo;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class ImageFinishEntity implements Parcelable, ProguardKeep {
    public String path;
    public int request_code;

    @Override
    public int describeContents() {
        return 0;
    }

    public ImageFinishEntity() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.request_code);
    }

    /**
     * The platform rebuilds instances through this creator, for example when handleActivityResult
     * reads the "PIC_FINISH_INFO" extra with getParcelableExtra.
     */
    public static final Creator<ImageFinishEntity> CREATOR = new Creator<ImageFinishEntity>() {
        @Override
        public ImageFinishEntity createFromParcel(Parcel source) {
            return new ImageFinishEntity(source);
        }

        @Override
        public ImageFinishEntity[] newArray(int size) {
            return new ImageFinishEntity[size];
        }
    };

    public ImageFinishEntity(String path, int request_code) {
        this.path = path;
        this.request_code = request_code;
    }

    protected ImageFinishEntity(Parcel in) {
        this.path = in.readString();
        this.request_code = in.readInt();
    }
}
