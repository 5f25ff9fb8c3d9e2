/*
 * CommonDialog whose message accepts clickable spans; LinkMovementMethod is what makes
 * ClickableSpan links in the text respond to taps.
 */
package com.tencent.tmgp.shanshanzipai;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;

// 带可点击链接的提示框
public class CommonDialogNew extends CommonDialog {

    public CommonDialogNew(Context context) {
        super(context);
    }

    public CommonDialogNew setLinkMessage(SpannableString message) {
        setMessage(message);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }
}
