/*
 * Hides whitelisted users from contact and frequent-contact lists unless the logged-in user is
 * whitelisted too. One lazily created instance holds a ChatDatabaseDao. isCurrentUserWhite checks
 * the stored user id against the whitelist table. The two remove methods query that table on each
 * call and strip matching entries from the caller's list in place.
 */
package com.zj.mobile.bingo.util;

import android.text.TextUtils;

import com.zj.mobile.bingo.bean.FrequentByIdContent;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.bean.WhiteListBean;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;

import java.util.Iterator;
import java.util.List;

public class WhiteListFilter {
	
	/**
	 * Loaded once in the constructor; the methods below query the table afresh instead of reading
	 * this field.
	 */
	private List<WhiteListBean> whiteList;
	
	private ChatDatabaseDao dbManager;
	private static WhiteListFilter instance;
	
	private WhiteListFilter(){
		dbManager = new ChatDatabaseDao();
		try {
			// A failed query is printed and leaves whiteList null; construction still succeeds.
			whiteList = dbManager.queryAll(DatabaseHelper.whiteListTable, WhiteListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the instance on first call without locking and keeps it for the life of the process.
	 */
	public static WhiteListFilter getInstance(){
		if(instance == null){
			instance = new WhiteListFilter();
		}
		return instance;
	}
	
	
	/**
	 * 判断当前用户是否为白名单
	 */
	public boolean isCurrentUserWhite() {
		String uid = AppPrefs.getUserId();
		return isUidWhite(uid);
	}
	
	/**
	 * 去除原list中的白名单用户，直接修改并返回传入的list
	 */
	public List<UserInfo> removeWhiteListUsers(List<UserInfo> originAll) {
		// Null or empty input is returned unchanged, as is any list when the current user is
		// whitelisted.
		if(originAll != null && originAll.size() > 0){
			if(!isCurrentUserWhite()){
				List<WhiteListBean.WhiteListContent> list = null;
				try {
					list = dbManager.queryAll(DatabaseHelper.whiteListTable, WhiteListBean.WhiteListContent.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(list != null && list.size() >0){
					// Removes through the iterator so the list can shrink during traversal. For
					// users [u1, u2, u3] and whitelist uids [u2], the list becomes [u1, u3]. break
					// stops after the first matching uid so each element is removed once.
					Iterator<UserInfo> itOrigin = originAll.iterator();
					while(itOrigin.hasNext()){
						UserInfo originElement = itOrigin.next();
						for(WhiteListBean.WhiteListContent arrayElement : list){
							if(TextUtils.equals(originElement.getId(), arrayElement.getUid())){
								itOrigin.remove();
								break;
							}
						}
					}
				}
			}
		}
		return originAll;
	}
	
	/**
	 * 去除原list中的白名单用户，直接修改并返回传入的list
	 */
	public List<FrequentByIdContent> removeWhiteListFrequent(List<FrequentByIdContent> originAll) {
		if(originAll != null && originAll.size() > 0){
			if(!isCurrentUserWhite()){
				List<WhiteListBean.WhiteListContent> list = null;
				try {
					list = dbManager.queryAll(DatabaseHelper.whiteListTable, WhiteListBean.WhiteListContent.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(list != null && list.size() >0){
					Iterator<FrequentByIdContent> it = originAll.iterator();
					while(it.hasNext()){
						FrequentByIdContent originElement = it.next();
						for(WhiteListBean.WhiteListContent arrayElement : list){
							// Matches on the frequent contact's user id, via getFre_user_id,
							// rather than an id field.
							if(TextUtils.equals(originElement.getFre_user_id(), arrayElement.getUid())){
								it.remove();
								break;
							}
						}
					}
				}
			}
		}
		return originAll;
	}
	
	/**
	 * 判断uid是否为白名单
	 */
	private boolean isUidWhite(String uid) {
		boolean isWhite = false;
		// An empty or null uid, a failed query or no matching row all give false.
		if(!TextUtils.isEmpty(uid)){
			List<WhiteListBean.WhiteListContent> list = null;
			try {
				list = dbManager.queryList(DatabaseHelper.whiteListTable, WhiteListBean.WhiteListContent.class, "uid=?", new String[]{uid});
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(list != null && list.size() >0){
				isWhite = true;
			}
		}
		return isWhite;
	}
	
	
}
