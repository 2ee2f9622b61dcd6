/*
 * A local-only binder interface with no methods. Stub registers itself under a descriptor string,
 * and asInterface looks that descriptor up to hand back the same object when the binder lives in
 * this process.
 */
package com.rentelix.jwzt.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 直播间消息服务（BackService）的绑定接口。服务和页面在同一进程里，绑定时拿到的就是服务自己的 Stub。
 */
public interface IBackService extends IInterface {

	abstract class Stub extends Binder implements IBackService {
		private static final String DESCRIPTOR = "com.rentelix.jwzt.service.IBackService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 把 onServiceConnected 收到的 IBinder 转成接口
		 */
		public static IBackService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IBackService) {
				return (IBackService) iin;
			}
			// A binder from another process has no local interface, so this returns null rather
			// than a proxy.
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
