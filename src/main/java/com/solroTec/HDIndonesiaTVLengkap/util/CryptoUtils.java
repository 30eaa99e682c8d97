/*
 * Holds two constant strings and decrypts cipherText with the AESCrypt library, keyed by
 * PackageValidator's password.
 */
package com.solroTec.HDIndonesiaTVLengkap.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class CryptoUtils {

    public static String expectedValue = "cozBs7YsClkT4KeA22KiWetu===ap";
    public static String cipherText = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    public static String decryptValue(){
        String decryptedMsg=null;
        try {
            decryptedMsg = AESCrypt.decrypt(PackageValidator.password, cipherText);
        }catch (GeneralSecurityException e){
            //handle error - could be due to incorrect password or tampered encryptedMsg
            e.printStackTrace();
        }
        // Null when decryption throws GeneralSecurityException, after the stack trace is printed.
        return decryptedMsg;
    }
}
