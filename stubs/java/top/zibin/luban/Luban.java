// Stand-in for the Luban image compressor (top.zibin.luban): decodes each image with BitmapFactory
// (long side at most 1280 px) and writes it as JPEG quality 60 into the app cache dir, on a
// background thread; callbacks on the main thread. GIFs and undecodable files go to onError.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<File> mFiles = new ArrayList<>();
    private OnCompressListener mListener;

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mFiles.add(file);
        return this;
    }

    public Luban load(List<String> paths) {
        for (String p : paths) mFiles.add(new File(p));
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File f : mFiles) {
                    post(null, null, true);
                    try {
                        post(compress(f), null, false);
                    } catch (Exception e) {
                        post(null, e, false);
                    }
                }
            }
        }).start();
    }

    private void post(final File result, final Throwable error, final boolean start) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (start) mListener.onStart();
                else if (error != null) mListener.onError(error);
                else mListener.onSuccess(result);
            }
        });
    }

    /**
     * Every loaded file is decoded and re-encoded however small it is, unlike Luban, which can
     * hand back files under its ignore size unchanged.
     */
    private File compress(File src) throws IOException {
        byte[] head = new byte[4];
        InputStream in = new FileInputStream(src);
        try {
            if (in.read(head) == 4 && new String(head, "ISO-8859-1").equals("GIF8"))
                throw new IOException("gif not compressed: " + src);
        } finally {
            in.close();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        // No EXIF orientation is applied to the decoded bitmap, unlike Luban, which rotates JPEGs
        // to their stored orientation.
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), opts);
        if (bitmap == null) throw new IOException("cannot decode " + src);
        File out = File.createTempFile("luban_", ".jpg", mContext.getCacheDir());
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }
}
