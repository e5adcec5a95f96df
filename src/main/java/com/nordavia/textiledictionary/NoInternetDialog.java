/*
 * Shows a blocking offline notice for the activity it was built with, offering try-again and close
 * buttons. Each call to startNoInternetDialog builds and shows a new AlertDialog and stores it in
 * alertDialog, which the button handlers and dismissDialog dismiss. A successful retry dismisses
 * the dialog and recreates the activity, so its onCreate runs its network work again.
 */
package com.nordavia.textiledictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class NoInternetDialog {
    private final Activity activity;
    /**
     * Assigned only in startNoInternetDialog. A second call replaces the reference to the earlier
     * dialog.
     */
    private AlertDialog alertDialog;

    public NoInternetDialog(Activity myActivity){
        activity = myActivity;
    }
    public void startNoInternetDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layoutView = inflater.inflate(R.layout.modal_no_internet, null);
        builder.setView(layoutView);
        // Not cancelable: a back press or an outside tap does nothing, so only the two buttons can
        // close it.
        builder.setCancelable(false);
        alertDialog = builder.create();
        // The transparent window background leaves only the inflated layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        LinearLayout tryAgainLayout = layoutView.findViewById(R.id.tryagain_btn);
        LinearLayout closeLayout = layoutView.findViewById(R.id.close_btn);
        tryAgainLayout.setOnClickListener(
                view -> {
                    boolean available = CheckInternetService.isInternetAvailable(activity);
                    if (available) {
                        alertDialog.dismiss();
                        // Recreating reruns onCreate, which repeats its connectivity check and
                        // data load.
                        activity.recreate();
                    }
                    else {
                        Toast.makeText(activity, "Still not connected!", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        closeLayout.setOnClickListener(
                view -> {
                    // the main screen cannot work offline, so it stays blocked until connected
                    String activityName = activity.getClass().getSimpleName();
                    // Matched by simple class name, so only an activity class named exactly
                    // MainActivity is kept blocked.
                    if (activityName.equals("MainActivity")) {
                        boolean available = CheckInternetService.isInternetAvailable(activity);
                        if (available) {
                            alertDialog.dismiss();
                            activity.recreate();
                        }
                        else {
                            Toast.makeText(activity, "Still not connected!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        // On other screens, close just dismisses the dialog and the user stays on
                        // the current screen while offline.
                        alertDialog.dismiss();
                    }
                });
    }
    /**
     * startNoInternetDialog must have run first, because alertDialog is null until then.
     */
    public void dismissDialog(){
        alertDialog.dismiss();
    }
}
