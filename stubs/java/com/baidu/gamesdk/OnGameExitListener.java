/* Stand-in for the Baidu game SDK's exit listener (see BDGameSDK). */
package com.baidu.gamesdk;

public interface OnGameExitListener {
	void onGameExit();
}
