/*
 * Shows a grid of image thumbnails that ImageLoader loads asynchronously. Before asking the loader
 * to display an entry, getView tags the row's ImageView with that entry's full image path. The
 * shared callback sets a bitmap only if the view's tag still equals the path reported back with
 * it. This way a view that was reused for another item during a slow load does not show the wrong
 * picture.
 */
package com.quadalio.payment.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quadalio.payment.util.ImageLoader;
import com.quadalio.payment.common.bean.ImageItem;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {
	final String logTag = ImageGridAdapter.class.getSimpleName();

    public Map<String, String> imageNames = new HashMap<String, String>();
    Activity activity;
    List<ImageItem> images;
    ImageLoader imageLoader;

    public ImageGridAdapter(Activity activity, List<ImageItem> list) {
        this.activity = activity;
        this.images = list;
        imageLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be attached before any images are known.
        return images != null ? images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ImageViewHolder holder;
        if (view == null) {
            holder = new ImageViewHolder();
            view = View.inflate(activity, R.layout.item_gridview_imageview,
                    null);
            holder.photo = (ImageView) view.findViewById(R.id.photo);
            view.setTag(holder);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }

        ImageItem entry = images.get(position);
        // The tag records which image this view currently wants; onImageLoaded compares against it
        // to throw away late results.
        holder.photo.setTag(entry.imagePath);
        imageLoader.display(holder.photo, entry.thumbnailPath, entry.imagePath, callback);

        return view;
    }

    class ImageViewHolder {
        private ImageView photo;
    }


    /**
     * One callback instance is shared by every row; it identifies the target only through the
     * imageView and values passed back by the loader.
     */
    ImageLoader.ImageLoadCallback callback = (imageView, bitmap, values) -> onImageLoaded(imageView, bitmap, values);

    private void onImageLoaded(ImageView imageView, Bitmap bitmap, Object[] values) {
        // If either the view or the bitmap is missing, the callback logs and leaves the view
        // unchanged.
        if (imageView == null || bitmap == null) {
            Log.e(logTag, "callback, bmp null");
            return;
        }

        String path = (String) values[0];
        // If a view tagged a.jpg is reused for b.jpg and a.jpg's bitmap then arrives with
        // values[0] equal to a.jpg, the tag no longer matches and the bitmap is dropped.
        if (path == null || !path.equals(imageView.getTag())) {
            Log.e(logTag, "callback, bmp not match");
            return;
        }

        imageView.setImageBitmap(bitmap);
    }
}
