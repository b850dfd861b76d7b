// Stand-in for the maker's SSH transport library (com.valmenex.terminal.transport.ssh, not
// served): the host a chained (jump) connection goes through, as it travels in an Intent.
package com.valmenex.terminal.transport.ssh;

import android.os.Parcel;
import android.os.Parcelable;

public class HostAppModel implements Parcelable {

    public final String host;
    public final int port;

    public HostAppModel(String host, int port) {
        this.host = host;
        this.port = port;
    }

    protected HostAppModel(Parcel in) {
        host = in.readString();
        port = in.readInt();
    }

    public static final Creator<HostAppModel> CREATOR = new Creator<HostAppModel>() {
        @Override
        public HostAppModel createFromParcel(Parcel in) {
            return new HostAppModel(in);
        }

        @Override
        public HostAppModel[] newArray(int size) {
            return new HostAppModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeInt(port);
    }
}
