/*
 * Handles images for chat: it turns a content Uri into a file, saves a bitmap to the gallery, and
 * writes a downsampled copy of an image to the cache directory. saveBitmap hands off to
 * saveBitmapToGallery from API 29. Below that, it writes a JPEG file itself, registers it with
 * MediaStore and broadcasts a media scan.
 */
package com.melvabex.imbizcomponent.mapper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.melvabex.gsbasecomponent.storage.StorageDirs;
import com.melvabex.gsbasecomponent.util.HmCharacter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

public class ImageUtils {
    /**
     * 将Uri解析成file文件
     *
     * @param uri
     * @return
     */
    public static File getFileFromUri(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        //好像是android多媒体数据库的封装接口，具体的看Android文档
        Cursor cursor = AppContextHolder.getAppContext().getContentResolver().query(uri, proj, null, null, null);
        String path;
        try {
            //将光标移至开头 ，这个很重要，不小心很容易引起越界
            if (!cursor.moveToFirst())
                return null;
            //按我个人理解 这个是获得用户选择的图片的索引值
            int column_index = cursor.getColumnIndex(proj[0]);
            if (column_index < 0)
                return null;
            //最后根据索引值获取图片路径   结果类似：/mnt/sdcard/DCIM/Camera/IMG_20151124_013332.jpg
            path = cursor.getString(column_index);
        } finally {
            // Runs on every path, including the early null returns, so the cursor is closed each
            // time.
            cursor.close();
        }
        if (TextUtils.isEmpty(path))
            return null;
        return new File(path);
    }

    /**
     * Picks the path from the device brand. The brands matched by the first two checks save to
     * <external>/DCIM/Camera/<fileName>; the first is compared case-sensitively and the second
     * ignoring case. Any other brand saves to <external>/DCIM/<fileName>, so "a.jpg" becomes
     * .../DCIM/a.jpg.
     */
    public static boolean saveBitmap(Bitmap bm, String fileName, Context context) {
        // 首先保存图片
        String brand = Build.BRAND;
        String newFilePath = null;
        if (brand.equals("xiaomi")) {
            newFilePath = Environment.getExternalStorageDirectory().getPath()
                    + "/DCIM/Camera/" + fileName;
        } else if (brand.equalsIgnoreCase("Huawei")){
            newFilePath = Environment.getExternalStorageDirectory().getPath()
                    + "/DCIM/Camera/" + fileName;
        } else {
            newFilePath = Environment.getExternalStorageDirectory().getPath()
                    + "/DCIM/" + fileName;
        }
        // From API 29 this path goes unused. saveBitmapToGallery drops its own errors, so true
        // comes back whether or not the image was stored, and no scan broadcast is sent.
        if (Build.VERSION.SDK_INT >= 29) {
            saveBitmapToGallery(fileName, bm);
            return true;
        } else {
            Log.v("saveBitmap brand", "" + brand);
            File file = new File(newFilePath);
            if (file.exists())
                file.delete();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Writes JPEG at quality 90. If compress returns false, the image is not
                // registered with the gallery and the method returns false.
                if (bm.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    out.flush();
                    out.close();
                    if (Build.VERSION.SDK_INT >= 29) {
                        // 插入图库
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        AppContextHolder.getAppContext().getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // 插入图库
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
                    }
                } else {
                    return false;
                }
            } catch (FileNotFoundException e) {
                Log.e("FileNotFoundException", "FileNotFoundException:" + e.getMessage().toString());
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                Log.e("IOException", "IOException:" + e.getMessage().toString());
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                Log.e("IOException", "IOException:" + e.getMessage().toString());
                e.printStackTrace();
                return false;
            } finally {
                // After a successful compress the stream is already closed; closing a
                // FileOutputStream again does nothing, and any error here is ignored.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // 发送广播，通知刷新图库
        Uri uri = Uri.parse("file://" + newFilePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(intent);
        return true;
    }

    /**
     * Inserts a MediaStore row with the display name, the public Pictures directory as DATA and a
     * JPEG MIME type. It then writes the bitmap at quality 90 into the returned Uri. Exceptions
     * are caught and dropped, and a null Uri or stream writes nothing, so the caller gets no sign
     * of failure.
     */
    public static void saveBitmapToGallery(String fileName, Bitmap bitmap) {
        try {
            // 设置保存参数到ContentValues中
            ContentValues contentValues = new ContentValues();
            // 设置文件名
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
            // 设置文件类型
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            // insertUri表示你存储的照片在相册的位置
            Uri insertUri = AppContextHolder.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (insertUri != null) {
                OutputStream os = AppContextHolder.getAppContext().getContentResolver().openOutputStream(insertUri);
                if (os != null) {
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                        os.flush();
                    } finally {
                        os.close();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 长图压缩
     *
     * @param bmPath
     * @return
     */
    public static URI compressToUri(String bmPath) {
        String compressPath = StorageDirs.getCachePath() + HmCharacter.uniqueName() + "_chat.png";
        File file = new File(compressPath);
        Bitmap bm = BitmapFactory.decodeFile(bmPath);
        int height = bm.getHeight();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        Bitmap bmCompress = BitmapFactory.decodeFile(bmPath, opts);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmCompress.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            return file.toURI();
        } catch (Exception e) {
            e.printStackTrace();
            return URI.create(bmPath);
        }
    }
}
