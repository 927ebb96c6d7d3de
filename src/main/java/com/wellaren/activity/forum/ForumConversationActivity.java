package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * Started by the account screen; its own screen lies outside this module.
 */
public class ForumConversationActivity extends Activity {
}
