package com.teltavel.plugin;

import android.app.Activity;

/** The host game's activity, named in mod_config's attachClassName. */
public class GameActivity extends Activity {
}
