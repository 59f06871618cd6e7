/*
 * Response whose content wraps a ServiceMessageNew inside ServiceTempMessage; callers read
 * getContent().getServiceMenuMessage(), and either step may return null.
 */
package com.zj.mobile.bingo.im.model;

import com.zj.mobile.bingo.bean.BaseNewResponse;

public class ServiceMenuMessageResponse extends BaseNewResponse {
	private ServiceTempMessage content;

	public ServiceTempMessage getContent() {
		return content;
	}

	public void setContent(ServiceTempMessage content) {
		this.content = content;
	}

	public class ServiceTempMessage {
		private ServiceMessageNew serviceMenuMessage;

		public ServiceMessageNew getServiceMenuMessage() {
			return serviceMenuMessage;
		}

		public void setServiceMenuMessage(ServiceMessageNew serviceMenuMessage) {
			this.serviceMenuMessage = serviceMenuMessage;
		}
	}
}
