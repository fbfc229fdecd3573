/*
 * Supplies the four tab fragments and their icons to the base activity, with the two arrays
 * matched by position, and redirects the back key.
 */
package tsou;

import android.content.Intent;
import android.view.KeyEvent;

import base.AbstractMainActivity;
import base.fragment.SearchFragment;
import base.fragment.SettingFragment;
import base.os.Configs;

import tsou.jiangsuwang.activity.R;

public class MainActivity extends AbstractMainActivity {

    @Override
    protected Class<?>[] getClassses() {
        return new Class<?>[]{HomeFragment.class, SearchFragment.class, XMemberCenterFragment.class, SettingFragment.class};
    }

    @Override
    protected int[] getDrawables() {
        return new int[]{R.drawable.menu_home, base.com.cn.R.drawable.menu_search, base.com.cn.R.drawable.menu_member, base.com.cn.R.drawable.menu_setting};
    }

    static {
        // Runs once when the class loads, before any instance exists, adding this value to the
        // shared search set.
        Configs.searchSets.add("36354");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true. It opens SecondActivity unless the intent's SECOND
        // extra is explicitly false, the same rule as the home fragment's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getIntent().getBooleanExtra("SECOND", true))
                startActivity(new Intent(MainActivity.this, SecondActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            else
                startActivity(new Intent(MainActivity.this, MoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return true;
        }
        // Other keys (volume and the rest) go on to the system.
        return super.onKeyDown(keyCode, event);
    }
    
}
