/*
 * Connects the game's Lua side to the Baidu game SDK for login, payment, logout and exit. onCreate
 * stores the activity in the static mInstance, initialises the SDK and registers the
 * account-switch and session-invalid listeners, so every static entry point needs onCreate to have
 * run first. The static SDK* methods record a Lua function id in a field and switch to the UI
 * thread, where a private method calls the SDK. Each SDK callback then answers Lua through
 * Cocos2dxLuaJavaBridge with a JSON or empty string and releases that Lua function. uid and
 * accesstoken are static and are filled by a successful login, and uid is later copied into each
 * payment order.
 */
package com.torsatra.platform;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.geekgame.haoyou.BaseActivity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class PlatformActivity extends BaseActivity {

	/**
	 * Set in onCreate and read by every static entry point and SDK callback. Until onCreate runs
	 * it is null, and those calls throw NullPointerException.
	 */
	public static PlatformActivity mInstance;
	/**
	 * Sent to Lua as the "platform" field of the login reply and returned by getPlatformSig.
	 */
	public static String PlatformSig = "Baidu";
	private static final String LOG_TAG = PlatformActivity.class.getSimpleName();
	/**
	 * Empty until a successful login or account switch stores the SDK login uid. buildOrderInfo
	 * copies it into each order as the CP user id.
	 */
	protected static String uid = "";

	protected static String accesstoken = "";
	
	/**
	 * Lua function ids supplied by the static entry points, starting at -1. The logout id is set
	 * back to -1 after each use.
	 */
	public int _luaLoginFunction = -1;
	public int _luaPayFunction = -1;
	public int _luaLoginOutFunction = -1;
	/**
	 * Filled from the "callbackUrl" key by buildOrderInfo before it is passed to BDGameSDK.pay.
	 */
	public String callbackUrl = "";
	/**
	 * Becomes true after a successful login and false in letUserLogout. SDKLoginOut does nothing
	 * while it is false.
	 */
	public boolean isSDKLogin = false;
	
	@Override    
	public void onCreate(Bundle savedInstanceState) 
	{        
		super.onCreate(savedInstanceState);        		
		mInstance = this;
		
		// Runs before the listeners are registered, so the SDK is set up before they are attached.
		initBDGameSDK();

	    setSuspendWindowChangeAccountListener();
		setSessionInvalidListener();
    
	}

	/**
	 * 初始化SDK
	 */
	private void initBDGameSDK() {
	    BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
	    mBDGameSDKSetting.setAppID(0);
	    mBDGameSDKSetting.setAppKey("YOUR_APP_KEY");
	
	    mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);//发布env
	    mBDGameSDKSetting.setOrientation(Utils.getOrientation(this));// 设置横竖版
	
	    BDGameSDK.init(this, mBDGameSDKSetting, new IResponse<Void>() {
	        @Override
	        public void onResponse(int resultCode, String resultDesc, Void extraData) {
	            switch (resultCode) {
	                // Only result code 0 requests the announcement. Every other code is ignored.
	                case 0:
	                    BDGameSDK.getAnnouncementInfo(PlatformActivity.mInstance);//获取公告
	                    break;
	                default:
	                    break;
	            }	
	        }
	    });
	}

	
	/**
	 * On result code 0 this marks the user as logged in, shows the float view, and stores uid and
	 * token. It then sends {"session": token, "platform": PlatformSig} to the login Lua function
	 * and releases that function. Any other code is only logged, and Lua gets no reply.
	 */
	private void login() {
        BDGameSDK.login(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.d("login", "this resultCode is " + resultCode);
                if (resultCode == 0) {
                    mInstance.isSDKLogin = true;
                    BDGameSDK.showFloatView(mInstance);
                    uid = BDGameSDK.getLoginUid();
                    accesstoken = BDGameSDK.getLoginAccessToken();
                    JSONObject json = new JSONObject();
                    try {
						json.put("session", accesstoken);
						json.put("platform", PlatformSig);
					} catch (JSONException e) {
						e.printStackTrace();
					}

                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                    		mInstance._luaLoginFunction, json.toString());
            		Cocos2dxLuaJavaBridge.releaseLuaFunction(
            				mInstance._luaLoginFunction);
                }
            }
        });
	}
	    
	/**
	 * A null order, from a missing key, makes this reply fail to Lua at once without calling the
	 * SDK. Otherwise the status is "success" only for result code 0. Every other code, including
	 * -30, -31 and -32, reports "fail".
	 */
	private void pay(JSONObject params) {
		PayOrderInfo payOrderInfo = buildOrderInfo(params);
		if (payOrderInfo != null) {
		    BDGameSDK.pay(payOrderInfo, mInstance.callbackUrl, new IResponse<PayOrderInfo>() {
		        @Override
		        public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
		        	JSONObject json = new JSONObject();
		        	
		        	String status = "fail";
		        	
		            switch (resultCode) {
		            	case 0:
		            		status = "success";
		            		break;
		
		            	case -30:
		            	case -31:
		            	case -32:
		
		            	default:
		            }
		            
                    try {
    					json.put("result", status);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
                    
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                    	mInstance._luaPayFunction, json.toString());
            		Cocos2dxLuaJavaBridge.releaseLuaFunction(
                    	mInstance._luaPayFunction);
		        	
		        }
		    });
		} else {
			// Hand-written string with the same shape as the JSON built in the SDK callback.
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
					mInstance._luaPayFunction, "{\"result\":\"fail\"}");
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mInstance._luaPayFunction);
		}
	}

    /**
     * Reads Product_Price, Product_Name, Product_Count, OrderName, callbackUrl and extInfo. A
     * missing key returns null, and pay reports fail to Lua without paying. A price that is no
     * decimal number or a count that is no integer throws NumberFormatException out of this method.
     */
    private PayOrderInfo buildOrderInfo(JSONObject params) {

        PayOrderInfo payOrderInfo = new PayOrderInfo();
        
		String Product_Price;
		String Product_Name;
		String Product_Count;

		String orderId;
		String totalAmount;
        
		// Stays 1 for every order.
		int ratio = 1;
		
		String extInfo;
        try {
            Product_Price = params.getString("Product_Price");
            Product_Name = params.getString("Product_Name");
            Product_Count = params.getString("Product_Count");
            
    		orderId = params.getString("OrderName");
    		
            mInstance.callbackUrl = params.getString("callbackUrl");
            

    		// Price times count, in cents: price 6.5 and count 2 give 1300. This is computed in long.
    		totalAmount = String.valueOf(
    				new BigDecimal(Product_Price).movePointRight(2).longValue() * Integer.valueOf(Product_Count));

    		extInfo = params.getString("extInfo");
    		
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        if (TextUtils.isEmpty(totalAmount)) {
            totalAmount = "0";
        }

        payOrderInfo.setCooperatorOrderSerial(orderId);
        payOrderInfo.setProductName(Product_Name);
        // Parses the cent total back to a number, for example "1300" becomes 1300 cents.
        long price = Long.parseLong(totalAmount);
        payOrderInfo.setTotalPriceCent(price);

        payOrderInfo.setRatio(ratio);

        /**
         * 设置扩展参数
         */
        payOrderInfo.setExtInfo(extInfo);

        /**
         * 设置CP用户ID
         */
        payOrderInfo.setCpUid(uid);

        return payOrderInfo;
    }
    
    /**
     * For result code -21, this calls the logout Lua function with an empty string, releases it
     * and sets the id to -1. For code 0, it first refreshes uid from the SDK and then does the
     * same. All other codes are ignored.
     */
    private void setSuspendWindowChangeAccountListener() {
        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case -21:
                    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                        		mInstance._luaLoginOutFunction, "");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(
                        		mInstance._luaLoginOutFunction);
                        mInstance._luaLoginOutFunction = -1;
                        
                        break;
                    case 0:
                        uid = BDGameSDK.getLoginUid();
                        
                    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                        		mInstance._luaLoginOutFunction, "");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(
                        		mInstance._luaLoginOutFunction);
                        mInstance._luaLoginOutFunction = -1;

                        
                    default:
                }
            }
        });

    }

    /**
     * 设置会话失效监听器，监听到会话失效后，通知游戏登出
     */
    private void setSessionInvalidListener() {
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Only result code 0 notifies Lua. Other codes do nothing.
                if (resultCode == 0) {
                	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                    		mInstance._luaLoginOutFunction, "");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(
                    		mInstance._luaLoginOutFunction);
                    mInstance._luaLoginOutFunction = -1;
                }
            }
        });
    }
    
	public void doLoginFunc()
	{
		login();
	}
	
	public void letUserLogout()
	{
		// The flag is cleared first, so later SDKLoginOut calls are ignored until the next
		// successful login. The logout Lua function is called right after BDGameSDK.logout
		// returns, without waiting for any SDK callback.
		mInstance.isSDKLogin = false;
		BDGameSDK.logout();
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
        		mInstance._luaLoginOutFunction, "");
        Cocos2dxLuaJavaBridge.releaseLuaFunction(
        		mInstance._luaLoginOutFunction);
        mInstance._luaLoginOutFunction = -1;
	}
	
	private void startPayFunc(JSONObject params)
	{
		pay(params);
	}
	

	@Override
	public void finish() {
	    // The float view is closed after the activity has begun finishing.
	    super.finish();
	    BDGameSDK.closeFloatView(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The SDK receives every resume and pause after the base activity has handled it.
		BDGameSDK.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BDGameSDK.onPause(this);
	}
	
	/*****************
	 * 平台
	 *****************/
	public static String getPlatformSig()
	{
		return PlatformSig;
	}
	
    /**
     * The id is stored on the UI thread before login starts, so the login callback finds it in
     * _luaLoginFunction.
     */
    public static void SDKLogin(final int luaFunctionId)
    {
    	Log.d(LOG_TAG, "SDKLogin now");
		mInstance.runOnUiThread(new Runnable() {
            public void run() {
            	mInstance._luaLoginFunction = luaFunctionId;
            	mInstance.doLoginFunc();
            }
        });
    }
    
    public static void SDKLoginOut(final int luaFunctionId)
    {
    	Log.d(LOG_TAG, "SDKLoginOut now");
        // When no login has succeeded, this returns without calling the logout Lua function.
        if (mInstance.isSDKLogin)
        {
    		mInstance.runOnUiThread(new Runnable() {
                public void run() {
                	mInstance._luaLoginOutFunction = luaFunctionId;
                	mInstance.letUserLogout();
                }
            });        	
        }
    }
    
    public static void setSDKLoginOutFunc(final int luaFunctionId)
    {
    	Log.d(LOG_TAG, "setSDKLoginOutFunc java");
    	// Unlike the other entry points, this writes the field on the calling thread. The
    	// account-switch and session listeners call this function when they fire.
    	mInstance._luaLoginOutFunction = luaFunctionId;
    }
    
    /**
     * These hooks and SDKInit and SDKExit accept their arguments and return without doing
     * anything.
     */
    public static void SDKSetRoleLevelUp(String param)
    {
    	
    }
    
    public static void SDKCreateRoleSuccess(String param)
    {
    	
    }
    
    public static void SDKLoginRoleSuccess(String param)
    {
    	
    }
    
    public static void SDKLoginOutRole()
    {
    }

    public static void SDKInit(int luaLoginOutFunction, int luaExitCallFunction) 
    {
    }
    
    public static void SDKExit()
    {
    	
    }
    
    public static void SDKPay(String param, final int luaFunctionId)
    {
    	JSONObject dataJson;
    	try {
			// The JSON is parsed on the calling thread. If it is malformed, only the stack trace
			// is printed, so no payment starts and Lua gets no reply.
			dataJson = new JSONObject(param);
	    	
	    	mInstance.runOnUiThread(new Runnable() {
	            public void run() {
	            	mInstance._luaPayFunction = luaFunctionId;
	            	mInstance.startPayFunc(dataJson);
	            }
	        });
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
    }
    
    public static void exitFromLua()
    {
    	// The SDK's exit flow runs on the UI thread. When it reports exit, the activity is
    	// destroyed and finished, and then the process is killed, so nothing after killProcess
    	// runs.
    	mInstance.runOnUiThread(new Runnable() {
	            public void run() {
	            	BDGameSDK.gameExit(mInstance, new OnGameExitListener() {
	    		        @Override
	    		        public void onGameExit() {
	    		        	mInstance.onDestroy();
	    		        	
	    		        	mInstance.finish();
	    		        	android.os.Process.killProcess(android.os.Process.myPid());
	    		        }
	    		    });
	            }
	    });
    	
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) 
    {
    	// Only the first ACTION_DOWN of a back press, with repeat count 0, starts the exit flow.
    	// Repeats and ACTION_UP do not. Every event, the back key included, is still passed to the
    	// base class.
    	if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK))
    	{
    		if (event.getAction() == KeyEvent.ACTION_DOWN &&  event.getRepeatCount() == 0)
    		{
    			exitFromLua();
    		}
    		
    	}
    	return super.dispatchKeyEvent(event);
    }

}
