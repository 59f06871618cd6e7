/*
 * Edit text that inserts emoji codes and pastes clipboard text while capping total length at the
 * limit from ChatBase. insertEmoji adds a code at the cursor. When the code equals an entry of
 * EmojiTable.emojiRegex, the drawable at the same index of EmojiTable.emojiResIds is laid over it
 * as an ImageSpan, so the stored text keeps the code. Context-menu paste is routed to pasteText,
 * which shortens the clip to fit, moves the cut to a nearby code start and rebuilds spans through
 * FileUtils.parseEmoji.
 */
package com.calvodor.chat.demo.ui.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.calvodor.chat.ChatBase;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.chat.demo.entity.EmojiTable;
import com.zj.mobile.chat.R;

import custom.MyEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RKCloudChatEmojiEditText extends MyEditText {

	private Context context;
	
	private ClipboardManager clipboard; 

	public RKCloudChatEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	public void insertEmoji(String content) {
	    if(TextUtils.isEmpty(content)) {
	        return;
	    }else {
	        // 无法获取配置时可输入字符数固定为1024
	        int canInputNum = ChatBase.getInstance(context) != null
	                ? ChatBase.getInstance(context).getMaxTextLength() - getText().toString().length()
	                : 1024;
	        // Example: limit 100, current text 97 characters, code of 5 characters → room is 3 <
	        // 5, so nothing is inserted and the full-text toast shows.
	        if(canInputNum >= content.length()) { // 通用情况下，添加表情，未超出最大字符数
	            String emojiRegex[] = EmojiTable.emojiRegex;
	            int emojiResIds[] = EmojiTable.emojiResIds;
	            
	            int imgIndex = -1;
	            // Linear search by exact string equality. imgIndex stays -1 for an unknown code,
	            // which is then inserted as plain text.
	            for (int resIndex = 0, len = emojiRegex.length; resIndex < len; ++resIndex) {
                    if (content.equals(emojiRegex[resIndex])) {   
                        imgIndex = resIndex;                 
                        break;
                    } 
                }
	            
	            // Inserts at the selection start without removing any selected text.
	            int index = getSelectionStart(); // 记录插入nowStr的起始位置
	            Editable edit = getText();
	            Spannable editSpan = edit.insert(index, content);
	            
	            if(-1 != imgIndex && imgIndex < emojiRegex.length) {
                   Drawable dr = getResources().getDrawable(emojiResIds[imgIndex]);  
                   if (dr != null) {
                       int width = (int) getResources().getDimension(R.dimen.rkcloud_chat_emoji_inedittext_width); 
                       int height = (int) getResources().getDimension(R.dimen.rkcloud_chat_emoji_inedittext_height);
                       // 设置表情图标大小       
                       dr.setBounds(0, 0, width, height); 
                       // 创建要插入的图像       
                       ImageSpan span = new ImageSpan(dr, ImageSpan.ALIGN_BOTTOM); // ALIGN_BOTTOM—表情图标与文字底部对齐
                       // The span covers exactly the inserted characters, so the image stands for
                       // the whole code; EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
                       // outside the image.
                       editSpan.setSpan(span, index, index + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //添加图像到Spannable中
                   }
                }
	            // 设置新的Spannable到EditText上      
	            setText(editSpan);
	            // Places the cursor right after the inserted code.
	            setSelection(index + content.length());
	        }else { // 通用情况下，添加表情，超出最大字符数
	            FileUtils.showToast(getContext().getString(R.string.rkcloud_chat_emojiedittext_full));
	        } 
	    }
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
	    boolean consumed = false;
	    // Paste is handled here and reported as consumed even when the clipboard is empty, so the
	    // default paste never runs.
	    if (id == android.R.id.paste) {
	        String nowStr = getText().toString();
	        ClipData cdText = null;
	        String selStr = null;
            
            if(clipboard.hasPrimaryClip()) {
                cdText = clipboard.getPrimaryClip();
                // Takes the last item of the clip, coerced to text and trimmed, and inserts it at
                // the selection end; any selected text is kept.
                selStr = cdText.getItemAt(cdText.getItemCount() - 1).coerceToText(context).toString().trim();
                pasteText(nowStr, selStr, getSelectionEnd());
            }    	      
	        consumed = true;
	    } else {
	        consumed = super.onTextContextMenuItem(id);
	    }
        return consumed;
	}

	
	private void pasteText(String nowStr, String selStr, int index){
	    int maxNum = ChatBase.getInstance(context).getMaxTextLength();
	    
	    int selLen = selStr.length(); // 粘贴板中的字符串长度
	    int canInputNum = maxNum - nowStr.length(); // 还可以输入的最大字符个数
	    
	    if(canInputNum < selLen ) { // 粘贴板中的字符个数大于可以输入的最大数，需要截取
	        // Matches a 5-character token: "~:", any two characters, then "~".
	        String record = "~:.{2}~"; 
	        Pattern pattern = Pattern.compile(record);
	        Matcher matcher = pattern.matcher(selStr);
	        while (matcher.find()) {
	            // Only a match starting within 4 characters either side of the cut moves it.
	            // Example: room for 10, matches at 3, 8 and 20 → 3 is skipped and 8 becomes the
	            // cut, so only the first 8 characters are pasted and the token at 8 is left out
	            // whole.
	            if(matcher.start() < canInputNum - 4) {
	                continue;
	            }else if(matcher.start() > canInputNum + 4) {
	                break;
	            }
	            
	            canInputNum = matcher.start();
	            break;
	        }
	        
	        selStr = selStr.substring(0, canInputNum);
	    }
	    
	    StringBuffer strBuffer = new StringBuffer().append(nowStr.substring(0, index)) // 选中的光标前面的字符串
                                                   .append(selStr) // 粘贴的字符串
                                                   .append(nowStr.substring(index)); // 选中的光标后面的字符串
        
        CharSequence info = FileUtils.parseEmoji(context, strBuffer.toString(), 0, 3);
        setText(info);
        // Keeps the same count of characters after the cursor as before. Example: text "abcdef",
        // index 2, paste "xy" → 8 − (6 − 2) = 4, cursor just after "xy".
        setSelection(info.length() - (nowStr.length() - index));
        
        // selLen is the trimmed clip length and canInputNum the final cut, so the toast shows
        // whenever the clip was shortened.
        if(selLen > canInputNum) { // 粘贴失败
            FileUtils.showToast(getContext().getString(R.string.rkcloud_chat_emojiedittext_full));
        }
	}
	
	     
	@Override  
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {//当控件的大小发生改变的时候调用
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
