/*
 * Base for dialogs that rise from the bottom of the screen. The constructor first sets up back
 * handling. It then inflates the subclass layout and stretches it to the full screen width, and
 * only then calls initView. Subclasses supply getLayoutId and initView, and can override
 * handleOnBackPressed to consume back. On API 33+ a dispatcher callback dismisses unless the hook
 * consumes it, while onBackPressed covers the key path.
 */
package com.garbelix.operations.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.garbelix.operations.sdk.R;
import com.garbelix.operations.utils.LogUtils;

public abstract class BaseBottomDialog extends Dialog {
    private final static String TAG = "BaseBottomDialog";
    public View view;

    private OnBackInvokedCallback onBackInvokedCallback;

    public BaseBottomDialog(Context context) {
        this(context, R.style.BaseDialog);
    }

    public BaseBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedCallback = () -> {
                if (!handleOnBackPressed()) {
                    dismiss();
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
        }

        // initView runs inside the super constructor, after the view is set, so subclass field
        // initializers have not run yet when it is called.
        initDialog();
        initView();
    }

    private void initDialog() {
        //加载自定义布局
        view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(view);

        // Read after setContentView, which attaches the view and gives it layout params; an
        // inflated view with a null root has none before that.
        ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
        // Width is the display width in pixels, for example 1080 on a 1080-wide screen.
        viewLayoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(viewLayoutParams);

        // 设置显示位置
        getWindow().setGravity(Gravity.BOTTOM);

        //装载进入动画
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * Return true to consume back; the default false lets the dialog dismiss or cancel as usual.
     */
    public boolean handleOnBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleOnBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.i(TAG, "onWindowFocusChanged:" + hasFocus);
        // Losing focus clears the window animations (0). Regaining focus restores the bottom
        // animation only after a 500 ms delay posted on the decor view.
        if (hasFocus) {
            getWindow().getDecorView().postDelayed(() -> getWindow().setWindowAnimations(R.style.BottomDialog_Animation), 500);
        } else {
            getWindow().setWindowAnimations(0);
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
