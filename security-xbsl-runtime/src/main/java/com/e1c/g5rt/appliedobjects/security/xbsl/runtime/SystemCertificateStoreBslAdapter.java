/*
 * Exposes the shared SystemCertificateStore to scripts; getInstance returns that same INSTANCE
 * object on every call and never creates a store.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.runtime.SystemCertificateStore;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.ISystemCertificateStore;

public final class SystemCertificateStoreBslAdapter implements ISystemCertificateStore<SystemCertificateStore> {

	@Override
	public SystemCertificateStore getInstance() {
		return SystemCertificateStore.INSTANCE;
	}

}
