package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

// Stand-in for EaseUI's base activity.
public class EaseBaseActivity extends FragmentActivity {
}
