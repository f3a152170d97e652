/*
 * A stand-in for the secure-storage library's key cipher: wraps (d) and unwraps (z) the storage's
 * AES key with a key pair it keeps, deletes that pair (E) and may supply a ready Cipher (u).
 */
package com.it_nomads.fluttersecurestorage.ciphers;

import android.content.Context;

import java.security.Key;

import javax.crypto.Cipher;

public interface b_2 {

    byte[] d(Key key) throws Exception;

    Key z(byte[] wrappedKey) throws Exception;

    void E() throws Exception;

    Cipher u(Context context);
}
