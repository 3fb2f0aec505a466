/*
 * Reuses the imported Weibo share callback activity unchanged, adding no members of its own.
 */
package com.oblania.daoxila.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
