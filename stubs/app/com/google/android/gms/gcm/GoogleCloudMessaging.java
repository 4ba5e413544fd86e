package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging (not served by any registry): register gives this app a new
 * registration id for the sender, as the messaging service would; no message is ever delivered.
 */
public class GoogleCloudMessaging {
	private final String paquete;

	private GoogleCloudMessaging(Context context) {
		paquete = context.getPackageName();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0)
			throw new IOException("MISSING_SENDER");
		return UUID.nameUUIDFromBytes((paquete + ":" + senderIds[0]).getBytes()) + "-"
				+ UUID.randomUUID().toString().substring(0, 8);
	}
}
