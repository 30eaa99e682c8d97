package com.solroTec.HDIndonesiaTVLengkap.util;

import android.content.Context;

public class PackageValidator {
    public static String password = "zBs7YsClkT4KeA22KiWetu===";
    public static String marker = "Ext==";
    private Context context;

    public PackageValidator(Context context){
        this.context = context;
    }

    // Builds a value from the package name and the decrypted secret and compares it to the expected one
    public boolean isPackageValid(){

        // The first and last two characters of the package name surround the decrypted text.
        // Package names shorter than two characters make substring throw.
        String packageName = context.getPackageName();
        String internalPassword = packageName.substring(0,2)
                + CryptoUtils.decryptValue()
                + packageName.substring(packageName.length()-2,packageName.length());

        if(!internalPassword.equals(CryptoUtils.expectedValue)){
            return false;
        }
        return true;
    }
}
