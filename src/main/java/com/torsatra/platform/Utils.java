/*
 * Maps the activity's current configuration orientation onto the SDK's two-value orientation enum.
 */
package com.torsatra.platform;

import android.app.Activity;
import android.content.res.Configuration;

import com.baidu.gamesdk.BDGameSDKSetting;

public class Utils {

	/**
	 * The SDK's orientation for the activity's current configuration.
	 */
	public static BDGameSDKSetting.Orientation getOrientation(Activity activity)
	{
		// Only landscape is tested, so portrait, square or undefined all fall through to PORTRAIT.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			return BDGameSDKSetting.Orientation.LANDSCAPE;
		}
		return BDGameSDKSetting.Orientation.PORTRAIT;
	}
}
