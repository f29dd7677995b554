package com.prirorio.allsocialplatforms.others;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.prirorio.allsocialplatforms.models.App;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads app.logoLink off the main thread and caches the decoded bitmap on the App.
 */
public class LoadImageAsyncTask extends AsyncTask<Void, String, Bitmap> {

    private ImageView imageView;
    private App app;
    private int pos;

    /**
     * A async task class for loading logo image from net and show it.
     * @param imageView ImageView to show
     * @param pos position of item in list
     * @param app  app object to save loaded images
     */
    public LoadImageAsyncTask(ImageView imageView, int pos, App app) {

        this.imageView = imageView;
        this.app = app;
        this.pos = pos;
    }


    @Override
    protected Bitmap doInBackground(Void... voids) {

        Bitmap bitmap = null;
        try (InputStream stream = (InputStream) new URL(app.logoLink).getContent()) {
            // decodeStream returns null for data it cannot decode; onPostExecute ignores null.
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.e("Image Download", e.toString());
            return null;
        }


        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap res) {
        if (res != null) {
            // The bitmap is cached even when this row was recycled, so the next bind shows it
            // without downloading again.
            app.logoBitmap = res;
            // Draw only if the view still shows the position this task was started for.
            if (pos == (int) imageView.getTag())
                imageView.setImageBitmap(res);


        }
    }
}
