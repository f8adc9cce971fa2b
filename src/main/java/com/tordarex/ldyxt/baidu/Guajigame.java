/*
 * Game activity that loads the native guajigame library when the class is initialised and
 * otherwise keeps all PlatformActivity behaviour.
 */
package com.tordarex.ldyxt.baidu;

import android.os.Bundle;

import com.torsatra.platform.PlatformActivity;

public class Guajigame extends PlatformActivity
{   
	static
	{
		System.loadLibrary("guajigame");
	}
	@Override    
	public void onCreate(Bundle savedInstanceState) 
	{        
		super.onCreate(savedInstanceState);        
	}
}
