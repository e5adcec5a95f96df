/*
 * Shows a modal from the modal_loading layout on a transparent window and later closes it; call
 * startLoadingDialog first, as dismissDialog uses the dialog it creates.
 */
package com.nordavia.textiledictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Modal shown while a screen downloads its data.
 */
public class LoadingDialog {
    private final Activity activity;
    private AlertDialog alertDialog;

    public LoadingDialog(Activity myActivity){
        activity = myActivity;
    }
    public void startLoadingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(activity.getLayoutInflater().inflate(R.layout.modal_loading, null));
        // Back presses and outside taps can't close it; only dismissDialog does.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }
    public void dismissDialog(){
        alertDialog.dismiss();
    }
}
