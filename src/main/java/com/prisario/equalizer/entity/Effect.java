package com.prisario.equalizer.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import music.audio.bass.booster.equalizer.R;

/**
 * One row of the effects database: a name and 10 band levels in millibels. Type 0 rows come from
 * the 5-band table and type 1 rows from the 10-band table; the 5-band rows leave the last five
 * levels at 0. Two effects are equal when id and type are equal, whatever their names or levels.
 */
public class Effect implements Parcelable {

    private int id;
    private String name;
    private int type;
    // built-in rows (preset column 1), including the user-defined entry; these cannot be deleted
    private boolean preset;
    private int presetIndex;
    private int sortIndex;
    // always 10 entries: EqualizerEffect.setBandLevels drops arrays of any other length
    private final int[] bandValues = new int[10];

    public Effect() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    protected Effect(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        preset = in.readInt() != 0;
        presetIndex = in.readInt();
        sortIndex = in.readInt();
        // Reads into the fixed 10-entry array; a parcel holding another length throws.
        in.readIntArray(bandValues);
    }

    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel in) {
            return new Effect(in);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * The user-defined entry takes its name from the current language; every other effect keeps
     * the name stored in the database, so a renamed preset shows the new name.
     */
    public String getName(Context context) {
        return isUserDefined() ? context.getString(R.string.zenlelor_effect_user_defined) : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPreset() {
        return preset;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    public void setPresetIndex(int presetIndex) {
        this.presetIndex = presetIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getBandValue(int band) {
        // band runs 0..9; any other index throws. Type 0 effects hold 0 in bands 5 to 9.
        return bandValues[band];
    }

    public void setBandValue(int band, int value) {
        bandValues[band] = value;
    }

    public int[] getBandValues() {
        // Returns the live array, not a copy: writes to it change this effect.
        return bandValues;
    }

    // the first row of both tables (_id 1) holds the user's own band levels
    public boolean isUserDefined() {
        // Type is not checked, so the first row of either table counts.
        return id == 1;
    }

    public int getIconRes() {
        return isUserDefined() ? R.drawable.vector_effect_custom : R.drawable.vector_tab_equalizer;
    }

    public Effect copy() {
        Effect effect = new Effect();
        effect.copyFrom(this);
        return effect;
    }

    public void copyFrom(Effect effect) {
        // The id and type are copied too, so the result equals its source.
        id = effect.id;
        name = effect.name;
        type = effect.type;
        preset = effect.preset;
        presetIndex = effect.presetIndex;
        sortIndex = effect.sortIndex;
        // Copied into this effect's own array, so the two effects share no band levels.
        System.arraycopy(effect.bandValues, 0, bandValues, 0, bandValues.length);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Effect)) return false;
        Effect effect = (Effect) o;
        // Name and levels are ignored, so an edited effect still matches its stored row. The same
        // id in the two tables differs by type.
        return id == effect.id && type == effect.type;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: id 3 and type 1 give 94.
        return 31 * id + type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(preset ? 1 : 0);
        dest.writeInt(presetIndex);
        dest.writeInt(sortIndex);
        dest.writeIntArray(bandValues);
    }
}
