/*
 * Checks SignatureVerifier.verify against a signature made in the test. A fresh RSA pair signs the
 * UTF-8 bytes of a purchase JSON with SHA1withRSA. The signature and the public key's X.509
 * encoding both go in as Base64. verify must accept only this key, this data and this signature
 * together.
 */
package com.brametec.drfrench.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

/**
 * A purchase signature made with a key pair of the test's own.
 */
public class SignatureVerifierTest {

	@Test
	public void acceptsOnlyAMatchingSignature() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String data = "{\"productId\":\"french_content\",\"purchaseState\":0}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(pair.getPrivate());
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		String signature = Base64.getEncoder().encodeToString(signer.sign());
		String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
		// A second pair from the same generator gives a key that did not sign the data.
		String otherKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());

		assertTrue(SignatureVerifier.verify(key, data, signature));
		assertFalse(SignatureVerifier.verify(otherKey, data, signature));
		// Replacing '0' with '1' turns purchaseState 0 into 1, so the signed bytes no longer
		// match.
		assertFalse(SignatureVerifier.verify(key, data.replace('0', '1'), signature));
		// Text that is not Base64 must give false rather than an exception.
		assertFalse(SignatureVerifier.verify(key, data, "not*base64!"));
	}
}
