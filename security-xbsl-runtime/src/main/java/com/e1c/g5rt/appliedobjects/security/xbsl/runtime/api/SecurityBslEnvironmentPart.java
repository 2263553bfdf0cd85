/*
 * Registers the security types with the script runtime through a static table that pairs each
 * security type spec with a runtime meta object built around that type's BSL adapter. The
 * environment resolves types through getMetaObject. The table is built and checked once, when the
 * class initializes, against the types SecurityTypesProvider reports, so a mismatch stops the
 * class from loading rather than surfacing at lookup. A successful lookup also obtains the
 * CryptoManager instance before the meta object is returned. wrapException turns crypto failures
 * into script-level exceptions.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime.api;

import com.e1c.g5rt.appliedobjects.api.IBslEnvironmentPart;
import com.e1c.g5rt.appliedobjects.api.ITypesProvider;
import com.e1c.g5rt.appliedobjects.security.common.CertificateRevocationListGeneratorType;
import com.e1c.g5rt.appliedobjects.security.common.CertificateRevocationListType;
import com.e1c.g5rt.appliedobjects.security.common.CertificateStoreType;
import com.e1c.g5rt.appliedobjects.security.common.CryptoManagerType;
import com.e1c.g5rt.appliedobjects.security.common.CryptoProKeyStoreType;
import com.e1c.g5rt.appliedobjects.security.common.CryptoProviderType;
import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateGeneratorType;
import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateType;
import com.e1c.g5rt.appliedobjects.security.common.KeyStoreType;
import com.e1c.g5rt.appliedobjects.security.common.Pkcs12KeyStoreType;
import com.e1c.g5rt.appliedobjects.security.common.PrivateKeyType;
import com.e1c.g5rt.appliedobjects.security.common.PublicKeyType;
import com.e1c.g5rt.appliedobjects.security.common.RevokedCertificateType;
import com.e1c.g5rt.appliedobjects.security.common.SecureConnectionParamsType;
import com.e1c.g5rt.appliedobjects.security.common.SecurityTypesProvider;
import com.e1c.g5rt.appliedobjects.security.common.SignatureCalculatorType;
import com.e1c.g5rt.appliedobjects.security.common.SignatureVerifierType;
import com.e1c.g5rt.appliedobjects.security.common.SystemCertificateStoreType;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoManager;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.CertificateRevocationListGeneratorRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.CertificateRevocationListRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.CertificateStoreRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.CryptoManagerRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.CryptoProKeyStoreRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.CryptoProviderRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.DigitalCertificateGeneratorRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.DigitalCertificateRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.KeyStoreRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.Pkcs12KeyStoreRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.PrivateKeyRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.PublicKeyRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.RevokedCertificateRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.SecureConnectionParamsRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.SignatureCalculatorRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.SignatureVerifierRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.SystemCertificateStoreRtMetaObject;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.CertificateRevocationListBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.CertificateRevocationListGeneratorBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.CertificateStoreBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.CryptoBslException;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.CryptoManagerBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.CryptoProKeyStoreBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.CryptoProviderBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.DigitalCertificateBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.DigitalCertificateGeneratorBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.KeyStoreBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Pkcs12KeyStoreBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.PrivateKeyBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.PublicKeyBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.RevokedCertificateBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.SecureConnectionParamsBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.SignatureCalculatorBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.SignatureVerifierBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.SystemCertificateStoreBslAdapter;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.xbsl.api.BslException;
import com.e1c.g5rt.xbsl.api.IBslProcess;
import com.e1c.g5rt.xbsl.api.IMetaObject;
import com.google.auto.service.AutoService;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * AutoService generates the service registration, so ServiceLoader can find this class as an
 * IBslEnvironmentPart. ServiceLoader builds its own object through the implicit public no-arg
 * constructor, apart from INSTANCE, but every object shares the same static table.
 */
@AutoService(IBslEnvironmentPart.class)
public final class SecurityBslEnvironmentPart implements IBslEnvironmentPart {
	/**
	 * Filled once in the static initializer and immutable afterwards, so concurrent lookups need
	 * no locking.
	 */
	private static final Map<G5TypeSpec, IMetaObject> ENV_PART;

	static {
		// ImmutableMap.Builder rejects duplicate keys at build(). Registering the same type spec
		// twice therefore fails class initialization instead of silently replacing the first
		// entry.
		ImmutableMap.Builder<G5TypeSpec, IMetaObject> builder = new ImmutableMap.Builder<>();

		// Each entry pairs a type's INSTANCE with a meta object built around that type's adapter.
		// Adding a security type means adding an entry here, and the check below also requires
		// SecurityTypesProvider to list that type.
		builder.put(CryptoManagerType.INSTANCE, new CryptoManagerRtMetaObject(new CryptoManagerBslAdapter()));
		builder.put(CryptoProviderType.INSTANCE, new CryptoProviderRtMetaObject(new CryptoProviderBslAdapter()));
		builder.put(KeyStoreType.INSTANCE, new KeyStoreRtMetaObject(new KeyStoreBslAdapter()));
		builder.put(Pkcs12KeyStoreType.INSTANCE, new Pkcs12KeyStoreRtMetaObject(new Pkcs12KeyStoreBslAdapter()));
		builder.put(CryptoProKeyStoreType.INSTANCE, new CryptoProKeyStoreRtMetaObject(new CryptoProKeyStoreBslAdapter()));
		builder.put(SignatureCalculatorType.INSTANCE,
				new SignatureCalculatorRtMetaObject(new SignatureCalculatorBslAdapter()));
		builder.put(SignatureVerifierType.INSTANCE,
				new SignatureVerifierRtMetaObject(new SignatureVerifierBslAdapter()));
		builder.put(DigitalCertificateType.INSTANCE,
				new DigitalCertificateRtMetaObject(new DigitalCertificateBslAdapter()));
		builder.put(DigitalCertificateGeneratorType.INSTANCE,
				new DigitalCertificateGeneratorRtMetaObject(new DigitalCertificateGeneratorBslAdapter()));
		builder.put(PrivateKeyType.INSTANCE, new PrivateKeyRtMetaObject(new PrivateKeyBslAdapter()));
		builder.put(PublicKeyType.INSTANCE, new PublicKeyRtMetaObject(new PublicKeyBslAdapter()));
		builder.put(CertificateStoreType.INSTANCE, new CertificateStoreRtMetaObject(new CertificateStoreBslAdapter()));
		builder.put(SystemCertificateStoreType.INSTANCE,
				new SystemCertificateStoreRtMetaObject(new SystemCertificateStoreBslAdapter()));
		builder.put(SecureConnectionParamsType.INSTANCE,
				new SecureConnectionParamsRtMetaObject(
						new SecureConnectionParamsBslAdapter()));
		builder.put(CertificateRevocationListType.INSTANCE, new CertificateRevocationListRtMetaObject(
				new CertificateRevocationListBslAdapter()));
		builder.put(CertificateRevocationListGeneratorType.INSTANCE,
				new CertificateRevocationListGeneratorRtMetaObject(
						new CertificateRevocationListGeneratorBslAdapter()));
		builder.put(RevokedCertificateType.INSTANCE,
				new RevokedCertificateRtMetaObject(new RevokedCertificateBslAdapter()));

		ENV_PART = builder.build();

		// Every registered type must also appear among SecurityTypesProvider's types. If one is
		// missing, the IllegalStateException escapes the static initializer, and the JVM reports
		// it as ExceptionInInitializerError on first use of the class. Types that the provider
		// lists without an entry here pass, because containsAll checks only this direction.
		if (!SecurityTypesProvider.INSTANCE.getTypes().containsAll(ENV_PART.keySet())) {
			throw new IllegalStateException();
		}
	}

	/**
	 * By the time this field is set, the static block above has already built and validated the
	 * table, because static initializers run in textual order.
	 */
	public static final SecurityBslEnvironmentPart INSTANCE = new SecurityBslEnvironmentPart();

	/**
	 * Returns the same provider the static check compares against, so each type this part can
	 * resolve is among the types it reports.
	 */
	public ITypesProvider getTypesProvider() {
		return SecurityTypesProvider.INSTANCE;
	}

	@Override
	public IMetaObject getMetaObject(G5TypeSpec type) {
		// A type spec that is not registered here yields null.
		IMetaObject metaObject = ENV_PART.get(type);

		if (metaObject != null) {
			// Called only for its side effect and its result is discarded. The crypto manager is
			// obtained before any security meta object is handed out, and never for a lookup that
			// misses.
			CryptoManager.getInstance();
		}

		return metaObject;
	}

	/**
	 * Only a CryptoException is converted, into a CryptoBslException built from it. Any other
	 * runtime exception yields null, so this part supplies no wrapper for it.
	 */
	public BslException wrapException(RuntimeException exception, IBslProcess process) {
		if (exception instanceof CryptoException) {
			return new CryptoBslException((CryptoException) exception);
		}

		return null;
	}

}
