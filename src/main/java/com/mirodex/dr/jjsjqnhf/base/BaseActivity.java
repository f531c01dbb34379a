package com.mirodex.dr.jjsjqnhf.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirodex.dr.jjsjqnhf.R;

/**
 * Base of the screens: sets the layout, then runs initData, initView and start in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public final String TAG = getClass().getSimpleName();
    private ProgressDialog loading;

    protected abstract int layoutId();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void start();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        initData();
        initView();
        start();
    }

    public String getTAG() {
        return TAG;
    }

    /**
     * Puts the title in the toolbar and shows its back arrow, which closes the screen.
     */
    public void setTop(String title) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        View back = findViewById(R.id.toolbar_left_image_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
    }

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage("加载中...");
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }
}
