package com.altemex.xiala.gangxiang.view.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fills in a NiceDialog's views once its layout is inflated. It is kept in the dialog's saved
 * state, so a dialog re-created with its activity fills its views again; it writes nothing to a
 * parcel, so after the process itself is re-created the dialog shows its layout as it is.
 */
public abstract class ViewConvertListener implements Parcelable {

    public static final Creator<ViewConvertListener> CREATOR = new Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel source) {
            return new ViewConvertListener() {
                @Override
                protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                }
            };
        }

        @Override
        public ViewConvertListener[] newArray(int size) {
            return new ViewConvertListener[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
