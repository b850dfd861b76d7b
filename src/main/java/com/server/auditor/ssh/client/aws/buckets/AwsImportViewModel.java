/*
 * Holds the AWS import form state as LiveData shared across one activity and moves it to and from
 * the keyring storage as UTF-8 bytes. The constructor loads the access key, secret key, bucket
 * name and region from storage, using the SDK's default region when none is stored.
 * saveCredentials writes only the two keys, saveAllSettings writes all four entries, and
 * forgetCredentials deletes all four and blanks the LiveData. The save-switch choice lives in
 * rememberCredentials, which is not persisted.
 */
package com.server.auditor.ssh.client.aws.buckets;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.amazonaws.regions.Regions;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class AwsImportViewModel extends ViewModel {
    /**
     * Defaults to true and is set back to true on forget; only the fragment's switch turns it off.
     */
    private boolean rememberCredentials;
    private final MutableLiveData<String> accessKey;
    private final MutableLiveData<String> secretKey;
    private final MutableLiveData<String> region;
    private final MutableLiveData<String> bucketName;

    public final boolean isRememberCredentials() {
        return this.rememberCredentials;
    }

    public final MutableLiveData<String> getAccessKey() {
        return this.accessKey;
    }

    public final MutableLiveData<String> getRegion() {
        return this.region;
    }

    public final MutableLiveData<String> getSecretKey() {
        return this.secretKey;
    }

    public final void setRememberCredentials(boolean value) {
        this.rememberCredentials = value;
    }

    public final MutableLiveData<String> getBucketName() {
        return this.bucketName;
    }

    /**
     * Writes the two entries the fragment checks when locking the key fields, so the next time the
     * import form is built those fields are read-only.
     */
    public final void saveCredentials(String accessKeyPlain, String secretTokenPlain) {
        TermiusStorage termiusStorage = TermiusStorage.getInstance();
        KeyringStorage storage = termiusStorage.getKeyValueStorage();
        Charset charset = Charsets.UTF_8;
        byte[] accessKeyBytes = accessKeyPlain.getBytes(charset);
        storage.writeBytes("613537C447A8182B3109229DB0C8", accessKeyBytes);
        byte[] secretKeyBytes = secretTokenPlain.getBytes(charset);
        storage.writeBytes("61CEEB4A59130A82D768BC147474", secretKeyBytes);
    }

    /**
     * LiveData is updated with setValue, so this must run on the main thread. rememberCredentials
     * goes back to its default of true.
     */
    public final void forgetCredentials() {
        AwsCredentialsUtils.clearStoredKeys();
        this.accessKey.setValue("");
        this.secretKey.setValue("");
        this.region.setValue("");
        this.bucketName.setValue("");
        this.rememberCredentials = true;
    }

    /**
     * Unlike saveCredentials, this also persists the bucket and region. The region is stored as
     * given, so an empty string reads back later as the default region.
     */
    public final void saveAllSettings(String accessKeyPlain, String secretTokenPlain,
                                      String bucketNamePlain, String regionNamePlain) {
        TermiusStorage termiusStorage = TermiusStorage.getInstance();
        KeyringStorage storage = termiusStorage.getKeyValueStorage();
        Charset charset = Charsets.UTF_8;
        byte[] accessKeyBytes = accessKeyPlain.getBytes(charset);
        storage.writeBytes("613537C447A8182B3109229DB0C8", accessKeyBytes);
        byte[] secretKeyBytes = secretTokenPlain.getBytes(charset);
        storage.writeBytes("61CEEB4A59130A82D768BC147474", secretKeyBytes);
        byte[] bucketNameBytes = bucketNamePlain.getBytes(charset);
        storage.writeBytes("6177735F73335F6275636B65745F6E616D65", bucketNameBytes);
        byte[] regionNameBytes = regionNamePlain.getBytes(charset);
        storage.writeBytes("6177735F73335F726567696F6E5F6E616D65", regionNameBytes);
    }

    /**
     * A missing entry reads back as the empty byte array default and decodes to an empty string,
     * so the keys and bucket name start empty rather than null. Example: with nothing stored,
     * accessKey is an empty string and region holds the SDK default region's name.
     */
    public AwsImportViewModel() {
        this.accessKey = new MutableLiveData<>();
        this.secretKey = new MutableLiveData<>();
        this.region = new MutableLiveData<>();
        this.bucketName = new MutableLiveData<>();
        this.rememberCredentials = true;
        TermiusStorage storage = TermiusStorage.getInstance();
        KeyringStorage kvs = storage.getKeyValueStorage();
        String accessKey = new String(kvs.readBytes("613537C447A8182B3109229DB0C8", new byte[0]), Charsets.UTF_8);
        String secretKey = new String(kvs.readBytes("61CEEB4A59130A82D768BC147474", new byte[0]), Charsets.UTF_8);
        String bucketName = new String(kvs.readBytes("6177735F73335F6275636B65745F6E616D65", new byte[0]), Charsets.UTF_8);
        String regionName = new String(kvs.readBytes("6177735F73335F726567696F6E5F6E616D65", new byte[0]), Charsets.UTF_8);
        this.accessKey.setValue(accessKey);
        this.secretKey.setValue(secretKey);
        this.bucketName.setValue(bucketName);
        if (!TextUtils.isEmpty(regionName)) {
            this.region.setValue(regionName);
        } else {
            this.region.setValue(Regions.DEFAULT_REGION.getName());
        }

    }
}
