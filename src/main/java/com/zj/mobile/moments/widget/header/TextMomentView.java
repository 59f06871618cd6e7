/*
 * Header for text-only moments of type 0. It inflates the detail layout and puts the thing's
 * content into the expandable text field, and unlike the image header it does not hide that field
 * when the content is empty.
 */
package com.zj.mobile.moments.widget.header;

import android.app.Activity;

import com.zj.mobile.chat.R;
import com.zj.mobile.moments.model.data.MomentRepository;
import com.zj.mobile.moments.model.entity.Thing;
import com.zj.mobile.moments.widget.ClickShowMoreLayout;

public class TextMomentView extends BaseMomentView {

  public TextMomentView(Activity activity, Thing thing, MomentRepository momentApi) {
    super(activity, thing, momentApi);
  }

  @Override
  protected int getLayoutId() {
    return thing.type == 0 ? R.layout.headerview_custom_momentdetail : -1;
  }

  @Override
  protected void bindViews() {
    super.bindViews();
    ClickShowMoreLayout contentTv = (ClickShowMoreLayout) getItemView().findViewById(R.id.item_text_field);
    contentTv.setText(thing.content);
  }

}
