/*
 * Encrypts a string with an RSA public key stored in the class as Base64 X.509 text. It uses
 * PKCS#1 v1.5 padding and returns the result as Base64 without line breaks.
 */
package com.fenrimex.team.fathermarket.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCdaZnn+QqkzuEYT+MoUbeb+eEXSbMIQH8vxW+hJOo5Muz0nX7SxNn+l8LOyd9d1B73jKKOWNm+1Vbm7qpwif2UNcI0Onf1lFhUDjVn7c6zT4IU78EulkAcsRzxDJVwQ11tpVVJ94URbmNXr/+u26G+yBsjLhIZOEomDHfpDfIehwIDAQAB";

    /**
     * The key is parsed again on every call. Input longer than one RSA block can hold makes
     * doFinal throw, and every failure comes out as the declared Exception.
     */
    public static String encryptByPublic(String plain) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
