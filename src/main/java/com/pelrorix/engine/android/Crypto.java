/*
 * Turns text into one Base64 string holding a fresh random 12-byte IV followed by the AES-GCM
 * ciphertext and tag, and turns it back. encrypt and decrypt both build their Cipher through
 * cipher(), so text only decrypts with the same id it was encrypted with.
 */
package com.pelrorix.engine.android;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the save files: AES-GCM with a key made from the game's ID, Base64 text in the file.
 */
public class Crypto {

    private static final int IV_LENGTH = 12;

    /**
     * A name-based (MD5, version 3) UUID, so the same game name gives the same id on every run and
     * device.
     */
    public String generateID() {
        return UUID.nameUUIDFromBytes(MainActivity.GAME_NAME.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String encrypt(String id, String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, id, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
    }

    // Takes the file's text as read, line breaks included
    public String decrypt(String id, String text) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(text);
        // Bytes 0 to 11 are the IV and the rest goes to doFinal, which checks the GCM tag and
        // throws on a wrong id or altered text.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, id, Arrays.copyOf(data, IV_LENGTH))
                .doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode, String id, byte[] iv) throws Exception {
        // The AES-128 key is the first 16 of the 32 SHA-256 bytes of the id.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(id.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
