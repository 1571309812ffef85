/*
 * Builds a dialog that the back key cannot close, from a fixed layout with a title, a message, an
 * optional text field and up to two buttons. The field or a button is hidden when its text is null
 * or empty. A click goes to the listener with 1 for OK and 2 for Cancel; with no listener the
 * dialog just cancels, and with one the listener must close it. The last built dialog, its
 * listener and its field sit in static fields, so SetEditText, GetEditText and getCurDialog act on
 * the most recent dialog whatever instance they are called on.
 */
package com.jalrevex.nc.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevex.nc.app.R;

/**
 *
 * 自定义提示框
 * 按钮回调：1 为确定，2 为取消
 *
 */
public class CustomDialog extends Dialog {
    /**
     * Building a new dialog replaces this, so a click on an older dialog still open goes to the
     * newest listener, with the older dialog passed as its argument.
     */
    private static OnDialogClickListener mListener = null;
    private static Dialog  Sdialog;
    private static EditText  EdtData=null;
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context){
        super(context);
    }

    public void SetEditText(String edtStr)
    {
        if (EdtData != null)
            EdtData.setText(edtStr);
    }

    /**
     * Returns "" when no dialog has been built yet.
     */
    public String  GetEditText()
    {
        String rtnStr= "";
        if (EdtData != null)
            rtnStr= EdtData.getText().toString();
        return rtnStr;

    }

    public static Dialog  getCurDialog()
    {  return Sdialog; }

    public static Dialog getDialog(Context context,String Title,String Msg,
                            String BtnOK,String BtnCancel,String InputTxt,
                            OnDialogClickListener  listener){
        // The local shadows the static field, and the click handlers capture this local, so each
        // dialog passes itself to the listener.
        final CustomDialog Sdialog = new CustomDialog(context, R.style.Dialog);
        CustomDialog.Sdialog = Sdialog;

        Sdialog.setContentView(R.layout.dialog_custom);
        Sdialog.setCancelable(false);
        mListener = listener;

        TextView  txt_title = (TextView)Sdialog.findViewById(R.id.txt_title2);
        if (null != Title && Title.length() > 0)
            txt_title.setText(Title);

        TextView  msg_tv = (TextView)Sdialog.findViewById(R.id.msg_tv2);
        if (null != Msg && Msg.length() > 0)
            msg_tv.setText(Msg);

        // The field is stored even when hidden, so GetEditText then returns its text, normally
        // empty, rather than the "" for no dialog.
        EdtData = (EditText)Sdialog.findViewById(R.id.edt_msg);
        if (null != InputTxt && InputTxt.length() > 0)
            EdtData.setHint(InputTxt);
        else
            EdtData.setVisibility(View.GONE);

        Button Btn_OK = (Button)Sdialog.findViewById(R.id.Btn_OK);
        if (null !=BtnOK && BtnOK.length() > 0)
            Btn_OK.setText(BtnOK);
        else
            Btn_OK.setVisibility(View.GONE);
        Btn_OK.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener!=null) {
                    mListener.onClick(Sdialog, 1);
                }else {
                    Sdialog.cancel();
                }
            }
        });

        Button Btn_Cancel = (Button)Sdialog.findViewById(R.id.Btn_Cancel);
        if (null !=BtnCancel && BtnCancel.length() > 0)
            Btn_Cancel.setText(BtnCancel);
        else
            Btn_Cancel.setVisibility(View.GONE);
        Btn_Cancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener!=null) {
                    mListener.onClick(Sdialog, 2);
                }else {
                    Sdialog.cancel();
                }
            }
        });

        return  Sdialog;
    }

    public interface OnDialogClickListener {
        public void onClick(Dialog dialog, int btn);
    }
}
