package cn.com.ralvilix.hq.detail.f10;

/**
 * Has no members. The block type resolvers are F10Factories$1 (data models) and F10Factories$2
 * (view templates).
 */
public final class F10Factories {
}
