// Stand-in for the UMeng share SDK (not served): the activity the Weibo client calls back into.
// No Weibo client is reached here, so it has nothing to handle.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
