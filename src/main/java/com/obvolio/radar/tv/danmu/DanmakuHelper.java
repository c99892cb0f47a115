/*
 * Builds danmaku items from DanmakuEntity data and pushes them into registered DanmakuView
 * instances. addView prepares each view and keeps only a weak reference to it, and addDanmaku
 * builds an item and hands it to the first registered view. Item styling uses pixel sizes, colours
 * and a shared background that the constructor computes once. Avatars load asynchronously through
 * Glide and are filled in after the item is already queued. After release, addView and addDanmaku
 * do nothing, while a small LRU cache keeps mapping keys to avatar URLs for translate.
 */
package com.obvolio.radar.tv.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.norveza.danmuku.model.Danmaku;
import com.norveza.danmuku.view.DanmakuView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.danmu.model.DanmakuEntity;
import com.obvolio.radar.tv.service.session.UserInfoUtil;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DanmakuHelper {

    private Context appContext;
    /**
     * Weak references let registered views be collected without this helper keeping them alive;
     * entries whose view is gone are skipped, not removed.
     */
    private ArrayList<WeakReference<DanmakuView>> listeners;

    private final int strokeWidth;
    private final int smallTextSize;
    private final int textColor;
    private final int padding;
    private final int avatarSize;
    private int marginLeft;
    private final int spacing;
    private final int nameColor;
    private Bitmap defaultAvatar;
    private final Drawable background;
    /**
     * Keyed by the string passed to translate and holding the avatar URL built from it, limited to
     * 200 entries, with the least recently used ones evicted.
     */
    public LruCache<String,String> textCache = new LruCache(200);

    /**
     * All dp and sp values are converted to pixels here once; only the application context is
     * kept, so a passed Activity is not retained.
     */
    public DanmakuHelper(Context context) {
        this.appContext = context.getApplicationContext();
        this.listeners = new ArrayList<>();

        this.defaultAvatar = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon_avator);

        this.marginLeft = com.norveza.danmuku.util.DimensionUtil.dpToPx(appContext,24);//左边距
        this.avatarSize = com.norveza.danmuku.util.DimensionUtil.dpToPx(appContext,32);//头像尺寸
        this.smallTextSize = com.norveza.danmuku.util.DimensionUtil.spToPx(appContext, 12);//文本大小
        this.textColor = ContextCompat.getColor(appContext, R.color.white);//文本颜色
        this.padding = com.norveza.danmuku.util.DimensionUtil.dpToPx(appContext, 8);//内边距

        this.nameColor = ContextCompat.getColor(appContext, R.color.im_message_nike_color);
        this.spacing = com.norveza.danmuku.util.DimensionUtil.dpToPx(appContext, 15);
        this.strokeWidth = com.norveza.danmuku.util.DimensionUtil.dpToPx(appContext, 1);

        this.background = ContextCompat.getDrawable(appContext, R.drawable.corners_danmu);
    }

    /**
     * Releases each view that is still alive, then nulls the list so later addView and addDanmaku
     * calls skip their work; the cache is emptied, but translate keeps working.
     */
    public void release() {
        if (listeners != null) {
            for (WeakReference<DanmakuView> listener : listeners) {
                if (listener != null) {
                    DanmakuView view = listener.get();
                    if (view != null) {
                        view.release();
                    }
                }
            }
            listeners.clear();
            listeners = null;
        }
        appContext = null;
        textCache.evictAll();
    }

    /**
     * prepare() runs before the view is registered; a null view is still added, as a reference
     * that yields null.
     */
    public void addView(DanmakuView view) {
        if (view != null) {
            view.prepare();
        }
        if (listeners != null) {
            listeners.add(new WeakReference<>(view));
        }
    }

    public void addDanmaku(DanmakuEntity danmakuEntity, Danmaku.OnClickListener callBack) {
        if (listeners != null) {
            // Only the first registered view ever receives items. With an empty list, get(0)
            // throws IndexOutOfBoundsException, and if the first view has been collected the item
            // is dropped silently.
            WeakReference<DanmakuView> reference = listeners.get(0);
            // The item is built, which starts its avatar load, before the code checks that the
            // view still exists.
            Danmaku danmaku = buildDanmaku(danmakuEntity, callBack);

            if (reference != null && danmaku != null) {
                if (reference.get() != null) {
                    reference.get().add(danmaku);
                }
            }
        }

    }

    /**
     * 构建弹幕数据
     */
    private Danmaku buildDanmaku(DanmakuEntity danmakuEntity, Danmaku.OnClickListener callBack) {
        final Danmaku danmaku = new Danmaku();
        danmaku.setDisplayType(1);
        danmaku.setPriority(50);
        danmaku.marginLeft = marginLeft;

        // Type 1 is the full form, with avatar, name, optional gift image and click handling; any
        // other type, including the default 0 of a new DanmakuEntity, gives a text-only item that
        // ignores touches.
        if(danmakuEntity.getType() == 1) {
            danmaku.avatarWidth = avatarSize;
            danmaku.avatarHeight = avatarSize;

            danmaku.uid = danmakuEntity.getBadge();

            String avatarUrl = danmakuEntity.getAvatarUrl();
            // The load is asynchronous, so the item is usually added with no avatar and the bitmap
            // is assigned when it is ready; a failed or cleared load substitutes the bundled
            // default avatar.
            Glide.with(appContext)
                    .load(avatarUrl)
                    .asBitmap()
                    .override(avatarSize, avatarSize)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(appContext)})
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                            danmaku.avatar = bitmap;
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                            super.onLoadCleared(drawable);
                            danmaku.avatar = defaultAvatar;
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            danmaku.avatar = defaultAvatar;
                        }
                    });

            String userName = danmakuEntity.getNickname();
            String content = danmakuEntity.getContent();

            danmaku.textSize = smallTextSize;
            danmaku.textColor = textColor;
            danmaku.textMarginLeft = padding;
            danmaku.text = content;

            danmaku.nameTextSize = smallTextSize;
            danmaku.nameColor = nameColor;
            danmaku.name = userName;

            if (danmakuEntity.getImage() != null) {
                danmaku.image = danmakuEntity.getImage();//礼物图片资源
                danmaku.imageSize = avatarSize;//礼物图片资源宽高
            }

            // Every item shares the same Drawable instance, padded by spacing horizontally and by
            // strokeWidth (1dp) vertically.
            danmaku.textBackground = background;
            danmaku.textBackgroundMarginLeft = spacing;
            danmaku.textBackgroundPaddingTop = strokeWidth;
            danmaku.textBackgroundPaddingBottom = strokeWidth;
            danmaku.textBackgroundPaddingRight = spacing;

            danmaku.setTouchable(true);

            danmaku.setOnClickListener(callBack);
        }else {
            danmaku.textSize = smallTextSize;
            danmaku.textColor = textColor;
            danmaku.textMarginLeft = padding;
            danmaku.text = danmakuEntity.getContent();

            danmaku.textBackground = background;
            danmaku.textBackgroundMarginLeft = spacing;
            danmaku.textBackgroundPaddingTop = strokeWidth;
            danmaku.textBackgroundPaddingBottom = strokeWidth;
            danmaku.textBackgroundPaddingRight = spacing;

            danmaku.setTouchable(false);
        }
        return danmaku;
    }

    /**
     * Decodes a fresh bitmap on each call while either promotion check is true and returns null
     * otherwise, so callers must handle null.
     */
    public static Bitmap loadPromotionIcon(Context context){
        LogUtil.debug("debug_log"," -->DamMuHelper " + " PromotionManager.isEventOnByCache() = "+PromotionManager.isEventOnByCache()+" PromotionManager.isTimeToChangeUi() = "+PromotionManager.isTimeToChangeUi());
        if (PromotionManager.isEventOnByCache() || PromotionManager.isTimeToChangeUi()) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_barrage_tg);
        }
        return null;
    }

    public void putCache(String key,String value){
        textCache.put(key, value);
    }

    /**
     * A cache miss or an empty cached value both rebuild the URL with
     * UserInfoUtil.buildAvatarUrl(key, true) and store it; a null key makes LruCache throw
     * NullPointerException.
     */
    public String translate(String key){
        String value = textCache.get(key);
        if(TextUtils.isEmpty(value)){
            value = UserInfoUtil.buildAvatarUrl(key,true);
            putCache(key,value);
        }
        return value;
    }

}
