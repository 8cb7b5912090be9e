/*
 * Decrypts streams with a block cipher whose algorithm and transformation names are built from
 * byte arrays, using a key built from getKeyBytes with one byte overwritten. The caller's
 * cipherKey string is not the key: StringUtils.toPaddedBytes turns it into the IV. decryptStream
 * returns a stream that decrypts as it is read, and decryptToStream drains such a stream into an
 * output stream.
 */
package com.brametec.drfrench.billing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.brametec.drfrench.util.StringUtils;

public class CipherHelper {

    private byte[] getTransformation() {
        return new byte[] { 65, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 };
    }

    private byte[] getKeyBytes() {
        return new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    private byte[] getAlgorithmName() {
        return new byte[] { 65, 69, 83 };
    }
	
	/**
	 * The caller owns the returned stream and must close it; nothing is decrypted until it is
	 * read.
	 */
	public InputStream decryptStream(InputStream encryptedStream,
			String cipherKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		byte[] keyBuffer = getKeyBytes();
		// getKeyBytes returns a new array on every call, so this change never leaks into a later
		// call.
		keyBuffer[3] = 0x5C;
		SecretKeySpec secretKeySpec = new SecretKeySpec(keyBuffer,
				new String(getAlgorithmName(), "UTF-8"));
		Cipher cipher = Cipher.getInstance(
                new String(getTransformation(), "UTF-8"));
		// The padded bytes serve as the IV, so their length must suit the cipher or init throws.
		byte[] cipherKeyBytes = StringUtils.toPaddedBytes(cipherKey);
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,
				new IvParameterSpec(cipherKeyBytes));
		return new CipherInputStream(encryptedStream, cipher);
	}

	/**
	 * Copies in 1024-byte chunks until end of stream, then closes the cipher stream, which also
	 * closes encryptedStream; outputStream is left open for the caller.
	 */
	public void decryptToStream(InputStream encryptedStream, OutputStream outputStream,
			String cipherKey) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		byte[] keyBuffer = getKeyBytes();
		keyBuffer[3] = 0x5C;
		SecretKeySpec secretKeySpec = new SecretKeySpec(keyBuffer,
				new String(getAlgorithmName(), "UTF-8"));
		Cipher cipher = Cipher.getInstance(
                new String(getTransformation(), "UTF-8"));
		byte[] cipherKeyBytes = StringUtils.toPaddedBytes(cipherKey);
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,
				new IvParameterSpec(cipherKeyBytes));
		CipherInputStream cipherInputStream = new CipherInputStream(encryptedStream,
				cipher);
		byte[] buffer = new byte[1024];
		while (true) {
			int bytesRead = cipherInputStream.read(buffer);
			// read returns -1 only at end of stream; a read of 0 bytes simply writes nothing.
			if (bytesRead < 0) {
				break;
			}
			outputStream.write(buffer, 0, bytesRead);
		}
		cipherInputStream.close();
	}

}
