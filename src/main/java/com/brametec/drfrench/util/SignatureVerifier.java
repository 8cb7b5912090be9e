package com.brametec.drfrench.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a store purchase signature: an X.509 RSA public key in Base64 and a SHA1withRSA
 * signature in Base64.
 */
public class SignatureVerifier {

	/**
	 * False on any failure: bad Base64, bad key or a signature that does not match.
	 */
	public static boolean verify(String base64PublicKey, String signedData, String base64Signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(signedData.getBytes("UTF-8"));
			return signature.verify(Base64.decode(base64Signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
