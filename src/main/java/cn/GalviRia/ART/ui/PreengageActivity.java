/*
 * Shows a PreengageFragment in the container and hands it this activity's intent extras unchanged
 * as its arguments. The fragment therefore sees whatever the caller put in the launching intent.
 */
package cn.GalviRia.ART.ui;

import android.os.Bundle;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.ui.fragment.PreengageFragment;

public class PreengageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preengage);
        PreengageFragment fragment = new PreengageFragment();
        fragment.setArguments(getIntent().getExtras());
        changeFragment(R.id.container,fragment);
    }
}
