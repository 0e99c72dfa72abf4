package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stand-in for afinal's FinalBitmap, which no registry serves: the members the app calls, with
 * the loading handed on to Universal Image Loader. display shows the loading image at once, then
 * the picture fetched from the url.
 */
public class FinalBitmap {
    private DisplayImageOptions options = new DisplayImageOptions.Builder().build();

    private FinalBitmap(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        // Each call builds new options, and caching in memory starts only here, with no disk cache
        // at all; afinal's FinalBitmap keeps memory and disk caches by default.
        options = new DisplayImageOptions.Builder().showImageOnLoading(resId).cacheInMemory(true).build();
        return this;
    }

    public void display(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
