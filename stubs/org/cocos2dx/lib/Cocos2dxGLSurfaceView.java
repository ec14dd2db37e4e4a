/*
 * Stand-in for the Cocos2d-x engine's GL surface (org.cocos2dx.lib): only the touch white-list
 * settings that CPPManager writes; there is no surface.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxGLSurfaceView {

	public static boolean isAllUse = false;
	public static List<String> mLocalWhiteList = new ArrayList<String>();
	public static int hideGameUITime = 0;
	public static int showGameUITime = 0;
}
