/*
 * Holds one ssh_key row with label, private and public key, passphrase, key type and date string.
 * The cursor constructor and putColumns cover all six columns. For Parcelable it writes the whole
 * object as one Serializable and reads it back the same way, so the class inherits serializability
 * from DatabaseItem.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of ssh_key. It travels in bundles as one serialized value. */
public class SshKeyDBModel extends DatabaseItem implements Parcelable {
    /**
     * Pairs with writeToParcel: whatever was written with writeSerializable is read back with
     * readSerializable and cast to this class.
     */
    public static final Creator<SshKeyDBModel> CREATOR = new Creator<SshKeyDBModel>() {
        @Override
        public SshKeyDBModel createFromParcel(Parcel in) {
            // The object is rebuilt by Java serialization, not by any constructor of this class.
            return (SshKeyDBModel) in.readSerializable();
        }

        @Override
        public SshKeyDBModel[] newArray(int size) {
            return new SshKeyDBModel[size];
        }
    };

    private String label;
    private String privateKey;
    private String publicKey;
    private String passphrase;
    private String keyType;
    private String dateTime;

    public SshKeyDBModel() {
    }

    /**
     * The arguments come in the order label, passphrase, privateKey, publicKey, which differs from
     * the field order. keyType and dateTime stay null.
     */
    public SshKeyDBModel(String label, String passphrase, String privateKey, String publicKey) {
        this.label = label;
        this.passphrase = passphrase;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    /**
     * Reads all six columns putColumns writes.
     */
    public SshKeyDBModel(Cursor c) {
        super(c);
        label = getString(c, "label");
        privateKey = getString(c, "private_key");
        publicKey = getString(c, "public_key");
        passphrase = getString(c, "passphrase");
        keyType = getString(c, "key_type");
        dateTime = getString(c, "date_time");
    }

    @Override
    public int describeContents() {
        // 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes in as one serialized value, including the fields inherited from
        // DatabaseItem that are serializable, and flags are not used.
        dest.writeSerializable(this);
    }

    /**
     * Puts all six fields, matching the cursor constructor column for column.
     */
    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("label", label);
        cv.put("private_key", privateKey);
        cv.put("public_key", publicKey);
        cv.put("passphrase", passphrase);
        cv.put("key_type", keyType);
        cv.put("date_time", dateTime);
    }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public String getPrivateKey() { return privateKey; }
    public void setPrivateKey(String privateKey) { this.privateKey = privateKey; }

    public String getPublicKey() { return publicKey; }
    public void setPublicKey(String publicKey) { this.publicKey = publicKey; }

    public String getPassphrase() { return passphrase; }
    public void setPassphrase(String passphrase) { this.passphrase = passphrase; }

    public String getKeyType() { return keyType; }
    public void setKeyType(String keyType) { this.keyType = keyType; }

    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
}
