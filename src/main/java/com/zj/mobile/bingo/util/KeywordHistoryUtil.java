/*
 * Keeps a per-user list of recent contact-search keywords in the SharedPreferences file
 * "KeywordHistory", under a key made of the user id and a fixed suffix. The list is
 * Java-serialized with ObjectOutputStream, Base64-encoded and stored as a single string.
 * loadKeywords reverses this and returns null when the value is absent, empty or unreadable.
 * saveKeyword and removeKeyword each load the whole list, edit it and rewrite it, so the
 * serialized form of the bean class must stay compatible for stored history to load.
 */
package com.zj.mobile.bingo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.BingoKeywordHistoryBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

/**
 * 搜索联系人关键字历史记录的存取
 */
public class KeywordHistoryUtil {

	/**
	 * 保存搜索关键字
	 * @param mContext
	 * @param keyword
	 */
	public static void saveKeyword(Context mContext,String keyword) {
		SharedPreferences preferences = ChatApplication.getInstance().getSharedPreferences("KeywordHistory", Activity.MODE_PRIVATE);
		// The key includes the current user id, so each user has a separate history in the same
		// preferences file.
		String historyKey = AppPrefs.getUserId()+ "SearchContactKeywordHistory";
		try {
			BingoKeywordHistoryBean currentKeyword = new BingoKeywordHistoryBean(keyword, System.currentTimeMillis());
			ArrayList<BingoKeywordHistoryBean> keywordList = loadKeywords(mContext);
			if(keywordList == null){
				keywordList = new ArrayList<BingoKeywordHistoryBean>();
			}
			for (BingoKeywordHistoryBean bingoKeywordHistoryBean : keywordList) {
				// The comparison is on trimmed text, so " abc" and "abc" count as the same
				// keyword. The break after the first removal avoids a
				// ConcurrentModificationException from the for-each iterator.
				if(TextUtils.equals(bingoKeywordHistoryBean.getKeyword().trim(), keyword.trim())){
					keywordList.remove(bingoKeywordHistoryBean);
					break;
				}
			}
			// Index 0 holds the newest keyword, so the list is ordered from newest to oldest.
			keywordList.add(0,currentKeyword);//将当前的搜索关键字放到优先级别最高的地方
			if(keywordList.size()>=5){//搜索历史只保留最新的5个记录
				ArrayList<BingoKeywordHistoryBean> keywordHistory = new ArrayList<BingoKeywordHistoryBean>();
				// This keeps indexes 0–4; for example, 6 entries after the insert become 5. The
				// entries are copied into a new ArrayList because a subList view is not itself
				// Serializable.
				keywordHistory.addAll(keywordList.subList(0, 5));
				keywordList = keywordHistory;
			}

			Editor editor = preferences.edit();
			ByteArrayOutputStream	baos = new ByteArrayOutputStream();
			ObjectOutputStream oos;
			oos = new ObjectOutputStream(baos);
			// The whole list is written as one object, so stored data depends on the ArrayList and
			// bean classes staying serializable.
			oos.writeObject(keywordList);
			String listString = Base64Util.encodeBase64(baos.toByteArray());
			editor.putString(historyKey, listString);
			// commit writes synchronously before the streams are closed; the bytes were already
			// taken from baos.
			editor.commit();

			oos.flush();
			oos.close();
			baos.flush();
			baos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载保存的数据
	 * @param mContext
	 * @return ArrayList<BingoKeywordHistoryBean>
	 */
	@SuppressWarnings({ "unchecked" })
	public static ArrayList<BingoKeywordHistoryBean> loadKeywords(Context mContext){
		try {
			SharedPreferences preferences = ChatApplication.getInstance().getSharedPreferences("KeywordHistory", Activity.MODE_PRIVATE);
			String historyKey = AppPrefs.getUserId()+ "SearchContactKeywordHistory";
			if(preferences.contains(historyKey)){
				String str = preferences.getString(historyKey, "");
				// A stored empty string is treated the same as no history.
				if(TextUtils.isEmpty(str)){
					return null;
				}
				byte[] redStr = Base64Util.decodeBase64(str);
				ByteArrayInputStream bais = new ByteArrayInputStream(redStr);
				ObjectInputStream ois = new ObjectInputStream(bais);
				// This is an unchecked cast. A stored object of another type, or a changed class,
				// ends in the catches below and the method returns null.
				return (ArrayList<BingoKeywordHistoryBean>) ois.readObject();
			}

		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 从搜索历史记录中删除指定的搜索关键字
	 *
	 * @param mContext
	 * @param keyword
	 */
	public static ArrayList<BingoKeywordHistoryBean> removeKeyword(Context mContext,String keyword) {

		SharedPreferences preferences = ChatApplication.getInstance().getSharedPreferences("KeywordHistory", Activity.MODE_PRIVATE);
		String historyKey = AppPrefs.getUserId()+ "SearchContactKeywordHistory";

		try {
			ArrayList<BingoKeywordHistoryBean> keywordList = loadKeywords(mContext);
			if(keywordList == null) {
				// With no stored history, nothing is written and the caller receives null.
				return null;
			}
			for (BingoKeywordHistoryBean bingoKeywordHistoryBean : keywordList) {
				// Unlike saveKeyword, the comparison here uses untrimmed text, so keyword must
				// match the stored text exactly.
				if(TextUtils.equals(bingoKeywordHistoryBean.getKeyword(),keyword)){
					keywordList.remove(bingoKeywordHistoryBean);
					break;
				}
			}

			Editor editor = preferences.edit();
			ByteArrayOutputStream	baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(keywordList);
			String listString = Base64Util.encodeBase64(baos.toByteArray());
			editor.putString(historyKey, listString);
			editor.commit();

			oos.flush();
			oos.close();
			baos.flush();
			baos.close();
			// The updated list is returned so the caller can refresh its display without loading
			// again.
			return keywordList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Alias for removeKeyword with identical behaviour.
	 */
	public static ArrayList<BingoKeywordHistoryBean> deleteKeyword(Context mContext, String keyword) {
		return removeKeyword(mContext, keyword);
	}
}
