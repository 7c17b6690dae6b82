package com.zenlelor.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable entry. Equality and hashing use only index, so two entries with the same index but
 * different size, label or type are treated as duplicates in sets and maps.
 */
public class EdgeEntity implements Parcelable {

    public static final Creator<EdgeEntity> CREATOR = new Creator<EdgeEntity>() {
        @Override
        public EdgeEntity createFromParcel(Parcel source) {
            return new EdgeEntity(source);
        }

        @Override
        public EdgeEntity[] newArray(int size) {
            return new EdgeEntity[size];
        }
    };
    private int size;
    private int index;
    private String label;
    private int type;

    public EdgeEntity() {}

    /**
     * The read order must match writeToParcel exactly: index, size, label, type.
     */
    protected EdgeEntity(Parcel source) {
        index = source.readInt();
        size = source.readInt();
        label = source.readString();
        type = source.readInt();
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || EdgeEntity.class != o.getClass()) {
            return false;
        }

        EdgeEntity that = (EdgeEntity) o;

        if (index != that.index) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.size);
        dest.writeString(this.label);
        dest.writeInt(this.type);
    }
}
