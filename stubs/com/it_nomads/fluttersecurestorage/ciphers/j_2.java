/*
 * A stand-in for the secure-storage library's storage cipher: turns a stored value back into its
 * plain bytes.
 */
package com.it_nomads.fluttersecurestorage.ciphers;

public interface j_2 {

    byte[] decrypt(byte[] data) throws Exception;
}
