package cn.com.ralvilix.hq.detail.f10;

/**
 * Has no members. The block type resolvers are RegistryCallback (data models) and TempletCallback
 * (view templates).
 */
public final class F10Factories {
}
