package com.norsavex.core.sdk.id_provider_proxy;

/**
 * Declares no members, so subclasses inherit nothing from it.
 */
public abstract class IdProviderProxyBase {}
