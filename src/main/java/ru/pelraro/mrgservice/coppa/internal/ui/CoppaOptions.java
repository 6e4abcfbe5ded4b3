/*
 * Immutable settings for the COPPA web flow: a base location, four page locations and an enabled
 * flag. Values are collected in the mutable Builder, and build() fills any page left empty with a
 * path under "coppa/" before copying the fields into the final object. The object is Parcelable so
 * it can pass between components, and the parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package ru.pelraro.mrgservice.coppa.internal.ui;

import android.os.Parcel;
import android.os.Parcelable;

import k.a.a.util.StringUtils;

public class CoppaOptions implements Parcelable {

    /**
     * Android uses this creator to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<CoppaOptions> CREATOR = new Parcelable.Creator<CoppaOptions>() {
        @Override
        public CoppaOptions createFromParcel(Parcel source) {
            return new CoppaOptions(source);
        }

        @Override
        public CoppaOptions[] newArray(int size) {
            return new CoppaOptions[size];
        }
    };

    /**
     * Builder has no setter for this and build() gives it no default, so it stays null unless
     * Builder.baseUrl is assigned directly.
     */
    public final String baseUrl;
    public final String birthdayUrl;
    public final String checkUrl;
    public final String emailUrl;
    public final String restrictUrl;
    public final boolean enabled;

    /**
     * Copies builder fields exactly as they are; calling this constructor directly skips the
     * defaults that build() applies.
     */
    public CoppaOptions(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.birthdayUrl = builder.birthdayUrl;
        this.checkUrl = builder.checkUrl;
        this.emailUrl = builder.emailUrl;
        this.restrictUrl = builder.restrictUrl;
        this.enabled = builder.enabled;
    }

    /**
     * Reads five strings then one int, matching the write order in writeToParcel.
     */
    public CoppaOptions(Parcel source) {
        this.baseUrl = source.readString();
        this.birthdayUrl = source.readString();
        this.checkUrl = source.readString();
        this.emailUrl = source.readString();
        this.restrictUrl = source.readString();
        // Any stored int other than 1 reads back as false.
        this.enabled = source.readInt() == 1;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBirthdayUrl() {
        return birthdayUrl;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public String getEmailUrl() {
        return emailUrl;
    }

    public String getRestrictUrl() {
        return restrictUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
        dest.writeString(birthdayUrl);
        dest.writeString(checkUrl);
        dest.writeString(emailUrl);
        dest.writeString(restrictUrl);
        // The boolean is written as 1 or 0 because the constructor reads it back with readInt.
        dest.writeInt(enabled ? 1 : 0);
    }

    /**
     * Mutable collector of values; enabled starts false and every page location starts null until
     * set.
     */
    public static class Builder {

        public String baseUrl;
        public String birthdayUrl;
        public String checkUrl;
        public String emailUrl;
        public String restrictUrl;
        public boolean enabled;

        public Builder() {
        }

        public Builder setBirthdayUrl(String birthdayUrl) {
            this.birthdayUrl = birthdayUrl;
            return this;
        }

        public Builder setCheckUrl(String checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        public Builder setEmailUrl(String emailUrl) {
            this.emailUrl = emailUrl;
            return this;
        }

        public Builder setRestrictUrl(String restrictUrl) {
            this.restrictUrl = restrictUrl;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Defaults are written into the builder itself, so they remain after build; for example
         * setEmailUrl("") followed by build yields emailUrl "coppa/mrgscoppa_email.html".
         */
        public CoppaOptions build() {
            // Pages left empty fall back to the bundled ones
            if (StringUtils.isEmpty(birthdayUrl)) {
                this.birthdayUrl = "coppa/mrgscoppa_birthday.html";
            }

            if (StringUtils.isEmpty(checkUrl)) {
                this.checkUrl = "coppa/mrgscoppa_check.html";
            }

            if (StringUtils.isEmpty(emailUrl)) {
                this.emailUrl = "coppa/mrgscoppa_email.html";
            }

            if (StringUtils.isEmpty(restrictUrl)) {
                this.restrictUrl = "coppa/mrgscoppa_restrict.html";
            }

            return new CoppaOptions(this);
        }
    }

}
