/*
 * Adapts the StartApp ad SDK to the i_2 mediation interface. a(Context, JSONObject) parses the
 * config into a b_2 held in field a and wraps SDK setup in a c_2 runnable. a(Context) later runs
 * that c_2, so the config call has to come first or setup is skipped. Readiness, name, version and
 * consent are reported through the other overrides.
 */
package com.bribetra.sdk.mediation.z;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.f.e.d_2;
import com.bribetra.sdk.f.f_2;
import com.bribetra.sdk.mediation.c_2;
import com.bribetra.sdk.mediation.e_2;
import com.bribetra.sdk.mediation.i_2;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.json.JSONObject;

public final class a_2 implements i_2 {

	/**
	 * Parsed config; it stays null until a(Context, JSONObject) succeeds, and a() reports
	 * readiness from it.
	 */
	b_2 a = null;
	private c_2 b;

	public a_2() {
		// Touching the class makes a missing StartApp SDK fail here.
		StartAppSDK.class.getSimpleName();
	}

	@Override
	public final void a(Context context, final JSONObject medConf) throws com.bribetra.sdk.c.b.b_2 {
		// If the "k" key is missing, b_2 throws before b is set, so a later a(Context) does
		// nothing.
		this.a = new b_2(medConf);
		this.b = new c_2(new Runnable() {
			@Override
			public final void run() {
				// The key is read from field a when the runnable runs, not from the medConf passed
				// in.
				StartAppSDK.init(context, a_2.this.a.a, false);
				StartAppAd.disableSplash();
				StartAppAd.disableAutoInterstitial();
			}
		});
	}

	@Override
	public final String f() {
		return "StartApp";
	}

	@Override
	public final String b(Context context) {
		return "3.9.0";
	}

	@Override
	public final boolean e() {
		return true;
	}

	@Override
	public final boolean d() {
		return false;
	}

	@Override
	public final c_2 b() {
		return this.b;
	}

	@Override
	public final com.bribetra.sdk.mediation.x.a_2 a(Activity activity) {
		return null;
	}

	@Override
	public final void a(f_2 listener) {
	}

	@Override
	public final void a(Context applicationContext) {
		if (this.b != null) {
			this.b.a();
		}
	}

	@Override
	public final void a(Context context, d_2 consentStatus) {
		// Any status other than ACCEPTED or DECLINED leaves StartApp consent unchanged.
		if (consentStatus == d_2.ACCEPTED) {
			StartAppSDK.setUserConsent(context, "EULA", System.currentTimeMillis(), true);
		} else if (consentStatus == d_2.DECLINED) {
			StartAppSDK.setUserConsent(context, "EULA", System.currentTimeMillis(), false);
		}
	}

	@Override
	public final boolean a() {
		return this.a != null;
	}

	@Override
	public final e_2 c() {
		return this.a;
	}

}
