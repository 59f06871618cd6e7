/*
 * Holds four string values of one mail entry (mid, receiveDate, account and subject) as a Realm
 * object. Every public getter and setter goes through the matching realmGet$/realmSet$ method
 * instead of the field. A Realm proxy subclass can override those methods to read and write stored
 * data, while a plain instance just uses the fields.
 */
package core.httpmail.control;

import io.realm.PrevBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class PrevBean extends RealmObject implements PrevBeanRealmProxyInterface {
	private String mid;
	
	private String receiveDate;
	
	private String account;
	
	private String subject;

	/**
	 * The realm$injectObjectContext() call runs only when this instance is also a RealmObjectProxy.
	 */
	public PrevBean() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public String getMid() {
		return realmGet$mid();
	}

	public void setMid(String mid) {
		realmSet$mid(mid);
	}

	public String getReceiveDate() {
		return realmGet$receiveDate();
	}

	public void setReceiveDate(String receiveDate) {
		realmSet$receiveDate(receiveDate);
	}

	public String getAccount() {
		return realmGet$account();
	}

	public void setAccount(String account) {
		realmSet$account(account);
	}

	public String getSubject() {
		return realmGet$subject();
	}

	public void setSubject(String subject) {
		realmSet$subject(subject);
	}

	/**
	 * These realmGet$/realmSet$ bodies only read or write the Java fields. They are what runs for
	 * an instance made with new that Realm does not manage.
	 */
	@Override
	public String realmGet$account() {
		return account;
	}

	@Override
	public String realmGet$mid() {
		return mid;
	}

	@Override
	public String realmGet$receiveDate() {
		return receiveDate;
	}

	@Override
	public String realmGet$subject() {
		return subject;
	}

	@Override
	public void realmSet$account(String account) {
		this.account = account;
	}

	@Override
	public void realmSet$mid(String mid) {
		this.mid = mid;
	}

	@Override
	public void realmSet$receiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	@Override
	public void realmSet$subject(String subject) {
		this.subject = subject;
	}
}
