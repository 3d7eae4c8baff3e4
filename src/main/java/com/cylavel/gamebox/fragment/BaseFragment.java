package com.cylavel.gamebox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cylavel.gamebox.R;

/**
 * context and fragment_view are set by the subclass; isLi comes from the app's setting R.bool.isLi.
 */
public class BaseFragment extends Fragment {
    protected Context context;
    protected View fragment_view;
    protected boolean isLi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLi = getResources().getBoolean(R.bool.isLi);
    }
}
