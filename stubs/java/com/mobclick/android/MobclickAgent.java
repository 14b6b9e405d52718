// Stand-in for the analytics service's agent: it reports nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void onError(Context context) {
	}
}
