/*
 * Shows a list of ImageItem objects in a grid and returns the path of the tapped image to the
 * caller. The list arrives as a serializable intent extra under the key held in imageListKey.
 * Tapping an image sets RESULT_OK with its path under "path_value" and closes the screen through
 * ActivityStack. The back key or the top bar's back control closes it without setting a result, so
 * the caller gets the default cancelled result.
 */
package com.quadalio.payment.ui.activity.photo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.bean.ImageItem;
import com.quadalio.payment.util.SdkManager;
import com.quadalio.payment.ui.adapter.ImageGridAdapter;
import com.quadalio.payment.ui.view.TopView;
import com.code.Aggpay.R;

import java.util.List;

public class ImageGridActivity extends BaseActivity implements View.OnClickListener {

    private List<ImageItem> imageList;
    private String imageListKey = "imagelist";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        SdkManager.getInstance().init(getApplicationContext());
        // The cast is unchecked, and this same list instance is given to the adapter and later
        // indexed by grid position.
        imageList = (List<ImageItem>) getIntent().getSerializableExtra(imageListKey);
        initViews();
    }

    private void initViews() {
        TopView top_view = findViewById(R.id.top_view);
        top_view.setOnclick(this);

        GridView gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector removes the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(new ImageGridAdapter(ImageGridActivity.this, imageList));
        gridView.setOnItemClickListener((adapterView, view, position, l) -> onItemClick(adapterView, view, position, l));

    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("path_value",imageList.get(position).imagePath);
        // The result has to be set before the activity finishes, or the caller will not receive
        // it.
        setResult(RESULT_OK, intent);
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
