/*
 * Loads the file's bytes with JSch to check them as a key and to get the public half, then returns
 * a model that holds the file text as the private key and an empty passphrase. An unreadable file
 * throws IOException and data JSch cannot parse throws JSchException, both left to the caller.
 */
package com.server.auditor.ssh.client.keymanager;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a private key file into an unsaved ssh key titled by the file name. The public key is
 * derived when the file holds it in the clear (an unencrypted key, or an OpenSSH one); otherwise it
 * is left empty, to be derived with the passphrase when the key is saved.
 */
public class KeyImporter {

    public SshKeyDBModel parseKey(String path) throws IOException, JSchException {
        File file = new File(path);
        byte[] data = Files.readAllBytes(file.toPath());
        KeyPair pair = KeyPair.load(new JSch(), data, null);
        String publicKey = "";
        if (pair.getPublicKeyBlob() != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pair.writePublicKey(out, file.getName());
            // Commented with the file name and trimmed of the trailing line break.
            publicKey = out.toString("UTF-8").trim();
        }
        pair.dispose();
        // The private key is the file as read, decoded as UTF-8, encrypted or not.
        return new SshKeyDBModel(file.getName(), "", new String(data, StandardCharsets.UTF_8), publicKey);
    }
}
