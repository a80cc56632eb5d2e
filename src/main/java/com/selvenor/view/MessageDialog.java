/*
 * Provides a two-button message dialog that its nested Builder assembles. The setters store a
 * title, button texts and click listeners. create() then inflates one layout, shows or hides each
 * button depending on whether its text is non-empty, wires up the listeners and fills in the
 * title. Because each create() call builds a new dialog with a fixed style, one builder can
 * produce several dialogs.
 */
package com.selvenor.view;

import com.priratec.letukoo.R.id;
import com.priratec.letukoo.R.style;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class MessageDialog  extends Dialog
{
    public MessageDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }



    /**
     * Collects settings in fields until create() is called. Each setter returns this so calls can
     * chain, and calling the same setter again overwrites the earlier value.
     */
    public static class Builder
    {
        //上下文
        private Context context;
        //标题
        private String title;
        //确定按钮文本
        private String positiveText;
        //取消按钮文本
        private String negativeText;
        //自定义view
        private View customView;
        //点击确定之后的监听器
        private OnClickListener positiveListener;
        //点击取消之后的监听器
        private OnClickListener negativeListener;

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }


        public Builder setPositiveButton(String text, OnClickListener OnClickListener)
        {
            this.positiveText = text;
            this.positiveListener = OnClickListener;
            return this;
        }


        public Builder setNegativeButton(String text, OnClickListener onclickListener)
        {
            this.negativeText = text;
            this.negativeListener = onclickListener;
            return this;
        }

        /**
         * Each call builds a fresh dialog and layout from the current field values, so a builder
         * can be reused after further setter calls.
         */
        public MessageDialog create()
        {
            //创建自定义style的Dialog
            final MessageDialog dialog = new MessageDialog(context, style.MyDialogStyle);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //加载布局
            View layout = inflater.inflate(com.priratec.letukoo.R.layout.custom_alter_dialog, null);
            dialog.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            //设置按钮的文本
            if (positiveText != null && !"".equals(positiveText))
            {
                ((Button) layout.findViewById(id.dialogquery)).setText(positiveText);

                // If the text is set but no listener is given, the button stays visible and
                // clicking it runs no handler from this builder.
                if(positiveListener!=null)
                {
                    ((Button) layout.findViewById(id.dialogquery)).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Passes on the dialog built by this create() call. The click does not
                            // dismiss the dialog unless the listener does so.
                            positiveListener.onClick(dialog, BUTTON_POSITIVE);
                        }
                    });
                }
            }
            else
            {
                // A null or empty text hides the button and ignores any listener supplied for it.
                layout.findViewById(id.dialogquery).setVisibility(View.GONE);
            }
            // Follows the same rules as the positive button but reports BUTTON_NEGATIVE to its
            // listener.
            if (negativeText != null && !"".equals(negativeText))
            {
                ((Button) layout.findViewById(id.dialogcancel)).setText(negativeText);
                if(negativeListener!=null)
                {
                    ((Button) layout.findViewById(id.dialogcancel)).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            negativeListener.onClick(dialog, BUTTON_NEGATIVE);
                        }
                    });
                }
            }
            else
            {
                layout.findViewById(id.dialogcancel).setVisibility(View.GONE);
            }

            // 有标题时显示标题，否则用自定义view替换卡片内容
            if(title!=null)
            {
                ((TextView)layout.findViewById(id.tv_alter_title)).setText(title);
            }
            else if(customView!=null)
            {
                ((CardView) layout.findViewById(id.square_item_card)).removeAllViews();
                ((CardView) layout.findViewById(id.square_item_card)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }


            // The filled layout becomes the dialog's content, and the dialog is returned without
            // being shown, so callers must call show().
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
