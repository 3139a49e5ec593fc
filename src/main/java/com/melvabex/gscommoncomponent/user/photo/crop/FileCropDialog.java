/*
 * Builds a crop preview dialog in code. The owner sets the request code, crop type, image file and
 * callback, then shows it. onCreate then decodes the file at reduced size, crops it and keeps the
 * result in cropped. The confirm button writes that same bitmap to a JPEG and passes its path to
 * the callback before closing. Decoding happens in onCreate, so every setter must run before the
 * dialog is first shown.
 */
package com.melvabex.gscommoncomponent.user.photo.crop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.gsbasecomponent.storage.StorageDirs;
import com.melvabex.gsbasecomponent.ui.IdUtils;
import com.melvabex.gscommoncomponent.user.photo.callback.ImgChooseCallback;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows a picture as it will be cropped; 确定 saves it to the image directory and reports the new
 * path, 取消 only closes. Crop type 3 keeps the centred square, any other type the whole picture.
 */
public class FileCropDialog extends Dialog {
    /**
     * Longest side the decoded bitmap may keep; decode doubles the sample size until the larger
     * side fits.
     */
    private static final int MAX_SIDE = 1080;

    /**
     * Handed back unchanged with the saved path, so the caller can tell flows apart.
     */
    private int requestCode;
    private int cropType;
    private File imageFile;
    private ImgChooseCallback callback;
    /**
     * Set once in onCreate; save writes this bitmap, so the file matches the preview exactly.
     */
    private Bitmap cropped;

    public FileCropDialog(Context context) {
        super(context);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setCropType(int cropType) {
        this.cropType = cropType;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setCallback(ImgChooseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the file cannot be decoded; the image view then stays empty and confirming
        // reports a null path.
        cropped = crop(decode(imageFile));
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setImageBitmap(cropped);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(button("取消", false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(button("确定", true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    private TextView button(String text, boolean confirm) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 32, 0, 32);
        // Both buttons dismiss; only the confirm one reports, only when a callback was set, and
        // always before the dismissal.
        button.setOnClickListener(v -> {
            if (confirm && callback != null) {
                callback.onImageChosen(save(), requestCode);
            }
            dismiss();
        });
        return button;
    }

    private static Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // The sample stays a power of two. For example, with 4000x3000, 4000 and 2000 exceed 1080
        // but 1000 does not, so the sample is 4 and the result is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private Bitmap crop(Bitmap bitmap) {
        if (bitmap == null || cropType != 3) {
            return bitmap;
        }
        // Centred square of the shorter side: 1000x750 gives side 750 at x offset 125, y offset 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /** The cropped picture as a JPEG in the image directory; null when it cannot be written. */
    private String save() {
        if (cropped == null) {
            return null;
        }
        // The name is a generated id plus _crop.jpg; compression uses quality 90, and any
        // exception from opening or writing is printed rather than thrown.
        File target = new File(StorageDirs.imageDir(), IdUtils.generateId() + "_crop.jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return target.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
