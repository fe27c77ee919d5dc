/*
 * Static helpers that read a package's signing certificates from PackageManager and hash one into
 * a lowercase hex string with a named MessageDigest algorithm. getSignatureDigest chains them and
 * returns null when the package cannot be found.
 */
package com.ralneria.gjcr1.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {


    public static String getSignatureHash(Signature sig, String algorithm) {
        byte[] signature = sig.toByteArray();
        // Returned unchanged when the algorithm name is unknown, so callers get "error!" rather
        // than null or an exception.
        String ret = "error!";

        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            if (md != null) {
                byte[] digest = md.digest(signature);
                int length = digest.length;
                String charSequence = "";
                for (int i = 0; i < length; i++) {
                    // Masking makes the byte unsigned, and OR-ing 0x100 forces three hex digits,
                    // of which the last two are kept. 0x0A gives "10a" and then "0a"; -1 gives
                    // 255, then "1ff", then "ff".
                    int v = digest[i] & 0xFF;
                    charSequence += Integer.toHexString(v | 0x100).substring(1, 3);
                }

                ret = charSequence;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ret;
    }


    public static Signature[] getSignatures(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Stays null when the package is not installed; the caught exception is only printed.
        Signature[] sigs = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            sigs = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sigs;
    }

    /*
     * get the SHA1 digest of the first signature; any other algorithm gives null
     * */
    public static String getSignatureDigest(Context context, String packageName, String algorithm) {
        Signature[] signatures = getSignatures(context, packageName);
        if (signatures == null) {
            return null;
        }
        for (Signature signature : signatures) {
            if ("SHA1".equals(algorithm)) {
                return getSignatureHash(signature, "SHA1");
            }
        }
        return null;
    }
}
