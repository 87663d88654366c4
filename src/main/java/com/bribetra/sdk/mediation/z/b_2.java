/*
 * Holds the StartApp app key read from the required "k" entry of the mediation config. A missing
 * key becomes a b_2 exception tagged "StartApp".
 */
package com.bribetra.sdk.mediation.z;

import com.bribetra.sdk.mediation.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 extends e_2 {

	public String a;

	public b_2(JSONObject medConf) throws com.bribetra.sdk.c.b.b_2 {
		super(medConf);
		try {
			this.a = medConf.getString("k");
		} catch (JSONException e) {
			throw new com.bribetra.sdk.c.b.b_2("StartApp", e);
		}
	}

	@Override
	protected final String a() {
		return "StartApp";
	}
}
