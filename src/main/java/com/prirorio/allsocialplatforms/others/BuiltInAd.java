/*
 * Builds and shows a two-button alert dialog whose title, body and link are set through chained
 * setters. show() displays it directly. smartShow() hashes the concatenated texts and link and
 * skips the dialog when that hash matches the one saved in default shared preferences. The hash is
 * saved only when the positive button is pressed, which also opens the link. So an accepted dialog
 * stays hidden until any of its texts or its link changes, while a declined one comes back on the
 * next call.
 */
package com.prirorio.allsocialplatforms.others;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

/** Builder class to show AlertDialog ad in app.*/
public class BuiltInAd {

    private Activity activity;
    private int hashCode = "".hashCode();

    public BuiltInAd(Activity activity) {
        this.activity = activity;
    }

    private String title;
    private String body;
    private String link;
    private String positiveButton;
    private String negativeButton;


    public BuiltInAd setTitle(String title) {

        this.title = title;
        return this;
    }

    public BuiltInAd setBody(String body) {

        this.body = body;
        return this;
    }

    public BuiltInAd setLink(String link) {

        this.link = link;
        return this;
    }

    public BuiltInAd setPositiveButton(String btnTxt) {

        positiveButton = btnTxt;
        return this;
    }

    public BuiltInAd setNegativeButton(String btnTxt) {

        negativeButton = btnTxt;
        return this;
    }

    public void show() {


        showAlertDialog();
    }

    public void smartShow() {

        // Unset fields enter the concatenation as the text "null", so they still yield a stable
        // hash.
        hashCode = (title + body + link + positiveButton + negativeButton).hashCode();
        Log.i("hashCode:", (title + body + link + positiveButton + negativeButton) + "\nhash:" + hashCode);
        int savedHash = PreferenceManager.getDefaultSharedPreferences(activity).getInt("LastAcceptedBuiltInAd", "".hashCode());

        if (savedHash == hashCode) return;
        showAlertDialog();
    }


    private void showAlertDialog() {

        // Skips the dialog on an activity that is already closing, where a window can no longer be
        // attached.
        if (activity.isFinishing()) return;

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(body)


                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        openUrl(activity, link);


                        // Stores the hash computed by smartShow; after show() alone, the field
                        // still holds its initial value.
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("LastAcceptedBuiltInAd", hashCode).apply();

                    }
                })


                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                }).show();


    }

    private void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
