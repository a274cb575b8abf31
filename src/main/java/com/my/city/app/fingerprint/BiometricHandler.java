/*
 * Shows a biometric prompt that wraps a given cipher and reports only successful authentication to
 * an optional listener. Errors and failed attempts go no further than the base callback.
 */
package com.my.city.app.fingerprint;

import android.content.Context;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;

import java.util.concurrent.Executor;

import javax.crypto.Cipher;

public class BiometricHandler extends BiometricPrompt.AuthenticationCallback
{
	private android.content.Context context;
	private BiometricHandlerListener listener;
	private BiometricPrompt biometricPrompt;
	private Executor executor;
	
	public BiometricHandler(FragmentActivity context) 
	{
		this.context = context;
		this.listener = null;
		// Callbacks are delivered on the main thread through this executor, so the listener may
		// update views.
		executor = ContextCompat.getMainExecutor(context);
		biometricPrompt = new BiometricPrompt((FragmentActivity) context, executor, this);
	}

	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString)
	{
		super.onAuthenticationError(errorCode, errString);
	}

	@Override
	public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result)
	{
		super.onAuthenticationSucceeded(result);
		// The listener stays null until setHandlerListener is called, and a success before then is
		// dropped.
		if (this.listener != null) {
			listener.onSuccess();
		}
	}

	@Override
	public void onAuthenticationFailed()
	{
		super.onAuthenticationFailed();
	}

	public void startAuthentication(Cipher cipher)
	{
		try {
			
			UserInfo userInfo = AppPreference.getInstance(context).getUserData();
			// The subtitle falls back to an empty string when no user data is stored.
			String userName = "";
			if(userInfo != null)
				userName = userInfo.getEmail();
			
			BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
				.setTitle(context.getString(R.string.biometric_sign_in))
				.setSubtitle(userName)
				.setNegativeButtonText(context.getString(R.string.alert_cancel))
				.build();
			BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(cipher);

			biometricPrompt.authenticate(promptInfo, cryptoObject);
		}catch (Exception e){
			Print.printMessage(e);
		}
	}

	public void setHandlerListener(BiometricHandlerListener listener) {
		this.listener = listener;
	}

	public interface BiometricHandlerListener
	{
		void onSuccess();
	}

}
