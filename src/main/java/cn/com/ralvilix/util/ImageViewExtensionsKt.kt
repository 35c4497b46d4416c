/*
 * Extension overloads on ImageView that fill in a missing cache key or fallback and pass the
 * request to ImageViewUtil.loadImage. A fallback resource id of 0 means no fallback drawable is
 * shown.
 */
@file:JvmName("ImageViewExtensionsKt")

package cn.com.ralvilix.util

import android.graphics.drawable.Drawable
import android.widget.ImageView

fun ImageView.setImageUrl(url: String?, fallbackId: Int) = setImageUrl(url, null, fallbackId)

fun ImageView.setImageUrl(url: String?) = setImageUrl(url, null, null as Drawable?)

fun ImageView.setImageUrl(url: String?, cacheKey: String?, fallbackId: Int) = setImageUrl(url, cacheKey,
        if (fallbackId != 0) resources.getDrawable(fallbackId) else null)

fun ImageView.setImageUrl(url: String?, cacheKey: String?, fallbackDrawable: Drawable?) = ImageViewUtil.loadImage(this, url, cacheKey, fallbackDrawable)
