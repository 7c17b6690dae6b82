/*
 * Value holder for an edge entry with an id, color, name and sort order that can travel through a
 * Parcel; CREATOR and writeToParcel form the round trip, and identity in collections rests on id
 * alone.
 */
package com.zenlelor.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable entry. Equality and hashing use only id, so two entries with the same id but
 * different color, name or order are treated as duplicates in sets and maps.
 */
public class EdgeEntity implements Parcelable {

    /**
     * Parcel reads use this to rebuild entries through the protected constructor and to allocate
     * typed arrays.
     */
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
    private int color;
    private int id;
    private String name;
    private int order;

    /**
     * Leaves id, color and order at 0 and name null until the setters run.
     */
    public EdgeEntity() {}

    /**
     * The read order must match writeToParcel exactly: id, color, name, order.
     */
    protected EdgeEntity(Parcel source) {
        id = source.readInt();
        color = source.readInt();
        name = source.readString();
        order = source.readInt();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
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

        if (id != that.id) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Returns id unchanged, so hashing agrees with equals.
        return id;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three ints and a string; any change to this order needs the same change in the
        // Parcel constructor.
        dest.writeInt(this.id);
        dest.writeInt(this.color);
        dest.writeString(this.name);
        dest.writeInt(this.order);
    }
}
