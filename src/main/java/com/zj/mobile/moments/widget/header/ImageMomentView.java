/*
 * Header for image moments. It inflates the image layout, shows the text content only when it is
 * non-empty, and fills a non-scrolling grid with the moment's images. Tapping a cell gathers the
 * screen bounds of every grid child and passes them, the URL list and the position to the image
 * click listener.
 */
package com.zj.mobile.moments.widget.header;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.adapter.EditableImageAdapter;
import com.zj.mobile.moments.model.data.MomentRepository;
import com.zj.mobile.moments.model.entity.Thing;
import com.zj.mobile.moments.widget.ClickShowMoreLayout;
import com.zj.mobile.moments.widget.NoScrollGridView;

import java.util.List;

public class ImageMomentView extends BaseMomentView {

  public ImageMomentView(Activity activity, Thing thing, MomentRepository momentApi) {
    super(activity, thing, momentApi);
  }

  @Override
  protected int getLayoutId() {
    // Only type 1 gets the image layout; any other type yields -1.
    return thing.type == 1 ? R.layout.headerview_custom_images : -1;
  }

  @Override
  protected void bindViews() {
    super.bindViews();
    ClickShowMoreLayout contentTv = (ClickShowMoreLayout) getItemView().findViewById(R.id.item_text_field);
    String content = thing.content;
    if (TextUtils.isEmpty(content)){
      contentTv.setVisibility(View.GONE);
    }else {
      contentTv.setVisibility(View.VISIBLE);
      contentTv.setText(content);
    }
  }

  @Override protected void onImages(List<String> images) {
    // URLs are appended to the shared list that is later passed to the image click listener.
    imageUrls.addAll(images);
    NoScrollGridView itemGridLayout =
        (NoScrollGridView) getItemView().findViewById(R.id.item_grid);
    EditableImageAdapter mAdapter = (EditableImageAdapter) itemGridLayout.getAdapter();
    // An adapter is created only when the grid has none; either way, setData below loads the
    // current list.
    if (itemGridLayout.getAdapter() == null) {
      mAdapter = new EditableImageAdapter(activity, images);
      itemGridLayout.setAdapter(mAdapter);
    }
    // Four images use two columns, which makes a 2 by 2 block; other counts use three.
    if (images.size() == 4){
      itemGridLayout.setNumColumns(2);
    }else {
      itemGridLayout.setNumColumns(3);
    }
    mAdapter.setData(images);

    // The item click listener is installed once and then reused.
    if (itemGridLayout.getOnItemClickListener() == null){
      itemGridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
          NBSEventTraceEngine.onItemClickEnter(view, position, this);
          if (getImageClickListener() != null) {
            int childCount = adapterView.getChildCount();
            imageRects.clear();
            if (childCount >= 0) {
              for (int i = 0; i < childCount; i++) {
                try {
                  View rectView = adapterView.getChildAt(i);
                  Rect rect = new Rect();
                  // Bounds are in window coordinates. Rect i lines up with position i when every
                  // cell is a laid-out child, which the grid's unbounded height measure allows.
                  rectView.getGlobalVisibleRect(rect);
                  imageRects.add(rect);
                } catch (NullPointerException e) {
                  e.printStackTrace();
                  Log.e("", "view可能为空哦");
                  break;
                }
              }
            }
            getImageClickListener().onImagesClick(imageUrls, imageRects, position);
          }
          NBSEventTraceEngine.onItemClickExit();
        }
      });
    }
  }

}
