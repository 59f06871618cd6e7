/*
 * Implements CipherFactory.Cipher2 with RSA. encrypt reads a PEM public key from the app's assets,
 * encrypts the UTF-8 bytes and returns Base64 text; decrypt parses a Base64 PKCS#8 private key
 * through the BC provider and turns the decrypted bytes back into a string. Key parsing maps its
 * checked failures to exceptions with fixed messages.
 */
package com.zj.mobile.bingo.util;

import android.util.Base64;

import com.zj.mobile.bingo.base.ChatApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaCipher implements CipherFactory.Cipher2 {

	private static String algorithm = "RSA";

	@Override
	public String encrypt(String key, String sourceString) throws Exception {
		// The key file is read again on every call, so each encrypt reparses the public key.
		InputStream in = ChatApplication.getInstance().getResources().getAssets()
				.open("rsa_public_key_1024.pem");
		PublicKey publicKey = readPublicKey(in);
		// Base64.DEFAULT inserts line breaks into long output, so callers receive wrapped text.
		return Base64.encodeToString(
				encryptBytes(sourceString.getBytes("utf-8"),
						publicKey), Base64.DEFAULT);
	}

	@Override
	public String decrypt(String key, String encryptedString) throws Exception {
		InputStream in = ChatApplication.getInstance().getResources().getAssets()
				.open("rsa_private_key_1024.pem");
		PrivateKey privateKey = parsePrivateKey("RSA_PRIVATE_KEY_PLACEHOLDER");
		// The bytes are turned into text with the platform default charset; a null from
		// decryptBytes makes this constructor throw.
		return new String(decryptBytes(Base64.decode(encryptedString,Base64.DEFAULT), privateKey));
	}

	/**
	 * Uses the provider's default padding for "RSA"; any failure is printed and yields null
	 * instead of throwing.
	 */
	public byte[] encryptBytes(byte[] sourceBytes, PublicKey publicKey) {
		byte[] encryptedBytes = null;
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			encryptedBytes = cipher.doFinal(sourceBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedBytes;
	}

	/**
	 * Failures are swallowed without logging and yield null.
	 */
	public byte[] decryptBytes(byte[] encryptedBytes, PrivateKey privateKey) {
		byte[] outputBytes = null;
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			outputBytes = cipher.doFinal(encryptedBytes);
		} catch (Exception e) {
		}
		return outputBytes;
	}

	/**
	 * Expects Base64 of an X.509 SubjectPublicKeyInfo; a missing algorithm, a malformed key or
	 * null data become exceptions with fixed messages.
	 */
	public PublicKey parsePublicKey(String publicKeyCode) throws Exception {
		try {
			byte[] encodedKeyBytes = com.zj.mobile.bingo.util.Base64Util
					.decodeBase64(publicKeyCode);
			KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(
					encodedKeyBytes);
			RSAPublicKey publicKey = (RSAPublicKey) keyFactory
					.generatePublic(keySpec);
			return publicKey;
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new Exception("公钥非法");
		} catch (NullPointerException e) {
			throw new Exception("公钥数据为空");
		}
	}

	/**
	 * Requests the key factory from the "BC" provider; if that provider is absent the lookup
	 * exception propagates as it is, since only the three listed types are remapped.
	 */
	public PrivateKey parsePrivateKey(String privateKeyCode) throws Exception {
		try {
			byte[] encodedKeyBytes = Base64.decode(privateKeyCode,Base64.DEFAULT);
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					encodedKeyBytes);
			KeyFactory keyFactory = KeyFactory
					.getInstance(algorithm, "BC");
			return keyFactory.generatePrivate(keySpec);
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new Exception("私钥非法");
		} catch (NullPointerException e) {
			throw new Exception("私钥数据为空");
		}
	}

	/**
	 * Stream read errors and a null stream become exceptions with fixed messages; parse errors
	 * pass through from parsePublicKey.
	 */
	public PublicKey readPublicKey(InputStream in) throws Exception {
		try {
			return parsePublicKey(readPemBody(in));
		} catch (IOException e) {
			throw new Exception("公钥数据流读取错误");
		} catch (NullPointerException e) {
			throw new Exception("公钥输入流为空");
		}
	}

	// Joins the PEM body lines, skipping the "-----" header and footer lines
	private String readPemBody(InputStream in) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(in));
		StringBuilder body = new StringBuilder();
		String line = null;
		while ((line = bufferedReader.readLine()) != null) {
			// Lines starting with '-' are the PEM header and footer; the body lines are joined
			// with '\r' and passed on to the Base64 decoder in parsePublicKey.
			if (line.charAt(0) != '-') {
				body.append(line).append('\r');
			}
		}
		return body.toString();
	}

	@Override
	public String encryptStub(String key, String result) throws Exception {
		return null;
	}

}
