/*
 * Hosts the two GM lists in fl_content. Each tab's click replaces the container's fragment, and
 * onCreate calls onClick with the GM tab so the game list shows first.
 */
package com.cylavel.gamebox.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cylavel.gamebox.R;
import com.cylavel.gamebox.fragment.GMAssitantFragment;
import com.cylavel.gamebox.fragment.GMFragment;

/**
 * 启动页: two tabs that swap the GM game list and the GM assistant list in one container.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tv_gm).setOnClickListener(this);
        findViewById(R.id.tv_gm_assistant).setOnClickListener(this);
        onClick(findViewById(R.id.tv_gm));
    }

    @Override
    public void onClick(View v) {
        // Any view other than tv_gm selects the assistant list. Each click builds a new fragment,
        // so a list's earlier scroll and loaded pages are not kept.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
                v.getId() == R.id.tv_gm ? new GMFragment() : new GMAssitantFragment()).commit();
    }
}
