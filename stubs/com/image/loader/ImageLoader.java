// Stand-in for the outside image loader: a small working replacement that decodes a file into an
// ImageView on the calling thread.
package com.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

public class ImageLoader {
    private File file;

    public static ImageLoader get(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(File file) {
        this.file = file;
        return this;
    }

    /** Shows the decoded file in the view and calls onSuccess, or onError when it can't be decoded. */
    public void into(ImageView view, LoadCallback callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            callback.onError();
            return;
        }
        view.setImageBitmap(bitmap);
        callback.onSuccess();
    }
}
