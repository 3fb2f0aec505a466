package com.oblania.daoxila.fragment;

import android.support.v4.app.Fragment;

/**
 * 日报fragment（论坛页只声明了此字段，未创建）
 */
public class DailyPaperFragment extends Fragment {
}
