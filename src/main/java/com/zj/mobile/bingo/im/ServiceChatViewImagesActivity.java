/*
 * Shows a full-screen pager of image messages, starting from the single serialized message passed
 * in under "key_msgobj". initViews reads that message and wires the views, and initLogic then
 * builds the message list, the view maps and the adapter, so those exist only after both have run.
 * The adapter reuses or inflates one item view per message id and loads each image URL through
 * Glide. Once a drawable arrives it records the touch image view in imageViews, which the pager's
 * touch listener reads. Page selection keeps currentMsgId current, the save button uses it to pick
 * the message to download, and resolveImageUrl serves both display and save.
 */
package com.zj.mobile.bingo.im;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.calvodor.chat.demo.ui.widget.RKCloudChatTouchImageView;
import com.calvodor.chat.demo.ui.widget.RKCloudChatTouchImageViewPager;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.im.model.ServiceMenuMessage;
import com.zj.mobile.bingo.im.model.ServiceMessageNew;
import com.zj.mobile.bingo.util.ImageUtil2;
import com.zj.mobile.bingo.util.JsonUtils;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceChatViewImagesActivity extends BaseActivity {

    private static final String TAG = ServiceChatViewImagesActivity.class.getSimpleName();

    private TextView titleView;// 当前页码
    private TextView returnView, saveView, shareView, forwardView;
    private LinearLayout operationLayout;// 操作栏
    private RKCloudChatTouchImageViewPager viewPager;

    private String msgId;
    /**
     * Launch message; when null the activity finishes before any view is bound, and initLogic
     * skips the adapter.
     */
    private ServiceMessageNew message;// 查看大图的消息
    private List<ServiceMessageNew> messages;// 使用的消息列表
    /**
     * Id of the page on screen; set in setupAdapter and on every page selection, and read by the
     * save button.
     */
    private String currentMsgId; // 当前消息

    private ImagePagerAdapter adapter;// 适配器
    /**
     * Item views keyed by message id, so instantiatePage can reuse a view instead of inflating a
     * new one.
     */
    private Map<String, View> itemViews; // 缓存视图
    private List<String> loadedIds; // 缓存id
    /**
     * Filled only from Glide's success callback, so a page has no entry here until its image has
     * loaded.
     */
    private Map<String, RKCloudChatTouchImageView> imageViews; // 缓存视图

    @Override
    public void initViews() {
        setContentView(R.layout.rkcloud_chat_view_images);
        message = (ServiceMessageNew) getIntent().getSerializableExtra("key_msgobj");
        // With no message, bindViews is skipped and the view fields stay null.
        if (message == null) {
            closeActivity();
        } else {
            msgId = message.getId();
            bindViews();
        }
    }

    /**
     * 设置监听
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.txt_title);
        viewPager = (RKCloudChatTouchImageViewPager) findViewById(R.id.viewPager);
        operationLayout = (LinearLayout) findViewById(R.id.layout_ope);

        returnView = (TextView) findViewById(R.id.nav_return);
        saveView = (TextView) findViewById(R.id.nav_save);
        forwardView = (TextView) findViewById(R.id.nav_forward);
        shareView = (TextView) findViewById(R.id.nav_share);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                // Page counter is one-based, e.g. the second of three pages shows "2/3".
                titleView.setText((position + 1) + "/" + messages.size());
                viewPager.setCurrentItem(position);

                ServiceMessageNew smn = messages.get(position);
                // Keeps the save button pointed at the message whose page is now visible.
                currentMsgId = smn.getId();
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) throws UnsupportedOperationException {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) throws UnsupportedOperationException {
            }
        });

        viewPager.setOnRKCloudChatTouchImageViewListener(new RKCloudChatTouchImageViewPager.OnImageTouchListener() {

            @Override
            public View getItemView(int position) {
                // Returns null until Glide has delivered this page's image, because only
                // onResourceReady fills imageViews.
                View view = null;
                ServiceMessageNew smn = messages.get(position);

                if (smn != null) {
                    view = imageViews.get(smn.getId());
                }
                if (view != null) {
                    // The click handler does nothing beyond the trace engine's enter and exit
                    // calls.
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });

                }
                return view;
            }

        });

        saveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // With no current id the launch message is saved; otherwise the matching message
                // is saved only if its content is non-empty, and nothing is saved when no id
                // matches.
                if (!TextUtils.isEmpty(currentMsgId)) {
                    for (ServiceMessageNew smn : messages) {
                        if (smn.getId().equals(currentMsgId)) {
                            if (!TextUtils.isEmpty(smn.getContent())) {
                                saveImage(smn);
                            }
                            break;
                        }

                    }
                } else {
                    saveImage(message);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        returnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                closeActivity();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 退出当前界面
     */
    private void closeActivity() {
        this.finish();
        // Called after finish so the closing screen uses the zoom-out animation instead of the
        // default transition.
        this.overridePendingTransition(R.anim.my_scale_action, R.anim.zoomout);
    }

    @Override
    public void initLogic() {
        if (message != null) {
            setupAdapter();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 设置适配器<br>
     */
    private void setupAdapter() {
        // The list holds only the launch message, so the pager has exactly one page.
        messages = new ArrayList<ServiceMessageNew>();

        itemViews = new HashMap<String, View>();

        imageViews = new HashMap<String, RKCloudChatTouchImageView>();

        messages.clear();
        messages.add(message);

        // Pre-inflated view stored under the launch id so the first instantiatePage reuses it.
        View view = getLayoutInflater().inflate(R.layout.rkcloud_chat_view_images_item, null);
        itemViews.put(msgId, view);

        // Counter is hidden because a single page has nothing to count.
        titleView.setVisibility(View.GONE);

        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        currentMsgId = message.getId();
    }

    // 用于加载大图片的适配器
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and re-create every page on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ServiceMessageNew smn = messages.get(position);
            String tag = smn != null ? smn.getId() : null;
            if (tag != null) {
                // Dropping the cached view means the next visit to this page inflates a fresh one.
                loadedIds.remove(tag); // 移除
                itemViews.remove(tag);
            }
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            return instantiatePage(container, position);
        }

        public View instantiatePage(View container, int position) {

            final ServiceMessageNew smn = messages.get(position);
            // Reuses the view cached for this id, falling back to a new inflation.
            View view = itemViews.get(smn.getId());

            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.rkcloud_chat_view_images_item, null);
            }

            final RKCloudChatTouchImageView imageView =
                    (RKCloudChatTouchImageView) view.findViewById(com.lantavel.demo.R.id.image);
            String path = resolveImageUrl(smn);

            // SOURCE caches the downloaded original, and the same default drawable serves as both
            // placeholder and error image.
            Glide.with(ServiceChatViewImagesActivity.this).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception arg0, String arg1,
                                Target<GlideDrawable> arg2, boolean arg3) {
                            // Returning false leaves Glide to show the error drawable itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable arg0, String arg1,
                                Target<GlideDrawable> arg2, boolean arg3,
                                boolean arg4) {
                            // Records the view only when a drawable actually arrived, and clears
                            // any stale entry otherwise.
                            if (arg0 != null) {
                                imageViews.put(smn.getId(), imageView);
                            } else {
                                imageViews.remove(smn.getId());
                            }

                            // False lets Glide still set the drawable into the view.
                            return false;
                        }
                    })
                    .placeholder(R.drawable.rkcloud_chat_img_picmsg_default)
                    .error(R.drawable.rkcloud_chat_img_picmsg_default)
                    .into(imageView);

            // Caches and attaches the view; returning it makes it the key that isViewFromObject
            // matches.
            itemViews.put(smn.getId(), view);
            ((ViewPager) container).addView(view);
            return view;
        }
    }

    private void saveImage(ServiceMessageNew smn) {
        // The current time in milliseconds gives each saved file a distinct name.
        ImageUtil2.downloadImage(this, resolveImageUrl(smn), "服务号_" + System.currentTimeMillis());
    }

    private String resolveImageUrl(ServiceMessageNew smn) {
        // Stays empty unless the message has type 8 and non-empty content, the content parses if
        // it is a JSON array, and a URL is found.
        String path = "";
        if (smn.getMsgType() == 8 && !TextUtils.isEmpty(smn.getContent())) {
            // JSON array content takes the first menu item's imgUrl; a value without "http" is
            // treated as relative, so "/img/a.png" becomes AppConfig.baseUrl + "/img/a.png".
            if (JsonUtils.isJsonArray(smn.getContent())) {
                try {
                    List<ServiceMenuMessage> menuMessages = (List<ServiceMenuMessage>) JsonUtils.fromJson(smn.getContent(),
                            new TypeToken<ArrayList<ServiceMenuMessage>>() {
                            }.getType());
                    if (menuMessages != null && menuMessages.size() > 0) {
                        ServiceMenuMessage menuMessage = menuMessages.get(0);
                        if (menuMessage.getImgUrl() != null) {
                            if (menuMessage.getImgUrl().contains("http")) {
                                path = menuMessage.getImgUrl();
                            } else {
                                path = AppConfig.baseUrl + menuMessage.getImgUrl();
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is logged and leaves the path empty.
                    e.printStackTrace();
                }
            } else {
                // Plain content is itself the image path, prefixed with the base URL when it has
                // no "http".
                path = smn.getContent();
                if (path != null && !path.contains("http")) {
                    path = AppConfig.baseUrl + path;
                }
            }
        }
        return path;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the same animation as the return button and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
