/*
 * Process-wide factory that turns a gift id plus the gift catalogue list into the animation
 * element to play. createGiftAnimation first looks up the gift's image tag, then walks a fixed
 * chain of tag and id tests. The first match builds the element, sometimes through the small
 * sub-factories created once in the constructor, where the int type picks a variant. Several
 * elements also receive the message info to set their look. When nothing matches, or a sub-factory
 * rejects the type, the result is null.
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.BoxAnimation;
import com.obvolio.radar.tv.ui.animation.EasterGift;
import com.obvolio.radar.tv.ui.animation.bean.AnimationElement;
import com.obvolio.radar.tv.ui.animation.bean.EffectAnimation;
import com.obvolio.radar.tv.ui.animation.bean.PartAnimation;
import com.obvolio.radar.tv.ui.animation.bean.TrailAnimation;
import com.obvolio.radar.tv.ui.animation.firework.ParticlesGift;
import com.obvolio.radar.tv.ui.animation.gift.Cabbage;
import com.obvolio.radar.tv.ui.animation.gift.Halloween2017;
import com.obvolio.radar.tv.ui.animation.gift.PaperBall;
import com.obvolio.radar.tv.ui.animation.gift.SnowBall;
import com.obvolio.radar.tv.ui.animation.gift.StPatrickPot;
import com.obvolio.radar.tv.ui.animation.plane.HalloweenAeroplane;
import com.obvolio.radar.tv.ui.animation.plane.ImageDyAeroplane;
import com.obvolio.radar.tv.ui.animation.plane.PaperAeroplane;
import com.obvolio.radar.tv.ui.animation.valentine.ValentineHeart;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class GiftAnimationFactory {
    private PlaneFactory planeFactory;
    private AeroplaneFactory aeroplaneFactory;
    private ChickenFactory chickenFactory;
    private CarFactory carFactory;
    private static GiftAnimationFactory instance;
    private HashMap<String, Object> cache;

    private GiftAnimationFactory() {
        planeFactory = new PlaneFactory();
        aeroplaneFactory = new AeroplaneFactory();
        chickenFactory = new ChickenFactory();
        carFactory = new CarFactory();
        cache = new HashMap<>();
    }

    /**
     * The first call creates the instance under the class lock; later calls return it without
     * locking.
     */
    public static GiftAnimationFactory getInstance() {
        if (instance == null) {
            synchronized (GiftAnimationFactory.class) {
                if (instance == null) {
                    instance = new GiftAnimationFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Type 2 gives a HalloweenAeroplane and type 1 an Aeroplane; any other type returns null,
     * which createGiftAnimation then passes back.
     */
    public EffectAnimation createPlane(Context context, int type) {
        if (type == 2) {
            return planeFactory.createHalloweenPlane(context);
        } else if (type == 1) {
            return aeroplaneFactory.createAeroplane(context);
        }
        return null;
    }

    /**
     * Both type 1 and type 2 end in a Rocket, through different sub-factories; other types give
     * null.
     */
    public TrailAnimation createRocket(Context context, int type) {
        if (type == 2) {
            return planeFactory.createRocket(context);
        } else if (type == 1) {
            return aeroplaneFactory.createRocket(context);
        }
        return null;
    }

    private PartAnimation createTurkey(Context context, int type) {
        if (type == 2) {
            return chickenFactory.createChicken(context);
        } else if (type == 1) {
            return chickenFactory.createChicken(context);
        }
        return null;
    }

    /**
     * Every type yields the same LuxuryCar.
     */
    private AnimationElement createCar(Context context, int type) {
        return carFactory.createCar(context);
    }

    /**
     * The heart needs both the message and the matching catalogue entry.
     */
    private AnimationElement createValentineHeart(Context context, int type, CustomMessageInfo messageInfo,
                                                  GiftItemInfo gift) {
        ValentineHeart heart = new ValentineHeart(context);
        heart.setGift(messageInfo, gift);
        return heart;
    }

    /**
     * The order of the tests decides the result, because tag tests run before some id tests. Id
     * "15" with tag "xmas_15" becomes a HalloweenAeroplane, not createPlane's result. A null
     * giftInfoList leaves the tag null, so no tag test can match and only the id tests can.
     */
    public AnimationElement createGiftAnimation(Context context,
                                                String giftId,
                                                int type,
                                                CustomMessageInfo messageInfo,
                                                List<GiftItemInfo> giftInfoList) {
        AnimationElement element = null;
        // The tag is null when the list is null or has no entry with this id.
        String tag = findGiftImage(giftId, giftInfoList);
        LogUtil.log("giftTag", "giftTag : " + tag);
        if (isXmasGift(tag)) {
            element = new HalloweenAeroplane(context);
        } else if (isPaperPlane(tag)) {
            element = new PaperAeroplane(context);
        } else if (isGift15(giftId)) {
            if (isPaperPlane(tag)) {
                element = new PaperAeroplane(context);
            } else {
                element = createPlane(context, type);
            }
        } else if (isGift16(giftId)) {
            element = createRocket(context, type);
        } else if (isThanksgivingGift(tag)) {
            element = createTurkey(context, type);
        } else if (isGift12(giftId)) {
            element = createCar(context, type);
        } else if (isStPatrickGift(tag)) {
            element = new StPatrickPot(context);
            ((StPatrickPot)element).setGiftAppearance(messageInfo);
        } else if (isPaperBallGift(tag)) {
            element = new PaperBall(context);
            ((PaperBall)element).setGiftAppearance(messageInfo);
        } else if (isSnowballGift(tag)) {
            element = new SnowBall(context);
        } else if (isCabbageGift(giftId)) {
            element = new Cabbage(context);
            ((Cabbage)element).setGiftAppearance(messageInfo);
        } else if (isFireworkGift(tag)) {
            element = new ParticlesGift(context);
        } else if (isValentineGift(tag)) {
            // This loop finds the same entry that supplied the tag, so it returns here whenever
            // this branch is taken.
            for (GiftItemInfo gift : giftInfoList) {
                if (String.valueOf(gift.getId()).equals(giftId)) {
                    return createValentineHeart(context, type, messageInfo,
                            gift);
                }
            }
            return null;
        } else if (isEasterGift(giftId)) {
            element = new EasterGift(context);
            ((EasterGift)element).setGiftAppearance(messageInfo);
        } else if (isHalloween2017Gift(tag)) {
            // The tag is passed along together with the message.
            element = new Halloween2017(context);
            ((Halloween2017)element).setGift(messageInfo, tag);
        } else if (isHalloween2017Gift(tag)) {
            element = new Halloween2017(context);
            ((Halloween2017)element).setGift(messageInfo, tag);
        } else if(isRandomPlane(tag)) {
            // As with the valentine branch, the tag match means an entry with this id exists. The
            // break keeps the first entry with that id, the same one the tag came from.
            for(GiftItemInfo gift:giftInfoList) {
                if(String.valueOf(gift.getId()).equals(giftId)) {
                    ImageDyAeroplane imageDyAeroplane = new ImageDyAeroplane(context);
                    element = imageDyAeroplane;
                    imageDyAeroplane.setGifInfo(gift);
                    break;
                }
            }
        } else if (isBoxGift(giftId)) {
            element = new BoxAnimation(context);
            ((BoxAnimation)element).setCustomMessageInfo(messageInfo);
        }
        // Null if no test matched or the chosen sub-factory returned null.
        return element;
    }

    /**
     * Ids are compared as text via String.valueOf(getId()), so "015" would not match 15. The first
     * matching entry supplies the tag.
     */
    private String findGiftImage(String giftId, List<GiftItemInfo> giftInfoList) {
        String tag = null;
        if (giftInfoList == null) {
            return null;
        }
        for (GiftItemInfo gift : giftInfoList) {
            if (String.valueOf(gift.getId()).equals(giftId)) {
                tag = gift.getImage();
                break;
            }
        }
        return tag;
    }

    private boolean isGift15(String giftId) {
        return "15".equals(giftId);
    }

    /**
     * TextUtils.equals accepts a null tag and simply returns false.
     */
    private boolean isPaperPlane(String giftTag) {
        return TextUtils.equals("paper_plane", giftTag);
    }

    private boolean isXmasGift(String tag) {
        return TextUtils.equals("xmas_15", tag);
    }

    private boolean isGift16(String giftId) {
        return "16".equals(giftId);
    }

    private boolean isThanksgivingGift(String tag) {
        return TextUtils.equals("thanksgiving_20", tag);
    }

    private boolean isGift12(String giftId) {
        return "12".equals(giftId);
    }

    private boolean isSnowballGift(String tag) {
        return TextUtils.equals("anniversary_snowball", tag);
    }

    private boolean isPaperBallGift(String tag) {
        return TextUtils.equals("paper_ball", tag);
    }

    private boolean isValentineGift(String tag) {
        return TextUtils.equals("anniversary_valentine", tag);
    }

    private boolean isFireworkGift(String tag) {
        return TextUtils.equals("temp_firework", tag);
    }

    private boolean isStPatrickGift(String tag) {
        return TextUtils.equals("anniversary_stpatrick", tag);
    }

    private boolean isCabbageGift(String giftId) {
        return "3026".equals(giftId);
    }

    private boolean isEasterGift(String giftId) {
        return "3031".equals(giftId);
    }

    private boolean isRandomPlane(String tag) {
        return TextUtils.equals("random_plane", tag);
    }

    /**
     * Any one of the three tags selects the Halloween2017 element.
     */
    private boolean isHalloween2017Gift(String tag) {
        return TextUtils.equals("halloween_b1", tag)
                || TextUtils.equals("halloween_b2", tag)
                || TextUtils.equals("halloween_b3", tag);
    }

    private boolean isBoxGift(String id) {
        return "49".equals(id);
    }
}
