/*
 * DialogFragment base that shows a subclass layout as a bottom sheet with a transparent
 * background, full width and 80% of the screen height. onCreateView inflates the layout and calls
 * initView, and onViewCreated then calls initData, so views exist before data is bound. onStart
 * configures the dialog window each time the fragment starts: back handling, key listener,
 * animation, gravity and size. The handleOnBackPressed hook is shared by the API 33+ dispatcher
 * path and the key-event path.
 */
package com.garbelix.operations.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.DialogFragment;

import com.garbelix.operations.sdk.R;
import com.garbelix.operations.utils.LogUtils;

public abstract class BaseBottomDialogFragment extends DialogFragment {

    private static final String TAG = "BaseBottomDialogFragment";
    public View view;
    private OnBackInvokedCallback onBackInvokedCallback;

    /**
     * getActivity must be non-null here; in onStart it is only reached after the null check on the
     * activity.
     */
    public int getScreenHeight() {
        WindowManager systemService = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the field is set before initView runs and subclasses can
        // look up child views from it.
        view = View.inflate(getContext(), getLayoutId(), null);
        initView();
        return view;
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public boolean handleOnBackPressed(){
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        // On API 33+ back goes through the window dispatcher; the callback dismisses unless
        // handleOnBackPressed returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedCallback = () -> {
                if (!handleOnBackPressed()) {
                    dismiss();
                }
            };
            getDialog().getWindow().getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);

        }
        // Only the back key's ACTION_DOWN consults the hook; returning false lets the dialog's
        // default back handling run.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
               return  handleOnBackPressed();
            }else {
                return false;
            }
        });
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.BottomDialog_Animation);

        //background
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        DisplayMetrics size = new DisplayMetrics();
        // With no activity or window manager, it returns before gravity and size are applied, so
        // the dialog keeps its default placement.
        if (getActivity() == null) return;
        WindowManager wm = getActivity().getWindowManager();
        if (wm == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(size);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The int cast truncates, for example 2400 px × 0.8 = 1920 px.
        params.height = (int) (getScreenHeight() * 0.8);
        window.setAttributes(params);
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart registers a new callback on each start, so this one goes with the stop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && onBackInvokedCallback != null) {
            getDialog().getWindow().getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(onBackInvokedCallback);
        }
        LogUtils.i(TAG, "onStop");
    }

}
