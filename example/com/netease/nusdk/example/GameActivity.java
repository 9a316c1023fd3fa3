package com.netease.nusdk.example;

import android.app.Activity;

/** The game's only Activity, the one Unity's player would run in. */
public class GameActivity extends Activity {
}
