/*
 * Prepares an AES/CBC/PKCS7 cipher backed by a key in the Android keystore, so that a biometric
 * prompt can unlock it. generateKey creates the key under a fixed alias and requires user
 * authentication for its use. initCipher later loads that key into a new encrypt-mode cipher,
 * which getCipher then exposes. Each failure path in initCipher sets the should-generate-key flag
 * in AppPreference and returns false, telling the user only when asked to.
 */
package com.my.city.app.fingerprint;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Functions;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class BiometricCipherHelper
{
	private static final String KEY_STORE_NAME = "AndroidKeyStore";
	private static final String FINGERPRINT_KEY_NAME = "mycivic-fingerprint";
	/**
	 * Replaced on every initCipher call. It is ready for use only after initCipher returns true,
	 * so read it through getCipher only then.
	 */
	private Cipher cipher;
	private Context context;
	
	public BiometricCipherHelper(Context context) 
	{
		this.context = context;
	}
	
	public Cipher getCipher()
	{
		return cipher;
	}

	public boolean initCipher(boolean showErrors)
	{
		try 
		{
			// The transformation must match the block mode and padding fixed in generateKey, or
			// the keystore rejects the key when the cipher is initialised.
			cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES+ 
				"/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
		}
		catch (NoSuchAlgorithmException | NoSuchPaddingException e) 
		{
			AppPreference.getInstance(context).setShouldGenerateKeyForBiometric(true);
			
			if(showErrors)
				Functions.showToast(context, context.getString(R.string.username_password_sign_in));
			return false;
		}

		try 
		{
			KeyStore keyStore = KeyStore.getInstance(KEY_STORE_NAME);
			// A keystore must be loaded before keys can be read, and the Android keystore takes no
			// input stream, hence null.
			keyStore.load(null);
			SecretKey key = (SecretKey) keyStore.getKey(FINGERPRINT_KEY_NAME, null);
			cipher.init(Cipher.ENCRYPT_MODE, key);

			return true;
		} 
		catch (KeyPermanentlyInvalidatedException e) 
		{
			// This exception is a subclass of InvalidKeyException, so it has to be caught ahead of
			// the general clause below. It signals an invalidated key, for example after a new
			// fingerprint enrolment, and the user gets a dialog rather than a toast.
			AppPreference.getInstance(context).setShouldGenerateKeyForBiometric(true);
			if(showErrors)
			{
				Functions.showSimpleDialog(
					context, context.getString(R.string.device_security_changes), 
					context.getString(R.string.fingerprint_security_changes), 
					context.getString(R.string.ok));
			}
			return false;
		} 
		catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
				| NoSuchAlgorithmException | InvalidKeyException e) 
		{
			Print.printMessage(e);
			
			AppPreference.getInstance(context).setShouldGenerateKeyForBiometric(true);
			if(showErrors)
				Functions.showToast(context, context.getString(R.string.username_password_sign_in));
			return false;
		}
	}

	public void generateKey()
	{
		try {
			KeyStore keyStore = KeyStore.getInstance(KEY_STORE_NAME);

			keyStore.load(null);
			KeyGenerator keyGenerator;
			keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE_NAME);

			// setUserAuthenticationRequired means the key works only after the user authenticates,
			// which is why the cipher is handed to the biometric prompt.
			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
				FINGERPRINT_KEY_NAME,
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
				.setUserAuthenticationRequired(true)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
			// Below API 24 the builder has no enrolment-invalidation option, so the call is
			// guarded.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				builder.setInvalidatedByBiometricEnrollment(true);
			}
			keyGenerator.init(builder.build());
			keyGenerator.generateKey();

		}catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException
					| InvalidAlgorithmParameterException | CertificateException | IOException e) {
			Print.printMessage(e);
		}
	}
}
