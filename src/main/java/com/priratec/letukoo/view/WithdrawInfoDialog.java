/*
 * Shows a centred dialog built from the dialog_withdraw_info layout, whose OK button only
 * dismisses it, so nothing is reported back to the caller.
 */
package com.priratec.letukoo.view;

import android.content.Context;
import android.view.View;

import com.priratec.letukoo.R;
import com.selvenor.view.CenterDialog;

/** 提现申请成功及到账时间提示 */
public class WithdrawInfoDialog extends CenterDialog {

    public WithdrawInfoDialog(Context context) {
        super(context, 0, 0, R.layout.dialog_withdraw_info);
        findViewById(R.id.dialog_withdraw_info_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
