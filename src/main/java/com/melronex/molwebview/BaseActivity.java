package com.melronex.molwebview;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.hlofficial.baitienganhgiaotiephangngay.R;

/**
 * Shared by both screens: the menu panel that sits at the bottom of each layout, which a screen
 * hides while its page scrolls down and shows again when it scrolls up.
 */
public class BaseActivity extends AppCompatActivity {
    private final String TAG = "BaseActivity";
    @BindView(R.id.rltLayoutMenu)
    RelativeLayout rltLayoutMenu;

    /**
     * Called once the views are bound: the menu starts shown, with no banner padding.
     */
    protected void initBase() {
        rltLayoutMenu.setPadding(0, 0, 0, 0);
        showMenu();
    }

    protected void hideMenu() {
        if (rltLayoutMenu.getVisibility() != View.GONE) {
            Log.d(TAG, "hide menu");
            rltLayoutMenu.setVisibility(View.GONE);
        }
    }

    protected void showMenu() {
        if (rltLayoutMenu.getVisibility() != View.VISIBLE) {
            Log.d(TAG, "show menu");
            rltLayoutMenu.setVisibility(View.VISIBLE);
        }
    }
}
