/*
 * Vertical index bar that draws one character per SECTIONS entry, evenly spaced down its height.
 * While the user presses or drags over it, the bar scrolls a ListView to the matching section.
 * setListView must run before touches so the list's adapter can be read as a SectionIndexer, and
 * setTextView supplies the view that shows the pressed character. The showing flag, set by
 * touches, switches onDraw between pressed and idle colors.
 */
package com.calvodor.chat.demo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zj.mobile.chat.R;

/**
 * 
 * 右侧自定义字母索引条
 * 
 *
 */
public class RKCloudChatSideBar extends View {
    
    /**
     * With no entries, touches are consumed without effect and only the background is drawn.
     */
    private final static char[] SECTIONS = { }; // 点击之后可以滚动列表到对应位置的字符
    
    private SectionIndexer indexer = null; //用于访问适配器的SectionIndexer
    
    private ListView listView; //用户设置联动的ListView
    
    private TextView textView; //当按下字母的时候显示的字符展示用
    
    private boolean showing = false; //是否显示
    
    private Paint textPaint = new Paint(); // 画字母的画笔
    private Paint backgroundPaint = new Paint(); // 画文字背景的画笔
    private float textSize;

    private RectF bgRect = null; // 背景矩形对象

    public RKCloudChatSideBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initTextSize();
    }
    
    
    public RKCloudChatSideBar(Context context,AttributeSet attrs){
        super(context,attrs);
        initTextSize();
    }

    
    public RKCloudChatSideBar(Context context){
        super(context);
        initTextSize();
    }
    
    /**
     * 初始化字体大小
     */
    private void initTextSize() {
        textSize = getResources().getDimension(R.dimen.rkcloud_chat_address_sidebar_textsize);
    }
    
    /**
     * 设置联动显示数据的ListView
     * <li>该方法必须要调用，否则该控件不会有任何效果
     * 
     * @param listView ListView控件
     */
    public void setListView(ListView listView){
        this.listView = listView;
        // The cast throws if the adapter does not implement SectionIndexer; a null adapter leaves
        // indexer null until a touch reads it again.
        indexer = (SectionIndexer)listView.getAdapter();
    }
    
    /**
     * 设置选中字母联动显示的TextView 
     * <li>该方法必须要调用，否则无显示
     * 
     * @param textView TextView控件
     */
    public void setTextView(TextView textView){
        this.textView = textView;
    }
      
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Guards the division below when there are no sections.
        if (SECTIONS.length == 0) {
            return true;
        }
        
        // Example: height 520 with 26 sections → 20 pixels each, and y = 75 gives 75 / 20 = 3.
        // Positions above or below the bar are clamped to the first or last entry.
        int selectIndex = (int)event.getY() / (getMeasuredHeight() / SECTIONS.length); // 点击的位置
        if(selectIndex >= SECTIONS.length) {
            selectIndex = SECTIONS.length - 1;
        }else if(selectIndex < 0) {
            selectIndex = 0; 
        }
        
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_MOVE:
              showing = true;
              textView.setVisibility(VISIBLE);
              textView.setText("" + SECTIONS[selectIndex]);
              
              if(indexer == null){
                  indexer = (SectionIndexer) listView.getAdapter();
              }
              
              // The section character is widened to int and passed as the section. A result of -1
              // leaves the list where it is.
              int position = indexer.getPositionForSection(SECTIONS[selectIndex]);
              if(position != -1){
                  listView.setSelection(position);
              }           
              break;
          // Up, cancel and any other action hide the preview and return the bar to idle colors.
          default:
              showing = false;
              textView.setVisibility(GONE);
              break;
        }
       
        // Returning true for every action keeps the move and up events coming to this view after
        // the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true); 
        
        if(showing){
            textPaint.setColor(0xffffffff); // 选中之后，字体显示白色
            backgroundPaint.setColor(0x60000000); // 选中之后，背景显示黑色半透明场景
        }else {
            textPaint.setColor(0xFF595C61);
            backgroundPaint.setColor(Color.TRANSPARENT);
        }
          
        float centerX = getMeasuredWidth() / 2;
        // Zero when there are no sections, so the loop below draws nothing.
        int perSectionHeight = SECTIONS.length == 0 ? 0 : getMeasuredHeight() / SECTIONS.length;// 每个字母所占自定义控件的高度
      
        // 画背景
        bgRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(bgRect, 5, 5, backgroundPaint);
        
        // 画字母区域
        for(int i = 0; i < SECTIONS.length; i++){
            // Entry i's baseline sits at the bottom of its slot, (i + 1) × perSectionHeight; with
            // 20-pixel slots, entry 3's baseline is at 80.
            canvas.drawText(String.valueOf(SECTIONS[i]), centerX, i * perSectionHeight + perSectionHeight, textPaint);
        }
         
        super.onDraw(canvas);
    }
}
