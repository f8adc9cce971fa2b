/*
 * Drives the launcher activity under Robolectric with BDGameSDK and the Lua bridge statically
 * mocked, and checks what reaches the SDK and which Lua handles are called and released. Each test
 * starts from a freshly set-up activity, so its startup calls and listener registrations are
 * already recorded.
 */
package com.torsatra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;

import android.app.Application;
import android.view.KeyEvent;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.tordarex.ldyxt.baidu.Guajigame;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.mockito.stubbing.Answer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** The app as it starts from the manifest; Lua's side is seen through the bridge. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class PlatformActivityTest {

	// With CALLS_REAL_METHODS, any BDGameSDK call a test leaves unstubbed runs its shown body:
	// login signs in at once with a random uid and token, and pay answers -1, which Lua sees as
	// fail.
	private MockedStatic<BDGameSDK> sdk;
	// With no default answer, every bridge call does nothing and is only recorded for
	// verification.
	private MockedStatic<Cocos2dxLuaJavaBridge> lua;
	private ActivityController<Guajigame> controller;
	private Guajigame activity;

	@Before
	public void startApp() {
		// Both mocks open before the activity is built, so the calls made while it is created are
		// recorded.
		sdk = mockStatic(BDGameSDK.class, CALLS_REAL_METHODS);
		lua = mockStatic(Cocos2dxLuaJavaBridge.class);
		Application app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(Guajigame.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		activity = controller.get();
	}

	// Static mocks stay registered on the thread until closed, and an open one would make the next
	// test's mockStatic of the same class fail.
	@After
	public void closeMocks() {
		sdk.close();
		lua.close();
	}

	/** Answers the SDK listener that comes last among the arguments with the given code. */
	private static Answer<Void> answer(int resultCode) {
		// The listener is always the last argument: args[0] for login(listener), args[2] for
		// pay(order, url, listener).
		return invocation -> {
			Object[] args = invocation.getArguments();
			((IResponse) args[args.length - 1]).onResponse(resultCode, "", null);
			return null;
		};
	}

	// verify defaults to times(1) and counts over the whole test, so each handle must be called
	// exactly once with the value and released once.
	private void assertLuaCalledAndReleased(int handle, String value) {
		lua.verify(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handle, value));
		lua.verify(() -> Cocos2dxLuaJavaBridge.releaseLuaFunction(handle));
	}

	@Test
	public void startsFromManifest() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof DemoApplication);
		assertSame(activity, PlatformActivity.mInstance);
		sdk.verify(() -> BDGameSDK.getAnnouncementInfo(activity));
	}

	@Test
	public void platformSigIsBaidu() {
		assertEquals("Baidu", PlatformActivity.getPlatformSig());
	}

	@Test
	public void loginSendsSessionToLuaOnlyOnSuccess() {
		// The first login is answered with -1; any later one runs the real body and succeeds.
		sdk.when(() -> BDGameSDK.login(any())).thenAnswer(answer(-1)).thenCallRealMethod();
		PlatformActivity.SDKLogin(3);
		assertFalse(activity.isSDKLogin);
		lua.verifyNoInteractions();

		PlatformActivity.SDKLogin(3);
		assertTrue(activity.isSDKLogin);
		sdk.verify(() -> BDGameSDK.showFloatView(activity));
		assertEquals(BDGameSDK.getLoginUid(), PlatformActivity.uid);
		String session = "{\"session\":\"" + BDGameSDK.getLoginAccessToken() + "\",\"platform\":\"Baidu\"}";
		assertLuaCalledAndReleased(3, session);
	}

	@Test
	public void payBuildsOrderAndReportsResult() {
		// Signing in first sets PlatformActivity.uid, which the order carries as its cp uid.
		PlatformActivity.SDKLogin(1);
		String order = "{Product_Price:'6.5',Product_Name:'Gem',Product_Count:'2',OrderName:'O1',"
				+ "callbackUrl:'http://cb',extInfo:'x'}";
		PlatformActivity.SDKPay(order, 5);
		ArgumentCaptor<PayOrderInfo> info = ArgumentCaptor.forClass(PayOrderInfo.class);
		sdk.verify(() -> BDGameSDK.pay(info.capture(), eq("http://cb"), any()));
		// Price 6.5 times count 2 is 13.0, sent as 1300 cents; OrderName becomes the serial, and
		// callbackUrl goes separately as pay's second argument.
		assertEquals("order O1, Gem, 1300 cents, ratio 1, ext x, cp uid " + PlatformActivity.uid,
				info.getValue().toString());
		assertLuaCalledAndReleased(5, "{\"result\":\"fail\"}");

		sdk.when(() -> BDGameSDK.pay(any(), any(), any())).thenAnswer(answer(0));
		PlatformActivity.SDKPay(order, 6);
		assertLuaCalledAndReleased(6, "{\"result\":\"success\"}");

		// An order that cannot be parsed must leave handle 7 unreleased.
		PlatformActivity.SDKPay("{", 7);
		lua.verify(() -> Cocos2dxLuaJavaBridge.releaseLuaFunction(7), never());
	}

	@Test
	public void loginOutReachesLuaOnlyWhenSignedIn() {
		PlatformActivity.SDKLoginOut(4);
		lua.verifyNoInteractions();

		PlatformActivity.SDKLogin(3);
		PlatformActivity.SDKLoginOut(4);
		assertFalse(activity.isSDKLogin);
		sdk.verify(BDGameSDK::logout);
		assertLuaCalledAndReleased(4, "");
		assertEquals(-1, activity._luaLoginOutFunction);
	}

	@Test
	public void sdkEventsLogLuaOut() {
		ArgumentCaptor<IResponse> account = ArgumentCaptor.forClass(IResponse.class);
		ArgumentCaptor<IResponse> session = ArgumentCaptor.forClass(IResponse.class);
		// The setter bodies keep nothing, so the listeners registered at startup are captured here
		// and fired by hand.
		sdk.verify(() -> BDGameSDK.setSuspendWindowChangeAccountListener(account.capture()));
		sdk.verify(() -> BDGameSDK.setSessionInvalidListener(session.capture()));

		PlatformActivity.setSDKLoginOutFunc(8);
		// Code -20 reaches no Lua, while -21 calls and releases the handle.
		account.getValue().onResponse(-20, "", null);
		lua.verifyNoInteractions();
		account.getValue().onResponse(-21, "", null);
		assertLuaCalledAndReleased(8, "");
		assertEquals(-1, activity._luaLoginOutFunction);

		// A different uid makes the account switch under code 0 visible in PlatformActivity.uid.
		sdk.when(BDGameSDK::getLoginUid).thenReturn("u2");
		// The handle is set again before each event because every use resets it to -1.
		PlatformActivity.setSDKLoginOutFunc(9);
		account.getValue().onResponse(0, "", null);
		assertEquals("u2", PlatformActivity.uid);
		assertLuaCalledAndReleased(9, "");
		assertEquals(-1, activity._luaLoginOutFunction);

		PlatformActivity.setSDKLoginOutFunc(10);
		session.getValue().onResponse(0, "", null);
		assertLuaCalledAndReleased(10, "");
		assertEquals(-1, activity._luaLoginOutFunction);
	}

	@Test
	public void firstBackPressExitsThroughSdk() {
		// This event has repeat count 1, a held key, so it must not start the SDK exit.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		sdk.verify(() -> BDGameSDK.gameExit(any(), any()), never());

		// With repeat count 0, gameExit's shown body confirms at once, so the activity finishes,
		// closes the float view and kills its process, which ShadowProcess records.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		sdk.verify(() -> BDGameSDK.closeFloatView(activity));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void lifecycleReachesSdk() {
		controller.pause();
		sdk.verify(() -> BDGameSDK.onPause(activity));
		controller.resume();
		// Two resumes, because setup() already resumed once before the pause.
		sdk.verify(() -> BDGameSDK.onResume(activity), times(2));
	}
}
