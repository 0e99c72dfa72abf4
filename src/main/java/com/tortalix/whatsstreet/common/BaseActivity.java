/*
 * Base activity giving subclasses modal dialogs with one built-in button or one or two
 * caller-supplied buttons, plus a short toast. Every dialog is non-cancelable, so only a button
 * closes it.
 */
package com.tortalix.whatsstreet.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseActivity extends FragmentActivity {

    /**
     * The single button only cancels the dialog, and its label is fixed.
     */
    protected void alert(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
    /**
     * The caller's listener runs when the positive button is clicked, and AlertDialog still
     * dismisses the dialog afterwards even if the listener does nothing.
     */
    protected void alert(String msg,String btnOne,DialogInterface.OnClickListener btnOneListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btnOne, btnOneListener);
        builder.show();
    }
    /**
     * btnOne becomes the positive and btnTwo the negative button, each paired with its own
     * listener.
     */
    protected void alert(String msg,String btnOne,DialogInterface.OnClickListener btnOneListener,String btnTwo,DialogInterface.OnClickListener btnTwoListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btnOne, btnOneListener)
                .setNegativeButton(btnTwo, btnTwoListener);
        builder.show();
    }
    public void showMsg(String msg){
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
