/*
 * Maps the JSON result of an email or phone verification request onto boxed fields through Gson,
 * and lets the object travel between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor are paired through CREATOR, so every field written must be read back in the
 * same position. The fields are boxed, so each one can stay null when the JSON omits it.
 */
package com.telvavan.translate.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyEmailPhoneResponse implements Parcelable
{

    @SerializedName("result")
    @Expose
    private Boolean result;

    @SerializedName("email_address")
    @Expose
    private Boolean emailAddress;

    @SerializedName("phone_number")
    @Expose
    private Boolean phoneNumber;

    @SerializedName("error_code")
    @Expose
    private Integer errorCode;

    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public Boolean getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(Boolean emailAddress) {
        this.emailAddress = emailAddress;
    }

    public Boolean getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(Boolean phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five fields are written in a fixed order that the Parcel constructor reads back one
        // by one. writeValue is used for the Boolean and Integer fields so that a null value
        // survives the round trip, which a primitive write could not do.
        dest.writeValue(this.result);
        dest.writeValue(this.emailAddress);
        dest.writeValue(this.phoneNumber);
        dest.writeValue(this.errorCode);
        dest.writeString(this.message);
    }

    public VerifyEmailPhoneResponse() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field here without the same change there shifts every later value.
     */
    protected VerifyEmailPhoneResponse(Parcel in) {
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.emailAddress = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.phoneNumber = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.errorCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.message = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, and to size
     * arrays of them.
     */
    public static final Parcelable.Creator<VerifyEmailPhoneResponse> CREATOR = new Parcelable.Creator<VerifyEmailPhoneResponse>() {
        @Override
        public VerifyEmailPhoneResponse createFromParcel(Parcel source) {
            return new VerifyEmailPhoneResponse(source);
        }

        @Override
        public VerifyEmailPhoneResponse[] newArray(int size) {
            return new VerifyEmailPhoneResponse[size];
        }
    };
}
