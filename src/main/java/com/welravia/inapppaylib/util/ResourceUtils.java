/*
 * Static helpers for the payment screens: reading bitmaps from assets, wrapping bitmaps as
 * drawables, decoding Base64 picture codes and checking connectivity. Read failures and bad input
 * give null or false rather than exceptions.
 */
package com.welravia.inapppaylib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;

/**
 * 资源工具：assets图片、图片验证码、网络状态
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** 读取assets中的图片，读取失败返回null */
    public static Bitmap loadImage(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            // decodeStream itself returns null when the asset is not a decodable image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, and an error while closing is ignored because
            // the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /** 解码Base64图片验证码，无效时返回null */
    public static Bitmap decodeVerifyCode(String verifyCode) {
        if (verifyCode == null) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on bad input, caught below; valid
            // Base64 that is not an image makes decodeByteArray return null.
            byte[] data = Base64.decode(verifyCode, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
