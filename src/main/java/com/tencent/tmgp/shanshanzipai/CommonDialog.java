/*
 * Title-less dialog built from the dialog_common layout, with a title, a message and two buttons.
 * Setters return this so calls chain, and both buttons forward to one OnClickBottomListener, doing
 * nothing while none is set. The buttons never dismiss the dialog, so the listener must call
 * dismiss.
 */
package com.tencent.tmgp.shanshanzipai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CommonDialog extends Dialog {
    /**
     * Protected so CommonDialogNew can give the message view a link movement method.
     */
    protected TextView messageView;
    private TextView titleView;
    private Button positiveButton;
    private Button negtiveButton;
    private OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public CommonDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        positiveButton = findViewById(R.id.positive);
        negtiveButton = findViewById(R.id.negtive);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    public CommonDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public CommonDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CommonDialog setPositive(String text) {
        positiveButton.setText(text);
        return this;
    }

    public CommonDialog setNegtive(String text) {
        negtiveButton.setText(text);
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
        onClickBottomListener = listener;
        return this;
    }

    /**
     * cancelable false keeps back presses and outside touches from closing the dialog. Nothing is
     * shown when the activity is finishing, so no window is attached to an activity that is going
     * away.
     */
    public void showDialog(Activity activity, boolean cancelable) {
        setCancelable(cancelable);
        if (!activity.isFinishing()) {
            show();
        }
    }
}
