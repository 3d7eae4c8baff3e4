/*
 * Share-choice dialog. The constructor loads the layout and registers the dialog as click listener
 * for all five views. onClick maps each view id to one method of the listener given through
 * setClicklistener. The dialog's own code neither dismisses itself nor shares; that is left to the
 * listener.
 */
package com.cylavel.gamebox.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cylavel.gamebox.R;

/**
 * 邀请好友: QQ, QQ空间, 微信, 朋友圈 and 取消, each handed to the ClickListenerInterface.
 */
public class InvateDialog extends Dialog implements View.OnClickListener {
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doCancel();

        void doQQShare();

        void doQQZoneShare();

        void doWechatShare();

        void doWechatZonehare();
    }

    public InvateDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_invate);
        for (int id : new int[]{R.id.tv_qq, R.id.tv_qzone, R.id.tv_wechat, R.id.tv_moments, R.id.tv_cancel}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Must be called before any of the five views is tapped, because onClick calls the listener
     * without checking for null.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // A click from any view other than the five does nothing.
        switch (v.getId()) {
            case R.id.tv_qq:
                clickListenerInterface.doQQShare();
                break;
            case R.id.tv_qzone:
                clickListenerInterface.doQQZoneShare();
                break;
            case R.id.tv_wechat:
                clickListenerInterface.doWechatShare();
                break;
            case R.id.tv_moments:
                clickListenerInterface.doWechatZonehare();
                break;
            case R.id.tv_cancel:
                clickListenerInterface.doCancel();
                break;
        }
    }
}
