package com.renrevo.adyla_f_p.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Log;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.zennobex.inputmethod.latin.utils.PackageInfoCache;

/**
 * Receives broadcasted intents. In particular, we are interested in the
 * android.intent.action.PACKAGE_ADDED intents, which tells us a new
 * dictionary pack may have been installed.
 */
public final class DictionaryPackReceiver extends BroadcastReceiver {
	private static final String TAG = "DictionaryPackReceiver";

	final LatinIME ime;

	/** The receiver that the system creates for the manifest's UNKNOWN_CLIENT broadcast: it has no service. */
	public DictionaryPackReceiver() {
		this(null);
	}
	
	public DictionaryPackReceiver(final LatinIME ime) {
		this.ime = ime;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		final PackageManager packageManager = context.getPackageManager();
		// Any action other than the four compared here is ignored.
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			// A new package has been installed. We need to check that it is a dictionary pack.
			if (null == ime) {
				Log.e(TAG, "Called with intent " + action
						+ " but we don't know the service: this should never happen");
				return;
			}
			final Uri packageUri = intent.getData();
			if (null == packageUri) return;
			// The data is a "package:" URI, so the scheme-specific part is the bare package name.
			final String packageName = packageUri.getSchemeSpecificPart();
			if (null == packageName) return;
			PackageInfoCache.remove(packageName);
			final PackageInfo packageInfo;
			try {
				// GET_PROVIDERS is required, or packageInfo.providers stays null and no pack would
				// ever be detected.
				packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
			} catch (PackageManager.NameNotFoundException e) {
				// should never happen, we were just notified of the installation of this package
				return;
			}
			final ProviderInfo[] providers = packageInfo.providers;
			// A package that declares no content providers cannot be a dictionary pack.
			if (null == providers) return;
			final int count = providers.length;
			// Only the first matching authority counts, so dictionaries are reset at most once per
			// broadcast.
			for (int i = 0; i < count; ++i) {
				if ("com.zennobex.demo.dictionarypack.aosp".equals(providers[i].authority)) {
					ime.resetDictionaries();
					// Found our provider. This is indeed a dictionary pack.
					return;
				}
			}
			return;
		}
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED)
				&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			// A package is being removed: it might have been a dictionary pack.
			// A package that is only being replaced is ignored.
			if (null == ime) {
				Log.e(TAG, "Called with intent " + action
						+ " but we don't know the service: this should never happen");
				return;
			}
			ime.resetDictionaries();
		} else if (action.equals("com.zennobex.demo.dictionarypack.aosp.newdict")) {
			if (null == ime) {
				Log.e(TAG, "Called with intent " + action
						+ " but we don't know the service: this should never happen");
				return;
			}
			ime.resetDictionaries();
		} else if (action.equals("com.zennobex.demo.dictionarypack.aosp.UNKNOWN_CLIENT")) {
			// Unlike the other branches, this one only proceeds when there is no service
			// reference.
			if (null != ime) {
				Log.e(TAG, "Called with intent " + action 
						+ " but we have a reference to the service: this should never happen");
				return;
			}
			final String intentClient = intent.getStringExtra("client");
			final String myClient = context.getString(R.string.dictionary_pack_client_id);
			// A missing "client" extra is null, so it never matches and the broadcast is dropped.
			if (!myClient.equals(intentClient)) {
				// The broadcasting client did not use our id, so it is ignored.
				return;
			}
			DictionaryPackHelper.handleUnknownClient(context, myClient);
		}
	}
}
