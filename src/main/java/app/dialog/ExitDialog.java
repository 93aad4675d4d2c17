/*
 * Shows a centred, dimmed exit confirmation dialog with a confirm and a cancel button, and
 * forwards its start and stop events to an optional LifecycleListener. The view is built in
 * onCreate, which runs on the first show, so the confirm listener has to be set before then. The
 * cancel button and back press both cancel the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.common.R;
import com.common.common.utils.DateUtils;

/**
 * 游戏退出确认弹窗对话框
 * 
 */
public class ExitDialog extends Dialog {
    
    /**
     * Optional; onStart and onStop skip it while it is null.
     */
    private LifecycleListener listener;
    
    /**
     * 设置生命周期监听器
     * @param listener 生命周期监听器
     */
    public void setStateListener(LifecycleListener listener) {
        this.listener = listener;
    }
    
    // 确定按钮点击事件监听器
    private View.OnClickListener positiveListener;

    /**
     * 构造函数
     * @param context 上下文
     * @param theme 主题资源ID
     */
    public ExitDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 初始化视图
     * @param context 上下文
     */
    private void initView(Context context) {
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_exit_dialog);
        this.setCancelable(true);
        
        // 设置对话框大小
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Size is fixed in dp and converted per device, e.g. 280 dp at density 2.0 becomes 560 px.
        lp.width = DateUtils.dpToPx(context, 280);
        lp.height = DateUtils.dpToPx(context, 200);
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

        // 设置确定按钮点击事件
        if (positiveListener != null) {
            findViewById(R.id.com_exit_submityes_btn).setOnClickListener(positiveListener);
        }

        // 设置取消按钮点击事件
        findViewById(R.id.com_exit_submitno_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling fires any OnCancelListener and then dismisses the dialog.
                cancel();
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * 设置确定按钮点击事件监听器
     * @param listener 确定按钮点击事件监听器
     */
    public void setPositiveListener(View.OnClickListener listener) {
        // Takes effect only if called before the dialog is first shown.
        positiveListener = listener;
    }
    
    @Override
    public void show() {
        super.show();
    }
}
