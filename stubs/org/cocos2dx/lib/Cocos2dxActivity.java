package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: a plain Activity, so
 * that the game's AppActivity can start without the engine and its renderer.
 */
public class Cocos2dxActivity extends Activity {
}
